/* Stand-in for the DiscreteScrollView library (not served by any registry here): a small working
 * replacement with only the members this app calls. A horizontal RecyclerView whose items snap one
 * at a time to the centre (LinearSnapHelper); the first and last items get side space so that they
 * can be centred too. */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface ScrollStateChangeListener<T extends RecyclerView.ViewHolder> {
        void onScrollStart(@NonNull T currentItemHolder, int adapterPosition);

        void onScrollEnd(@NonNull T currentItemHolder, int adapterPosition);

        /**
         * scrollPosition: how far (in items, -1..1) the list has moved from the current item
         * towards newPosition; positive means towards the next item (newPosition = current + 1),
         * negative towards the previous one. newPosition may lie outside the adapter range.
         */
        void onScroll(float scrollPosition, int currentPosition, int newPosition,
                      @Nullable T currentHolder, @Nullable T newHolder);
    }

    public interface OnItemChangedListener<T extends RecyclerView.ViewHolder> {
        void onCurrentItemChanged(@Nullable T viewHolder, int adapterPosition);
    }

    private final List<ScrollStateChangeListener<RecyclerView.ViewHolder>> scrollStateListeners = new ArrayList<>();
    private final List<OnItemChangedListener<RecyclerView.ViewHolder>> itemChangedListeners = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private LinearSnapHelper snapHelper;
    private DiscreteScrollItemTransformer itemTransformer;
    /**
     * Fling may cross several items unless this is turned off, so this stub starts with slide on
     * fling on; the DiscreteScrollView library starts with it off and shows setSlideOnFling(true)
     * as the way to turn it on.
     */
    private boolean slideOnFling = true;
    private int currentPosition = NO_POSITION;
    private boolean scrolling;
    /** Space before the first and after the last item, so that both can sit in the centre. */
    private int sideOffset;

    public DiscreteScrollView(Context context) {
        super(context);
        init(context);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The list is always horizontal here, since the stub has no way to change orientation; the
        // DiscreteScrollView library can also be set to scroll vertically.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                               int position) {
                // Scrolls until the target item sits in the centre.
                LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int calculateDxToMakeVisible(View view, int snapPreference) {
                        return Math.round(centreX() - childCentreX(view));
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        };
        setLayoutManager(layoutManager);
        snapHelper = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager lm, int velocityX, int velocityY) {
                int target = super.findTargetSnapPosition(lm, velocityX, velocityY);
                // Without slide on fling a fling moves at most one item.
                if (!slideOnFling && target != NO_POSITION && currentPosition != NO_POSITION) {
                    target = Math.max(currentPosition - 1, Math.min(currentPosition + 1, target));
                }
                return target;
            }
        };
        snapHelper.attachToRecyclerView(this);
        addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                if (position == 0) outRect.left = sideOffset;
                if (position == state.getItemCount() - 1) outRect.right = sideOffset;
            }
        });
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    // The snap helper may start its settling scroll right after this; decide later.
                    removeCallbacks(settleCheck);
                    post(settleCheck);
                } else if (!scrolling) {
                    scrolling = true;
                    RecyclerView.ViewHolder holder = holderAt(currentPosition);
                    if (holder != null) {
                        for (ScrollStateChangeListener<RecyclerView.ViewHolder> l : scrollStateListeners) {
                            l.onScrollStart(holder, currentPosition);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                applyTransforms();
                if (scrolling) reportScroll();
            }
        });
    }

    /** Runs once the list has really come to rest: reports the scroll end and a new current item. */
    private final Runnable settleCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollState() != SCROLL_STATE_IDLE || !scrolling) return;
            scrolling = false;
            View centred = snapHelper.findSnapView(layoutManager);
            int position = centred == null ? NO_POSITION : getChildAdapterPosition(centred);
            if (position == NO_POSITION) return;
            RecyclerView.ViewHolder holder = holderAt(position);
            if (holder != null) {
                for (ScrollStateChangeListener<RecyclerView.ViewHolder> l : scrollStateListeners) {
                    l.onScrollEnd(holder, position);
                }
            }
            if (position != currentPosition) {
                currentPosition = position;
                notifyCurrentItemChanged();
            }
        }
    };

    private final Runnable notifyFirstItem = new Runnable() {
        @Override
        public void run() {
            notifyCurrentItemChanged();
        }
    };

    private final Runnable refreshSideOffset = new Runnable() {
        @Override
        public void run() {
            invalidateItemDecorations();
        }
    };

    public void setSlideOnFling(boolean slideOnFling) {
        this.slideOnFling = slideOnFling;
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(@NonNull OnItemChangedListener<?> listener) {
        itemChangedListeners.add((OnItemChangedListener<RecyclerView.ViewHolder>) listener);
    }

    @SuppressWarnings("unchecked")
    public void addScrollStateChangeListener(@NonNull ScrollStateChangeListener<?> listener) {
        scrollStateListeners.add((ScrollStateChangeListener<RecyclerView.ViewHolder>) listener);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.itemTransformer = transformer;
        applyTransforms();
    }

    @SuppressWarnings("rawtypes") // RecyclerView.setAdapter takes a raw Adapter
    @Override
    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        currentPosition = NO_POSITION;
        scrolling = false;
        super.setAdapter(adapter);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View first = getChildAt(0);
        if (first != null && getWidth() > 0) {
            int space = getWidth() - getPaddingLeft() - getPaddingRight();
            int offset = Math.max(0, (space - first.getWidth()) / 2);
            if (offset != sideOffset) {
                sideOffset = offset;
                removeCallbacks(refreshSideOffset);
                post(refreshSideOffset);
            }
        }
        applyTransforms();
        if (currentPosition == NO_POSITION && first != null
                && getAdapter() != null && getAdapter().getItemCount() > 0) {
            // A fresh list starts at its first item; listeners hear of it once it is laid out.
            currentPosition = 0;
            post(notifyFirstItem);
        }
    }

    private void notifyCurrentItemChanged() {
        if (currentPosition == NO_POSITION) return;
        RecyclerView.ViewHolder holder = holderAt(currentPosition);
        for (OnItemChangedListener<RecyclerView.ViewHolder> l : itemChangedListeners) {
            l.onCurrentItemChanged(holder, currentPosition);
        }
    }

    private void reportScroll() {
        if (currentPosition == NO_POSITION || getAdapter() == null
                || currentPosition >= getAdapter().getItemCount()) return;
        View current = layoutManager.findViewByPosition(currentPosition);
        if (current == null || current.getWidth() == 0) return;
        float moved = (centreX() - childCentreX(current)) / current.getWidth();
        moved = Math.max(-1f, Math.min(1f, moved));
        int newPosition = moved > 0 ? currentPosition + 1 : moved < 0 ? currentPosition - 1 : currentPosition;
        RecyclerView.ViewHolder currentHolder = holderAt(currentPosition);
        RecyclerView.ViewHolder newHolder = holderAt(newPosition);
        for (ScrollStateChangeListener<RecyclerView.ViewHolder> l : scrollStateListeners) {
            l.onScroll(moved, currentPosition, newPosition, currentHolder, newHolder);
        }
    }

    /** Gives every child its distance from the centre, in items, clamped to -1..1. */
    private void applyTransforms() {
        if (itemTransformer == null) return;
        float centre = centreX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getWidth() == 0) continue;
            float position = (childCentreX(child) - centre) / child.getWidth();
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
        }
    }

    @Nullable
    private RecyclerView.ViewHolder holderAt(int position) {
        return position == NO_POSITION ? null : findViewHolderForAdapterPosition(position);
    }

    private float centreX() {
        return (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
    }

    private static float childCentreX(View child) {
        return (child.getLeft() + child.getRight()) / 2f;
    }
}
