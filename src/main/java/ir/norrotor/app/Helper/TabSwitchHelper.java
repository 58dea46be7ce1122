/*
 * Plays a one-time hint on a ViewPager: it jumps to the first tab, then a second later animates to
 * the second tab, and it records in the settings preferences that the hint has run, so later calls
 * on any instance return at once.
 */
package ir.norrotor.app.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;

import ir.norrotor.app.R;

public class TabSwitchHelper
{
    // variables
    private SharedPreferences sharedPrefSetting;
    private boolean isTabSwitchCategoryFinished;
    private Context mContext;
    /**
     * Tied to the looper of the thread that constructs the helper, which is where the delayed tab
     * switch runs; it must therefore be built on a thread with a looper, such as the main thread.
     */
    private final Handler handler;


    // constructor
    public TabSwitchHelper(Context mContext)
    {
        this.mContext = mContext;
        sharedPrefSetting = mContext.getSharedPreferences(mContext.getString(R.string.preference_setting), Context.MODE_PRIVATE);
        isTabSwitchCategoryFinished = sharedPrefSetting.getBoolean(mContext.getString(R.string.shpref_tabswitch_category_finished), false);
        handler = new Handler();
    }



    public void showTabSwitchCategory(final ViewPager viewPager) {
        if (isTabSwitchCategoryFinished)
            return;

        // switch to first tab
        viewPager.setCurrentItem(0, true);

        // switch to second tab with delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing in this class cancels the post, so the switch runs 1000 ms later
                // whatever happens in between.
                viewPager.setCurrentItem(1, true);
            }
        }, 1000);

        //save status into sharePref
        isTabSwitchCategoryFinished = true;
        // Saved as soon as the hint is scheduled, not after the switch has run.
        SharedPreferences.Editor editor = sharedPrefSetting.edit();
        editor.putBoolean(mContext.getString(R.string.shpref_tabswitch_category_finished), isTabSwitchCategoryFinished);
        editor.apply();
    }

}
