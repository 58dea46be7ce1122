/*
 * Runs a text search against the web service and shows the results in two places: a horizontal
 * list of businesses, and a two-tab pager of offers and discounted products. A query submitted in
 * the SearchView goes through search into searchQuery, and getNetworkData sends it. The first
 * successful reply builds the fragments and the pager through showFirstData; later replies refill
 * the same fragments through showData. The fragments call offersFragmentReady and
 * productsFragmentReady when they can take data, and those callbacks read the shared data field.
 * When the screen is started with a Rect extra, it opens with a circular reveal from that
 * rectangle's centre.
 */
package ir.norrotor.app.Activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SearchView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dravilor.reveallayout.RevealableLayout;

import ir.norrotor.app.Adapter.BizSimpleTileAdapter;
import ir.norrotor.app.Adapter.TabsAdapter;
import ir.norrotor.app.Fragment.HomeFragment;
import ir.norrotor.app.Fragment.OffersFragment;
import ir.norrotor.app.Fragment.ProductsFragment;
import ir.norrotor.app.Helper.CallBackFragmentsListener;
import ir.norrotor.app.Helper.RecyclerViewHelper;
import ir.norrotor.app.Helper.RviewEdgeDecorator;
import ir.norrotor.app.Model.BizSimpleModel;
import ir.norrotor.app.Model.ResBizsSimple;
import ir.norrotor.app.Model.ResSearch;
import ir.norrotor.app.Model.SearchModel;
import ir.norrotor.app.Network.RetrofitInstance;
import ir.norrotor.app.Network.WebServices;
import ir.norrotor.app.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends NetworkActivity implements View.OnClickListener, CallBackFragmentsListener {

    private WebServices service;

    /**
     * Tab indices; they match the order in which setupViewPagerSmart adds the fragments, products
     * first at 0 and offers at 1.
     */
    public static final int PRODUCTS_ITEM_VIEWPAGER = 0;
    public static final int OFFERS_ITEM_VIEWPAGER = 1;

    // constants ----------------------------------------------------------------
    public static final long REVEAL_DURATION_START = 1000L;
    /**
     * Intent key read in setupSearchMaterials for the Rect whose centre the reveal starts from.
     */
    public static final String EXTRA_RECT = "ir.norrotor.circularreveal.SearchActivityOld";

    // circular animation ----------------------------------------------
    private AppCompatImageButton imgbtnSearch;
    private ImageButton imgbtnBack;
    private AppBarLayout appBar;
    private CoordinatorLayout coordinator;
    private RevealableLayout revealLayout;
    private Rect rect;

    // other ------------------------------------------------------------------
    private SearchView searchView;
    /**
     * Set in onStop and never cleared, so focusSearchView(false) only drops focus on resumes after
     * the screen has been stopped once; the first onResume keeps the focus requested in onCreate.
     */
    private boolean isReturned = false;
    /**
     * True until the first successful reply; it decides between building the pager (showFirstData)
     * and refilling it (showData).
     */
    private boolean isFirstSearch = true;
    /**
     * Last query passed to search; read by getNetworkData, by the biz paging call and by the
     * fragments.
     */
    public String searchQuery;

    // view pager - products and offers -------------------------------------------------------------------------------
    private OffersFragment offersFragment;
    private ProductsFragment productsFragment;
    /**
     * Latest successful search result; null before the first one. The show methods and the
     * fragment callbacks dereference it, and they only run once it is set.
     */
    private SearchModel data;
    private ViewPager viewPager;
    private FrameLayout framTab;

    // rview of services
    private RecyclerView rviewBizs;
    private LinearLayoutManager layoutManagerBiz;
    private BizSimpleTileAdapter adapterBiz;
    private RecyclerViewHelper.HelperInterface rviewBizHelperInt;
    private RecyclerViewHelper rviewBizHelper;
    private View includeHeaderBizs;

    // ----------------------------------------------------------------------------------------------------------------
    // Override Methods
    // ----------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Removes any fragments the fragment manager restored from a previous instance before the
        // pager builds new ones, so stale fragments are not left attached alongside the new pair.
        removeOldFragments();
        initData();
    }

    private void removeOldFragments() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        for (Fragment f : fragments) {
            fm.beginTransaction().remove(f).commit();
        }
    }

    private void initData() {

        // init some data - for network
        mContext = this;
        viewRoot = findViewById(R.id.root);
        // mContext and viewRoot are assigned before this call and before setupSearchMaterials,
        // which casts viewRoot to CoordinatorLayout.
        super.initData(mContext, viewRoot);

        setupSearchMaterials();

        imgbtnBack = (ImageButton) findViewById(R.id.imgbtn_back);
        imgbtnBack.setOnClickListener(this);

        appBar = (AppBarLayout) findViewById(R.id.appbar);

        // init service
        service = RetrofitInstance.getRetrofitInstance().create(WebServices.class);

        // product and offers viewpager -----------------------------------------------------------
        includeHeaderBizs = findViewById(R.id.include_header_rview_biz);
        View includeAll = includeHeaderBizs.findViewById(R.id.linear_all);
        includeAll.setVisibility(View.INVISIBLE);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Ties the tabs to the pager; the tab titles come from the TabsAdapter that
        // setupViewPagerSmart sets later.
        tabLayout.setupWithViewPager(viewPager);
        framTab = (FrameLayout) findViewById(R.id.frame_tab);

        // biz layout --------------------------------------------------------------------
        // rview of services
        rviewBizs = (RecyclerView) findViewById(R.id.rview_bizs);
        // Uses the same edge spacing as the home screen's list, through HomeFragment.RVIEW_EDGE.
        rviewBizs.addItemDecoration(new RviewEdgeDecorator(mContext, HomeFragment.RVIEW_EDGE));

        // item response
        rviewBizHelperInt = new RecyclerViewHelper.HelperInterface() {
            @Override
            public void loadNextData() {
                // Requests page rviewBizHelper.pageNum of businesses matching the current
                // searchQuery, with the other filters passed as null.
                Call<ResBizsSimple> call = service.getBizsSimple(String.valueOf(rviewBizHelper.pageNum), null, searchQuery, null);
                call.enqueue(new Callback<ResBizsSimple>() {
                    @Override
                    public void onResponse(@NonNull Call<ResBizsSimple> call, @NonNull Response<ResBizsSimple> response) {
                        ResBizsSimple result = response.body();
                        // Only status "1" counts as success and reports 1; a null body, any other
                        // status or a failed call all report 0 to the helper.
                        if (result != null && result.getStatus().equals("1")) {
                            showNextDataBiz(result.getData());
                            rviewBizHelper.onRetrofitNextEnd(1);
                        } else
                            rviewBizHelper.onRetrofitNextEnd(0);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResBizsSimple> call, @NonNull Throwable t) {
                        rviewBizHelper.onRetrofitNextEnd(0);
                    }
                });
            }

            @Override
            public void sortData(int sortType) {}
        };

        // Horizontal with reverseLayout true, so the first business sits at the right end and
        // later pages extend to the left.
        layoutManagerBiz = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, true);
        // The helper is built after rviewBizHelperInt exists, and the interface's callbacks only
        // read rviewBizHelper when a page is requested, by which time it is assigned.
        rviewBizHelper = new RecyclerViewHelper(mContext, rviewBizs, layoutManagerBiz, null, rviewBizHelperInt);
    }

    // ----------------------------------------------------------------------------------------------------------------
    // Circular Reveal Methods
    // ----------------------------------------------------------------------------------------------------------------

    private void setupSearchMaterials() {
        Intent intent = getIntent();
        // rect stays null when the extra is missing; the screen then opens without the reveal.
        if (intent.hasExtra(EXTRA_RECT)) {
            rect = intent.getParcelableExtra(EXTRA_RECT);
        }

        // init views
        coordinator = (CoordinatorLayout) viewRoot;
        revealLayout = (RevealableLayout) findViewById(R.id.revealLayout);
        imgbtnSearch = (AppCompatImageButton) findViewById(R.id.imgbtn_search);
        imgbtnSearch.setOnClickListener(this);
        imgbtnBack = (ImageButton) findViewById(R.id.imgbtn_back);
        imgbtnBack.setOnClickListener(this);
        searchView = (SearchView) findViewById(R.id.search);
        // Opens the field expanded and focused so the user can type at once.
        focusSearchView(true);

        // search view ---------------------------------------------------------------------
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                search(s);
                // Returning false leaves SearchView's own submit handling in place after the
                // search starts.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The search button only shows from two characters up: "a" hides it, "ab" shows
                // it.
                if (s.length() < 2)
                    imgbtnSearch.setVisibility(View.INVISIBLE);
                else
                    imgbtnSearch.setVisibility(View.VISIBLE);

                // The back button disappears while any text is present and returns when the field
                // is emptied.
                if (s.length() > 0)
                    imgbtnBack.setVisibility(View.GONE);
                else
                    imgbtnBack.setVisibility(View.VISIBLE);
                return false;
            }
        });

        // animation
        coordinator.post(new Runnable() {
            // Posted so the reveal runs after the layout has been measured and has a size; without
            // a Rect, no reveal is played.
            @Override public void run() {
                if (rect == null)
                    return;
                // Grows from the rectangle's centre with a start radius of 128 and runs for
                // REVEAL_DURATION_START, one second.
                Animator reveal = revealLayout.reveal(coordinator, rect.centerX(), rect.centerY(), 128);
                reveal.setDuration(REVEAL_DURATION_START);
                reveal.start();
            }
        });
    }

    /**
     * true expands and focuses the field; false clears focus only once isReturned is set, and
     * otherwise does nothing.
     */
    private void focusSearchView(boolean isFocus) {
        if (isFocus) {
            searchView.setFocusable(true);
            searchView.setIconified(false);
            searchView.requestFocusFromTouch();
        } else if (isReturned) {
            searchView.setFocusable(false);
            searchView.clearFocus();
        }
    }

    private void search(String query) {
        // Stored before the request starts, because getNetworkData and the biz paging call read
        // searchQuery rather than this argument.
        searchQuery = query;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard so the results are not covered.
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        handleNetwork();
    }

    // view pager ------------------------------------------------------------------------
    private void setupViewPagerSmart() {
        // remember each fragment set data on show
        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());
        // The two tab titles; the add order fixes the indices PRODUCTS_ITEM_VIEWPAGER and
        // OFFERS_ITEM_VIEWPAGER.
        adapter.addFragment(productsFragment, "محصولات تخفیف دار");
        adapter.addFragment(offersFragment, "پیشنهاد ها");
        viewPager.setAdapter(adapter);
        // Offers is the default tab; changeTabSmart then moves to products only when offers is
        // empty and products is not.
        viewPager.setCurrentItem(OFFERS_ITEM_VIEWPAGER);
        changeTabSmart();
    }

    // show the tab that has data, offers first
    private void changeTabSmart()
    {
        // When both lists are empty or null, the current tab is left unchanged. Example: 0 offers
        // and 3 products selects index 0.
        if (data.getOffers() != null && data.getOffers().size() > 0)
            viewPager.setCurrentItem(OFFERS_ITEM_VIEWPAGER);
        else if (data.getProducts() != null && data.getProducts().size() > 0)
            viewPager.setCurrentItem(PRODUCTS_ITEM_VIEWPAGER);
    }

    // ----------------------------------------------------------------------------------------------------------------
    // NetWork Methods
    // ----------------------------------------------------------------------------------------------------------------

    @Override
    public void getNetworkData() {
        Call<ResSearch> call = service.search(searchQuery, null, null, null);
        call.enqueue(new Callback<ResSearch>() {
            @Override
            public void onResponse(@NonNull Call<ResSearch> call, @NonNull Response<ResSearch> response) {
                ResSearch result = response.body();

                // onRetrofitEnd receives 1 on status "1", 2 with the server message on any other
                // status, and 3 on a null body or a failed call.
                if (result != null) {
                    // succeed;
                    if (result.getStatus().equals("1")) {
                        data = result.getData();

                        // data is assigned first because both show methods read it.
                        if (isFirstSearch) showFirstData();
                        else showData();
                        onRetrofitEnd(1, null);
                    } else
                        onRetrofitEnd(2, result.getMessage());
                } else
                    onRetrofitEnd(3, null);
            }

            @Override
            public void onFailure(@NonNull Call<ResSearch> call, @NonNull Throwable t) {
                onRetrofitEnd(3, null);
            }
        });
    }

    /**
     * Runs once: it builds the fragments, the pager and the biz list for the first result, then
     * clears isFirstSearch so later replies go to showData.
     */
    public void showFirstData() {
        // view
        framTab.setVisibility(View.VISIBLE);
        // Moves focus from the search field to the app bar.
        appBar.requestFocus();

        setupFragments();

        // view Pager - offers and products
        setupViewPagerSmart();

        // biz
        showBizData();

        // end - listener and data have set on callBack methods
        isFirstSearch = false;
    }

    /**
     * Reuses the existing fragments: each gets the new query and is reset before its list is
     * filled with the new data, then the tab choice and the biz list are redone.
     */
    public void showData() {
        // view
        appBar.requestFocus();

        offersFragment.searchQuery = searchQuery;
        offersFragment.resetData();
        productsFragment.searchQuery = searchQuery;
        productsFragment.resetData();

        offersFragment.setupRview(data.getOffers());
        productsFragment.setupRview(data.getProducts());

        changeTabSmart();
        // Resets the paging state so that loadNextData starts over for the new query before the
        // biz adapter is replaced.
        rviewBizHelper.resetVariables();
        showBizData();
    }

    private void setupFragments()
    {
        // The fragments are created only after data is set, so their ready callbacks find data in
        // place.
        offersFragment = new OffersFragment();
        productsFragment = new ProductsFragment();

        // One Bundle, carrying only searchQuery, is shared as the arguments of both fragments.
        Bundle bundle = new Bundle();
        bundle.putString("searchQuery", searchQuery);
        offersFragment.setArguments(bundle);
        productsFragment.setArguments(bundle);
    }

    // rview of biz
    private void showBizData() {
        // Builds a fresh adapter for each result; when there are no businesses, the list and its
        // header are hidden.
        ArrayList<BizSimpleModel> datas = data.getBizs();
        if (datas != null && datas.size() > 0) {
            TextView txtTitle = (TextView) includeHeaderBizs.findViewById(R.id.txt_title);
            includeHeaderBizs.setVisibility(View.VISIBLE);
            txtTitle.setText(R.string.bizs);
            rviewBizs.setVisibility(View.VISIBLE);
            // With nested scrolling off, the list does not take part in the enclosing container's
            // nested scrolling.
            rviewBizs.setNestedScrollingEnabled(false);
            rviewBizs.setLayoutManager(layoutManagerBiz);
            adapterBiz = new BizSimpleTileAdapter(mContext, datas);
            rviewBizs.setAdapter(adapterBiz);
        } else {
            rviewBizs.setVisibility(View.GONE);
            includeHeaderBizs.setVisibility(View.GONE);
        }
    }

    /**
     * Appends a further page to adapterBiz; an empty or null page sets lastPageShowed on the
     * helper instead.
     */
    private void showNextDataBiz(ArrayList<BizSimpleModel> list) {
        if (list != null && list.size() > 0)
            adapterBiz.addList(list);
        else
            rviewBizHelper.lastPageShowed = true;
    }

    // ----------------------------------------------------------------------------------------------------------------
    // Other Methods
    // ----------------------------------------------------------------------------------------------------------------

    @Override
    protected void onStop() {
        // Marks that the screen has been stopped, so the next onResume clears the search focus.
        isReturned = true;
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        focusSearchView(false);
    }

    // ----------------------------------------------------------------------------------------------------------------
    // Other Methods
    // ----------------------------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // Back closes the screen; the search button runs search on whatever is typed, the same
        // path as pressing submit.
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;

            case R.id.imgbtn_search:
                search(searchView.getQuery().toString());
                break;
        }
    }

    // ----------------------------------------------------------------------------------------------------------------
    // View Pager Callback
    // ----------------------------------------------------------------------------------------------------------------

    @Override
    public void offersFragmentReady() {
        // Ignored until setupFragments has created the fragment.
        if (offersFragment == null) return;

        offersFragment.setupRview(data.getOffers());
    }

    @Override
    public void productsFragmentReady() {
        if (productsFragment == null) return;

        productsFragment.setupRview(data.getProducts());
    }

    @Override
    public void bizAboutFragmentReady() {
    }
}
