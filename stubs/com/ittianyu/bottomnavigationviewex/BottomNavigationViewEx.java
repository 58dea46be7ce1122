/* Stand-in for the BottomNavigationViewEx library (not served by any registry here): a small working
 * replacement with only the members this app calls, built on material's BottomNavigationView.
 * Material gives each item view the id of its menu item, so findViewById(menuItemId) on this view
 * returns that item's view. */
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** false: every item always shows its label; true: material's automatic (shifting) mode. */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable
                ? LabelVisibilityMode.LABEL_VISIBILITY_AUTO
                : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    /** false: items do not move sideways when the selection changes. */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /** Text size (sp) of the labels of unselected items. */
    public void setSmallTextSize(float sp) {
        setLabelTextSize(0, sp);
    }

    /** Text size (sp) of the label of the selected item. */
    public void setLargeTextSize(float sp) {
        setLabelTextSize(1, sp);
    }

    /** Selects the index-th menu item as a tap would, so the selection listener runs. */
    public void setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    // Each menu item view holds two labels, the small (unselected) one first and the large
    // (selected) one second; which = 0 or 1 picks one of them in every item.
    private void setLabelTextSize(int which, float sp) {
        for (int i = 0; i < getMenu().size(); i++) {
            View item = findViewById(getMenu().getItem(i).getItemId());
            if (!(item instanceof ViewGroup)) continue;
            List<TextView> labels = new ArrayList<>();
            collectTextViews((ViewGroup) item, labels);
            if (which < labels.size()) {
                labels.get(which).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            }
        }
    }

    private static void collectTextViews(ViewGroup group, List<TextView> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) out.add((TextView) child);
            else if (child instanceof ViewGroup) collectTextViews((ViewGroup) child, out);
        }
    }
}
