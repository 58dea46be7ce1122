/*
 * Robolectric tests for the app's "more" tab. Each test starts a MockWebServer with canned home
 * and page-detail answers, builds MainActivity after finishIntro, and opens the tab by clicking
 * its bottom-bar item. Rows are then clicked through tap, which runs the main looper and returns
 * the intent the main screen started, so most checks are on the launched intent rather than on a
 * new screen. The about test replays that intent into a real BrowserActivity to see the served
 * page, and pathsAsked drains the server's request log to confirm which pages were fetched.
 * Package-manager shadows install a fake store app so the rate row can take both of its outcomes.
 */
package ir.norrotor.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ir.norrotor.app.Activity.BrowserActivity;
import ir.norrotor.app.Activity.MainActivity;
import ir.norrotor.app.Activity.SupportActivity;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * Page-detail answer with status "1", a title and a description. The faq route reuses it with
     * only the title swapped by String.replace, so the two pages can be told apart by their title
     * alone.
     */
    private static final String ABOUT = "{\"status\":\"1\",\"data\":{\"title\":\"درباره نُرّوتور\","
            + "\"description\":\"راهنمای تخفیف‌های شهر\"}}";

    /**
     * Kept as a field so pathsAsked can read the requests this test's server recorded.
     */
    private MockWebServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // The HOME answer lets MainActivity load its first tab, and about and faq each get their
        // own path, so asking for the wrong page would miss its route.
        server = TestServer.start(TestServer.routes("getHomeDynamic", MainActivityTest.HOME,
                "getPageDetail/about", ABOUT, "getPageDetail/faq", ABOUT.replace("درباره نُرّوتور", "پرسش‌های متداول")));
        // Runs before the activity is built, so whatever state it sets is already in place when
        // MainActivity is created.
        MainActivityTest.finishIntro();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the user taps the "more" item of the bottom bar
        main.findViewById(R.id.action_more).performClick();
        // Runs the work posted by the tab click before any test looks up the rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a row, drains the main looper so the queued click work runs, then pops the next
     * activity the main screen started. The result is null when the click started nothing, which
     * the rate test relies on. Each call consumes one started intent, so one tap never sees
     * another tap's intent.
     */
    private Intent tap(int rowId) {
        main.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Collects the recorded request paths, waiting up to 300 ms for each one. The loop stops at
     * the first wait that times out, so a call costs at least 300 ms and returns an empty list
     * when nothing was asked. Requests taken here are removed from the server's queue.
     */
    private List<String> pathsAsked() throws InterruptedException {
        List<String> paths = new java.util.ArrayList<>();
        for (RecordedRequest r; (r = server.takeRequest(300, TimeUnit.MILLISECONDS)) != null; )
            paths.add(r.getPath());
        return paths;
    }

    @Test
    public void moreTabShowsRowsAndOpensPagesAndForms() {
        // The root view of the about row is the whole window, so every row label and the version
        // line are checked in one pass.
        List<String> texts = TestServer.texts(main.findViewById(R.id.include_about).getRootView());
        assertTrue(texts.containsAll(Arrays.asList("درباره ما", "تماس و پشتیبانی", "ثبت کسب و کار",
                "سوالات متداول", "معرفی به دوست", "ارسال برنامه", "امتیازدهی برنامه", "شماره نسخه: ۲.۰.۱")));
        // Each pair is a row's container id and the drawable its img_icon must have been created
        // from. getCreatedFromResId is the Robolectric shadow's record of that resource.
        int[][] icons = {{R.id.include_about, R.drawable.ic_info_white}, {R.id.include_support, R.drawable.ic_call},
                {R.id.include_faq, R.drawable.ic_help}, {R.id.include_invite, R.drawable.ic_share},
                {R.id.include_send, R.drawable.ic_bluetooth}, {R.id.include_rate, R.drawable.ic_star},
                {R.id.include_add_biz, R.drawable.ic_add_biz}};
        for (int[] row : icons) {
            ImageView icon = main.findViewById(row[0]).findViewById(R.id.img_icon);
            assertEquals(row[1], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        Intent about = tap(R.id.include_about);
        assertEquals(BrowserActivity.class.getName(), about.getComponent().getClassName());
        // The page name travels in an extra keyed by the empty string. The about and faq rows
        // differ only in this value.
        assertEquals("about", about.getStringExtra(""));
        assertEquals("faq", tap(R.id.include_faq).getStringExtra(""));

        Intent support = tap(R.id.include_support);
        assertEquals(SupportActivity.class.getName(), support.getComponent().getClassName());
        // Plain support opens SupportActivity with no source extra, while add-business passes
        // "addBiz" in extra_source, so one screen serves both entry points.
        assertFalse(support.hasExtra("extra_source"));
        Intent addBiz = tap(R.id.include_add_biz);
        assertEquals(SupportActivity.class.getName(), addBiz.getComponent().getClassName());
        assertEquals("addBiz", addBiz.getStringExtra("extra_source"));

        // Invite wraps an ACTION_SEND intent in a chooser. The inner intent is read from
        // EXTRA_INTENT and must carry the app_share_text string.
        Intent invite = tap(R.id.include_invite);
        assertEquals(Intent.ACTION_CHOOSER, invite.getAction());
        Intent text = invite.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals(main.getString(R.string.app_share_text), text.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutPageShowsServedTitleAndTextAndBackCloses() throws Exception {
        Intent intent = tap(R.id.include_about);
        // Replays the captured intent into a real BrowserActivity so its page load actually
        // reaches the mock server.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        final BrowserActivity browser = controller.get();
        // Polls because the answer arrives off the main thread. Once the description shows, the
        // title from the same answer is checked.
        TestServer.waitUntil(new TestServer.Condition() {
            @Override
            public boolean holds() {
                return TestServer.texts(browser.getWindow().getDecorView()).contains("راهنمای تخفیف‌های شهر");
            }
        });
        assertTrue(TestServer.texts(browser.getWindow().getDecorView()).contains("درباره نُرّوتور"));
        assertTrue(pathsAsked().contains("/getPageDetail/about"));

        browser.findViewById(R.id.imgbtn_toolbar_back).performClick();
        // The toolbar back button finishes the activity, and isFinishing is already true right
        // after the click.
        assertTrue(browser.isFinishing());

        // FAQ fetches its own page and leaves the loading view
        final BrowserActivity faq = Robolectric.buildActivity(BrowserActivity.class, tap(R.id.include_faq)).setup().get();
        TestServer.waitUntil(() -> TestServer.texts(faq.getWindow().getDecorView()).contains("پرسش‌های متداول"));
        // The loading include must be GONE once the page text shows, not merely covered by it.
        assertEquals(View.GONE, faq.findViewById(R.id.include_loading).getVisibility());
        assertTrue(pathsAsked().contains("/getPageDetail/faq"));
    }

    @Test
    public void sendAppSharesCopyOfInstalledApkThroughFileProvider() throws Exception {
        // Robolectric reports the app's resources APK (target/resources.ap_) as the installed APK
        byte[] apk = Files.readAllBytes(new File(main.getApplicationInfo().sourceDir).toPath());

        Intent chooser = tap(R.id.include_send);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String name = main.getString(R.string.app_name) + ".apk";
        // The shared uri is a content uri under the provider's authority, with path segment apk
        // and the encoded name app_name + ".apk". The receiving app therefore gets a content uri,
        // not a file path.
        assertEquals("content://ir.norrotor.app.provider/apk/" + Uri.encode(name), uri.toString());
        // The copy must sit in ExtractedApk under the external cache dir and match the source byte
        // for byte.
        File copy = new File(main.getExternalCacheDir(), "ExtractedApk/" + name);
        assertArrayEquals(apk, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void rateOpensBazaarOnlyWhenInstalled() throws Exception {
        // With no store app installed, the tap starts nothing (tap returns null) and a toast is
        // shown instead.
        assertNull(tap(R.id.include_rate));
        assertEquals("برنامه کافه بازار روی گوشی شما نصب نیست!", ShadowToast.getTextOfLatestToast());

        // Installs the store package with an activity that answers MAIN with the LAUNCHER and
        // DEFAULT categories. That is enough for the rate row to take its installed branch.
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        PackageInfo bazaar = new PackageInfo();
        bazaar.packageName = "com.farsitel.bazaar";
        bazaar.applicationInfo = new ApplicationInfo();
        bazaar.applicationInfo.packageName = bazaar.packageName;
        pm.installPackage(bazaar);
        ComponentName home = new ComponentName(bazaar.packageName, "com.farsitel.bazaar.Main");
        pm.addActivityIfNotPresent(home);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(home, launcher);

        // Once installed, rate sends ACTION_EDIT with a details uri for this app's package, pinned
        // to the store package.
        Intent rate = tap(R.id.include_rate);
        assertEquals(Intent.ACTION_EDIT, rate.getAction());
        assertEquals("bazaar://details?id=ir.norrotor.app", rate.getDataString());
        assertEquals("com.farsitel.bazaar", rate.getPackage());
    }
}
