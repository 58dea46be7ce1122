/*
 * Robolectric tests for the offer detail screen and ShoppingHandler, run against a MockWebServer
 * that answers getOfferDetail for given ids. setUp starts a server with a full discount offer and
 * clears the account preferences, so rating state cannot leak between tests. Several tests then
 * start their own server, with answers built by offer, which wraps a few fields in a minimal
 * offer. open builds the activity and polls until a given text shows. Clicks then go through click
 * and clickDialog, each of which idles the main looper, and started intents are read from the
 * activity's shadow. install fakes an installed app with a launcher activity so the shop and rate
 * paths can take their installed-app branches.
 */
package ir.norrotor.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ir.norrotor.app.Activity.BizDetailActivity;
import ir.norrotor.app.Activity.OfferDetailActivity;
import ir.norrotor.app.Helper.ShoppingHandler;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OfferDetailTest {

    /**
     * A discount offer with every optional field set, so the page shows all its rows. Its numbers
     * appear on screen in Persian digits, for example view 12 as ۱۲, and biz_id 7 becomes the
     * bizId extra "7".
     */
    static final String DISCOUNT = "{\"status\":\"1\",\"data\":{\"id\":5,\"offer_type\":\"discount\","
            + "\"title\":\"کفش ورزشی\",\"biz_title\":\"فروشگاه آلفا\",\"discount\":\"20\",\"view\":12,"
            + "\"remain_days\":5,\"description\":\"توضیح 3\",\"terms\":\"قانون\",\"min_shop\":\"1000\","
            + "\"max_discount\":\"500\",\"share_text\":\"ببین\",\"biz_id\":7,\"url\":\"https://shop.example/go\"}}";

    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(TestServer.routes("getOfferDetail/5", DISCOUNT));
        context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the cleared preferences are in place before the test
        // runs. ratePromptOnTrips5Then15Then35UntilRated calls setUp again mid-test to reset the
        // rated flag.
        context.getSharedPreferences(context.getString(R.string.preference_account), Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    /**
     * fields is spliced in raw after biz_title, so it must be comma-separated JSON members with no
     * trailing comma.
     */
    static String offer(String fields) {
        return "{\"status\":\"1\",\"data\":{\"id\":5,\"title\":\"کفش\",\"biz_title\":\"آلفا\"," + fields + "}}";
    }

    /**
     * Polls until shown appears anywhere in the window's texts, because the offer arrives from the
     * server asynchronously.
     */
    private OfferDetailActivity open(Intent intent, final String shown) throws Exception {
        final OfferDetailActivity activity = Robolectric.buildActivity(OfferDetailActivity.class, intent).setup().get();
        TestServer.waitUntil(() -> TestServer.texts(activity.getWindow().getDecorView()).contains(shown));
        return activity;
    }

    private OfferDetailActivity open(String shown) throws Exception {
        // offerId is an int extra, unlike the string bizId used for the business screen.
        return open(new Intent(context, OfferDetailActivity.class).putExtra("offerId", 5), shown);
    }

    static List<String> texts(Activity activity) {
        return TestServer.texts(activity.getWindow().getDecorView());
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a view in the most recently created dialog, whichever screen created it.
     */
    static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "Installs" an app with a launcher activity through Robolectric's package manager. */
    static ComponentName install(String pkg) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only MAIN with LAUNCHER is added. The returned component is what the shop test expects
        // to be started for an installed partner app.
        pm.addIntentFilterForActivity(main, filter);
        return main;
    }

    @Test
    public void offerPageShowsDiscountOfferSharesAndOpensBusiness() throws Exception {
        // The heading joins the discount and the title, with the discount written in Persian
        // digits.
        OfferDetailActivity activity = open("۲۰ تخفیف کفش ورزشی");
        // Blocks until the request arrives; the offerId extra 5 becomes the last path segment.
        assertEquals("/getOfferDetail/5", server.takeRequest().getPath());
        List<String> texts = texts(activity);
        for (String shown : new String[]{"سایر پیشنهاد های فروشگاه آلفا", "۱۲ بار استفاده شده",
                "معتبر تا ۵ روز دیگر", "درباره پیشنهاد", "توضیح ۳", "قوانین و شرایط", "قانون",
                "حداقل خرید ۱۰۰۰ تومان", "حداکثر تخفیف ۵۰۰ تومان", "بدون نیاز به کد تخفیف", "خرید از فروشگاه آلفا"})
            assertTrue(shown, texts.contains(shown));

        click(activity, R.id.imgbtn_main_toolbar_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The toolbar share sends the offer's share_text inside a chooser.
        assertEquals("ببین", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Both the business image card and the business page text open BizDetailActivity with
        // biz_id passed as the string "7".
        for (int id : new int[]{R.id.card_img_biz, R.id.txt_biz_page}) {
            click(activity, id);
            Intent biz = shadowOf(activity).getNextStartedActivity();
            assertEquals(BizDetailActivity.class.getName(), biz.getComponent().getClassName());
            assertEquals("7", biz.getStringExtra("bizId"));
        }
        // the first-run tour starts a second later without breaking the page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void linkOpensOfferAndRemainingDaysDecideLabelAndShopButton() throws Exception {
        // Offer 9 has one day left and offer 5 none, and both show their remaining-days label in
        // red.
        server = TestServer.start(TestServer.routes(
                "getOfferDetail/9", offer("\"offer_type\":\"contest\",\"remain_days\":1"),
                "getOfferDetail/5", offer("\"offer_type\":\"mission\",\"remain_days\":0,\"discount\":\"20\"")));
        // The offer id is read from the link's path; this link ends in 9, so the page requests
        // getOfferDetail/9.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/offer/x/9"));
        ActivityController<OfferDetailActivity> controller = Robolectric.buildActivity(OfferDetailActivity.class, link).setup();
        final OfferDetailActivity activity = controller.get();
        TestServer.waitUntil(() -> texts(activity).contains("آخرین روز"));
        assertEquals("/getOfferDetail/9", server.takeRequest().getPath());
        List<String> texts = texts(activity);
        // A contest offer shows "مشاهده" together with its bare title.
        assertTrue(texts.contains("مشاهده"));
        assertTrue(texts.contains("کفش"));
        assertEquals(context.getColor(R.color.red), ((TextView) activity.findViewById(R.id.txt_remain_days)).getCurrentTextColor());
        // absent fields leave their rows and cards hidden, no share text hides share
        for (String hidden : new String[]{"درباره پیشنهاد", "قوانین و شرایط", "بدون نیاز به کد تخفیف"})
            assertFalse(hidden, texts.contains(hidden));
        // With no view count in the answer, the layout_view row stays hidden.
        assertFalse(activity.findViewById(R.id.layout_view).isShown());
        assertFalse(activity.findViewById(R.id.imgbtn_main_toolbar_share).isShown());

        // the open page gets another offer: it shows that one
        controller.newIntent(new Intent(context, OfferDetailActivity.class).putExtra("offerId", 5));
        TestServer.waitUntil(() -> texts(activity).contains("منقضی شده"));
        assertTrue(texts(activity).contains("کفش"));
        assertEquals(context.getColor(R.color.red), ((TextView) activity.findViewById(R.id.txt_remain_days)).getCurrentTextColor());
        assertFalse(activity.findViewById(R.id.include_btn_shop).isShown());

        // a link without the offer's id is not read: the page opens without an offer
        Intent shortLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/offer/9"));
        // Opening must not finish the activity, even though no offer id could be read.
        assertFalse(Robolectric.buildActivity(OfferDetailActivity.class, shortLink).setup().get().isFinishing());
    }

    @Test
    public void codeIsCopiedAndShownThenShopOpensInstalledPartnerApp() throws Exception {
        server = TestServer.start(TestServer.routes("getOfferDetail/5", offer("\"offer_type\":\"discount\","
                + "\"offer_code\":\"ABC\",\"need_pkg\":\"1\",\"package_names\":\"com.absent,com.partner\","
                + "\"url\":\"https://shop.example/go\""), "saveTripLog", "{\"status\":\"1\"}"));
        // Only com.partner is installed. com.absent comes first in package_names, so the handler
        // must pass over the missing package and launch the next one.
        ComponentName main = install("com.partner");

        OfferDetailActivity activity = open("نمایش کد تخفیف");
        assertFalse(texts(activity).contains("بدون نیاز به کد تخفیف"));
        ImageView icon = activity.findViewById(R.id.include_btn_shop).findViewById(R.id.img_icon);
        // An offer with a code shows the ic_local_offer icon on the shop button and drops the
        // no-code row.
        assertEquals(R.drawable.ic_local_offer, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Drops the detail request, so the next takeRequest sees the trip log.
        server.takeRequest();

        // The first shop click copies the code to the clipboard and shows a dialog with the code.
        // Its negative button closes the dialog and starts nothing.
        click(activity, R.id.include_btn_shop);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = TestServer.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.contains("ABC"));
        assertTrue(texts.contains("خرید از آلفا"));
        clickDialog(R.id.btn_dialog_negative);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(activity, R.id.include_btn_shop);
        // A second click, confirmed with the positive button, launches the partner's main activity
        // and logs the trip with offer_id 5; takeRequest waits up to 5 seconds for that log.
        clickDialog(R.id.btn_dialog_positive);
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
        RecordedRequest log = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/saveTripLog?offer_id=5", log.getPath());
    }

    @Test
    public void shopWithoutAppOpensUrlElseToastsNoLink() throws Exception {
        server = TestServer.start(TestServer.routes(
                "getOfferDetail/5", offer("\"offer_type\":\"free\",\"need_pkg\":\"1\",\"package_names\":\"com.absent\",\"url\":\"https://shop.example/go\""),
                "getOfferDetail/6", offer("\"offer_type\":\"free\"")));
        // com.absent is not installed, so the shop button falls back to opening the url with
        // ACTION_VIEW.
        OfferDetailActivity activity = open("خرید از آلفا");
        click(activity, R.id.include_btn_shop);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://shop.example/go", web.getDataString());

        // Offer 6 has neither url nor packages, so the click starts nothing and shows a toast
        // instead.
        activity = open(new Intent(context, OfferDetailActivity.class).putExtra("offerId", 6), "خرید از آلفا");
        click(activity, R.id.include_btn_shop);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("لینکی برای این آفر تعیین نشده است!", ShadowToast.getTextOfLatestToast());
        // Consumes the two detail requests, so only a trip log could still be left in the queue.
        server.takeRequest();
        server.takeRequest();
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS)); // no trip log for a url trip
    }

    @Test
    public void ratePromptOnTrips5Then15Then35UntilRated() throws Exception {
        // A bare Activity is enough because ShoppingHandler is driven directly. A url-only target
        // makes every handleShopping call a url trip.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShoppingHandler handler = new ShoppingHandler(activity, "5");
        handler.setTarget(null, "https://shop.example/go", null);
        // The prompt must appear on trips 5, 15 and 35 and no others, detected by the latest
        // dialog changing. The negative button dismisses the prompts on trips 5 and 15, while the
        // one on trip 35 stays open for the positive click.
        for (int trip = 1; trip <= 35; trip++) {
            Dialog before = ShadowDialog.getLatestDialog();
            handler.handleShopping();
            shadowOf(Looper.getMainLooper()).idle();
            boolean prompted = ShadowDialog.getLatestDialog() != before;
            assertEquals("trip " + trip, trip == 5 || trip == 15 || trip == 35, prompted);
            if (prompted && trip < 35)
                clickDialog(R.id.btn_dialog_negative);
        }
        // "حتما": rated is stored; without the store app a toast says so
        assertTrue(TestServer.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("حتما"));
        // The positive button stores the rated flag even without the store app, after which trips
        // 36 to 80 create no new dialog.
        clickDialog(R.id.btn_dialog_positive);
        assertEquals("برنامه کافه بازار روی گوشی شما نصب نیست!", ShadowToast.getTextOfLatestToast());
        assertTrue(context.getSharedPreferences(context.getString(R.string.preference_account), Context.MODE_PRIVATE)
                .getBoolean(context.getString(R.string.shpref_is_rated), false));
        Dialog last = ShadowDialog.getLatestDialog();
        for (int trip = 36; trip <= 80; trip++)
            handler.handleShopping();
        assertEquals(last, ShadowDialog.getLatestDialog());

        // with the store app installed, "حتما" opens the app's store page
        setUp();
        install("com.farsitel.bazaar");
        handler = new ShoppingHandler(activity, "5");
        handler.setTarget(null, "https://shop.example/go", null);
        for (int trip = 1; trip <= 5; trip++)
            handler.handleShopping();
        // Clears the url trips' started intents, so the next intent read is the store one.
        shadowOf(activity).clearNextStartedActivities();
        clickDialog(R.id.btn_dialog_positive);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.farsitel.bazaar", store.getPackage());
        assertEquals("bazaar://details?id=ir.norrotor.app", store.getDataString());
    }

    @Test
    public void serverMessageEmptyBodyAndFailedConnectionShowErrors() throws Exception {
        for (int kind = 0; kind < 3; kind++) {
            // failing with no routes applies the failure to every path, including the offer
            // request.
            TestServer.start(NetworkTest.failing(kind));
            OfferDetailActivity activity = Robolectric.buildActivity(OfferDetailActivity.class,
                    new Intent(context, OfferDetailActivity.class).putExtra("offerId", 1)).setup().get();
            NetworkTest.assertError(activity, NetworkTest.ERRORS[kind]);
            // On each of the three errors the shop button stays hidden.
            assertFalse(activity.findViewById(R.id.include_btn_shop).isShown());
        }
    }
}
