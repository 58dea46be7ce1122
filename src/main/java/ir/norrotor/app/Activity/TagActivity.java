/*
 * Lists offers for a single tag, chosen either by an id extra or by a VIEW link. onCreate clears
 * fragments restored from an earlier instance, reads the intent, sets the toolbar title, then
 * calls the inherited handleNetwork. getNetworkData searches by tag id or name. A status "1" reply
 * stores the result and puts in a fresh OffersFragment, and offersFragmentReady from
 * CallBackFragmentsListener hands it the offers kept in data. Every outcome is reported to
 * onRetrofitEnd with a code.
 */
package ir.norrotor.app.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import ir.norrotor.app.Fragment.OffersFragment;
import ir.norrotor.app.Helper.CallBackFragmentsListener;
import ir.norrotor.app.Model.ResSearch;
import ir.norrotor.app.Model.SearchModel;
import ir.norrotor.app.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TagActivity extends NetworkActivity implements View.OnClickListener, CallBackFragmentsListener {

    private ImageButton imgbtnBack;

    private SearchModel data;
    private OffersFragment offersFragment;
    private String tagTitle;

    /**
     * Passed unchanged to the search and to the fragment arguments; either may be null depending
     * on how the screen was opened.
     */
    public String tagId, tagName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        // Removes any fragments the manager restored from saved state, one transaction each, so
        // the list comes only from a fresh search.
        removeOldFragments();

        // Must precede initData, which writes tagTitle into the toolbar.
        handleIntent(getIntent());

        initData();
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

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates only the tag fields; the toolbar title and the list are not reloaded here.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // An explicit tagId wins; otherwise a VIEW link is used and the second path segment is
        // taken as the tag name, with dashes shown as spaces in the title. A link with fewer than
        // two segments is not read.
        if (intent.hasExtra("tagId")) {
            // String.valueOf accepts an id stored as any extra type, so an int 42 becomes "42".
            tagId = String.valueOf(intent.getExtras().get("tagId"));
            if (intent.hasExtra("tagTitle"))
                tagTitle = String.valueOf(intent.getExtras().get("tagTitle"));
        } else {
            String action = intent.getAction();
            Uri uri = intent.getData();
            if (Intent.ACTION_VIEW.equals(action) && uri != null && uri.getPathSegments().size() > 1) {
                tagName = uri.getPathSegments().get(1);
                // For a link path /tag/summer-sale the segments are tag and summer-sale, so
                // tagName is summer-sale and the title is summer sale.
                tagTitle = tagName.replaceAll("-", " ");
            }
        }
    }

    private void initData() {
        mContext = this;
        // mContext and viewRoot are inherited fields, set here before the parent initData receives
        // them.
        viewRoot = findViewById(R.id.root);
        super.initData(mContext, viewRoot);

        imgbtnBack = findViewById(R.id.imgbtn_toolbar_back);
        imgbtnBack.setOnClickListener(this);

        TextView txtToolbarTitle = findViewById(R.id.txt_toolbar_title);
        txtToolbarTitle.setText(tagTitle);
    }

    @Override
    public void getNetworkData() {
        Call<ResSearch> call = service.search(null, null, tagId, tagName);
        call.enqueue(new Callback<ResSearch>() {
            @Override
            public void onResponse(@NonNull Call<ResSearch> call, @NonNull Response<ResSearch> response) {
                ResSearch resSearch = response.body();
                if (resSearch != null) {
                    if (resSearch.getStatus().equals("1")) {
                        data = resSearch.getData();
                        setupFragments();
                        onRetrofitEnd(1, null);
                    } else onRetrofitEnd(2, resSearch.getMessage());
                } else //null body
                    onRetrofitEnd(3, null);
            }

            @Override
            public void onFailure(@NonNull Call<ResSearch> call, @NonNull Throwable t) {
                //Error Connecting Server
                onRetrofitEnd(3, null);
            }
        });
    }

    /**
     * data must already be set here, because offersFragmentReady reads it once the fragment is
     * ready; replace drops whatever the container held.
     */
    private void setupFragments() {
        offersFragment = new OffersFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tagId", tagId);
        bundle.putString("tagName", tagName);
        offersFragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, offersFragment);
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

    }

    @Override
    public void offersFragmentReady() {
        // Guards against a callback arriving before setupFragments has created the fragment.
        if (offersFragment == null) return;
        offersFragment.setupRview(data.getOffers());
    }

    @Override
    public void bizAboutFragmentReady() {

    }
}
