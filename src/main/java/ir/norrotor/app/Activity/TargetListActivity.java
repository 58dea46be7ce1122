/*
 * Shows a list of offers or products for a target value passed in the intent, with the model extra
 * choosing which. onCreate clears restored fragments, reads the extras and the toolbar title, and
 * calls handleNetwork only if the screen is not closing. getNetworkData requests the matching list
 * for the target, keeps it in a field and swaps in the matching fragment. That fragment's ready
 * callback then hands it the stored list and turns off its sort button. Any other model value
 * closes the screen.
 */
package ir.norrotor.app.Activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import ir.norrotor.app.Fragment.OffersFragment;
import ir.norrotor.app.Fragment.ProductsFragment;
import ir.norrotor.app.Helper.CallBackFragmentsListener;
import ir.norrotor.app.Model.OfferModel;
import ir.norrotor.app.Model.ProductModel;
import ir.norrotor.app.Model.ResOffers;
import ir.norrotor.app.Model.ResProducts;
import ir.norrotor.app.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TargetListActivity extends NetworkActivity implements View.OnClickListener, CallBackFragmentsListener {

    /**
     * target is the query sent to the server and passed to the fragment, model selects offers or
     * products, and title goes to the toolbar and may stay null.
     */
    private String target, model, title;
    /**
     * Held between the response and the fragment's ready callback; only the list for the chosen
     * model is filled.
     */
    private ArrayList<OfferModel> offers;
    private ArrayList<ProductModel> products;

    private ImageButton imgbtnBack;
    private OffersFragment offersFragment;
    private ProductsFragment productsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_list);
        // Removes fragments restored from saved state, so only the fragment added after a fresh
        // load is shown.
        removeOldFragments();

        initData();
        // Without its extras the screen is already closing, so nothing is loaded.
        if (!isFinishing())
            handleNetwork();
    }

    private void removeOldFragments() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        for (Fragment fragment : fragments) {
            final FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
    }

    private void initData() {
        mContext = this;
        viewRoot = findViewById(R.id.root);
        super.initData(mContext, viewRoot);

        Intent intent = getIntent();
        // Both "target" and "model" are required. finish only schedules the close, so onCreate
        // keeps going and checks isFinishing before loading.
        if (intent.hasExtra("target")) {
            // String.valueOf turns a non-string extra into text, and a null value becomes the text
            // "null".
            target = String.valueOf(intent.getExtras().get("target"));
            if (intent.hasExtra("model")) {
                model = String.valueOf(intent.getExtras().get("model"));
            } else finish();
            // title is optional; without it setText receives null.
            if (intent.hasExtra("title")) {
                title = String.valueOf(intent.getExtras().get("title"));
            }
        } else finish();

        imgbtnBack = findViewById(R.id.imgbtn_toolbar_back);
        imgbtnBack.setOnClickListener(this);

        TextView txtToolbarTitle = findViewById(R.id.txt_toolbar_title);
        txtToolbarTitle.setText(title);
    }

    @Override
    protected void getNetworkData() {
        switch (model) {
            case "offer":
                Call<ResOffers> callOffer = service.getOffers(target, null, null, null, null, null, null, null);
                callOffer.enqueue(new Callback<ResOffers>() {
                    @Override
                    public void onResponse(@NonNull Call<ResOffers> call, @NonNull Response<ResOffers> response) {
                        ResOffers resOffers = response.body();
                        if (resOffers != null) {
                            if (resOffers.getStatus().equals("1")) {
                                showOfferList(resOffers.getData());
                                onRetrofitEnd(1, null);
                            } else onRetrofitEnd(2, resOffers.getMessage());
                        } else //null body
                            onRetrofitEnd(3, null);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResOffers> call, @NonNull Throwable t) {
                        //Error Connecting Server
                        onRetrofitEnd(4, null);
                    }
                });
                break;
            case "product":
                Call<ResProducts> callProduct = service.getProducts(target, null, null, null, null, null, null, null);
                callProduct.enqueue(new Callback<ResProducts>() {
                    @Override
                    public void onResponse(@NonNull Call<ResProducts> call, @NonNull Response<ResProducts> response) {
                        ResProducts resProducts = response.body();
                        if (resProducts != null) {
                            if (resProducts.getStatus().equals("1")) {
                                showProductList(resProducts.getData());
                                onRetrofitEnd(1, null);
                            } else onRetrofitEnd(2, resProducts.getMessage());
                        } else //null body
                            onRetrofitEnd(3, null);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResProducts> call, @NonNull Throwable t) {
                        //Error Connecting Server
                        onRetrofitEnd(4, null);
                    }
                });
                break;
            // An unknown model leaves nothing to show, so the screen closes without calling
            // onRetrofitEnd.
            default:
                finish();
                break;
        }
    }

    /**
     * The list is stored before the transaction so offersFragmentReady can read it; the fragment
     * receives target under the query key.
     */
    private void showOfferList(ArrayList<OfferModel> offers) {
        this.offers = offers;
        offersFragment = new OffersFragment();
        Bundle bundle = new Bundle();
        bundle.putString("query", target);
        offersFragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, offersFragment);
        transaction.commit();
    }

    /**
     * Same flow as showOfferList: the list is stored first for productsFragmentReady, and target
     * goes in under the query key.
     */
    private void showProductList(ArrayList<ProductModel> products) {
        this.products = products;
        productsFragment = new ProductsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("query", target);
        productsFragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, productsFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_toolbar_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void productsFragmentReady() {
        if (productsFragment == null) return;
        productsFragment.setupRview(products);
        productsFragment.disableFabSort();
    }

    @Override
    public void offersFragmentReady() {
        if (offersFragment == null) return;
        offersFragment.setupRview(offers);
        offersFragment.disableFabSort();
    }

    @Override
    public void bizAboutFragmentReady() {

    }
}
