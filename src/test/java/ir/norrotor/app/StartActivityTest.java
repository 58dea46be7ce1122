/*
 * Tests StartActivity with Robolectric, moving the main looper's clock forward with idleFor. It
 * checks a DiscreteScrollView of seven cards, where the current card is full size with its name
 * shown and its neighbours are scaled to 0.8, and where a tapped card becomes current. A URL typed
 * in the search view opens a custom tab with a toolbar colour, a close icon, a share action and
 * one menu item, and also shows the coupon bottom sheet. The share action's PendingIntent leads to
 * a chooser holding the page's url. Plain text opens a Google search URL instead.
 */
package ir.norrotor.app;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.time.Duration;

import ir.norrotor.app.Activity.StartActivity;
import ir.norrotor.app.Dialog.CoponBottomDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private static void idle(int ms) {
        // idleFor moves the looper's clock on by ms and runs every task due within that span, so
        // animations and scrolls can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The card at adapter position: its scale and whether its name shows. */
    private static String card(DiscreteScrollView picker, int position) {
        View card = picker.getLayoutManager().findViewByPosition(position);
        // Gives strings such as "1.0 name" or "0.8": the float scale, plus " name" only when the
        // city name is visible.
        return card.getScaleX() + (card.findViewById(R.id.city_name).getVisibility() == View.VISIBLE ? " name" : "");
    }

    @Test
    public void searchOpensCustomTabAndCouponSheetAndTappedCardBecomesCurrent() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // One second lets the picker lay out its first cards.
        idle(1000);

        DiscreteScrollView picker = activity.findViewById(R.id.forecast_city_picker);
        assertEquals(7, picker.getAdapter().getItemCount());
        assertEquals("1.0 name", card(picker, 0));
        assertEquals("0.8", card(picker, 1));
        picker.getLayoutManager().findViewByPosition(1).performClick();
        // Two seconds lets the scroll to the tapped card finish, so position 1 becomes current.
        idle(2000);
        assertEquals("0.8", card(picker, 0));
        assertEquals("1.0 name", card(picker, 1));
        assertEquals("0.8", card(picker, 2));

        SearchView search = activity.findViewById(R.id.search);
        search.setQuery("https://shop.example/offers?id=5", true);
        // idle(0) runs only the tasks that are already due.
        idle(0);
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://shop.example/offers?id=5", tab.getDataString());
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimaryDark),
                tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
        assertNotNull(tab.getParcelableExtra(CustomTabsIntent.EXTRA_CLOSE_BUTTON_ICON));
        assertNotNull(tab.getBundleExtra(CustomTabsIntent.EXTRA_ACTION_BUTTON_BUNDLE));
        assertEquals(1, tab.getParcelableArrayListExtra(CustomTabsIntent.EXTRA_MENU_ITEMS).size());
        // the tab's share button, sent with the page's url as the tab sends it, shares that url
        PendingIntent share = tab.getBundleExtra(CustomTabsIntent.EXTRA_ACTION_BUTTON_BUNDLE).getParcelable(CustomTabsIntent.KEY_PENDING_INTENT);
        // The fill-in intent carries the page's url as its data, so the share takes the url from
        // there.
        share.send(activity, 0, new Intent().setData(Uri.parse("https://shop.example/offers?id=5")));
        idle(0);
        // The chooser is started from the application rather than the activity, so the
        // application's shadow is read.
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://shop.example/offers?id=5",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // After a URL search the sheet is found under the tag "Custom Bottom Sheet".
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Custom Bottom Sheet");
        assertTrue(sheet instanceof CoponBottomDialogFragment);
        assertTrue(sheet.getDialog().isShowing());
        assertTrue(TestServer.texts(sheet.getDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.coupon_finder)));

        search.setQuery("کفش ورزشی", true);
        idle(0);
        // URLEncoder encodes the plain-text query as form data, so the space becomes "+".
        assertEquals("https://www.google.com/#q=" + URLEncoder.encode("کفش ورزشی", "UTF-8"),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
