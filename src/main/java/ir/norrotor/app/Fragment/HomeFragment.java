/*
 * Builds the home screen from one dynamic-home request: a banner carousel, a horizontal strip of
 * featured businesses, and server-defined sections that DynamicSectionMaker adds to a container.
 * onCreateView inflates once, finds the views and creates the section maker in initData, then
 * calls handleNetwork. Each request outcome, and the no-internet path, hides the splash dialog.
 * The carousel pauses and resumes with the fragment, and tapping the featured header switches the
 * main activity's bottom navigation.
 */
package ir.norrotor.app.Fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.appbar.AppBarLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synnapps.carouselview.CarouselView;

import ir.norrotor.app.Activity.MainActivity;
import ir.norrotor.app.Adapter.BizSimpleTileAdapter;
import ir.norrotor.app.Dialog.SplashDialog;
import ir.norrotor.app.Helper.DynamicSectionMaker;
import ir.norrotor.app.Helper.RviewEdgeDecorator;
import ir.norrotor.app.Helper.SliderHandler;
import ir.norrotor.app.Model.BannerModel;
import ir.norrotor.app.Model.HomeDynamic;
import ir.norrotor.app.Model.ResHomeDynamic;
import ir.norrotor.app.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends NetworkFragment implements View.OnClickListener {
    public static final int RVIEW_EDGE = 8;

    private DynamicSectionMaker sectionMaker;
    /**
     * Set at the end of showNetworkData; once true, onCreateView returns the existing view, so the
     * screen is neither rebuilt nor refetched.
     */
    private boolean successLoad = false;

    private AppBarLayout appBarLayout;
    private LinearLayout layoutContainer;
    private RecyclerView rviewBizFeatured;
    private CarouselView carouselView;
    private View cardHeaderFeatured;
    private View viewLoadMore;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!successLoad) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
            initData();
            handleNetwork();
        }
        return view;
    }

    private void initData() {
        mContext = getActivity();
        viewRoot = view.findViewById(R.id.root);
        super.initData(mContext, viewRoot);
        appBarLayout = view.findViewById(R.id.appbar);
        cardHeaderFeatured = view.findViewById(R.id.include_header_rview_featured);
        cardHeaderFeatured.setOnClickListener(this);
        viewLoadMore = view.findViewById(R.id.include_load_more);
        rviewBizFeatured = view.findViewById(R.id.rview_biz_fitured);
        rviewBizFeatured.addItemDecoration(new RviewEdgeDecorator(mContext, RVIEW_EDGE));
        carouselView = view.findViewById(R.id.slider_main);
        layoutContainer = view.findViewById(R.id.container);
        sectionMaker = new DynamicSectionMaker(mContext);
    }

    /**
     * The splash is otherwise hidden only from the request callbacks and showNetworkData; this
     * override covers the no-internet path.
     */
    @Override
    protected void onNoInternet() {
        super.onNoInternet();
        SplashDialog.hideSplash();
    }

    @Override
    protected void getNetworkData() {
        // onRetrofitEnd gets 1 after the home data is shown, 2 with the server message for any
        // other status, 3 for a null body and 4 on failure; the splash is hidden after each
        // outcome.
        service.getHomeDynamic().enqueue(new Callback<ResHomeDynamic>() {
            @Override
            public void onResponse(@NonNull Call<ResHomeDynamic> call, @NonNull Response<ResHomeDynamic> response) {
                ResHomeDynamic res = response.body();
                if (res != null) {
                    if (res.getStatus().equals("1")) {
                        showNetworkData(res.getData());
                        onRetrofitEnd(1, null);
                    } else {
                        onRetrofitEnd(2, res.getMessage());
                    }
                } else {
                    onRetrofitEnd(3, null);
                }
                SplashDialog.hideSplash();
            }

            @Override
            public void onFailure(@NonNull Call<ResHomeDynamic> call, @NonNull Throwable t) {
                onRetrofitEnd(4, null);
                SplashDialog.hideSplash();
            }
        });
    }

    private void showNetworkData(HomeDynamic homeDynamicModel) {
        // Assumes the first top banner entry exists; a missing entry throws here.
        List<BannerModel> banners = homeDynamicModel.getBanners().getTop().get(0).getBanners();
        // The carousel is fed only from the banners of the first top group.
        SliderHandler sliderHandler = new SliderHandler(mContext, banners, carouselView);
        sliderHandler.show();

        // The strip is filled only when featured businesses exist; passing true for reverseLayout
        // makes the horizontal list start from the right end.
        if (homeDynamicModel.getFeatured_bizs() != null && homeDynamicModel.getFeatured_bizs().size() > 0) {
            rviewBizFeatured.setHasFixedSize(true);
            rviewBizFeatured.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, true));
            BizSimpleTileAdapter adapter = new BizSimpleTileAdapter(mContext, homeDynamicModel.getFeatured_bizs());
            rviewBizFeatured.setAdapter(adapter);
        }

        TextView txtTitleStores = cardHeaderFeatured.findViewById(R.id.txt_title);
        txtTitleStores.setText("کسب و کار ها");

        // DynamicSectionMaker builds the sections into layoutContainer from the server's section
        // list, and the carousel's focus request follows only after they are added.
        sectionMaker.setupDynamicSections(homeDynamicModel.getSections(), layoutContainer);

        sliderHandler.requestFocus();

        // Stops the base class's pull-to-refresh indicator and hides the splash, which the
        // response callback hides again after this method returns.
        swipeRefreshLayout.setRefreshing(false);
        SplashDialog.hideSplash();
        successLoad = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // carouselView stays null until initData has run, so both the pause and resume hooks check
        // it first.
        if (carouselView != null) {
            carouselView.pauseCarousel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (carouselView != null) {
            carouselView.playCarousel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The host activity is cast to MainActivity, so this click path depends on that host;
            // item index 1 of its bottom navigation is selected.
            case R.id.include_header_rview_featured:
                ((MainActivity) getActivity()).btmNavMain.setCurrentItem(1);
                break;
        }
    }
}
