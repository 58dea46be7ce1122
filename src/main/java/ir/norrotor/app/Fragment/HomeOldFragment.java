/*
 * Shows the home screen: a banner slider, a horizontal list of featured businesses, and a paged,
 * sortable list of offers inside a collapsing app bar. onCreateView inflates the layout once and
 * calls initData, which finds the views and builds a RecyclerViewHelper around an interface that
 * loads further pages and re-sorted first pages. getNetworkData fetches the home payload, and
 * showNetworkData fills all three sections from it. Later offer pages arrive through that
 * interface and are appended by showNextData. The shared sortType and the helper's pageNum decide
 * every offer request, and pull-to-refresh works only while the app bar is fully expanded.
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
import android.widget.TextView;

import com.synnapps.carouselview.CarouselView;

import ir.norrotor.app.Adapter.BizSimpleTileAdapter;
import ir.norrotor.app.Adapter.OfferTileAdapter;
import ir.norrotor.app.Dialog.SplashDialog;
import ir.norrotor.app.Enum.SortTypeOfferEnum;
import ir.norrotor.app.Helper.Constants;
import ir.norrotor.app.Helper.RecyclerViewHelper;
import ir.norrotor.app.Helper.SliderHandler;
import ir.norrotor.app.Helper.SpinnerWindow;
import ir.norrotor.app.Model.BannerModel;
import ir.norrotor.app.Model.BannerSectionModel;
import ir.norrotor.app.Model.HomeModel;
import ir.norrotor.app.Model.OfferModel;
import ir.norrotor.app.Model.ResHome;
import ir.norrotor.app.Model.ResOffers;
import ir.norrotor.app.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeOldFragment extends NetworkFragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Becomes true only at the end of showNetworkData; from then on onCreateView returns the
     * cached view instead of inflating and fetching again.
     */
    private boolean successLoad = false;
    private RecyclerView rviewBizFeatured, rviewOffers;
    private OfferTileAdapter adapterOffers;
    private View includeHeaderFeatured, includeHeaderOffers, viewSortType, viewLoadMore;
    /**
     * Slug sent with every offer request; it starts as NEWEST, sortData replaces it and
     * onSwipeRefresh resets it.
     */
    private String sortType = SortTypeOfferEnum.NEWEST.toSlug();
    private CarouselView carouselView;
    private AppBarLayout appBarLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerViewHelper rviewOffersHelper;
    private RecyclerViewHelper.HelperInterface rviewOfferHelperInt;

    private TextView txtSortTitle;
    private ArrayList<SortTypeOfferEnum> sortTypeArray;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the first call, or while the home payload has not loaded yet, the layout is inflated
        // again and the data is fetched again.
        if (!successLoad) {
            view = inflater.inflate(R.layout.fragment_home_old, container, false);
            initData();
            handleNetwork();
        }
        return view;
    }

    /*
    *  initialize data here
    * */
    private void initData() {

        mContext = getActivity();

        viewRoot = view.findViewById(R.id.root);
        // Runs after mContext and viewRoot are assigned, because both are passed to the base
        // class.
        super.initData(mContext, viewRoot);


        // # setup AppBar
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);

        // # setup list feature
        includeHeaderFeatured = view.findViewById(R.id.include_header_rview_featured);

        // # setup offers list
        includeHeaderOffers = view.findViewById(R.id.include_header_rview_offers);
        viewSortType = view.findViewById(R.id.include_sort_type);
        txtSortTitle = (TextView) viewSortType.findViewById(R.id.txt_sort_title);
        // Label starts in step with the default value of sortType.
        txtSortTitle.setText(SortTypeOfferEnum.NEWEST.toString());


        // # get recyclerview
        rviewOffers = (RecyclerView) view.findViewById(R.id.rview_offers);

        // One manager instance serves both the helper and rviewOffers; showNetworkData attaches it
        // to the list later.
        layoutManager = new LinearLayoutManager(mContext);

        viewLoadMore = view.findViewById(R.id.include_load_more);


        rviewOfferHelperInt = new RecyclerViewHelper.HelperInterface() {
            @Override
            public void sortData(final int selectedPosition) {

                // Blocks a second sort request while one is pending; both callbacks enable the
                // view again.
                viewSortType.setEnabled(false);

                // Page and sort are saved so a failed request can restore them; e.g. on page 3
                // with NEWEST, a failed switch to DISCOUNT puts pageNum back to 3 and sortType
                // back to the NEWEST slug.
                final int pageBackup = rviewOffersHelper.pageNum;
                rviewOffersHelper.pageNum = rviewOffersHelper.PAGE_START;
                final String sortTypeBackup = sortType;
                // selectedPosition indexes sortTypeArray, the same order as the spinner titles, so
                // position 1 picks DISCOUNT.
                sortType = sortTypeArray.get(selectedPosition).toSlug();

                service.getOffers(Constants.URL_GET_OFFERS, String.valueOf(rviewOffersHelper.pageNum), sortType, null, null, null, null, null)
                        .enqueue(new Callback<ResOffers>() {
                            @Override
                            public void onResponse(@NonNull Call<ResOffers> call, @NonNull Response<ResOffers> response) {

                                // # re-enabled viewSort
                                viewSortType.setEnabled(true);


                                ResOffers resOffers = response.body();
                                // Status "1" marks success, the same convention getNetworkData
                                // uses.
                                if (resOffers != null && resOffers.getStatus().equals("1")) {
                                    // The label changes only after the new order has loaded, so it
                                    // always matches the list on screen.
                                    txtSortTitle.setText(sortTypeArray.get(selectedPosition).toString());

                                    // # scroll to top
                                    rviewOffersHelper.scrollTo(0);

                                    // # clear data
                                    adapterOffers.clear();

                                    // # re-setup value (before the data, which may mark the last page)
                                    rviewOffersHelper.lastPageShowed = false;

                                    // # show new data
                                    showNextData(resOffers.getData());

                                    // # set ret value
                                    rviewOffersHelper.onRetrofitNextEnd(1);
                                } else {
                                    // A body that is null or reports another status is treated
                                    // like a network failure, and the previous sort and page are
                                    // restored.
                                    sortType = sortTypeBackup;
                                    rviewOffersHelper.pageNum = pageBackup;
                                    // # set ret value
                                    rviewOffersHelper.onRetrofitNextEnd(0);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<ResOffers> call, @NonNull Throwable t) {
                                sortType = sortTypeBackup;
                                rviewOffersHelper.pageNum = pageBackup;
                                // # set ret value
                                rviewOffersHelper.onRetrofitNextEnd(0);

                                viewSortType.setEnabled(true);
                            }
                        });
            }

            @Override
            public void loadNextData() {
                // Requests the current pageNum with the current sortType, so later pages keep the
                // active order.
                service.getOffers(Constants.URL_GET_OFFERS, String.valueOf(rviewOffersHelper.pageNum), sortType, null, null, null, null, null)
                        .enqueue(new Callback<ResOffers>() {
                            @Override
                            public void onResponse(@NonNull Call<ResOffers> call, @NonNull Response<ResOffers> response) {
                                ResOffers resOffers = response.body();
                                if (resOffers != null && resOffers.getStatus().equals("1")) {
                                    // An empty page reaches showNextData too, which marks the last
                                    // page instead of adding rows.
                                    showNextData(resOffers.getData());
                                    rviewOffersHelper.onRetrofitNextEnd(1);
                                } else {
                                    rviewOffersHelper.onRetrofitNextEnd(0);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<ResOffers> call, @NonNull Throwable t) {
                                rviewOffersHelper.onRetrofitNextEnd(0);
                            }
                        });
            }
        };

        // Created after the interface, whose callbacks read rviewOffersHelper only when they run,
        // by which time this field is set.
        rviewOffersHelper = new RecyclerViewHelper(mContext, rviewOffers, layoutManager, viewLoadMore, rviewOfferHelperInt);


        // # featured recycler view
        rviewBizFeatured = (RecyclerView) view.findViewById(R.id.rview_biz_fitured);

        // # image slider
        carouselView = (CarouselView) view.findViewById(R.id.slider_main);


        // # create sort list
        sortTypeArray = new ArrayList<>();
        // The order of insertion fixes the spinner positions that sortData receives.
        sortTypeArray.add(SortTypeOfferEnum.NEWEST);
        sortTypeArray.add(SortTypeOfferEnum.DISCOUNT);
        sortTypeArray.add(SortTypeOfferEnum.MOST_VIEW);
        sortTypeArray.add(SortTypeOfferEnum.EXPIRING);
        // Titles are built once and captured by the click listener below.
        final String[] titleArray = new String[sortTypeArray.size()];
        for (int i = 0; i < sortTypeArray.size(); i++) {
            titleArray[i] = sortTypeArray.get(i).toString();
        }

        viewSortType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SpinnerWindow spinnerWindow = new SpinnerWindow(new SpinnerWindow.SpinnerWindow_interface() {
                    @Override
                    public void selectedPosition(int position) {
                        // The chosen index goes to the helper, which drives the reload through
                        // rviewOfferHelperInt.
                        rviewOffersHelper.needSort(position);
                    }
                });
                spinnerWindow.showSpinner(mContext, titleArray);
            }
        });
    }

    @Override
    protected void onNoInternet() {
        super.onNoInternet();
        // Closes the splash so it does not stay on screen when there is no connection.
        SplashDialog.hideSplash();
    }

    @Override
    protected void onSwipeRefresh() {
        super.onSwipeRefresh();

        // # revert sort
        sortType = SortTypeOfferEnum.NEWEST.toSlug();
        // A refresh starts again from NEWEST, and the label and the slug are reset together.
        txtSortTitle.setText(SortTypeOfferEnum.NEWEST.toString());

        // # change value when all data must re-gets
        rviewOffersHelper.resetVariables();
    }


    @Override
    protected void getNetworkData() {

        // Result codes passed to onRetrofitEnd: 1 success, 2 server-reported failure with its
        // message, 3 empty body, 4 network failure.
        service.getHome().enqueue(new Callback<ResHome>() {
            @Override
            public void onResponse(@NonNull Call<ResHome> call, @NonNull Response<ResHome> response) {

                ResHome resHome = response.body();
                if (resHome != null) {
                    if (resHome.getStatus().equals("1")) {

                        // # Successful
                        showNetworkData(resHome.getData());
                        onRetrofitEnd(1, null);

                    } else {

                        // # Failed
                        onRetrofitEnd(2, resHome.getMessage());
                    }
                } else {
                    // Error: response is empty
                    onRetrofitEnd(3, null);
                }
                // Runs after every branch, so the splash closes whatever the outcome.
                SplashDialog.hideSplash();
            }

            @Override
            public void onFailure(@NonNull Call<ResHome> call, @NonNull Throwable t) {

                // # Error: can't connect to network
                onRetrofitEnd(4, null);
                SplashDialog.hideSplash();
            }
        });
    }


    /*
    *  show data when we get it from Retrofit
    * */
    private void showNetworkData(HomeModel home) {

        // get slider
        List<BannerModel> bannerModelList = home.getBanners().getTop().get(0).getBanners();
        SliderHandler handler = new SliderHandler(mContext, bannerModelList, carouselView);
        handler.show();

        // # setup Feature
        if (home.getFeaturedBizs() != null && home.getFeaturedBizs().size() > 0) {
            rviewBizFeatured.setHasFixedSize(true);
            // The reversed horizontal layout places the first business at the far end and fills
            // from there.
            rviewBizFeatured.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, true));
            BizSimpleTileAdapter adapter = new BizSimpleTileAdapter(mContext, home.getFeaturedBizs());
            rviewBizFeatured.setAdapter(adapter);
        }

        ((TextView) includeHeaderFeatured.findViewById(R.id.txt_title)).setText("کسب و کار ها");
        ((TextView) includeHeaderOffers.findViewById(R.id.txt_title)).setText("پیشنهاد های اخیر");

        rviewOffers.setLayoutManager(layoutManager);
        // The first page of offers comes inside the home payload; later pages are appended through
        // showNextData.
        adapterOffers = new OfferTileAdapter(mContext, home.getOffers());
        rviewOffers.setAdapter(adapterOffers);

        SplashDialog.hideSplash();
        // Stops the refresh indicator after a pull-to-refresh reload.
        swipeRefreshLayout.setRefreshing(false);
        // Set last, so the cached view is reused only after every section has been filled.
        successLoad = true;
    }

    /**
     * Appends a non-empty page. A null or empty page sets lastPageShowed for the helper instead.
     */
    private void showNextData(ArrayList<OfferModel> dataList) {
        if (dataList != null && dataList.size() > 0) {
            adapterOffers.addList(dataList);
        } else {

            // # set last page variable
            rviewOffersHelper.lastPageShowed = true;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means the app bar is fully expanded; at any other offset a downward pull
        // must not start a refresh.
        if (verticalOffset == 0) {
            // fully expanded
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so the listener is active only while the
        // fragment is visible.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }
}
