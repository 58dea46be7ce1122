/*
 * Shows one business's detail screen. It reads a business id from the launching intent's extras,
 * or a slug from a viewed link, and asks the service for that business. On success it fills the
 * toolbar, cover and logo, then builds three tab fragments. The fragments are created only after
 * the response arrives, so their ready callbacks may come in before or after that. Each callback
 * checks its fragment field and hands over the offers, products or whole business stored by
 * showFirstData. Every request outcome is reported to the base class through onRetrofitEnd with a
 * code from 1 to 4.
 */
package ir.norrotor.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import ir.norrotor.app.Adapter.TabsAdapter;
import ir.norrotor.app.Fragment.BizAboutFragment;
import ir.norrotor.app.Fragment.OffersFragment;
import ir.norrotor.app.Fragment.ProductsFragment;
import ir.norrotor.app.Helper.CallBackFragmentsListener;
import ir.norrotor.app.Helper.TapTargetHelper;
import ir.norrotor.app.Model.BizModel;
import ir.norrotor.app.Model.OfferModel;
import ir.norrotor.app.Model.ProductModel;
import ir.norrotor.app.Model.ResBizDetail;
import ir.norrotor.app.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BizDetailActivity extends NetworkActivity implements View.OnClickListener, CallBackFragmentsListener
{
    //vars
    private ImageButton imgbtnShare, imgbtnBack;

    private ImageView imgBizLogo, imgBizPhoto;

    private TextView txtToolbarTitle;

    private ViewPager viewPager;
    private TabLayout tabs;

    private TapTargetHelper tapTargetHelper;

    /**
     * bizId and bizSlug are the two lookup keys sent to the service, and either may stay null.
     * shareText starts empty, so the share intent never carries a null text.
     */
    private String bizId, bizSlug, shareText = "";
    private BizModel biz;

    /**
     * Set from the loaded business and null until the response arrives. The fragment callbacks and
     * the tab choice read them.
     */
    private ArrayList<OfferModel> offers;
    private ArrayList<ProductModel> products;

    private OffersFragment offersFragment;
    private ProductsFragment productsFragment;
    private BizAboutFragment aboutFragment;

    //lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biz_detail);

        // remove fragments left over from a previous instance
        removeOldFragments();

        // get the biz id from the intent extras, or the slug from a deep link
        handleIntent(getIntent());

        initData();

        handleNetwork();
    }

    private void removeOldFragments()
    {
        final FragmentManager fm = getSupportFragmentManager();

        // remove every fragment previously added to this activity, one by one
        for (Fragment fragment : fm.getFragments())
        {
            // Each removal is its own transaction, and commit schedules it rather than running it
            // at once.
            fm.beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Reads the id or slug from the newly delivered intent.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent)
    {
        // An explicit bizId extra takes priority, and the link is examined only when the extra is
        // absent. The extra is read as an Object and turned into a string, so numeric and string
        // ids both end up as text.
        if (intent.hasExtra("bizId"))
        {
            bizId = String.valueOf(intent.getExtras().get("bizId"));
        }

        else
        {
            final String action = intent.getAction();
            final Uri data = intent.getData();
            if (Intent.ACTION_VIEW.equals(action) && data != null && data.getPathSegments().size() > 1)
            {
                // This takes the second path segment as the slug, so the link path needs at least
                // two segments.
                bizSlug = data.getPathSegments().get(1);
            }
        }

    }

    private void initData()
    {
        mContext = this;
        viewRoot = findViewById(R.id.root);
        // mContext and viewRoot are set first and then handed to the base class.
        super.initData(mContext, viewRoot);

        imgbtnShare = findViewById(R.id.imgbtn_main_toolbar_share);
        imgbtnShare.setOnClickListener(this);

        imgbtnBack = findViewById(R.id.imgbtn_toolbar_back);
        imgbtnBack.setOnClickListener(this);

        txtToolbarTitle = findViewById(R.id.txt_toolbar_title);

        imgBizLogo = findViewById(R.id.img_biz_logo);
        imgBizPhoto = findViewById(R.id.img_biz_cover);

        viewPager = findViewById(R.id.viewpager);
        tabs = findViewById(R.id.tabs);
        // Links the tab strip to the pager so that the tab titles come from the adapter set later
        // in setupViewPagerSmart.
        tabs.setupWithViewPager(viewPager);

        tapTargetHelper = new TapTargetHelper(mContext);
    }

    private void setupViewPagerSmart()
    {
        //create tabs adapter
        final TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());
        // The order of pages fixes the indices used below: products 0, offers 1, about 2.
        adapter.addFragment(productsFragment, "تخفیف ها");
        adapter.addFragment(offersFragment, "پیشنهاد ها");
        adapter.addFragment(aboutFragment, "درباره");

        //setup pageviewer
        viewPager.setAdapter(adapter);

        //keep all three pages loaded
        viewPager.setOffscreenPageLimit(3);

        //set the desired tab
        if (offers != null && offers.size() > 0)
        {
            // Offers win over products. With 0 offers and 4 products the pager opens on page 0,
            // and with both empty or null it opens on the about page.
            viewPager.setCurrentItem(1);
        }

        else if (products != null && products.size() > 0)
        {
            viewPager.setCurrentItem(0);
        }

        else
        {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    protected void getNetworkData()
    {
        // Both keys are sent as they are, so whichever one handleIntent left unset goes as null.
        service.getBizDetail(bizId, bizSlug).enqueue(new Callback<ResBizDetail>()
        {
            @Override
            public void onResponse(@NonNull Call<ResBizDetail> call, @NonNull Response<ResBizDetail> response)
            {
                final ResBizDetail res = response.body();
                if (res != null)
                {
                    // Status "1" is the only success, and the data is shown before code 1 is
                    // reported. Code 2 carries the server's message, 3 means no body and 4 means
                    // the call failed.
                    if (res.getStatus().equals("1"))
                    {
                        showFirstData(res.getData());
                        onRetrofitEnd(1, null);
                    }

                    else
                    {
                        // pass on the server's message
                        onRetrofitEnd(2, res.getMessage());
                    }
                }

                else
                {
                    // A response with no parsed body, such as a Retrofit error response, ends with
                    // code 3.
                    onRetrofitEnd(3, null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResBizDetail> call, @NonNull Throwable t)
            {
                onRetrofitEnd(4, null);
            }
        });
    }

    private void showFirstData(BizModel biz)
    {
        // Stores the business for the about tab callback, then keeps the offers and products lists
        // for the other two tabs.
        this.biz = biz;

        //get references for other BizModel fields
        offers = biz.getOffers();
        products = biz.getProducts();

        final Context context = getApplicationContext();

        // load cover photo and logo
        Glide.with(context).load(biz.getPhoto()).apply(RequestOptions.fitCenterTransform()).into(imgBizPhoto);
        Glide.with(context).load(biz.getLogo()).apply(RequestOptions.centerCropTransform()).into(imgBizLogo);

        txtToolbarTitle.setText(biz.getTitle());

        //setup share mechanism
        if (biz.getShare_text() != null)
        {
            shareText = biz.getShare_text();
        }

        else
        {
            // The button is hidden but keeps its space in the layout, and shareText stays empty.
            imgbtnShare.setVisibility(View.INVISIBLE);
        }

        // Fragments are built only here, after the data is present, so each ready callback has
        // something to show.
        setupFragments();

        showTapTargets();
    }

    private void setupFragments()
    {
        // Fresh fragment instances replace any made from an earlier response.
        aboutFragment = new BizAboutFragment();
        offersFragment = new OffersFragment();
        productsFragment = new ProductsFragment();

        //create a bundle to pass to fragments
        final Bundle b = new Bundle();
        // The loaded business's id, so a page opened from a slug link pages its own offers too.
        b.putString("bizId", String.valueOf(biz.getId()));

        //add bundle to both fragments so they can use it
        offersFragment.setArguments(b);
        // Both fragments share the same Bundle instance. The about fragment gets no arguments and
        // receives the business through bizAboutFragmentReady instead.
        productsFragment.setArguments(b);

        //everything is ready, setup
        setupViewPagerSmart();
    }

    private void showTapTargets()
    {
        //show the tap targets after a 1 second delay
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The Handler was created on the thread that ran showFirstData, so this call runs
                // on that thread after the delay.
                tapTargetHelper.showBizDetailTapTargets(imgbtnShare);
            }
        }, 1000);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imgbtn_toolbar_back:
                onBackPressed();
                break;

            case R.id.imgbtn_main_toolbar_share:
                shareBiz();
                break;
        }
    }

    //interface overrides
    @Override
    public void offersFragmentReady()
    {
        // Returns early when the fragment has not been created yet, for example when a fragment
        // reports ready before the response has arrived.
        if (offersFragment == null)
            return;

        offersFragment.setupRview(offers);
    }

    @Override
    public void productsFragmentReady()
    {
        if (productsFragment == null)
            return;

        productsFragment.setupRview(products);
    }

    @Override
    public void bizAboutFragmentReady()
    {
        if (aboutFragment == null)
            return;

        // biz is assigned before aboutFragment is created, so once this fragment exists the
        // business is already set.
        aboutFragment.showData(biz);
    }

    private void shareBiz()
    {
        // Sends shareText as plain text through the system chooser. When the business had no share
        // text the button is hidden, so the empty default is not normally shared.
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, "انتخاب کنید"));
    }
}
