/*
 * Keeps paging state for a RecyclerView and connects it to a PaginationScrollListener whose
 * queries read this object's fields. Scrolling near the end calls loadNextPage, which advances
 * pageNum, shows the load-more view and asks HelperInterface for data. needSort asks for sorted
 * data the same way without moving the page. The caller must call onRetrofitNextEnd when each
 * request finishes; until then isLoadingMore stays true and blocks further page requests.
 * lastPageShowed is public and is set from outside.
 */
package ir.norrotor.app.Helper;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import ir.norrotor.app.R;

public class RecyclerViewHelper {
    private Context mContext;
    private RecyclerView rview;
    private RecyclerView.LayoutManager layoutManager;
    private View viewLoadMore;
    private HelperInterface helperInterface;
    /**
     * Pages are counted from 1.
     */
    public final int PAGE_START = 1;
    /**
     * Incremented before loadNextData is called, so during a request it already holds the page
     * being requested.
     */
    public int pageNum = PAGE_START;
    /**
     * While true, the scroll listener requests nothing.
     */
    private boolean isLoadingMore = false;
    // true while the request in flight is a next page, which advanced pageNum
    private boolean isNextPage = false;
    public boolean lastPageShowed = false;

    //===================================================================Constructors
    public RecyclerViewHelper(Context mContext, RecyclerView rview, RecyclerView.LayoutManager layoutManager,
                              View viewLoadMore, HelperInterface helperInterface) {
        this.mContext = mContext;
        this.rview = rview;
        this.layoutManager = layoutManager;
        this.viewLoadMore = viewLoadMore;
        this.helperInterface = helperInterface;
        // The listener is attached at construction, so paging is live as soon as this object
        // exists.
        setupPagination(rview, layoutManager);
    }

    //===================================================================setupPagination
    private void setupPagination(RecyclerView rView, RecyclerView.LayoutManager lManager) {
        rView.addOnScrollListener(new PaginationScrollListener( lManager) {
            @Override
            public void loadMoreItems() {
                loadNextPage();
            }

            @Override
            public boolean lastPageShowed() {
                return lastPageShowed;
            }

            @Override
            public boolean isLoading() {
                return isLoadingMore;
            }
        });
    }

    //========================================================================scrollTo
    public void scrollTo( final int position)
    {
        // Posting defers the scroll until the view's pending work has run, so positions of items
        // just added can be reached.
        rview.post(new Runnable() {
            @Override
            public void run() {
                rview.smoothScrollToPosition( position);
            }
        });
    }

    //============================================================showViewLoadMore
    private void showViewLoadMore( boolean show)
    {
        // The load-more view is optional; with null, only the state changes.
        if ( viewLoadMore != null )
        {
            if ( show )
                viewLoadMore.setVisibility(View.VISIBLE);
            else
                viewLoadMore.setVisibility(View.GONE);
        }
    }

    //=========================================================================loadNextPage
    private void loadNextPage()
    {
        // When offline nothing changes, so a later scroll simply tries again.
        if ( NetworkChecker.isOnline(mContext))
        {
            isLoadingMore = true;
            isNextPage = true;
            pageNum ++;
            showViewLoadMore( true );
            helperInterface.loadNextData();
        }
    }

    //==================================================================needSort
    public void needSort(int sortType)
    {
        // Unlike loadNextPage, an offline sort tells the user with a toast.
        if (NetworkChecker.isOnline(mContext))
        {
            isLoadingMore = true;
            // Clearing isNextPage keeps a failed sort from decrementing pageNum.
            isNextPage = false;
            showViewLoadMore( true);
            helperInterface.sortData(sortType);
        } else
        {
            Toast.makeText(mContext , R.string.message_no_internet , Toast.LENGTH_SHORT).show();
        }
    }
    //======================================================================onRetrofitNextEnd
    public void onRetrofitNextEnd( int status )
    {
        // Status 0 means the request failed; any other value counts as success.
        if ( status == 0 )
        {
            Toast.makeText( mContext , R.string.message_error , Toast.LENGTH_SHORT).show();
            // A failed next page steps pageNum back, so the next scroll asks for it again; a
            // failed sort puts its own page back.
            if ( isNextPage )
                pageNum --;
        }
        // Cleared on success and failure alike, which re-enables the scroll listener.
        isLoadingMore = false;
        showViewLoadMore( false );
    }

    //======================================================================resetVariables
    public void resetVariables()
    {
        // Returns to the first page and lets paging trigger again; isNextPage and the load-more
        // view are left as they are.
        pageNum = PAGE_START;
        isLoadingMore = false;
        lastPageShowed = false;
    }

    //===========================================================================HelperInterface
    public interface HelperInterface{
        void loadNextData();
        void sortData(int sortType);
    }
}
