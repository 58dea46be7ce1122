/* Stand-in for the DiscreteScrollView library (not served by any registry here): a small working
 * replacement of its scale transformer, with only the members this app calls. */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/** Full size at the centre, shrinking linearly to minScale one item away and beyond. */
public class ScaleTransformer implements DiscreteScrollItemTransformer {

    private final float minScale;

    private ScaleTransformer(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public void transformItem(View item, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - minScale) * distance;
        item.setPivotX(item.getWidth() * 0.5f);
        item.setPivotY(item.getHeight() * 0.5f);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    /**
     * Here the largest scale is fixed at 1 and the pivot at the centre; the library's builder can
     * set both.
     */
    public static class Builder {
        private float minScale = 0.8f;

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public ScaleTransformer build() {
            return new ScaleTransformer(minScale);
        }
    }
}
