/* Stand-in for the RevealLayout library (not served by any registry here): a small working
 * replacement with only the member this app calls. The committed com/dravilor/reveallayout/R.java
 * is not used by it. */
package com.dravilor.reveallayout;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.FrameLayout;

public class RevealableLayout extends FrameLayout {

    public RevealableLayout(Context context) {
        super(context);
    }

    public RevealableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A circular reveal of view from (centerX, centerY), in view's coordinates, growing from
     * startRadius until it covers the farthest corner of view. The caller sets the duration and
     * starts it; view must be attached.
     */
    public Animator reveal(View view, int centerX, int centerY, float startRadius) {
        float dx = Math.max(centerX, view.getWidth() - centerX);
        float dy = Math.max(centerY, view.getHeight() - centerY);
        float endRadius = (float) Math.hypot(dx, dy);
        return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
