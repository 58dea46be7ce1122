/*
 * Requests the next page when the last visible item comes within a fixed number of items of the
 * end of the adapter, using a wider margin for grids. Subclasses supply the loading state, the
 * last-page flag and the load action. Nothing is requested while loading or after the last page.
 * Layout managers other than grid or linear never trigger a load.
 */
package ir.norrotor.app.Helper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    private RecyclerView.LayoutManager layoutManager;
    private final int thresholdLinear = 3;
    private final int thresholdGrid = 6;

    //============================================================================Constructors
    public PaginationScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    //============================================================================onScrolled
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition;
        // The grid test comes first because GridLayoutManager extends LinearLayoutManager; in the
        // other order, grids would get the linear threshold.
        if (layoutManager instanceof GridLayoutManager) {
            firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            if (!isLoading() && !lastPageShowed()){
                // Example: 20 items less 6 gives 14, so with the first visible item at 8 and 6
                // children on screen, 8 + 6 = 14 triggers a load.
                totalItemCount -= thresholdGrid;
                // firstVisibleItemPosition is -1 when nothing is laid out, which the second test
                // excludes.
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                    loadMoreItems();
                }
            }
        }
        else if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            if (!isLoading() && !lastPageShowed()){
                totalItemCount -= thresholdLinear;
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                    loadMoreItems();
                }
            }
        }


    }

    //=======================================================================Interface
    public abstract void loadMoreItems();
    public abstract boolean lastPageShowed();
    public abstract boolean isLoading();
}
