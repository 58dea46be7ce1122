/*
 * Shows a two-column product grid loaded through Retrofit, with a floating button that re-sorts it
 * and hides while scrolling down. initData reads the filter arguments, builds the web service and
 * the grid, and gives a RecyclerViewHelper two callbacks: sortData reloads the first page in a new
 * order, and loadNextData appends the page the helper points at. Both callbacks share sortType and
 * the helper's pageNum, so a failed sort puts both back. The adapter is created only in
 * setupRview, which the host calls with the first list after onActivityCreated reports through
 * CallBackFragmentsListener that the fragment is ready.
 */
package ir.norrotor.app.Fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;

import ir.norrotor.app.Adapter.ProductTileAdapter;
import ir.norrotor.app.Enum.SortTypeProductEnum;
import ir.norrotor.app.Helper.CallBackFragmentsListener;
import ir.norrotor.app.Helper.Constants;
import ir.norrotor.app.Helper.RecyclerViewHelper;
import ir.norrotor.app.Helper.RtlGridLayoutManager;
import ir.norrotor.app.Helper.SpinnerWindow;
import ir.norrotor.app.Model.ProductModel;
import ir.norrotor.app.Model.ResProducts;
import ir.norrotor.app.Network.RetrofitInstance;
import ir.norrotor.app.Network.WebServices;
import ir.norrotor.app.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductsFragment extends NetworkFragment {

    private WebServices service;
    private RecyclerViewHelper rviewHelper;
    private ProductTileAdapter adapter;
    private RtlGridLayoutManager layoutManager;
    private RecyclerView rview;
    private View viewNotFound;
    private FloatingActionButton fabSort;
    /**
     * sortType holds the slug sent with every request and starts as NEWEST, matching the button's
     * first label.
     */
    private String tagId, tagName, bizId, categoryId, sortType = SortTypeProductEnum.NEWEST.toSlug();
    private CallBackFragmentsListener callBackFragmentsListener;
    private RecyclerViewHelper.HelperInterface rviewHelperInt;
    private ArrayList<SortTypeProductEnum> sortTypeArray;
    private boolean isRviewSetuped = false;
    private RecyclerView.OnScrollListener onScrollListener;

    /**
     * query is the endpoint path handed to getProducts; searchQuery is sent as a filter with each
     * page.
     */
    public String searchQuery, query;

    public ProductsFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof CallBackFragmentsListener) {
            callBackFragmentsListener = (CallBackFragmentsListener) context;
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_products, container, false);
        initData();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host is told only after the view exists and initData has run, so it can call
        // setupRview right away.
        callBackFragmentsListener.productsFragmentReady();

    }


    private void initData() {
        // view must already be inflated here because viewRoot is looked up inside it before the
        // base NetworkFragment setup runs.
        mContext = getActivity();
        viewRoot = view.findViewById(R.id.root);
        super.initData(mContext, viewRoot);

        if (getArguments() != null) {
            categoryId = getArguments().getString("categoryId");
            tagId = getArguments().getString("tagId");
            tagName = getArguments().getString("tagName");
            bizId = getArguments().getString("bizId");
            searchQuery = getArguments().getString("searchQuery");
            query = getArguments().getString("query");

            // A missing or empty endpoint falls back to Constants.URL_GET_PRODUCTS.
            if (query == null || query.equals(""))
                query = Constants.URL_GET_PRODUCTS;
        }
        service = RetrofitInstance.getRetrofitInstance().create(WebServices.class);
        fabSort = view.findViewById(R.id.fab_sort_products);
        fabSort.setFabText(SortTypeProductEnum.NEWEST.toString());

        viewNotFound = view.findViewById(R.id.include_not_found_view);
        rview = view.findViewById(R.id.rview_products);

        View viewRviewFooter = view.findViewById(R.id.include_load_more);


        rviewHelperInt = new RecyclerViewHelper.HelperInterface() {
            @Override
            public void sortData(int position) {
                // Disabling the button keeps a second sort from starting while this request is in
                // flight.
                fabSort.setEnabled(false);

                // The page and sort are saved before being replaced so a failed or rejected
                // response can restore them; the request always asks for PAGE_START with the new
                // slug.
                final int pageBackup = rviewHelper.pageNum;
                rviewHelper.pageNum = rviewHelper.PAGE_START;
                final String sortTypeBackup = sortType;
                sortType = sortTypeArray.get(position).toSlug();

                service.getProducts(query, String.valueOf(rviewHelper.pageNum), sortType, searchQuery, categoryId, tagId, tagName, bizId)
                        .enqueue(new Callback<ResProducts>() {
                            @Override
                            public void onResponse(@NonNull Call<ResProducts> call, @NonNull Response<ResProducts> response) {
                                fabSort.setEnabled(true);

                                ResProducts res = response.body();
                                // Only a body whose status is "1" counts as success; a null body
                                // or any other status takes the restore path.
                                if (res != null && res.getStatus().equals("1")) {

                                    fabSort.setFabText(sortTypeArray.get(position).toString());
                                    rviewHelper.scrollTo(0);
                                    // The adapter is cleared before showData because showData
                                    // leaves an empty replacement list unshown, so an empty sorted
                                    // result leaves the grid empty rather than keeping the old
                                    // order.
                                    adapter.clear();
                                    showData(res.getData(), false);

                                    // Resetting lastPageShowed lets paging continue after an
                                    // earlier load reached the end.
                                    rviewHelper.lastPageShowed = false;
                                    rviewHelper.onRetrofitNextEnd(1);
                                } else {
                                    rviewHelper.pageNum = pageBackup;
                                    sortType = sortTypeBackup;

                                    rviewHelper.onRetrofitNextEnd(0);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<ResProducts> call, @NonNull Throwable t) {
                                rviewHelper.pageNum = pageBackup;
                                sortType = sortTypeBackup;
                                rviewHelper.onRetrofitNextEnd(0);
                                fabSort.setEnabled(true);
                            }
                        });

            }

            @Override
            public void loadNextData() {
                // Uses the current pageNum and sortType, so next pages follow whatever order the
                // last successful sort set.
                service.getProducts(query, String.valueOf(rviewHelper.pageNum), sortType, searchQuery, categoryId, tagId, tagName, bizId).
                        enqueue(new Callback<ResProducts>() {
                            @Override
                            public void onResponse(@NonNull Call<ResProducts> call, @NonNull Response<ResProducts> response) {

                                ResProducts res = response.body();
                                if (res != null && res.getStatus().equals("1")) {

                                    // Appending an empty page sets lastPageShowed through showData
                                    // instead of adding items.
                                    showData(res.getData(), true);
                                    rviewHelper.onRetrofitNextEnd(1);


                                } else {
                                    rviewHelper.onRetrofitNextEnd(0);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<ResProducts> call, @NonNull Throwable t) {
                                rviewHelper.onRetrofitNextEnd(0);
                            }
                        });

            }
        };

        layoutManager = new RtlGridLayoutManager(mContext, 2);
        rviewHelper = new RecyclerViewHelper(mContext, rview, layoutManager, viewRviewFooter, rviewHelperInt);


        // The order here fixes the spinner indexes: picking the third title gives position 2,
        // which sortData maps to LOWER_PRICE.
        sortTypeArray = new ArrayList<>();
        sortTypeArray.add(SortTypeProductEnum.NEWEST);
        sortTypeArray.add(SortTypeProductEnum.DISCOUNT);
        sortTypeArray.add(SortTypeProductEnum.LOWER_PRICE);
        sortTypeArray.add(SortTypeProductEnum.HIGHER_PRICE);

        // titleArray runs parallel to sortTypeArray so a spinner position indexes both.
        final String[] titleArray = new String[sortTypeArray.size()];
        for (int i = 0; i < sortTypeArray.size(); i++) {
            titleArray[i] = sortTypeArray.get(i).toString();
        }


        fabSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SpinnerWindow instance holds the callback and shows the popup.
                new SpinnerWindow(new SpinnerWindow.SpinnerWindow_interface() {
                    @Override
                    public void selectedPosition(int position) {
                        // The chosen index goes to the helper rather than straight to sortData.
                        rviewHelper.needSort(position);
                    }
                }).showSpinner(mContext, titleArray);
            }
        });


        // hide the sort button while scrolling down, show it again when scrolling up
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // For example dy = 12 while visible hides the button and dy = -5 while hidden
                // shows it; dy = 0 changes nothing.
                if (dy > 0 && fabSort.getVisibility() == View.VISIBLE)
                    fabSort.setVisibility(View.GONE);
                else if (dy < 0 && fabSort.getVisibility() != View.VISIBLE)
                    fabSort.setVisibility(View.VISIBLE);

            }

        };
        rview.addOnScrollListener(onScrollListener);

    }


    public void setupRview(ArrayList<ProductModel> listProducts) {
        // Returns without effect if called before onCreateView and initData have set the view and
        // context.
        if (mContext == null || view == null) return;

        if (listProducts != null && listProducts.size() > 0) {
            viewNotFound.setVisibility(View.GONE);
            fabSort.setVisibility(View.VISIBLE);
            rview.setVisibility(View.VISIBLE);
            rview.setLayoutManager(layoutManager);

            // A fresh adapter replaces any earlier one, so sortData and showData need this to have
            // run with a non-empty list first.
            adapter = new ProductTileAdapter(mContext, listProducts);
            rview.setAdapter(adapter);
        } else {
            // A null or empty list shows the not-found view and hides both the grid and the sort
            // button.
            viewNotFound.setVisibility(View.VISIBLE);
            rview.setVisibility(View.GONE);
            fabSort.setVisibility(View.GONE);
        }

    }


    /**
     * With addData true a non-empty list is appended and an empty one marks the last page; with
     * addData false only a non-empty list replaces the items, and an empty one changes nothing.
     */
    public void showData(ArrayList<ProductModel> listProducts, boolean addData) {
        if (addData) {
            if (listProducts != null && listProducts.size() > 0)
                adapter.addList(listProducts);
            else
                rviewHelper.lastPageShowed = true;
        } else if (listProducts != null && listProducts.size() > 0) {
            adapter.clear();
            adapter.addList(listProducts);
        }

    }


    @Override
    protected void onSwipeRefresh() {
        super.onSwipeRefresh();
        // After the base refresh handling, the order and helper paging state go back to their
        // start values.
        resetData();
    }


    public void resetData() {
        sortType = SortTypeProductEnum.NEWEST.toSlug();
        fabSort.setText(SortTypeProductEnum.NEWEST.toString());

        rviewHelper.resetVariables();
    }


    /**
     * Hides sorting for good: the sort list is emptied, requests then carry a null sort, and the
     * scroll listener is removed so scrolling cannot show the button again.
     */
    public void disableFabSort() {
        fabSort.setVisibility(View.GONE);
        sortTypeArray.clear();
        sortType = null;

        rview.removeOnScrollListener(onScrollListener);
    }
}
