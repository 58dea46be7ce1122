/*
 * Converts the display width and pixel sizes to dp using the display's densityDpi, with 160 dpi as
 * one px per dp. calcScreenWidthDp must be called first, since it stores the density that
 * convertPxToDp divides by.
 */
package ir.norrotor.app.Helper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenCalculator {
    private Context mContext;
    private int screenDensity;

    //========================================================================================Constructors
    public ScreenCalculator(Context mContext) {
        this.mContext = mContext;
    }

    public int calcScreenWidthDp()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int density = metrics.densityDpi;
        screenDensity = metrics.densityDpi;
        // For example, 1080 px at 480 dpi gives 360 dp.
        int screenWidthDp = (int) ( metrics.widthPixels * (160f/density) );
        return screenWidthDp;
    }

    //===========================================================================================methods
    public int convertPxToDp( int size)
    {
        // 300 px at 480 dpi gives 100 dp; fractions are truncated.
        int dp = (int)(size * (160f/screenDensity));
        return dp;
    }
}
