/*
 * Grid layout manager that always lays items out right to left, whatever the layout direction of
 * the RecyclerView; the constructors only pass their arguments to GridLayoutManager.
 */
package ir.norrotor.app.Helper;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import android.util.AttributeSet;

 public class RtlGridLayoutManager extends GridLayoutManager {
    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public RtlGridLayoutManager(Context context, int spanCount, int orientation,
                                boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public RtlGridLayoutManager(Context context, AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning true makes the inherited layout code place the first column on the right.
     */
    @Override
    protected boolean isLayoutRTL() {
        return true;
    }
}
