/*
 * Robolectric tests that run MainActivity and BizDetailActivity against a MockWebServer started
 * through TestServer. The main looper is driven by hand so that Retrofit callbacks and delayed
 * posts run. The first test checks the businesses list: it pages on scroll, shows the error toast
 * when a page fails and asks for that same page number again. The other two check the business
 * screen: the request path, tab titles, the tab chosen from the loaded content, sharing, and a
 * one-time TapTargetView tour whose finished flag is stored in shared preferences.
 */
package ir.norrotor.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import ir.norrotor.app.Activity.BizDetailActivity;
import ir.norrotor.app.Activity.MainActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BizTest {

    /**
     * Minimal offer JSON. Gson leaves every key not listed here null, or 0 for primitives.
     */
    static final String OFFER = "{\"id\":1,\"offer_type\":\"discount\",\"title\":\"پیتزا دو نفره\",\"discount\":\"20\"}";
    static final String PRODUCT = "{\"product_code\":\"p1\",\"title\":\"کفش ورزشی\",\"price\":\"100\"}";
    /**
     * Business detail with status "1", one offer and one product. Its share_text and description
     * are the values the share and loading checks look for.
     */
    static final String BIZ = "{\"status\":\"1\",\"data\":{\"id\":5,\"title\":\"فروشگاه آلفا\","
            + "\"share_text\":\"آلفا را ببین\",\"description\":\"بهترین فروشگاه\","
            + "\"offers\":[" + OFFER + "],\"products\":[" + PRODUCT + "]}}";

    @Before
    public void setUp() {
        // Called before every test, since Robolectric gives each test a fresh application and
        // fresh preferences.
        MainActivityTest.finishIntro();
    }

    /** A page of getBizs: ten businesses from the given id on. */
    static String page(int from, int count) {
        // Builds the page text by hand with ids from "from" to from+count-1; page(11, 10) gives
        // ids 11 to 20. Only id 1 gets active_offers_count and discount_upto, so the second row
        // has neither. page(0, 0) gives an empty data array.
        StringBuilder s = new StringBuilder("{\"status\":\"1\",\"data\":[");
        for (int i = from; i < from + count; i++)
            s.append(i > from ? "," : "").append("{\"id\":").append(i).append(",\"title\":\"کسب و کار ").append(i)
                    .append(i == 1 ? "\",\"active_offers_count\":\"3\",\"discount_upto\":\"50000\"}" : "\"}");
        return s.append("]}").toString();
    }

    static void scroll(RecyclerView rview) {
        // A small scroll up and then a large one down make RecyclerView report a downward scroll
        // even when the list already sits at its end. Idling the main looper then runs the scroll
        // listeners.
        rview.scrollBy(0, -10);
        rview.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bizsTabPagesOnScrollAndOpensBusiness() throws Exception {
        // answers in order: page 1, page 2, a failure, that page again (empty)
        final String[] answers = {page(1, 10), page(11, 10), null, page(0, 0)};
        // Thread-safe list, because the dispatcher runs on the server's threads while the test
        // reads the list on the main thread.
        final List<String> pages = new CopyOnWriteArrayList<>();
        TestServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any other path gets MainActivityTest.HOME, so the rest of the main screen still
                // loads.
                if (!request.getPath().startsWith("/getBizs"))
                    return TestServer.json(MainActivityTest.HOME);
                pages.add(request.getRequestUrl().queryParameter("page_num"));
                // The nth getBizs request gets answers[n-1], and any request after the fourth
                // repeats the last answer. The third request gets null, which is answered as HTTP
                // 500.
                String body = answers[Math.min(pages.size(), answers.length) - 1];
                return body == null ? new MockResponse().setResponseCode(500) : TestServer.json(body);
            }
        });
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches the bottom navigation to the tab that holds rview_bizs.
        main.btmNavMain.setCurrentItem(1);
        CategoriesTest.waitFor(main, "کسب و کار 1");
        final RecyclerView rview = main.findViewById(R.id.rview_bizs);
        View first = rview.findViewHolderForAdapterPosition(0).itemView;
        // The digits come from the raw "3" and "50000" converted to Persian. Business 2 has
        // neither field, so both of its texts are empty.
        assertEquals("(۳ پیشنهاد)", ((TextView) first.findViewById(R.id.txt_offer_count)).getText().toString());
        assertEquals("تا ۵۰۰۰۰ تومان تخفیف", ((TextView) first.findViewById(R.id.txt_max_discount)).getText().toString());
        View second = rview.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("", ((TextView) second.findViewById(R.id.txt_offer_count)).getText().toString());
        assertEquals("", ((TextView) second.findViewById(R.id.txt_max_discount)).getText().toString());
        assertEquals(10, rview.getAdapter().getItemCount());

        // Each call waits for the given request count. Page 2 adds ids 11 to 20, making 20 rows.
        scroll(rview, pages, 2);
        assertEquals(20, rview.getAdapter().getItemCount());
        // The third request gets HTTP 500, which is shown as the generic error toast.
        scroll(rview, pages, 3);
        assertEquals(main.getString(R.string.message_error), ShadowToast.getTextOfLatestToast());
        // The fourth request asks for page 3 again and gets an empty list. The extra scroll and
        // sleep then give a fifth request the chance to appear.
        scroll(rview, pages, 4);
        scroll(rview);
        Thread.sleep(300);
        // The repeated "3" shows that the failed page is requested again rather than skipped, and
        // that nothing is asked after the empty page.
        assertEquals(java.util.Arrays.asList("1", "2", "3", "3"), pages);
        // The empty page added no rows.
        assertEquals(20, rview.getAdapter().getItemCount());

        // Scrolls back so row 0 has a view holder that can be clicked.
        rview.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        CategoriesTest.clickItem(main, R.id.rview_bizs, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BizDetailActivity.class.getName(), next.getComponent().getClassName());
        // The extra must be the Integer 1, not the text "1", to be equal here.
        assertEquals(1, next.getExtras().get("bizId"));
    }

    /** Scrolls, then waits until the list has asked for the count-th page and that answer is shown. */
    static void scroll(RecyclerView rview, final List<String> pages, final int count) throws InterruptedException {
        scroll(rview);
        // The load-more view sits in the list's parent, and its GONE state marks that the answer
        // has been handled.
        final View loadMore = ((View) rview.getParent()).findViewById(R.id.include_load_more);
        TestServer.waitUntil(new TestServer.Condition() {
            @Override
            public boolean holds() {
                // Both conditions are needed, because the request count alone is met before the
                // response reaches the screen.
                return pages.size() >= count && loadMore.getVisibility() == View.GONE;
            }
        });
    }

    static ViewPager pager(android.app.Activity activity) {
        return activity.findViewById(R.id.viewpager);
    }

    @Test
    public void bizPageShowsTabsAboutShareAndTourOnce() throws Exception {
        MockWebServer server = TestServer.start(TestServer.routes("getBizDetail", BIZ));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BizDetailActivity.class).putExtra("bizId", 5);
        BizDetailActivity activity = Robolectric.buildActivity(BizDetailActivity.class, intent).setup().get();
        View screen = CategoriesTest.waitFor(activity, "بهترین فروشگاه");
        // Opened with bizId 5, so the request carries id=5. takeRequest waits up to one second.
        assertEquals("/getBizDetail?id=5", server.takeRequest(1, TimeUnit.SECONDS).getPath());

        assertTrue(TestServer.texts(screen).contains("فروشگاه آلفا"));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("تخفیف ها", tabs.getTabAt(0).getText().toString());
        assertEquals("پیشنهاد ها", tabs.getTabAt(1).getText().toString());
        assertEquals("درباره", tabs.getTabAt(2).getText().toString());
        // With both offers and products present, the pager opens on index 1.
        assertEquals(1, pager(activity).getCurrentItem());
        // BIZ carries no terms, and this text is absent from the screen.
        assertFalse(TestServer.texts(screen).contains("قوانین و شرایط"));

        activity.findViewById(R.id.imgbtn_main_toolbar_share).performClick();
        // Sharing wraps a text intent in a chooser, so share_text is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("آلفا را ببین", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // the one-step tour shows a second after loading; once dismissed it does not come back
        View share = activity.findViewById(R.id.imgbtn_main_toolbar_share);
        TapTargetView tour = tour(activity);
        int[] at = new int[2], target = new int[2];
        tour.getLocationOnScreen(at);
        share.getLocationOnScreen(target);
        // Converts the share button's centre from screen coordinates to the tour view's own
        // coordinates before sending the tap.
        float x = target[0] - at[0] + share.getWidth() / 2f, y = target[1] - at[1] + share.getHeight() / 2f;
        tour.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        tour.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the looper clock so the delayed work after the tap runs before the preference
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context.getSharedPreferences(context.getString(R.string.preference_setting), Context.MODE_PRIVATE)
                .getBoolean(context.getString(R.string.shpref_taptarget_bizdetail_finished), false));
        // A second launch with the same intent loads again. With the flag now set, no tour is
        // added.
        BizDetailActivity again = Robolectric.buildActivity(BizDetailActivity.class, intent).setup().get();
        CategoriesTest.waitFor(again, "بهترین فروشگاه");
        assertNull(tour(again));
    }

    static TapTargetView tour(android.app.Activity activity) {
        // Waits past the delayed show first, then searches only the direct children of the decor
        // view. It returns null when no tour was added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof TapTargetView)
                return (TapTargetView) decor.getChildAt(i);
        return null;
    }

    @Test
    public void bizPageByLinkPicksTabByContent() throws Exception {
        MockWebServer server = TestServer.start(TestServer.routes("getBizDetail",
                "{\"status\":\"1\",\"data\":{\"id\":6,\"title\":\"کافه بتا\",\"terms\":\"فقط حضوری\",\"offers\":[],\"products\":[" + PRODUCT + "]}}"));
        // Opened by a view link instead of bizId, so the last path segment becomes the slug query.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/biz/cafe-beta"));
        BizDetailActivity activity = Robolectric.buildActivity(BizDetailActivity.class, link).setup().get();
        View screen = CategoriesTest.waitFor(activity, "فقط حضوری");
        assertEquals("/getBizDetail?slug=cafe-beta", server.takeRequest(1, TimeUnit.SECONDS).getPath());
        // the list pages on at the loaded business, though the link gave only its slug
        assertEquals("/getProducts?page_num=2&sort_type=newest&biz_id=6", server.takeRequest(1, TimeUnit.SECONDS).getPath());
        // With an empty offers list and one product the pager starts on index 0, while with both
        // lists filled it started on index 1.
        assertEquals(0, pager(activity).getCurrentItem());
        // This business has no share_text, and the share button is INVISIBLE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgbtn_main_toolbar_share).getVisibility());
        assertFalse(TestServer.texts(screen).contains("درباره کسب و کار"));

        // A fresh server answers with neither offers nor products, and the pager then opens on
        // index 2.
        TestServer.start(TestServer.routes("getBizDetail", "{\"status\":\"1\",\"data\":{\"id\":7,\"title\":\"گالری گاما\"}}"));
        activity = Robolectric.buildActivity(BizDetailActivity.class, link).setup().get();
        CategoriesTest.waitFor(activity, "گالری گاما");
        assertEquals(2, pager(activity).getCurrentItem());
    }
}
