/*
 * Paged, sortable offer list built on NetworkFragment. The host activity is told when the fragment
 * is ready and then supplies the first page through setupRview. RecyclerViewHelper drives paging
 * and sorting, calling back loadNextData for the next page and sortData for a new sort. Both
 * callbacks fetch offers through getOffers using the query, the filters from the arguments, the
 * helper's page number and sortType, and report the outcome to the helper through
 * onRetrofitNextEnd. A floating button opens a spinner of sort options and hides while the list
 * scrolls down.
 */
package ir.norrotor.app.Fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;

import ir.norrotor.app.Adapter.OfferTileAdapter;
import ir.norrotor.app.Enum.SortTypeOfferEnum;
import ir.norrotor.app.Helper.CallBackFragmentsListener;
import ir.norrotor.app.Helper.Constants;
import ir.norrotor.app.Helper.RecyclerViewHelper;
import ir.norrotor.app.Helper.SpinnerWindow;
import ir.norrotor.app.Model.OfferModel;
import ir.norrotor.app.Model.ResOffers;
import ir.norrotor.app.Network.RetrofitInstance;
import ir.norrotor.app.Network.WebServices;
import ir.norrotor.app.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OffersFragment extends NetworkFragment {

    private View viewNotFound;
    private FloatingActionButton fabSort;
    private RecyclerView rview;
    private LinearLayoutManager layoutManager;
    private RecyclerViewHelper rviewHelper;
    private RecyclerViewHelper.HelperInterface rviewHelperInt;
    private CallBackFragmentsListener callBackFragmentsListener;
    /**
     * This class's own service, separate from NetworkFragment's field of the same name. The
     * requests below use this one, which initData creates after reading the arguments.
     */
    private WebServices service;
    private OfferTileAdapter adapter;
    private ArrayList<SortTypeOfferEnum> sortTypeArray;
    public String query;
    public String searchQuery;
    /**
     * sortType holds the slug sent to the server. It starts as the NEWEST slug, and disableFabSort
     * sets it to null.
     */
    private String categoryId, tagId, tagName, bizId, sortType = SortTypeOfferEnum.NEWEST.toSlug();
    private RecyclerView.OnScrollListener onScrollListener;

    private boolean isRviewSetuped = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof CallBackFragmentsListener)
            callBackFragmentsListener = (CallBackFragmentsListener) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is set before initData because NetworkFragment.initData looks up the swipe layout
        // in view.
        view = inflater.inflate(R.layout.fragment_offers, container, false);
        initData();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the host to implement CallBackFragmentsListener; otherwise
        // callBackFragmentsListener is still null here.
        callBackFragmentsListener.offersFragmentReady();
    }

    private void initData() {
        mContext = getActivity();
        viewRoot = view.findViewById(R.id.root);
        super.initData(mContext, viewRoot);

        // query falls back to the default offers URL when it is missing or empty, but only when
        // arguments exist. With no arguments, every filter and query stays null.
        if (getArguments() != null) {
            categoryId = getArguments().getString("categoryId");
            tagId = getArguments().getString("tagId");
            tagName = getArguments().getString("tagName");
            bizId = getArguments().getString("bizId");
            searchQuery = getArguments().getString("searchQuery");
            query = getArguments().getString("query");
            if (query == null || query.equals(""))
                query = Constants.URL_GET_OFFERS;
        }

        //for handle network retrofit
        service = RetrofitInstance.getRetrofitInstance().create(WebServices.class);

        fabSort = view.findViewById(R.id.fab_sort_offers);
        fabSort.setFabText(SortTypeOfferEnum.NEWEST.toString());
        viewNotFound = view.findViewById(R.id.include_not_found_view);
        rview = view.findViewById(R.id.rview_offers);

        //Rview Helper
        View viewLoadMore = view.findViewById(R.id.include_load_more);

        rviewHelperInt = new RecyclerViewHelper.HelperInterface() {
            @Override
            public void sortData(final int selectedPosition) {
                // Disabled until the response or failure arrives, so another sort cannot start
                // while this one runs.
                fabSort.setEnabled(false);

                //make backup if retrofit failed
                final int pageBackup = rviewHelper.pageNum;
                rviewHelper.pageNum = rviewHelper.PAGE_START;

                final String sortTypeBackup = sortType;
                sortType = sortTypeArray.get(selectedPosition).toSlug();
                service.getOffers(query, String.valueOf(rviewHelper.pageNum), sortType, searchQuery, categoryId, tagId, tagName, bizId).enqueue(new Callback<ResOffers>() {
                    @Override
                    public void onResponse(@NonNull Call<ResOffers> call, @NonNull Response<ResOffers> response) {
                        fabSort.setEnabled(true);
                        ResOffers res = response.body();

                        // Only status "1" counts as success. The button label changes only then,
                        // so it keeps naming the sort that is actually shown.
                        if (res != null && res.getStatus().equals("1")) {
                            fabSort.setFabText(sortTypeArray.get(selectedPosition).toString());

                            rviewHelper.scrollTo(0);
                            // Clears first so that an empty result leaves the list empty, because
                            // showData with false only replaces contents when the list has items.
                            // lastPageShowed is reset so paging can continue under the new sort.
                            adapter.clear();
                            showData(res.getData(), false);
                            rviewHelper.lastPageShowed = false;
                            rviewHelper.onRetrofitNextEnd(1);
                        } else {
                            rviewHelper.pageNum = pageBackup;
                            sortType = sortTypeBackup;
                            rviewHelper.onRetrofitNextEnd(0);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResOffers> call, @NonNull Throwable t) {
                        rviewHelper.pageNum = pageBackup;
                        sortType = sortTypeBackup;
                        rviewHelper.onRetrofitNextEnd(0);
                        fabSort.setEnabled(true);
                    }
                });
            }

            @Override
            public void loadNextData() {
                // Requests the page number the helper currently holds. A non-"1" status or a
                // failure reports 0 to the helper and leaves the list unchanged.
                service.getOffers(query, String.valueOf(rviewHelper.pageNum), sortType, searchQuery, categoryId, tagId, tagName, bizId).enqueue(new Callback<ResOffers>() {
                    @Override
                    public void onResponse(@NonNull Call<ResOffers> call, @NonNull Response<ResOffers> response) {
                        ResOffers res = response.body();

                        if (res != null && res.getStatus().equals("1")) {

                            showData(res.getData(), true);
                            rviewHelper.onRetrofitNextEnd(1);

                        } else {
                            rviewHelper.onRetrofitNextEnd(0);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResOffers> call, @NonNull Throwable t) {
                        rviewHelper.onRetrofitNextEnd(0);
                    }
                });

            }
        };
        layoutManager = new LinearLayoutManager(mContext);

        rviewHelper = new RecyclerViewHelper(mContext, rview, layoutManager, viewLoadMore, rviewHelperInt);

        //fill sort type array
        sortTypeArray = new ArrayList<>();
        sortTypeArray.add(SortTypeOfferEnum.NEWEST);
        sortTypeArray.add(SortTypeOfferEnum.DISCOUNT);
        sortTypeArray.add(SortTypeOfferEnum.MOST_VIEW);
        sortTypeArray.add(SortTypeOfferEnum.EXPIRING);

        //make spinner
        final String[] titleArray = new String[sortTypeArray.size()];
        for (int i = 0; i < sortTypeArray.size(); i++)
            titleArray[i] = sortTypeArray.get(i).toString();

        fabSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SpinnerWindow.SpinnerWindow_interface callBackInterface = new SpinnerWindow.SpinnerWindow_interface() {
                    @Override
                    public void selectedPosition(int position) {
                        // The picked index goes to the helper rather than straight to sortData.
                        rviewHelper.needSort(position);
                    }
                };
                SpinnerWindow spinnerWindow = new SpinnerWindow(callBackInterface);
                spinnerWindow.showSpinner(mContext, titleArray);
            }
        });

        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling down (positive dy) hides the sort button and scrolling up shows it.
                // The visibility checks avoid resetting it on every scroll event.
                if (dy > 0 && fabSort.getVisibility() == View.VISIBLE) {
                    fabSort.setVisibility(View.GONE);
                } else if (dy < 0 && fabSort.getVisibility() != View.VISIBLE) {
                    fabSort.setVisibility(View.VISIBLE);
                }
            }
        };
        rview.addOnScrollListener(onScrollListener);
    }

    /**
     * Does nothing until onCreateView has run. A non-empty list gets a new adapter, which showData
     * later appends to. A null or empty list shows the not-found view, hides the list and sort
     * button, and leaves adapter as it was, which is null if it was never set.
     */
    public void setupRview(ArrayList<OfferModel> offers) {
        if (mContext == null || view == null)
            return;

        if (offers != null && offers.size() > 0) {
            viewNotFound.setVisibility(View.GONE);
            fabSort.setVisibility(View.VISIBLE);
            rview.setVisibility(View.VISIBLE);

            rview.setLayoutManager(layoutManager);
            adapter = new OfferTileAdapter(mContext, offers);
            rview.setAdapter(adapter);
        } else {
            viewNotFound.setVisibility(View.VISIBLE);
            rview.setVisibility(View.GONE);
            fabSort.setVisibility(View.GONE);
        }
    }

    /**
     * Relies on an adapter already created by setupRview. With showNext, items are appended, and
     * an empty or null page sets the helper's lastPageShowed. Without showNext, a non-empty list
     * replaces the contents and an empty one leaves them as they are.
     */
    public void showData(ArrayList<OfferModel> list, boolean showNext) {
        if (showNext) {
            if (list != null && list.size() > 0)
                adapter.addList(list);
            else
                rviewHelper.lastPageShowed = true;
        } else {
            if (list != null && list.size() > 0) {
                adapter.clear();
                adapter.addList(list);
            }
        }
    }

    /**
     * The network check starts first; then the sort is reset to NEWEST and the helper's paging
     * state is cleared. The check's callbacks may run later.
     */
    @Override
    protected void onSwipeRefresh() {
        super.onSwipeRefresh();
        resetData();
    }

    public void resetData() {
        sortType = SortTypeOfferEnum.NEWEST.toSlug();
        fabSort.setText(SortTypeOfferEnum.NEWEST.toString());
        rviewHelper.resetVariables();
    }

    /**
     * Hides the button and removes the scroll listener so that scrolling cannot show it again.
     * sortType becomes null, so later page requests pass null as the sort.
     */
    public void disableFabSort() {
        fabSort.setVisibility(View.GONE);
        sortTypeArray.clear();
        sortType = null;
        rview.removeOnScrollListener(onScrollListener);
    }

}
