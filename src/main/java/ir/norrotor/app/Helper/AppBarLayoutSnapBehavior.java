/*
 * Makes an AppBarLayout snap instead of resting half collapsed: when a nested scroll ends with the
 * bar between fully expanded and fully collapsed, it is animated to one end. onStartNestedScroll
 * records whether the base behaviour accepted the scroll and cancels any running snap,
 * onNestedPreScroll remembers the direction of the latest movement, and onStopNestedScroll uses
 * both to choose the target. One lazily built ValueAnimator drives every snap by writing each
 * animated value to the view offset.
 */
package ir.norrotor.app.Helper;

import android.animation.ValueAnimator;
import android.content.Context;
import androidx.annotation.NonNull;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class AppBarLayoutSnapBehavior extends AppBarLayout.Behavior {
    private boolean mNestedScrollStarted = false;
    private ValueAnimator mAnimator;
    private boolean scrollingTop;


    public AppBarLayoutSnapBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout parent, AppBarLayout child, @NonNull View directTargetChild,
                                       @NonNull View target, int nestedScrollAxes, int type) {
        mNestedScrollStarted = super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
        if (mNestedScrollStarted && mAnimator != null) {
            mAnimator.cancel();
        }
        return mNestedScrollStarted;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

        // A dy of zero or more counts as moving toward collapse, so a stop after such a step snaps
        // closed.
        if (dy >= 0)
            scrollingTop = true;

        else
            scrollingTop = false;

    }

    @Override
    public void onStopNestedScroll(@NonNull final CoordinatorLayout coordinatorLayout, @NonNull final AppBarLayout appBarLayout, View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, appBarLayout, target, type);

        // Stops for scrolls this behaviour did not accept are ignored, and clearing the flag makes
        // each accepted scroll snap at most once.
        if (!mNestedScrollStarted) return;

        mNestedScrollStarted = false;
        int maxScroll = appBarLayout.getTotalScrollRange();
        int currentScroll = getTopAndBottomOffset();

        // snap a partially collapsed bar to fully collapsed or fully expanded
        if (currentScroll > -maxScroll && currentScroll < 0) {
            // With a scroll range of 200 and an offset of -80, the bar goes to -200 after a last
            // dy of 0 or more, otherwise back to 0.
            if (scrollingTop)
                animateOffsetTo(-maxScroll);
            else
                animateOffsetTo(0);
        }
    }


    private void animateOffsetTo(final int offset) {
        if (mAnimator == null) {
            mAnimator = new ValueAnimator();
            mAnimator.setInterpolator(new DecelerateInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setTopAndBottomOffset((int) animation.getAnimatedValue());
                }
            });
        } else {
            // Cancelling before reuse makes the new animation start from the offset the bar is at
            // now.
            mAnimator.cancel();
        }

        mAnimator.setIntValues(getTopAndBottomOffset(), offset);
        mAnimator.start();
    }

}
