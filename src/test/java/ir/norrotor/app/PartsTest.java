/*
 * Tests two helpers with Robolectric: ShoppingTripHandler with its ShoppingTripObserver receiver,
 * and the tag rows that FlowLayout builds. The trip test taps shop twice and takes the trip intent
 * out of the chooser. It then replays the partner's started and success broadcasts, checking the
 * registered receivers and the service bindings after each one. The tag test lays out one
 * over-long tag and reads the maximum width of its view. Both tests use the shared Robolectric
 * application held in the field.
 */
package ir.norrotor.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;

import ir.norrotor.app.Helper.FlowLayout;
import ir.norrotor.app.Helper.ShoppingTripHandler;
import ir.norrotor.app.Helper.ShoppingTripObserver;
import ir.norrotor.app.Model.TagModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parts no screen hosts yet: the partner-app trip flow and FlowLayout. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts only receivers of the ShoppingTripObserver type on the shadow application, so any
     * other receiver the app registers cannot change the 1 and 0 asserted below.
     */
    private int tripReceivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
            if (w.getBroadcastReceiver() instanceof ShoppingTripObserver)
                n++;
        return n;
    }

    /** The partner's answer, sent as a holder of the trip permission sends it. */
    private void answer(String action, Intent trip) {
        // Sends the trip's own tripId and OPLK extras back, with the trip permission as the
        // receiver permission.
        app.sendBroadcast(new Intent(action).putExtra("tripId", trip.getStringExtra("tripId"))
                .putExtra("OPLK", trip.getStringExtra("OPLK")), ShoppingTripObserver.PERMISSION_TRIP);
        // Broadcasts are delivered through the main looper, so idling it runs the observer before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oneObserverServesRepeatedShopTapsAndLetsGoOfServiceWhenTripEnds() throws Exception {
        // OfferDetailTest.install sets up the package com.test.amirza before any tap.
        OfferDetailTest.install("com.test.amirza");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShoppingTripHandler handler = new ShoppingTripHandler(activity);
        handler.handleShopping();
        // the user backs out of the chooser and taps shop again
        shadowOf(activity).clearNextStartedActivities();
        handler.handleShopping();
        // The second tap starts a chooser, and its EXTRA_INTENT is the trip intent whose extras
        // answer() echoes.
        Intent trip = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Two taps still leave a single observer registered.
        assertEquals(1, tripReceivers());

        answer(ShoppingTripObserver.ACTION_TRIP_STARTED, trip);
        // The started answer binds exactly one service connection.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        answer(ShoppingTripObserver.ACTION_TRIP_SUCCESS, trip);
        // The success answer unbinds that connection (no bound connections, one unbound) and
        // unregisters the observer (zero trip receivers).
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(0, tripReceivers());
    }

    /**
     * The qualifiers fix the screen at 360 dp wide and xhdpi, so the expected width is a fixed
     * number: (360 - 24) * 2 = 672 px.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void longTagIsCappedAtRowWidthInPixels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<TagModel> tags = new ArrayList<>();
        // Gson builds the TagModel from JSON with an id and a title too long to fit in one row.
        tags.add(new Gson().fromJson("{\"id\":1,\"title\":\"کفش ورزشی مردانه نایک مدل ایر مکس سفید و مشکی با ارسال رایگان\"}",
                TagModel.class));
        LinearLayout container = new LinearLayout(activity);
        new FlowLayout(activity, tags, container).showItems();
        // The last child of the container is the row that holds the tag, and its first view is the
        // tag's TextView.
        LinearLayout row = (LinearLayout) container.getChildAt(container.getChildCount() - 1);
        // a row is 360 dp less two 12 dp margins, at xhdpi two px to a dp
        assertEquals((360 - 24) * 2, ((TextView) row.getChildAt(0)).getMaxWidth());
    }
}
