/*
 * Item decoration that adds a gap at the two ends of a list: the item at position 0 gets it on its
 * right and the last item on its left, while other items get no extra offset.
 */
package ir.norrotor.app.Helper;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class RviewEdgeDecorator extends RecyclerView.ItemDecoration{
    private int space;

    public RviewEdgeDecorator(Context context, int dpSize) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Converts dp to px; for example, 8 dp at a density scale of 3 gives 24 px.
        this.space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpSize, displayMetrics);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        boolean last = position == state.getItemCount()-1;
        if (last) {
            outRect.left = space;
            outRect.right = 0;
        }

        // Checked after the last-item case, so in a one-item list the item ends up with the
        // right-side gap only.
        if (position == 0) {
            outRect.right = space;
            outRect.left = 0;
        }
    }
}
