/*
 * Robolectric tests for the main screen's home tab. A single JSON answer drives the banners,
 * featured businesses and rows of offers and products. The tests check what is drawn, which screen
 * each tap opens, that a pull-down loads home again, and how three kinds of failed answers are
 * reported. setUp marks the splash, intro and tour as done, so a launch shows the tabs at once.
 * The helpers find a shown text, climb to the view that takes its click, and read back the intent
 * the activity started.
 */
package ir.norrotor.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ir.norrotor.app.Activity.BizDetailActivity;
import ir.norrotor.app.Activity.MainActivity;
import ir.norrotor.app.Activity.OfferDetailActivity;
import ir.norrotor.app.Activity.ProductDetailActivity;
import ir.norrotor.app.Activity.TargetListActivity;
import ir.norrotor.app.Fragment.BizsFragment;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * There are two groups of top banners, and only the first group's two banners reach the
     * slider; the second of those banners has no url. In the first section, the row with an empty
     * offer list and the business row with no list must not appear.
     */
    static final String HOME = "{\"status\":\"1\",\"data\":{\"banners\":{\"top\":["
            + "{\"banners\":[{\"url\":\"https://shop.example/b1\"},{\"photo\":null}]},"
            + "{\"banners\":[{\"url\":\"https://shop.example/other\"}]}]},"
            + "\"featured_bizs\":[{\"id\":7,\"title\":\"فروشگاه آلفا\"}],"
            + "\"sections\":[{\"rows\":["
            + "{\"model\":\"offer\",\"title\":\"پیشنهادها\",\"target\":\"getOffers?tag_id=2\","
            + "\"offers\":[{\"id\":5,\"title\":\"کفش\",\"offer_type\":\"free\",\"remain_days\":3}]},"
            + "{\"model\":\"offer\",\"title\":\"ردیف خالی\",\"target\":\"getOffers\",\"offers\":[]},"
            + "{\"model\":\"biz\",\"title\":\"ردیف دیگر\",\"target\":\"getBizs\"}]},"
            + "{\"rows\":[{\"model\":\"product\",\"title\":\"محصولات\",\"target\":\"getProducts?tag_id=3\","
            + "\"products\":[{\"product_code\":\"p-9\",\"title\":\"کتاب\"}]}]}]}}";

    /**
     * Kept so pullToRefresh can read the paths the server received.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(TestServer.routes("getHomeDynamic", HOME));
        MainActivity.SPLASH_IS_SHOWED = true; // see MainActivityTest.setUp
        MainActivityTest.finishIntro();
        MainActivityTest.settings().edit().putBoolean("shpref_taptarget_main_finished", true).commit(); // the tour too
    }

    /**
     * Builds the main screen and blocks in real time until the text appears anywhere in its
     * window.
     */
    private static MainActivity launchUntilShown(final String text) throws InterruptedException {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitUntil(() -> TestServer.texts(main.getWindow().getDecorView()).contains(text));
        return main;
    }

    /**
     * Searches depth-first in child order. Only a TextView that is currently shown and whose text
     * equals the given one exactly is a match; null means there is none.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text))
            return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the text shown under root: the touch goes to the first clickable view holding it. */
    private static Intent tap(MainActivity main, View root, String text) {
        // The text must be shown and some ancestor must be clickable, or this throws.
        View view = find(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null if the click started no activity.
        return shadowOf(main).getNextStartedActivity();
    }

    private static View tileOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    @Test
    public void homeShowsBannersBizsAndRowsThatOpenTheirScreens() throws Exception {
        // Waiting on the product title from the second section means every section has been bound.
        MainActivity main = launchUntilShown("کتاب");
        View home = main.getSupportFragmentManager().findFragmentById(R.id.layout_main_frag_container).getView();
        List<String> texts = TestServer.texts(home);
        assertTrue(texts.containsAll(Arrays.asList("کسب و کار ها", "فروشگاه آلفا", "پیشنهادها", "کفش", "محصولات")));
        // Rows without items must not appear, not even as titles.
        assertFalse(texts.contains("ردیف خالی") || texts.contains("ردیف دیگر"));

        // The pager is the slider's first child, and its count of 2 covers the first banner group
        // only.
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.slider_main)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, banner.getAction());
        assertEquals("https://shop.example/b1", banner.getDataString());
        pager.getChildAt(1).performClick(); // a banner without a link opens nothing
        assertNull(shadowOf(main).getNextStartedActivity());

        Intent biz = tap(main, home, "فروشگاه آلفا");
        assertEquals(BizDetailActivity.class.getName(), biz.getComponent().getClassName());
        assertEquals(7, biz.getExtras().get("bizId"));

        float dp = main.getResources().getDisplayMetrics().density;
        // The tile widths come from the item layouts in dp. At a density of 1.5 they would be 240
        // × 1.5 = 360 and 200 × 1.5 = 300 pixels.
        assertEquals(Math.round(240 * dp), tileOf(find(home, "کفش")).getWidth()); // item_rview_offer_home
        assertEquals(Math.round(200 * dp), tileOf(find(home, "کتاب")).getWidth()); // item_rview_product_home
        Intent offer = tap(main, home, "کفش");
        assertEquals(OfferDetailActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(5, offer.getExtras().get("offerId"));

        Intent product = tap(main, home, "کتاب");
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p-9", product.getStringExtra("productCode"));

        // Tapping a row's title opens the list for that row's target and passes along its model
        // and title.
        Intent row = tap(main, home, "محصولات");
        assertEquals(TargetListActivity.class.getName(), row.getComponent().getClassName());
        assertEquals("getProducts?tag_id=3", row.getStringExtra("target"));
        assertEquals("product", row.getStringExtra("model"));
        assertEquals("محصولات", row.getStringExtra("title"));

        // The businesses header switches tabs rather than starting an activity.
        tap(main, home, "کسب و کار ها");
        assertEquals(R.id.action_brands, main.btmNavMain.getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_main_frag_container) instanceof BizsFragment);
    }

    /** Robolectric draws no frames, so view animations (the refresh circle's) stand still: draw some. */
    private static void drawFrames(View decor) {
        // The bitmap takes the decor's laid-out size. A zero width or height makes createBitmap
        // throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 3; frame++) {
            // Each frame stamps the current clock into the attach info's drawing time before
            // drawing. idleFor(300) between draws moves that clock on, so three frames span 900
            // ms.
            ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            decor.draw(canvas);
            MainActivityTest.idleFor(300);
        }
    }

    @Test
    public void pullToRefreshLoadsHomeAgain() throws Exception {
        MainActivity main = launchUntilShown("کتاب");
        // Consumes the first load's request, so the next take can only be the refresh's request.
        assertEquals("/getHomeDynamic", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        final SwipeRefreshLayout refresh = main.findViewById(R.id.refresh);
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        // A drag straight down the middle: down at y 10, then ten moves of 40 px each, 10 ms
        // apart, then up at y 410, for a pull of 400 px.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++)
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, 410, 0));
        drawFrames(main.getWindow().getDecorView());
        assertEquals("/getHomeDynamic", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // The refresh circle must stop and the reloaded rows must show again.
        TestServer.waitUntil(() -> !refresh.isRefreshing() && TestServer.texts(refresh).contains("کتاب"));
    }

    @Test
    public void homeErrorsShowInToastAndEmptyView() throws Exception {
        // Each case pairs an answer with its expected text. A status 0 body shows its own message;
        // a 500 and a dropped connection show the fixed texts given.
        Object[][] cases = {
                {TestServer.json("{\"status\":\"0\",\"message\":\"خانه در دسترس نیست\"}"), "خانه در دسترس نیست"},
                {new MockResponse().setResponseCode(500), "مشکلی در سرور ما رخ داده\nلطفا کمی بعد امتحان نمایید"},
                {TestServer.disconnect(), "مشکلی در اینترنت شما رخ داده\nلطفا دوباره امتحان نمایید"}};
        for (Object[] answerAndText : cases) {
            // Each case gets a new server. The latch of 0 lets the answer go out at once, and
            // every request receives it.
            TestServer.start(MainActivityTest.answerWhen(new CountDownLatch(0), (MockResponse) answerAndText[0]));
            final String text = (String) answerAndText[1];
            MainActivity main = launchUntilShown(text);
            // The same text must reach both the toast and the error view.
            assertEquals(text, ShadowToast.getTextOfLatestToast());
            assertEquals(text, ((TextView) main.findViewById(R.id.txt_error)).getText().toString());
        }
    }
}
