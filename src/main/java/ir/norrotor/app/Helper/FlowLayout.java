/*
 * Arranges the titles of a list of tag models as clickable TextViews packed into horizontal rows
 * inside a vertical container. A new row opens when the next tag would push the current row past
 * the usable screen width. showItems first reads the display metrics, then derives the row limit
 * in dp, and only then inflates, measures and buffers each tag, so both values are ready before
 * the loop needs them. A row receives its tags only when it is closed. Each tag keeps its model's
 * id as its view tag, and the class itself handles clicks by reading that id back.
 */
package ir.norrotor.app.Helper;

import android.content.Context;
import android.os.Build;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.norrotor.app.Model.TagModel;
import ir.norrotor.app.R;

import java.util.ArrayList;

/**
 * used with items that have varius widths and need to be packed !
 */
public class FlowLayout implements View.OnClickListener
{
    private Context mContext;
    private ArrayList<TagModel> items;
    private LinearLayout layoutContainer;
    /**
     * Usable row width in dp: the screen width in dp minus outerMarginDp on each side, set by
     * initMaxRowSpaceDp.
     */
    private int maxRowSpaceDp;
    private int screenWidthDp;
    /**
     * Holds densityDpi (dots per inch, such as 480), not a scale factor, so every conversion pairs
     * it with the 160 dpi baseline.
     */
    private int screenDensity;
    private final int outerMarginDp = 12;
    /**
     * Added once per tag to its measured width when summing a row, to account for the space
     * between tags.
     */
    private final int innerMarginDp = 12;
    /**
     * Index into items used for each tag's id; it advances once for each tag this instance builds.
     */
    private int tagCursor = 0;

    //============================================================================Constructors
    public FlowLayout  ( Context mContext , ArrayList<TagModel> items , LinearLayout layoutContainer )
    {
        this.mContext = mContext;
        this.items = items;
        this.layoutContainer = layoutContainer;
    }

