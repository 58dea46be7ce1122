/*
 * Tests the paged offer and product lists in TargetListActivity and TagActivity under Robolectric.
 * A dispatcher that answers by page_num shows which URLs the app asks for while paging, sorting
 * and offline. The tests also check how tiles render, that taps open the detail screens, and the
 * behavior on an empty list or an unknown model. Each test sets the static fields page1, sorted
 * and page2 to feed the dispatcher. The helpers asked and answered wait for the request, for
 * OkHttp to finish the call, and for the main looper to run its answer, so assertions see the
 * shown result.
 */
package ir.norrotor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ir.norrotor.app.Activity.OfferDetailActivity;
import ir.norrotor.app.Activity.ProductDetailActivity;
import ir.norrotor.app.Activity.TagActivity;
import ir.norrotor.app.Activity.TargetListActivity;
import ir.norrotor.app.Adapter.ProductTileAdapter;
import ir.norrotor.app.Network.RetrofitInstance;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Target list (TargetListActivity), offer and product tiles, paging and sort of the list fragments. */
@RunWith(RobolectricTestRunner.class)
public class TargetListTest {

    /**
     * Three offers, one per tile case checked at the first tile assertions: a discount with 1 day
     * left (red last-day label), a free offer with 0 days (expired, gets a foreground) and a gift
     * with 5 days.
     */
    static final String OFFERS = "[{\"id\":5,\"title\":\"شام دو نفره\",\"biz_title\":\"کافه بتا\",\"offer_type\":\"discount\",\"discount\":\"20\",\"remain_days\":1},"
            + "{\"id\":6,\"title\":\"قهوه\",\"biz_title\":\"کافه بتا\",\"offer_type\":\"free\",\"remain_days\":0},"
            + "{\"id\":7,\"title\":\"کیک\",\"biz_title\":\"کافه بتا\",\"offer_type\":\"gift\",\"remain_days\":5}]";
    /**
     * The second product has no biz_title and no discount, so it serves only as the second grid
     * tile for the right-to-left check.
     */
    static final String PRODUCTS = "[{\"product_code\":\"p1\",\"title\":\"کتاب\",\"biz_title\":\"کتابفروشی\",\"discount\":\"15%\",\"price\":\"1000\",\"old_price\":\"1200\"},"
            + "{\"product_code\":\"p2\",\"title\":\"دفتر\",\"price\":\"50\",\"old_price\":\"60\"}]";

    static MockWebServer server;
    /** Answers for page 1 (no page_num), a sort (page_num=1) and page 2; later pages are empty. */
    static volatile String page1, sorted, page2;

    /**
     * Wraps a list or object in the success envelope, status "1" with data.
     */
    static String ok(String data) {
        return "{\"status\":\"1\",\"data\":" + data + "}";
    }

    /**
     * Gift offers with ids from 20 and 9 days left. offers(8) as page 2 plus the 3 offers of page
     * 1 gives the 11 items asserted below.
     */
    static String offers(int count) {
        StringBuilder list = new StringBuilder("[");
        for (int i = 0; i < count; i++)
            list.append(i > 0 ? "," : "").append("{\"id\":").append(20 + i).append(",\"title\":\"چای\",\"offer_type\":\"gift\",\"remain_days\":9}");
        return list + "]";
    }

