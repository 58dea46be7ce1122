/*
 * Tests SearchActivity with Robolectric against one MockWebServer whose dispatcher answers by path
 * and page_num. The static result field decides how /search answers, so a test can change it
 * between searches. Page 1 of any other list gets TargetListTest.sorted, page 2 of /getBizs gets
 * one more business, and everything else gets an empty list. requests() drains recorded requests
 * until the app goes quiet. It is how the tests wait for the app and check the decoded URLs it
 * asked for. The tests cover button visibility while typing, tabbed results and a paged business
 * row, a later search that resets the lists and the sort, and error texts.
 */
package ir.norrotor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ir.norrotor.app.Activity.BizDetailActivity;
import ir.norrotor.app.Activity.MainActivity;
import ir.norrotor.app.Activity.SearchActivity;
import ir.norrotor.app.Adapter.BizSimpleTileAdapter;
import ir.norrotor.app.Fragment.ProductsFragment;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static ir.norrotor.app.TargetListTest.answered;
import static ir.norrotor.app.TargetListTest.idle;
import static ir.norrotor.app.TargetListTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search (SearchActivity): typing, results in tabs, the paged row of businesses, later searches, errors. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * ok wraps this data in a success body. The search answer brings two businesses, and the third
     * one shown in the row, "نانوایی", comes from page 2 of /getBizs.
     */
    static final String RESULT = ok("{\"offers\":[{\"id\":5,\"title\":\"شام دو نفره\",\"offer_type\":\"free\",\"remain_days\":3}],"
            + "\"products\":[{\"product_code\":\"p1\",\"title\":\"کتاب\",\"price\":\"1000\",\"old_price\":\"1200\"}],"
            + "\"bizs\":[{\"id\":1,\"title\":\"فروشگاه آلفا\"},{\"id\":2,\"title\":\"کافه بتا\"}]}");

    /** The answer to search: a body, "500" for an error without body, or "cut" for a failed connection. */
    static volatile String result;

    @Before
    public void setUp() throws Exception {
        // result is static and outlives each test, so it is reset here before the server starts.
        result = RESULT;
        // This is what page 1 of any list path answers, for example the products list after a sort
        // is picked.
        TargetListTest.sorted = ok("[{\"product_code\":\"p9\",\"title\":\"مداد\"}]");
        TargetListTest.server = TestServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // encodedPath leaves out the query string. page is null when page_num is absent,
                // which the null-safe checks below allow for.
                String path = r.getRequestUrl().encodedPath(), page = r.getRequestUrl().queryParameter("page_num");
                // The home answer for MainActivity in the first test.
                if (path.equals("/getHomeDynamic"))
                    return TestServer.json(MainActivityTest.HOME);
                // "500" gives a bare 500 status, "cut" drops the connection, and any other value
                // is sent as the JSON body.
                if (path.equals("/search"))
                    return result.equals("500") ? new MockResponse().setResponseCode(500)
                            : result.equals("cut") ? TestServer.disconnect() : TestServer.json(result);
                if ("1".equals(page))
                    return TestServer.json(TargetListTest.sorted);
                // Only page 2 of /getBizs adds a business ("نانوایی"). Page 3 and every other
                // request answer an empty list.
                return TestServer.json(ok(path.equals("/getBizs") && "2".equals(page) ? "[{\"id\":3,\"title\":\"نانوایی\"}]" : "[]"));
            }
        });
    }

    /** Every request the app makes until it stays quiet, decoded, in any order. */
    static List<String> requests() throws Exception {
        List<String> list = new ArrayList<>();
        RecordedRequest r;
        // takeRequest returns null after 700 ms with no request, and that silence ends the loop.
        while ((r = TargetListTest.server.takeRequest(700, TimeUnit.MILLISECONDS)) != null) {
            // Paths are URL-decoded so that Persian queries compare as typed, e.g.
            // /search?title=کتاب.
            list.add(URLDecoder.decode(r.getPath(), "UTF-8"));
            answered();
        }
        return list;
    }

    static SearchActivity open() {
        // A 48 by 48 Rect gives the reveal animation its starting bounds.
        Intent intent = new Intent().putExtra(SearchActivity.EXTRA_RECT, new Rect(0, 0, 48, 48));
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Runs the main looper so the opened screen settles before the caller uses it.
        idle();
        return activity;
    }

    /**
     * Sets the query without submitting it, then taps the screen's own search button.
     */
    static void search(SearchActivity activity, String text) {
        ((SearchView) activity.findViewById(R.id.search)).setQuery(text, false);
        activity.findViewById(R.id.imgbtn_search).performClick();
    }

    @Test
    public void searchFromToolbarShowsTabsAndPagedBusinesses() throws Exception {
        // MainActivityTest.finishIntro runs before MainActivity is built.
        MainActivityTest.finishIntro();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgbtn_toolbar_search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent.getParcelableExtra(SearchActivity.EXTRA_RECT));
        // Drains MainActivity's requests so that the later lists hold only search traffic.
        requests();
        // the reveal runs from the button's Rect once the screen is laid out
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        idle();
        SearchView searchView = activity.findViewById(R.id.search);
        assertTrue(searchView.hasFocus());
        assertEquals(activity.getString(R.string.search_hint), searchView.getQueryHint().toString());

        View btnSearch = activity.findViewById(R.id.imgbtn_search), btnBack = activity.findViewById(R.id.imgbtn_back);
        // With one character the search button is invisible and back is gone. With two the search
        // button shows. With an empty query back shows again and search hides.
        searchView.setQuery("a", false);
        assertEquals(Arrays.asList(View.INVISIBLE, View.GONE), Arrays.asList(btnSearch.getVisibility(), btnBack.getVisibility()));
        searchView.setQuery("ab", false);
        assertEquals(View.VISIBLE, btnSearch.getVisibility());
        searchView.setQuery("", false);
        assertEquals(Arrays.asList(View.INVISIBLE, View.VISIBLE), Arrays.asList(btnSearch.getVisibility(), btnBack.getVisibility()));

        // Submitting through the SearchView (true) starts the search without the button.
        searchView.setQuery("ab", true);
        List<String> asked = requests();
        // containsAll because order is not fixed. The row's first two businesses come in the
        // /search body, so the business paging asks from page 2 on.
        assertTrue(asked.containsAll(Arrays.asList("/search?title=ab", "/getBizs?page_num=2&title=ab", "/getBizs?page_num=3&title=ab")));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_tab).getVisibility());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("محصولات تخفیف دار", tabs.getTabAt(0).getText().toString());
        assertEquals("پیشنهاد ها", tabs.getTabAt(1).getText().toString());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof ProductsFragment);
        // After a search the pager opens on tab 1, the offers tab, even though tab 0 holds the
        // products.
        assertEquals(1, pager.getCurrentItem());

        View header = activity.findViewById(R.id.include_header_rview_biz);
        assertEquals("کسب و کار ها", ((TextView) header.findViewById(R.id.txt_title)).getText().toString());
        RecyclerView bizs = activity.findViewById(R.id.rview_bizs);
        assertEquals(Arrays.asList("فروشگاه آلفا", "کافه بتا", "نانوایی"), TestServer.texts(bizs).subList(0, 3));
        View first = bizs.findViewHolderForAdapterPosition(0).itemView;
        // The first item sits to the right of the second, so the row runs right to left.
        assertTrue(first.getLeft() > bizs.findViewHolderForAdapterPosition(1).itemView.getLeft());
        first.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BizDetailActivity.class.getName(), started.getComponent().getClassName());
        // Here bizId is an int extra, 1, taken from the business's id.
        assertEquals(1, started.getIntExtra("bizId", 0));

        // a tap while the row changes opens nothing
        ((BizSimpleTileAdapter) bizs.getAdapter()).clear();
        first.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void laterSearchRefillsAndResetsTheLists() throws Exception {
        SearchActivity activity = open();
        search(activity, "ab");
        requests();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Moves to the products tab, which holds the sort button.
        pager.setCurrentItem(0);
        idle();
        TextView fab = activity.findViewById(R.id.fab_sort_products);
        // Picks index 2, which in the titles checked next is "ارزان ترین" and is sent as
        // sort_type=lower_price.
        TargetListTest.pick(fab, 2);
        assertEquals(Arrays.asList("جدید ترین", "بیشترین تخفیف", "ارزان ترین", "گران ترین"), TargetListTest.spinnerTitles());
        assertTrue(requests().contains("/getProducts?page_num=1&sort_type=lower_price&title=ab"));
        assertEquals("ارزان ترین", fab.getText().toString());

        // The next search answers with no offers, one product and one new business.
        result = ok("{\"offers\":[],\"products\":[{\"product_code\":\"p2\",\"title\":\"دفتر\"}],\"bizs\":[{\"id\":4,\"title\":\"کافه گاما\"}]}");
        pager.setCurrentItem(1);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so the test can see the search hide it.
        imm.showSoftInput(activity.findViewById(R.id.search), 0);
        search(activity, "کتاب");
        assertFalse(shadowOf(imm).isSoftInputVisible());
        List<String> asked = requests();
        // Both lists restart paging from page 2 for the new query, and the products go back to
        // sort_type=newest.
        assertTrue(asked.containsAll(Arrays.asList("/search?title=کتاب",
                "/getProducts?page_num=2&sort_type=newest&title=کتاب", "/getBizs?page_num=2&title=کتاب")));
        // With no offers the pager moves to the products tab, and the not-found view is shown.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("جدید ترین", fab.getText().toString());
        assertTrue(TestServer.texts(pager).contains("دفتر"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.include_not_found_view).getVisibility());
        List<String> bizs = TestServer.texts(activity.findViewById(R.id.rview_bizs));
        // The new search's business replaces the earlier ones instead of being added to them.
        assertTrue(bizs.contains("کافه گاما") && !bizs.contains("فروشگاه آلفا"));
    }

    @Test
    public void errorsShowTheirTextAndBackFinishes() throws Exception {
        // started without the reveal's Rect: the screen opens without the animation
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        idle();
        TextView error = activity.findViewById(R.id.txt_error);
        // The generic server text expected for both the bare 500 and the dropped connection.
        String server = "مشکلی در سرور ما رخ داده\nلطفا کمی بعد امتحان نمایید";
        result = "{\"status\":\"0\",\"message\":\"موردی نیست\"}";
        search(activity, "ab");
        requests();
        // A status "0" answer shows its message both as a toast and in the error view.
        assertEquals("موردی نیست", ShadowToast.getTextOfLatestToast());
        assertEquals("موردی نیست", error.getText().toString());
        // A bare 500 and a dropped connection give the same text in both places.
        for (String answer : Arrays.asList("500", "cut")) {
            result = answer;
            search(activity, "ab");
            requests();
            assertEquals(server, error.getText().toString());
            assertEquals(server, ShadowToast.getTextOfLatestToast());
        }
        activity.findViewById(R.id.imgbtn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
