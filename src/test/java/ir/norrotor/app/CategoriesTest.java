/*
 * Robolectric tests for the main screen's category tab, the category page and the tag page. Each
 * test runs against a MockWebServer that setUp starts fresh with canned JSON for the home,
 * explore, tags and search endpoints. A test builds an activity and waits in real time until an
 * expected text appears in its window. It then checks the request paths the server recorded and
 * the intent the screen started when an item was clicked. The static helpers are package-wide so
 * other test classes can reuse them.
 */
package ir.norrotor.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import ir.norrotor.app.Activity.CategoryActivity;
import ir.norrotor.app.Activity.MainActivity;
import ir.norrotor.app.Activity.TagActivity;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    /**
     * Three categories with ids 7, 8 and 9. The grid test clicks position 1 and expects id 8 and
     * its title in the intent.
     */
    static final String EXPLORE = "{\"status\":\"1\",\"data\":{\"categories\":["
            + "{\"id\":7,\"title\":\"رستوران\"},{\"id\":8,\"title\":\"پوشاک\"},{\"id\":9,\"title\":\"سفر\"}]}}";
    /**
     * Two tags under category 7. The category page shows each tag's count beside it, so 12 and 5
     * appear in Persian digits.
     */
    static final String TAGS = "{\"status\":\"1\",\"data\":["
            + "{\"id\":3,\"title\":\"پیتزا\",\"count\":12},{\"id\":4,\"title\":\"کباب\",\"count\":5}]}";
    /**
     * One offer and empty product and business lists, which gives the tag page one result title to
     * wait for.
     */
    static final String SEARCH = "{\"status\":\"1\",\"data\":{\"offers\":[{\"id\":1,\"offer_type\":\"discount\","
            + "\"title\":\"پیتزا دو نفره\",\"biz_title\":\"پیتزا آلفا\",\"discount\":\"20\"}],\"products\":[],\"bizs\":[]}}";

    /**
     * Kept so the tests can read back the paths of the requests it received.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(TestServer.routes("getHomeDynamic", MainActivityTest.HOME,
                "getExplore", EXPLORE, "getTags", TAGS, "search", SEARCH));
        // With the intro flag set, launching the main screen goes straight to its tabs.
        MainActivityTest.finishIntro();
    }

    /**
     * Blocks until the text is among those gathered from the activity's whole window. It then
     * returns that window's root so the caller can check more texts.
     */
    static View waitFor(final android.app.Activity activity, final String text) throws InterruptedException {
        final View screen = activity.getWindow().getDecorView();
        TestServer.waitUntil(new TestServer.Condition() {
            @Override
            public boolean holds() {
                return TestServer.texts(screen).contains(text);
            }
        });
        return screen;
    }

    /** The path of the next request to the given endpoint (the hosted lists also ask for more pages). */
    static String request(MockWebServer server, String endpoint) throws InterruptedException {
        // Each takeRequest waits up to a second. Requests to other endpoints are consumed and
        // dropped, and null means a full second passed with no match.
        RecordedRequest request;
        while ((request = server.takeRequest(1, TimeUnit.SECONDS)) != null)
            if (request.getPath().startsWith(endpoint))
                return request.getPath();
        return null;
    }

    /** How many of the requests made so far went to the given endpoint. */
    static int count(MockWebServer server, String endpoint) throws InterruptedException {
        int count = 0;
        RecordedRequest request;
        // Drains the queue and stops only after 200 ms with no new request, so every recorded
        // request is consumed, matching or not.
        while ((request = server.takeRequest(200, TimeUnit.MILLISECONDS)) != null)
            if (request.getPath().startsWith(endpoint))
                count++;
        return count;
    }

    static void clickItem(android.app.Activity activity, int rviewId, int position) {
        RecyclerView rview = activity.findViewById(rviewId);
        // The item must already be laid out. Otherwise findViewHolderForAdapterPosition gives null
        // and this line throws.
        rview.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work the click posted, so the started intent is recorded before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoriesTabShowsGridAndOpensCategory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selects the bottom-bar item at index 2, which shows the category grid. Waiting on the
        // last title, from id 9, means the whole list has been bound.
        main.btmNavMain.setCurrentItem(2);
        View screen = waitFor(main, "سفر");

        assertTrue(TestServer.texts(screen).containsAll(java.util.Arrays.asList("دسته بندی ها", "رستوران", "پوشاک")));
        GridLayoutManager grid = (GridLayoutManager) ((RecyclerView) main.findViewById(R.id.rview_brand_categories)).getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        // right to left: the first category sits right of the second
        assertTrue(grid.findViewByPosition(0).getLeft() > grid.findViewByPosition(1).getLeft());

        clickItem(main, R.id.rview_brand_categories, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        // The boxed extra must be an Integer equal to 8, so an extra stored as a long would fail
        // this check.
        assertEquals(8, next.getExtras().get("categoryId"));
        assertEquals("پوشاک", next.getStringExtra("categoryTitle"));
    }

    @Test
    public void categoryPageShowsTagsAndOpensTag() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("categoryId", 7).putExtra("categoryTitle", "رستوران");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        // Waiting on the first tag's count of 12 proves the tags answer has been bound.
        View screen = waitFor(activity, "۱۲ پیشنهاد");

        // No main screen is launched in this test, so the first request the server took must be
        // the page's own tags call for category 7.
        assertEquals("/getTags?category_id=7", server.takeRequest(1, TimeUnit.SECONDS).getPath());
        assertTrue(TestServer.texts(screen).containsAll(java.util.Arrays.asList("رستوران", "پیتزا", "کباب", "۵ پیشنهاد")));

        clickItem(activity, R.id.rview_tags, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TagActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getExtras().get("tagId"));
        assertEquals("پیتزا", next.getStringExtra("tagTitle"));

        // The toolbar back button must finish the page.
        activity.findViewById(R.id.imgbtn_toolbar_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tagPageSearchesByIdOrByLinkName() throws Exception {
        Intent byId = new Intent(RuntimeEnvironment.getApplication(), TagActivity.class)
                .putExtra("tagId", 3).putExtra("tagTitle", "پیتزا");
        // A tag opened from inside the app carries its id and title, and the search must go by id.
        View screen = waitFor(Robolectric.buildActivity(TagActivity.class, byId).setup().get(), "پیتزا دو نفره");
        assertTrue(TestServer.texts(screen).contains("پیتزا"));
        assertEquals("/search?tag_id=3", request(server, "/search"));

        // The link's last path segment is shown as the title with its hyphen turned into a space.
        // It is also sent unchanged as tag_name.
        Intent byLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/tag/some-name"));
        screen = waitFor(Robolectric.buildActivity(TagActivity.class, byLink).setup().get(), "پیتزا دو نفره");
        assertTrue(TestServer.texts(screen).contains("some name"));
        assertEquals("/search?tag_name=some-name", request(server, "/search"));

        // a link without the tag's name is not read: the page opens without a tag
        Intent shortLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/tag"));
        assertFalse(Robolectric.buildActivity(TagActivity.class, shortLink).setup().get().isFinishing());
    }

    @Test
    public void answersShowErrorsOnCategoryScreens() throws Exception {
        Intent category = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("categoryId", 7);
        Intent tag = new Intent(RuntimeEnvironment.getApplication(), TagActivity.class).putExtra("tagId", 3);
        // kind runs from 0 to 2, with a new server each round, and each kind indexes the error
        // text expected from NetworkTest.ERRORS. The home endpoint is still given HOME because the
        // main screen must show its featured business before its tab is opened.
        for (int kind = 0; kind < 3; kind++) {
            TestServer.start(NetworkTest.failing(kind, "getHomeDynamic", MainActivityTest.HOME));
            // The category page expects ERRORS[kind]. The tag page below expects ERRORS[min(kind,
            // 1)], so kinds 0, 1 and 2 map to 0, 1 and 1.
            NetworkTest.assertError(Robolectric.buildActivity(CategoryActivity.class, category).setup().get(), NetworkTest.ERRORS[kind]);
            // the tag page reports a failed connection with code 3, the server text, as it passes it
            NetworkTest.assertError(Robolectric.buildActivity(TagActivity.class, tag).setup().get(), NetworkTest.ERRORS[Math.min(kind, 1)]);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(main, "کافه بتا");
            main.btmNavMain.setCurrentItem(2);
            // After the tab switch, the main screen must show the same error the category page
            // showed.
            NetworkTest.assertError(main, NetworkTest.ERRORS[kind]);
        }
    }
}
