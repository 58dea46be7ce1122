/*
 * Robolectric tests for how business detail and the business list tab behave when offline, when an
 * answer is held back, and when the server answers badly. Offline is simulated by clearing the
 * shadow ConnectivityManager's active network, and online restores the NetworkInfo saved in setUp.
 * connectivityChanged broadcasts CONNECTIVITY_ACTION so any registered receiver reacts, and
 * receivers counts those registrations. That count is how the tests check that a screen waits for
 * the network only after its no-internet dialog is dismissed and only while the screen is still
 * shown. failing, ERRORS and assertError are static, so OfferDetailTest reuses the same three
 * failure modes and their texts.
 */
package ir.norrotor.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ir.norrotor.app.Activity.BizDetailActivity;
import ir.norrotor.app.Activity.MainActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Expected error texts, compared for exact equality against txt_error and the latest toast.
     * The two-line texts must match including their newline.
     */
    static final String NO_INTERNET = "عدم اتصال به اینترنت";
    static final String SERVER_ERROR = "مشکلی در سرور ما رخ داده\nلطفا کمی بعد امتحان نمایید";
    static final String CONNECTION_ERROR = "مشکلی در اینترنت شما رخ داده\nلطفا دوباره امتحان نمایید";
    /**
     * Also sent as the message of the kind-0 answer, so that error shows the server's own message
     * text.
     */
    static final String NOT_FOUND = "پیدا نشد";
    /** What the three failing answers of {@link #failing} show. */
    static final String[] ERRORS = {NOT_FOUND, SERVER_ERROR, CONNECTION_ERROR};

    /**
     * Holds back every non-home answer in onlineShowsLoadingThenContent until it is counted down.
     * tearDown counts it down too, so a test that fails early does not leave server threads
     * blocked for the full 10-second wait.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private ConnectivityManager connectivity;
    /**
     * The network that was active at setUp, kept so setOnline(true) restores exactly it.
     */
    private NetworkInfo online;

    @Before
    public void setUp() {
        MainActivityTest.finishIntro();
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        online = connectivity.getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        release.countDown();
    }

    /**
     * Answers the given routes; any other path gets failing answer number kind: 0 status "0" with
     * a message, 1 no body (server error), 2 a cut connection.
     */
    static Dispatcher failing(final int kind, final String... routes) {
        // The given routes are tried first. An answer counts as served only when its status line
        // contains 200, so whatever the routes return for an unknown path falls through to the
        // chosen failure.
        final Dispatcher served = TestServer.routes(routes);
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                MockResponse answer = served.dispatch(request);
                if (answer.getStatus().contains("200"))
                    return answer;
                // Kind 0 is a well-formed answer with status "0" and NOT_FOUND as its message, and
                // 1 is an HTTP 500 with no body. Kind 2, and any kind other than 0 or 1, takes the
                // TestServer.disconnect branch.
                return kind == 0 ? TestServer.json("{\"status\":\"0\",\"message\":\"" + NOT_FOUND + "\"}")
                        : kind == 1 ? new MockResponse().setResponseCode(500) : TestServer.disconnect();
            }
        };
    }

    /** Waits until the screen's empty view and the latest toast show the text. */
    static void assertError(final Activity activity, final String text) throws InterruptedException {
        // Polls until txt_error is both shown and holds exactly the text, then checks that the
        // same text was toasted. A screen that only toasts, or only fills the view, fails.
        TestServer.waitUntil(new TestServer.Condition() {
            @Override
            public boolean holds() {
                TextView error = activity.findViewById(R.id.txt_error);
                return error.isShown() && error.getText().toString().equals(text);
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Counts application receivers whose filter has CONNECTIVITY_ACTION and ignores all other
     * receivers. A count of 1 therefore means one screen is waiting for the network.
     */
    static int receivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (wrapper.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION))
                count++;
        return count;
    }

    private void setOnline(boolean on) {
        // Offline is a null active network; online puts back the NetworkInfo saved in setUp.
        shadowOf(connectivity).setActiveNetworkInfo(on ? online : null);
    }

    private static void connectivityChanged() {
        // Sent to the application, then the looper is idled so registered receivers run before the
        // caller checks anything.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asserts that the latest dialog is showing with the error title and the no-internet message,
     * and that the screen behind it shows NO_INTERNET in a visible txt_error. Returns the dialog
     * so the test can click one of its buttons.
     */
    private static Dialog noInternetDialog(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.message_error), ((TextView) dialog.findViewById(R.id.txt_dialog_title)).getText().toString());
        assertEquals(activity.getString(R.string.message_no_internet), ((TextView) dialog.findViewById(R.id.txt_dialog_message)).getText().toString());
        assertEquals(NO_INTERNET, ((TextView) activity.findViewById(R.id.txt_error)).getText().toString());
        assertTrue(activity.findViewById(R.id.txt_error).isShown());
        return dialog;
    }

    private static void click(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent bizIntent() {
        // bizId is a string extra, and every detail test here asks for business 5.
        return new Intent(RuntimeEnvironment.getApplication(), BizDetailActivity.class).putExtra("bizId", "5");
    }

    /** The root's children: only the loading view shows while the answer is held back. */
    private static void assertLoading(View root) {
        // The cast fails with ClassCastException if the root is not a ViewGroup. While loading,
        // every child except the loading view must be INVISIBLE, not GONE, in contrast to
        // assertLoaded.
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            assertEquals(child.getId() == R.id.include_loading ? View.VISIBLE : View.INVISIBLE, child.getVisibility());
        }
    }

    /** The root's children: all show but the loading, empty and load-more views. */
    private static void assertLoaded(View root) {
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            int id = group.getChildAt(i).getId();
            // After loading, exactly these three views are GONE and every other child must be
            // VISIBLE.
            boolean gone = id == R.id.include_loading || id == R.id.include_empty_view || id == R.id.include_load_more;
            assertEquals(gone ? View.GONE : View.VISIBLE, group.getChildAt(i).getVisibility());
        }
    }

    @Test
    public void onlineShowsLoadingThenContent() throws Exception {
        final Dispatcher routes = TestServer.routes("getHomeDynamic", MainActivityTest.HOME,
                "getBizDetail", BizTest.BIZ, "getBizs", BizTest.page(1, 10));
        // Home answers pass straight through so MainActivity can start. Every other request waits
        // on release for up to 10 seconds, which keeps both screens loading while assertLoading
        // runs.
        TestServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (!request.getPath().startsWith("/getHome"))
                    release.await(10, TimeUnit.SECONDS);
                return routes.dispatch(request);
            }
        });
        BizDetailActivity detail = Robolectric.buildActivity(BizDetailActivity.class, bizIntent()).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the tab holding rview_bizs; the list's parent is the root checked below.
        main.btmNavMain.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View detailRoot = detail.findViewById(R.id.root), tabRoot = (View) main.findViewById(R.id.rview_bizs).getParent();
        assertLoading(detailRoot);
        assertLoading(tabRoot);

        // Releasing lets the blocked requests finish. waitFor then waits for a text from each
        // answer before the final layouts are checked.
        release.countDown();
        CategoriesTest.waitFor(detail, "فروشگاه آلفا");
        CategoriesTest.waitFor(main, "کسب و کار 3");
        assertLoaded(detailRoot);
        assertLoaded(tabRoot);
    }

    @Test
    public void offlineDetailRetriesThenWaitsForTheNetwork() throws Exception {
        MockWebServer server = TestServer.start(TestServer.routes("getBizDetail", BizTest.BIZ));
        // Set offline before setup, so the first load already finds no network and shows the
        // dialog.
        setOnline(false);
        ActivityController<BizDetailActivity> controller = Robolectric.buildActivity(BizDetailActivity.class, bizIntent()).setup();
        BizDetailActivity activity = controller.get();
        Dialog first = noInternetDialog(activity);

        // retry while still offline asks again; back on that dialog waits until the screen is left
        click(first, R.id.btn_dialog_positive);
        Dialog second = noInternetDialog(activity);
        // Retry opens a fresh dialog rather than reusing the first one, which is dismissed.
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        // Back on the second dialog leaves one connectivity receiver registered. Tearing the
        // activity down through pause, stop and destroy must unregister it.
        second.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receivers());
        controller.pause().stop().destroy();
        assertEquals(0, receivers());

        // "understand" waits: a broadcast while offline does nothing, the first one online loads once
        activity = Robolectric.buildActivity(BizDetailActivity.class, bizIntent()).setup().get();
        click(noInternetDialog(activity), R.id.btn_dialog_negative);
        assertEquals(1, receivers());
        // A broadcast while still offline keeps the receiver in place and loads nothing.
        connectivityChanged();
        assertEquals(1, receivers());
        setOnline(true);
        connectivityChanged();
        CategoriesTest.waitFor(activity, "فروشگاه آلفا");
        // The receiver is gone once the page loads, so the later broadcast must not trigger a
        // second getBizDetail, as the count of 1 shows.
        assertEquals(0, receivers());
        connectivityChanged();
        assertEquals(1, CategoriesTest.count(server, "/getBizDetail"));
    }

    @Test
    public void offlineTabWaitsUntilLeftAndRetriesOnline() throws Exception {
        MockWebServer server = TestServer.start(TestServer.routes("getHomeDynamic", MainActivityTest.HOME, "getBizs", BizTest.page(1, 3)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for home content first, so going offline only affects the list tab's load.
        CategoriesTest.waitFor(main, "کافه بتا");
        setOnline(false);
        main.btmNavMain.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing with the negative button makes the tab wait on a receiver, and an offline
        // broadcast leaves it waiting.
        click(noInternetDialog(main), R.id.btn_dialog_negative);
        assertEquals(1, receivers());
        connectivityChanged();
        assertEquals(1, receivers());

        // leaving the tab drops the receiver; back on it, a retry once online loads the list
        main.btmNavMain.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, receivers());
        main.btmNavMain.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Returning to the tab while offline shows the dialog again. Going online and then
        // pressing retry loads page 1 exactly once and leaves no receiver.
        Dialog dialog = noInternetDialog(main);
        setOnline(true);
        click(dialog, R.id.btn_dialog_positive);
        CategoriesTest.waitFor(main, "کسب و کار 3");
        assertEquals(0, receivers());
        assertEquals(1, CategoriesTest.count(server, "/getBizs?page_num=1"));
    }

    @Test
    public void answersShowErrorsAndBackLeaves() throws Exception {
        // Each kind gets its own server from failing with only the home route served, so every
        // detail and list request receives that kind's failure.
        for (int kind = 0; kind < 3; kind++) {
            TestServer.start(failing(kind, "getHomeDynamic", MainActivityTest.HOME));
            BizDetailActivity detail = Robolectric.buildActivity(BizDetailActivity.class, bizIntent()).setup().get();
            assertError(detail, ERRORS[kind]);
            // The empty view's back button finishes the detail screen.
            detail.findViewById(R.id.btn_empty_back).performClick();
            assertTrue(detail.isFinishing());

            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The home tab must load from its served route before switching to the failing list
            // tab.
            CategoriesTest.waitFor(main, "کافه بتا");
            main.btmNavMain.setCurrentItem(1);
            assertError(main, ERRORS[kind]);
        }
    }
}