    //============================================================================showItems
    public void showItems()
    {
        // Order matters: initMaxRowSpaceDp reads screenWidthDp, and the loop reads screenDensity
        // and maxRowSpaceDp.
        calcScreenWidthDp();
        initMaxRowSpaceDp();
        // The first row is added before the loop, so an empty list still leaves one empty row in
        // the container.
        LinearLayout layoutRow = new LinearLayout(mContext);
        layoutRow.setOrientation(LinearLayout.HORIZONTAL);
        layoutRow.setGravity(Gravity.END );
        layoutContainer.addView(layoutRow);
        // Tags of the row being filled wait here and are added to the row only when it is closed.
        ArrayList<View> _removables = new ArrayList();
        int widthCounter = 0;
        for (int i=0; i<items.size(); i++) {
            String tag = items.get(i).getTitle();
            TextView itemTag = (TextView) View.inflate(mContext, R.layout.item_tag, null);
            itemTag.setText( tag);
            itemTag.setOnClickListener( this);
            itemTag.setPadding( 32, 8 , 32 , 8);
            // Caps the tag at one row width, converted from dp to px as dp × densityDpi / 160; a
            // 360 dp screen gives 336 dp, which at 480 dpi is 1008 px.
            itemTag.setMaxWidth(maxRowSpaceDp * screenDensity / DisplayMetrics.DENSITY_DEFAULT);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT ,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // getDimension returns pixels, truncated here; the margin goes on the left, the bottom
            // and, where supported, the end.
            int margin= ( int) mContext.getResources().getDimension(R.dimen.margin);
            params.setMargins(margin , 0 , 0 , margin);
            // setMarginEnd exists from API 17; below that only the left and bottom margins apply.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.setMarginEnd(margin);
            }
            itemTag.setLayoutParams(params);
            // onClick reads this value back with an int cast, so it has to be an Integer.
            itemTag.setTag(items.get(tagCursor).getId());
            tagCursor ++;

            // Measured before the tag is attached to any row, using the density stored by
            // calcScreenWidthDp.
            int viewWidthDp = calcViewWidthDp( itemTag );
            // Example with a 336 dp limit and 100 dp tags: 112, 224, then 336, which still fits
            // because the test is strictly greater; the fourth tag gives 448 and opens a new row.
            widthCounter = widthCounter + viewWidthDp + innerMarginDp;

            if ( widthCounter > maxRowSpaceDp)
            {
                // row is full: flush the pending items in reverse order and start a new row
                for ( int j = _removables.size() -1 ; j >=0 ; j-- )
                    layoutRow.addView(_removables.get(j));
                _removables= new ArrayList();
                // The tag that overflowed starts the new row, so the count restarts from its own
                // width rather than from zero.
                widthCounter = viewWidthDp + innerMarginDp;
                layoutRow = new LinearLayout(mContext);
                layoutRow.setOrientation(LinearLayout.HORIZONTAL);
                layoutRow.setGravity(Gravity.END );
                layoutContainer.addView(layoutRow);
            }
            // Added after any flush, so an overflowing tag lands in the new row's buffer.
            _removables.add(itemTag);
        }
        // The last row never overflows, so its buffered tags are flushed here, again in reverse;
        // in a left-to-right layout with end gravity this puts the first tag of each row at the
        // right edge.
        for ( int j = _removables.size() -1 ; j >=0 ; j-- )
            layoutRow.addView(_removables.get(j));
    }

    //================================================================================makeItemHolder
    private TextView makeItemHolder( String tag)
    {
        // Builds a tag view entirely in code with its own selector background, text color, font
        // and padding, instead of inflating item_tag as showItems does.
        TextView tagItem = new TextView( mContext );
        tagItem.setText( tag);
        tagItem.setOnClickListener( this);
        tagItem.setClickable( true);
        tagItem.setFocusable( true);
        tagItem.setBackground( ContextCompat.getDrawable(mContext , R.drawable.selector_tag_bkg));
        tagItem.setTextColor(ContextCompat.getColor(mContext , R.color.selector_my_tab_text));
        int inside_big_margin = (int)mContext.getResources().getDimension(R.dimen.profile_skill_padding);
        tagItem.setPadding(inside_big_margin ,inside_big_margin ,inside_big_margin ,inside_big_margin );
        tagItem.setTypeface(ResourcesCompat.getFont(mContext, R.font.iran_sans_mobile));
        tagItem.setSingleLine(true);
        // A repeat limit of -1 lets the marquee scroll indefinitely for titles longer than the
        // capped width.
        tagItem.setMarqueeRepeatLimit(-1);
        tagItem.setEllipsize(TextUtils.TruncateAt.MARQUEE );
        tagItem.setMaxWidth(maxRowSpaceDp * screenDensity / DisplayMetrics.DENSITY_DEFAULT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT ,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int smallerMargin = ( int)mContext.getResources().getDimension(R.dimen.margin);
        params.setMargins( 0 , smallerMargin , innerMarginDp , 0);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.setMarginEnd(innerMarginDp);
            }

        tagItem.setLayoutParams( params);
        return tagItem;
    }

    /**
     * Converts the display width from px to dp as px × 160 / densityDpi, so 1080 px at 480 dpi
     * gives 360 dp, and keeps densityDpi for later conversions.
     */
    private void calcScreenWidthDp()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int density = metrics.densityDpi;
        screenDensity = metrics.densityDpi;
        screenWidthDp = (int) ( metrics.widthPixels * (160f/density) );
    }
    /**
     * Measures the view with AT_MOST specs of the display size, so a wrap_content view reports its
     * natural width up to the screen size. It then converts px to dp with the stored density; for
     * example 300 px at 480 dpi gives 100 dp.
     */
    private int calcViewWidthDp( View v )
    {
        android.view.Display d = ((android.view.WindowManager) v.getContext().getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay();
        android.graphics.Point p = new android.graphics.Point();
        d.getSize(p);
        int widthMeasureSpec = android.view.View.MeasureSpec.makeMeasureSpec(p.x, android.view.View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = android.view.View.MeasureSpec.makeMeasureSpec(p.y, android.view.View.MeasureSpec.AT_MOST);
        v.measure(widthMeasureSpec, heightMeasureSpec);

        int density = this.screenDensity;
        int dynamicWidth = v.getMeasuredWidth();
        int dynamicWidthInDP = (int) (dynamicWidth * (160f/density));
        return dynamicWidthInDP;
    }
    private void initMaxRowSpaceDp()
    {
        // For a 360 dp screen: 360 − 12 − 12 = 336 dp.
        maxRowSpaceDp = screenWidthDp - outerMarginDp - outerMarginDp;
    }

    @Override
    public void onClick(View v) {
        // Only TextViews with a non-null tag are handled; showItems sets both the listener and the
        // id tag.
        if ( v instanceof TextView )
        {
           if ( v.getTag() != null )
           {
               int clickedTagId = ( int)v.getTag();
               onTagClick( clickedTagId);
           }
        }
    }
    private void onTagClick( int tagId)
    {
        // Shows the clicked tag's id as a short toast.
        Toast.makeText( mContext , String.valueOf( tagId ) , Toast.LENGTH_SHORT).show();
    }
}
