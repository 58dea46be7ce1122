/*
 * Tests ProductDetailActivity with Robolectric against a MockWebServer started by TestServer.
 * setUp serves two product codes. P1 carries every field. P2 carries only a title, a business
 * title and an empty brand. The open helpers build the activity and then poll until an expected
 * text appears, because the product arrives after setup returns. The tests cover the shown prices
 * and brand, the shop, share and business actions, opening from a link with fields hidden, and the
 * error shown for each of NetworkTest's three failure kinds.
 */
package ir.norrotor.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ir.norrotor.app.Activity.BizDetailActivity;
import ir.norrotor.app.Activity.ProductDetailActivity;
import okhttp3.mockwebserver.MockWebServer;

import static ir.norrotor.app.OfferDetailTest.click;
import static ir.norrotor.app.OfferDetailTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    /**
     * Status "1" wraps the data. The discount 15 and prices 9000 and 12000 appear on screen in
     * Persian digits, as in "۱۵ تخفیف گوشی" and "قیمت اکنون: ۹۰۰۰ تومان".
     */
    static final String PRODUCT = "{\"status\":\"1\",\"data\":{\"product_code\":\"P1\",\"title\":\"گوشی\","
            + "\"biz_title\":\"آلفا\",\"discount\":\"15\",\"price\":\"9000\",\"old_price\":\"12000\","
            + "\"brand\":\"سامسونگ\",\"share_text\":\"ببین\",\"biz_id\":\"7\",\"url\":\"https://shop.example/p\"}}";

    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // routes maps each path to its body. P2 leaves out the prices, share_text and url and
        // sends an empty brand, and the link test expects exactly those views to be hidden.
        server = TestServer.start(TestServer.routes("getProductDetail/P1", PRODUCT,
                "getProductDetail/P2", "{\"status\":\"1\",\"data\":{\"title\":\"گوشی\",\"biz_title\":\"آلفا\",\"brand\":\"\"}}"));
        context = RuntimeEnvironment.getApplication();
    }

    private ProductDetailActivity open(Intent intent, final String shown) throws Exception {
        final ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // waitUntil polls the activity's texts, because a finished setup does not mean the product
        // has been shown yet.
        TestServer.waitUntil(() -> texts(activity).contains(shown));
        return activity;
    }

    private ProductDetailActivity open(String code, String shown) throws Exception {
        // The product code goes in the "productCode" extra.
        return open(new Intent(context, ProductDetailActivity.class).putExtra("productCode", code), shown);
    }

    @Test
    public void productPageShowsPricesAndBrandThenShopsSharesAndOpensBusiness() throws Exception {
        ProductDetailActivity activity = open("P1", "۱۵ تخفیف گوشی");
        // The first recorded request shows the code placed in the path, /getProductDetail/P1.
        assertEquals("/getProductDetail/P1", server.takeRequest().getPath());
        List<String> texts = texts(activity);
        for (String shown : new String[]{"قیمت اکنون: ۹۰۰۰ تومان", "قیمت پیشین: ۱۲۰۰۰ تومان", "برند: سامسونگ",
                "خرید از آلفا", "سایر تخفیف های آلفا"})
            assertTrue(shown, texts.contains(shown));

        // The shop button opens the product's url with ACTION_VIEW.
        click(activity, R.id.include_btn_shop);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://shop.example/p", web.getDataString());

        click(activity, R.id.imgbtn_main_toolbar_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser whose wrapped intent carries share_text as EXTRA_TEXT.
        assertEquals("ببین", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The business image card and the text link both open BizDetailActivity, with bizId passed
        // as the string "7".
        for (int id : new int[]{R.id.card_img_biz, R.id.txt_biz_page}) {
            click(activity, id);
            Intent biz = shadowOf(activity).getNextStartedActivity();
            assertEquals(BizDetailActivity.class.getName(), biz.getComponent().getClassName());
            assertEquals("7", biz.getStringExtra("bizId"));
        }
    }

    @Test
    public void linkOpensProductAndAbsentFieldsStayHidden() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/product/x/P2"));
        // The app takes P2 from this link's path and requests it, which the next line checks.
        ProductDetailActivity activity = open(link, "گوشی");
        assertEquals("/getProductDetail/P2", server.takeRequest().getPath());
        // Each view tied to a field that P2 leaves out or sends empty is not shown, and neither is
        // the share button.
        for (int id : new int[]{R.id.layout_price_new, R.id.layout_price_old, R.id.layout_brand, R.id.imgbtn_main_toolbar_share})
            assertFalse(activity.findViewById(id).isShown());

        // a link without the product's code is not read: the page opens without a product
        Intent shortLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/product/P2"));
        // The activity is not finishing, so the page stays open even though it has no product.
        assertFalse(Robolectric.buildActivity(ProductDetailActivity.class, shortLink).setup().get().isFinishing());
    }

    @Test
    public void serverMessageEmptyBodyAndFailedConnectionShowErrors() throws Exception {
        // kind indexes NetworkTest.failing and NetworkTest.ERRORS together, so each failure kind
        // is checked against its own error text.
        for (int kind = 0; kind < 3; kind++) {
            TestServer.start(NetworkTest.failing(kind));
            ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class,
                    new Intent(context, ProductDetailActivity.class).putExtra("productCode", "E1")).setup().get();
            NetworkTest.assertError(activity, NetworkTest.ERRORS[kind]);
            // Whatever the failure, the shop button stays hidden.
            assertFalse(activity.findViewById(R.id.include_btn_shop).isShown());
        }
    }
}
