/*
 * Robolectric tests for the launcher screen: the intro on first run, the splash on later launches,
 * the bottom bar and its tab fragments, a four-step tour, the search button and the double back
 * press to leave. setUp serves a home with two featured businesses and turns the splash off, so
 * tests that need a splash call freshProcess first. Several helpers are static and shared with the
 * other test classes: settings and finishIntro write the app's preferences, answerWhen holds
 * server answers back on a latch, and idleFor moves Robolectric's main clock. Real waits let the
 * server and other threads run, while looper idling runs posted main-thread work.
 */
package ir.norrotor.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import ir.norrotor.app.Activity.IntroActivity;
import ir.norrotor.app.Activity.MainActivity;
import ir.norrotor.app.Activity.SearchActivity;
import ir.norrotor.app.Dialog.SplashDialog;
import ir.norrotor.app.Fragment.BizsFragment;
import ir.norrotor.app.Fragment.CategoriesFragment;
import ir.norrotor.app.Fragment.HomeFragment;
import ir.norrotor.app.Fragment.MoreFragment;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Two featured businesses and no sections. The second title is the one waitForHome looks for.
     */
    static final String HOME = "{\"status\":\"1\",\"data\":{"
            + "\"banners\":{\"top\":[{\"banners\":[{\"photo\":null,\"url\":\"https://shop.example/b1\"}]}]},"
            + "\"featured_bizs\":[{\"id\":1,\"title\":\"فروشگاه آلفا\"},{\"id\":2,\"title\":\"کافه بتا\"}],"
            + "\"sections\":[]}}";

    @Before
    public void setUp() throws Exception {
        TestServer.start(TestServer.routes("getHomeDynamic", HOME));
        // No splash unless a test asks for it: the thread that closes it outlives a short test, and
        // showing it moves Robolectric's clock on by seconds.
        MainActivity.SPLASH_IS_SHOWED = true;
        // Cleared so a test reading it sees only a splash its own launch created.
        MainActivity.splashDialog = null;
    }

    /** Lets an earlier test's splash-closing thread run out; then starts as a new process would. */
    private static void freshProcess() throws InterruptedException {
        // A real sleep rather than looper time, because that thread runs outside Robolectric's
        // clock.
        Thread.sleep(1100);
        MainActivity.SPLASH_IS_SHOWED = false;
        MainActivity.splashDialog = null;
    }

    static SharedPreferences settings() {
        Context context = RuntimeEnvironment.getApplication();
        // Opens the preference file named by a string resource, the same file finishIntro and the
        // tests write.
        return context.getSharedPreferences(context.getString(R.string.preference_setting), Context.MODE_PRIVATE);
    }

    static void finishIntro() {
        // commit, not apply, writes at once, so an activity built right after sees the flag.
        settings().edit().putBoolean(RuntimeEnvironment.getApplication().getString(R.string.shpref_is_intro_finished), true).commit();
    }

    /** Gives the answer once the latch is down (a latch of 0: at once). */
    static Dispatcher answerWhen(final CountDownLatch go, final MockResponse answer) {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Blocks the server's dispatch thread, not the test's thread, so the app's call
                // stays pending until countDown. After that, every request gets the same answer.
                go.await();
                return answer;
            }
        };
    }

    static void idleFor(long ms) {
        // Moves the main looper's clock on by ms and runs every task that falls due, without any
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void waitForHome(final MainActivity main) throws InterruptedException {
        // Waits in real time, because the home answer arrives from the server's thread.
        TestServer.waitUntil(() -> TestServer.texts(main.getWindow().getDecorView()).contains("کافه بتا"));
    }

    @Test
    public void launcherShowsHomeTabWithServedBusinesses() throws Exception {
        finishIntro();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final View screen = controller.get().getWindow().getDecorView();

        TestServer.waitUntil(new TestServer.Condition() {
            @Override
            public boolean holds() {
                return TestServer.texts(screen).contains("کافه بتا");
            }
        });
        assertTrue(TestServer.texts(screen).contains("فروشگاه آلفا"));
        controller.pause().stop().destroy();
    }

    @Test
    public void firstRunOpensIntroThenNextLaunchShowsSplashUntilHomeAnswers() throws Exception {
        freshProcess();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = first.get();
        // Waits in real time until some activity has been started. peek leaves it queued for the
        // get below.
        TestServer.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // A first run shows the intro and no splash.
        assertNull(MainActivity.splashDialog);

        IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        introActivity.findViewById(R.id.btn_intro_start).performClick();
        assertTrue(introActivity.isFinishing());
        assertTrue(settings().getBoolean("shpref_is_intro_finished", false));
        waitForHome(main); // the tabs under the intro
        first.pause().stop().destroy();

        // The second launch, with the intro done, must show the splash and start no intro. The
        // splash closes only once home has been shown.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog);
        assertNull(shadowOf(next).getNextStartedActivity());
        waitForHome(next);
        TestServer.waitUntil(() -> !splash.isShowing());
    }

    @Test
    public void splashWaitsForHomeAndClosesAfterServerErrorFailedCallOrNoConnection() throws Exception {
        finishIntro();
        freshProcess();
        // Two rounds, a 500 answer and a dropped connection. Each round gets its own server whose
        // answer waits on the latch.
        for (MockResponse answer : new MockResponse[]{new MockResponse().setResponseCode(500), TestServer.disconnect()}) {
            CountDownLatch answerNow = new CountDownLatch(1);
            TestServer.start(answerWhen(answerNow, answer));
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            final SplashDialog splash = MainActivity.splashDialog;
            // A real 1.2 s wait followed by idling shows the splash is still up while home has not
            // answered.
            Thread.sleep(1200);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(splash.isShowing());
            answerNow.countDown();
            // Releasing the answer must close the splash even though the call failed.
            TestServer.waitUntil(() -> !splash.isShowing());
            shadowOf(Looper.getMainLooper()).idle();
            controller.get().finish(); // the user leaves: the next launch shows the splash again
            controller.pause().stop().destroy();
        }
        // With no active network reported, this launch must still close its splash without any
        // answer being released.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The dialog count taken before the launch is the index of the first dialog this launch
        // shows.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        final Dialog splash = ShadowDialog.getShownDialogs().get(shown); // the no-connection dialog follows
        assertTrue(splash instanceof SplashDialog);
        TestServer.waitUntil(() -> !splash.isShowing());
    }

    private static Fragment shownTab(MainActivity main, int itemId) {
        // Clicks the bottom-bar item with that id, then idles so the fragment change has taken
        // effect before the container is read.
        main.findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.layout_main_frag_container);
    }

    @Test
    public void bottomBarStartsOnHomeAndEachTabReusesItsFragment() throws Exception {
        finishIntro();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitForHome(main);
        // The home item is selected first.
        assertEquals(R.id.action_home, main.btmNavMain.getSelectedItemId());
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.layout_main_frag_container);
        assertTrue(home instanceof HomeFragment);

        Fragment category = shownTab(main, R.id.action_category);
        assertTrue(category instanceof CategoriesFragment);
        assertTrue(shownTab(main, R.id.action_brands) instanceof BizsFragment);
        assertTrue(shownTab(main, R.id.action_more) instanceof MoreFragment);
        // assertSame checks that returning to a tab gives back the very fragment shown before, not
        // a new one.
        assertSame(home, shownTab(main, R.id.action_home));
        waitForHome(main); // its loaded view again
        assertSame(category, shownTab(main, R.id.action_category));
        assertEquals(R.id.action_category, main.btmNavMain.getSelectedItemId());

        // recreated (a rotation): the tab it showed comes back, and no home is laid over it
        main = controller.recreate().get();
        // Counts the fragments placed in the container. Exactly one means the restored tab was
        // kept and no new home was added beside it.
        int inContainer = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f.getId() == R.id.layout_main_frag_container) inContainer++;
        assertEquals(1, inContainer);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_main_frag_container) instanceof CategoriesFragment);
    }

    /** The tour's overlay, which TapTargetView adds to the window's decor view. */
    private static View tourOverlay(MainActivity main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // Only the decor view's direct children are checked.
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof TapTargetView) return decor.getChildAt(i);
        return null;
    }

    /** Taps the tour's overlay where the given view is on screen. */
    private static void tapOver(View overlay, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The centre of the target in window coordinates, which is where the overlay laid over the
        // decor takes its touch.
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A short tap, with down and up 50 ms apart at the same point, then idling so the
        // overlay's reaction runs.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tourShowsFourTargetsTwoSecondsAfterStartAndOnlyUntilFinished() throws Exception {
        finishIntro();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // At 1.8 s nothing is shown yet, because the overlay comes at two seconds.
        idleFor(1800);
        assertNull(tourOverlay(main));
        // The targets go in order: the home, category and brands items, then the search button.
        // Each gets a second to grow before it is tapped.
        for (int id : new int[]{R.id.action_home, R.id.action_category, R.id.action_brands, R.id.imgbtn_toolbar_search}) {
            idleFor(1000); // the overlay grows (the last one goes), then takes taps
            tapOver(tourOverlay(main), main.findViewById(id));
        }
        idleFor(1000);
        // A second after the last tap the overlay is gone and the finished flag is stored, so the
        // next launch shows no overlay even after 3 s.
        assertNull(tourOverlay(main));
        assertTrue(settings().getBoolean("shpref_taptarget_main_finished", false));
        controller.pause().stop().destroy();

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(3000);
        assertNull(tourOverlay(next));
    }

    @Test
    public void searchButtonOpensSearchWithoutAnimationAndWithItsRect() throws Exception {
        finishIntro();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = main.findViewById(R.id.imgbtn_toolbar_search);
        button.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // The no-animation flag must be set on the intent itself.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        Rect rect = intent.getParcelableExtra(SearchActivity.EXTRA_RECT);
        // The rect holds the button's bounds relative to its parent. It must not be empty, which
        // shows the button was laid out.
        assertEquals(new Rect(button.getLeft(), button.getTop(), button.getRight(), button.getBottom()), rect);
        assertFalse(rect.isEmpty());
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishesLaterPressOnlyWarns() throws Exception {
        finishIntro();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only warns with a toast.
        main.onBackPressed();
        assertEquals("جهت خروج، مجدداً بازگشت را بزنید", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The timeline: a press at 0 warns. At 2000 ms the window has passed, so the second press
        // warns again, for two toasts. The third press, 1900 ms after the second, falls within two
        // seconds and finishes.
        idleFor(2000);
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        idleFor(1900);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
