/*
 * Tests ProfileActivity's layout with Robolectric, with no network. It checks the collapsing
 * toolbar's title and its collapsed typeface. It checks five custom tab views, each with a white
 * label and each page an OfferListFragment, and that the third tab is selected at start. Last, it
 * taps the toolbar's back item and expects the screen to finish.
 */
package ir.norrotor.app;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.norrotor.app.Activity.ProfileActivity;
import ir.norrotor.app.Fragment.OfferListFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void profileShowsTitleFiveTabsOnTheThirdAndBackCloses() {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        CollapsingToolbarLayout collapsing = activity.findViewById(R.id.collapsing_toolbar);
        assertEquals("سینا کاظمی", collapsing.getTitle());
        // assertSame needs the very Typeface instance that the activity set, not just an equal
        // one.
        assertSame(ResourcesCompat.getFont(activity, R.font.iran_sans_mobile), collapsing.getCollapsedTitleTypeface());

        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        String[] titles = {"مشخصات", "دستاورد", "وضعیت", "محبوب", "نشان شده"};
        // The view ids run from ll5 down to ll1 as the tab index rises, so tab 0 carries ll5.
        int[] views = {R.id.ll5, R.id.ll4, R.id.ll3, R.id.ll2, R.id.ll1};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            View custom = tabs.getTabAt(i).getCustomView();
            assertEquals(views[i], custom.getId());
            TextView label = custom.findViewById(android.R.id.text1);
            assertEquals(titles[i], label.getText().toString());
            assertEquals(Color.WHITE, label.getCurrentTextColor()); // light on the teal bar
            // The pager's adapter is asked for each position, and each page must be an
            // OfferListFragment.
            assertTrue(pager.getAdapter().instantiateItem(pager, i) instanceof OfferListFragment);
        }
        // The tab strip and the pager both start at position 2, the "وضعیت" tab.
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals(2, pager.getCurrentItem());

        // the nav_profile back item, shown in the toolbar that is the action bar
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar creates its ActionMenuView itself, so the test finds it by scanning the
        // children. If none is found, menuView stays null and the next assertion throws.
        ActionMenuView menuView = null;
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ActionMenuView) menuView = (ActionMenuView) toolbar.getChildAt(i);
        assertEquals(R.id.profile_back, menuView.getMenu().getItem(0).getItemId());
        // Clicking the first child of the menu view fires the profile_back item.
        menuView.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