    @Before
    public void setUp() throws Exception {
        page1 = OFFERS;
        page2 = offers(8);
        server = TestServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // TagActivity first asks /search, which is answered with page1 under "offers".
                if (r.getPath().startsWith("/search"))
                    return TestServer.json(ok("{\"offers\":" + page1 + "}"));
                String page = r.getRequestUrl().queryParameter("page_num");
                // No page_num gives page1, "1" (a sort) gives sorted unwrapped so a test can send
                // a rejection, "2" gives page2 and any other page an empty list. For example,
                // page_num=3 gets ok("[]"), which ends paging.
                return TestServer.json(page == null ? ok(page1) : page.equals("1") ? sorted : ok(page.equals("2") ? page2 : "[]"));
            }
        });
    }

    static void idle() {
        // Moves the clock 500 ms and runs the delayed tasks too, so layout and scroll callbacks
        // take place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The path and query of the next request, or null when none comes within a second. */
    static String next() throws InterruptedException {
        // A null here means the app made no request within a second, which the tests use to prove
        // that nothing was asked.
        RecordedRequest r = server.takeRequest(1, TimeUnit.SECONDS);
        return r == null ? null : r.getPath();
    }

    /** Waits until the app asked for the given path and the main looper ran its answer. */
    static void asked(String path) throws InterruptedException {
        // The whole path and query are compared as text, so the expected strings must keep the
        // parameter order the app builds, e.g. page_num, sort_type, tag_id.
        assertEquals(path, next());
        answered();
    }

    /** Runs the main looper until no call of the app is running and the answers have been handled. */
    static void answered() throws InterruptedException {
        // The OkHttp client behind the app's Retrofit instance. Once it has no running calls,
        // idle() runs what their answers posted to the main looper.
        final okhttp3.Dispatcher calls = ((OkHttpClient) RetrofitInstance.getRetrofitInstance().callFactory()).dispatcher();
        TestServer.waitUntil(() -> calls.runningCallsCount() == 0);
        idle();
    }

    static View tile(RecyclerView rview, int position) {
        // Scrolling first lays the tile out. findViewHolderForAdapterPosition finds only laid-out
        // positions.
        rview.scrollToPosition(position);
        idle();
        return rview.findViewHolderForAdapterPosition(position).itemView;
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is saved only on going offline. saved starts null, so
        // setOnline(true) before any setOnline(false) would also leave the app offline.
        if (!online) saved = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(online ? saved : null);
    }

    static NetworkInfo saved;

    static Activity target(String target, String model) {
        // target is the path and query the list asks for, model selects the offer or product list,
        // and title fills the toolbar.
        Intent intent = new Intent().putExtra("target", target).putExtra("model", model).putExtra("title", "ویژه");
        return Robolectric.buildActivity(TargetListActivity.class, intent).setup().get();
    }

    static void scrollToEnd(RecyclerView rview) {
        // Scrolling up and then down again makes the list reach its end anew, so the load-more
        // check runs even when the list already sits at the bottom.
        rview.scrollBy(0, -10000);
        rview.scrollBy(0, 10000);
    }

    @Test
    public void offerTargetListShowsTilesAndPagesAtItsTarget() throws Exception {
        Activity activity = target("getOffers?tag_id=2", "offer");
        asked("/getOffers?tag_id=2");
        assertEquals("ویژه", ((TextView) activity.findViewById(R.id.txt_toolbar_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.fab_sort_offers).getVisibility());
        // near the end: the next page at the target, without a sort, appended
        asked("/getOffers?tag_id=2&page_num=2");
        RecyclerView rview = activity.findViewById(R.id.rview_offers);
        // 3 offers from page 1 and 8 from page 2.
        assertEquals(11, rview.getAdapter().getItemCount());

        View tile = tile(rview, 0);
        assertEquals(Arrays.asList("شام دو نفره", "کافه بتا", "آخرین روز", "۲۰ تخفیف"), TestServer.texts(tile));
        assertEquals(activity.getResources().getColor(R.color.red), ((TextView) tile.findViewById(R.id.txt_offer_remain_days)).getCurrentTextColor());
        tile = tile(rview, 1);
        assertEquals(Arrays.asList("قهوه", "کافه بتا", "منقضی شده", "رایگان"), TestServer.texts(tile));
        assertNotNull(((CardView) tile).getForeground());
        tile = tile(rview, 2);
        assertEquals(Arrays.asList("کیک", "کافه بتا", "۵ روز مانده", "پیشنهاد"), TestServer.texts(tile));
        assertNull(((CardView) tile).getForeground());

        // Offline, scrolling to the end asks nothing. Back online, page 3 is asked for, and its
        // empty answer stops paging, so the next scroll asks nothing and the count stays 11.
        setOnline(false);
        scrollToEnd(rview);
        assertNull(next());
        setOnline(true);
        scrollToEnd(rview);
        asked("/getOffers?tag_id=2&page_num=3");
        scrollToEnd(rview);
        assertNull(next());
        assertEquals(11, rview.getAdapter().getItemCount());

        tile(rview, 0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), started.getComponent().getClassName());
        // 5 is the id of the first offer in OFFERS.
        assertEquals(5, started.getIntExtra("offerId", 0));
    }

    @Test
    public void productTargetListShowsRightToLeftGrid() throws Exception {
        page1 = PRODUCTS;
        // An empty page 2 keeps the grid at the two products of page 1.
        page2 = "[]";
        Activity activity = target("getProducts?category_id=3", "product");
        asked("/getProducts?category_id=3");
        asked("/getProducts?category_id=3&page_num=2");
        assertEquals(View.GONE, activity.findViewById(R.id.fab_sort_products).getVisibility());
        RecyclerView rview = activity.findViewById(R.id.rview_products);
        assertEquals(2, ((GridLayoutManager) rview.getLayoutManager()).getSpanCount());
        View first = tile(rview, 0);
        // The first tile lies to the right of the second, so the two-column grid fills from the
        // right.
        assertTrue(first.getLeft() > tile(rview, 1).getLeft());
        assertEquals(Arrays.asList("کتاب", "کتابفروشی", "۱۲۰۰ تومان", "۱۰۰۰ تومان", "۱۵%"), TestServer.texts(first));
        TextView old = first.findViewById(R.id.txt_product_price_old);
        assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // old price, new price and discount each on a line of their own, to read whole in the tile
        View newPrice = first.findViewById(R.id.txt_product_price_new);
        assertTrue(old.getBottom() <= newPrice.getTop() && newPrice.getBottom() <= first.findViewById(R.id.txt_product_discount).getTop());

        first.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("p1", started.getStringExtra("productCode"));

        // a tap while the list changes (a sort clears it) opens nothing
        ((ProductTileAdapter) rview.getAdapter()).clear();
        first.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otherModelClosesAndEmptyListShowsNotFound() throws Exception {
        // An unsupported model closes the screen before any request.
        assertTrue(target("getOffers", "biz").isFinishing());
        assertNull(next());
        // without its model the screen closes and asks for nothing
        Intent noModel = new Intent().putExtra("target", "getOffers");
        assertTrue(Robolectric.buildActivity(TargetListActivity.class, noModel).setup().get().isFinishing());
        assertNull(next());

        // An empty first page shows the not-found view and hides the list.
        page1 = "[]";
        Activity activity = target("getOffers", "offer");
        asked("/getOffers");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.include_not_found_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rview_offers).getVisibility());
    }

    static List<String> spinnerTitles() {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview_spinner);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            titles.add(list.getItemAtPosition(i).toString());
        return titles;
    }

    static void pick(View fab, int position) {
        fab.performClick();
        idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview_spinner);
        // The item view comes from the adapter and the position doubles as the id, as a real tap
        // on the spinner dialog would give.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @Test
    public void offersSortInTagList() throws Exception {
        // The tag screen searches with tag_id first, then pages its offers through getOffers with
        // the default newest sort.
        Activity activity = Robolectric.buildActivity(TagActivity.class, new Intent().putExtra("tagId", 9)).setup().get();
        asked("/search?tag_id=9");
        // paging at the default URL with the tag and the sort
        asked("/getOffers?page_num=2&sort_type=newest&tag_id=9");
        TextView fab = activity.findViewById(R.id.fab_sort_offers);
        RecyclerView rview = activity.findViewById(R.id.rview_offers);
        assertEquals("جدید ترین", fab.getText().toString());
        // Scrolling down 300 px hides the sort button, and scrolling back up 100 px shows it
        // again.
        rview.scrollBy(0, 300);
        assertEquals(View.GONE, fab.getVisibility());
        rview.scrollBy(0, -100);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        idle();
        assertEquals(Arrays.asList("جدید ترین", "بیشترین تخفیف", "پر استفاده ترین", "در حال انقضا"), spinnerTitles());

        // rejected: error toast, the label, page and sort stay
        sorted = "{\"status\":\"0\",\"message\":\"خطا\"}";
        // Item 1 is the discount sort. Its rejected answer leaves the paging count and the sort as
        // they were, so the next page asked is page 3, still sorted by newest.
        pick(fab, 1);
        asked("/getOffers?page_num=1&sort_type=discount&tag_id=9");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_error), ShadowToast.getTextOfLatestToast());
        assertEquals("جدید ترین", fab.getText().toString());
        scrollToEnd(rview);
        asked("/getOffers?page_num=3&sort_type=newest&tag_id=9");

        // accepted: page 1 with the slug replaces the list at the top, the label follows
        sorted = ok("[{\"id\":9,\"title\":\"نان\",\"offer_type\":\"free\",\"remain_days\":2}]");
        // Item 3 is the expiring sort. After it succeeds, page 2 follows with the new sort, giving
        // 1 + 8 = 9 items.
        pick(fab, 3);
        asked("/getOffers?page_num=1&sort_type=expiring&tag_id=9");
        assertEquals("در حال انقضا", fab.getText().toString());
        assertEquals(0, ((LinearLayoutManager) rview.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("نان", TestServer.texts(tile(rview, 0)).get(0));
        asked("/getOffers?page_num=2&sort_type=expiring&tag_id=9");
        assertEquals(9, rview.getAdapter().getItemCount());

        setOnline(false);
        // Offline, a sort pick sends nothing, shows the no-internet toast and keeps the old label.
        pick(fab, 0);
        assertNull(next());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals("در حال انقضا", fab.getText().toString());
    }
}
