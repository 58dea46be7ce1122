/*
 * Shows one product's details, fetched from the server by a product code. The code comes from a
 * "productCode" extra or, if there is none, from a view-intent link. onCreate binds the views and
 * then requests the data, while onNewIntent only rereads the code and requests again. The response
 * callback fills the views and stores the business title, business id, share text and shop URL in
 * fields that the click handlers read later. Until a successful response arrives, those fields
 * keep their initial values.
 */
package ir.norrotor.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import ir.norrotor.app.Helper.ReplacePersianNumber;
import ir.norrotor.app.Helper.ShoppingHandler;
import ir.norrotor.app.Helper.TapTargetHelper;
import ir.norrotor.app.Model.ProductModel;
import ir.norrotor.app.Model.ResProductDetail;
import ir.norrotor.app.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductDetailActivity extends NetworkActivity implements View.OnClickListener {

    /**
     * Fixed Persian labels: the price and brand prefixes go before a value, and tomanText is
     * appended after each price.
     */
    private static final String priceOldText = "قیمت پیشین: ";
    private static final String priceNewText = "قیمت اکنون: ";
    private static final String tomanText = " تومان";
    private static final String brandText = "برند: ";

    /**
     * Joined with the business title to make the label of the business-page link.
     */
    private static final String bizPageText = "سایر تخفیف های ";

    // network
    private String productCode;

    // ui
    private View viewRoot;
    private ImageView imgCover;
    private ImageView imgBizLogo;
    private TextView txtTitle;
    private TextView txtBrand;
    private TextView txtPriceOld;
    private TextView txtPriceNew;
    private TextView txtBizPage;
    private TextView txtShopTitle;
    private View includeSpec;
    private LinearLayout layoutSpecMaxDiscount;
    private LinearLayout layoutSpecView;
    private LinearLayout layoutBrand;
    private LinearLayout layoutPriceNew;
    private LinearLayout layoutPriceOld;
    private ImageButton imgbtnBack;
    private ImageView imgShopIcon;
    private View includeShop;
    private ImageButton imgbtnShare;
    private View cardBizLogo;

    // helper
    private String bizTitle = "";
    private String productTitle = "";
    private String shareText = "";
    /**
     * Filled from the response and sent as the "bizId" extra to BizDetailActivity; it is null
     * until data arrives.
     */
    private String bizId;
    private ShoppingHandler shoppingHandler;
    private TapTargetHelper tapTargetHelper;

    // lib
    private DrawableTransitionOptions drawableTransitionOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        // handleIntent must run before handleNetwork, because getNetworkData sends productCode in
        // its request.
        handleIntent(getIntent());
        initData();
        handleNetwork();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new product is loaded in place of the previous one.
        handleIntent(intent);
        handleNetwork();
    }

    /**
     * An explicit "productCode" extra takes precedence over link data. For a link path /a/b/123,
     * the segments are [a, b, 123]; the size 3 is greater than 2, so the code becomes "123". If
     * neither source supplies a code, productCode keeps its previous value, which is null on first
     * creation.
     */
    private void handleIntent(Intent intent) {
        if (intent.hasExtra("productCode")) {
            productCode = intent.getStringExtra("productCode");
        } else {
            // app link: the product code is the third path segment
            String appLinkAction = intent.getAction();
            Uri appLinkData = intent.getData();
            if (Intent.ACTION_VIEW.equals(appLinkAction) && appLinkData != null && appLinkData.getPathSegments().size() > 2) {
                productCode = appLinkData.getPathSegments().get(2);
            }
        }
    }

    /**
     * The click listeners registered here must match the cases in onClick.
     */
    private void initData() {
        mContext = this;
        viewRoot = findViewById(R.id.root);
        super.initData(mContext, viewRoot);

        includeSpec = findViewById(R.id.include_offer_spec);
        includeSpec.setOnClickListener(this);
        viewRoot = findViewById(R.id.root);
        imgCover = findViewById(R.id.img_offer_cover);
        imgBizLogo = findViewById(R.id.img_offer_biz_logo);
        txtBizPage = findViewById(R.id.txt_biz_page);
        txtBizPage.setOnClickListener(this);
        txtTitle = findViewById(R.id.txt_offer_title);
        includeShop = findViewById(R.id.include_btn_shop);
        includeShop.setOnClickListener(this);
        // These lookups run inside the included shop button, so the generic ids txt_title and
        // img_icon resolve within that layout and not the whole screen.
        txtShopTitle = includeShop.findViewById(R.id.txt_title);
        imgShopIcon = includeShop.findViewById(R.id.img_icon);
        imgbtnShare = findViewById(R.id.imgbtn_main_toolbar_share);
        imgbtnShare.setOnClickListener(this);
        layoutSpecView = findViewById(R.id.layout_view);
        layoutSpecMaxDiscount = findViewById(R.id.layout_max_discount);
        layoutBrand = findViewById(R.id.layout_brand);
        txtBrand = layoutBrand.findViewById(R.id.txt_brand);
        layoutPriceNew = findViewById(R.id.layout_price_new);
        txtPriceNew = layoutPriceNew.findViewById(R.id.txt_price_new);
        layoutPriceOld = findViewById(R.id.layout_price_old);
        txtPriceOld = layoutPriceOld.findViewById(R.id.txt_price_old);

        imgbtnBack = findViewById(R.id.imgbtn_toolbar_back);
        imgbtnBack.setOnClickListener(this);

        cardBizLogo = findViewById(R.id.card_img_biz);
        cardBizLogo.setOnClickListener(this);

        // Created without a target; the product URL is supplied later by setTarget in
        // showNetworkData.
        shoppingHandler = new ShoppingHandler(mContext, null);
        tapTargetHelper = new TapTargetHelper(mContext);
        drawableTransitionOptions = new DrawableTransitionOptions().crossFade();
    }

    @Override
    protected void getNetworkData() {
        // Each outcome maps to a code for onRetrofitEnd. Code 1 means status "1", sent after the
        // views are filled. Code 2 is any other status, passed with the server message. Code 3 is
        // an empty body, and code 4 is a request failure.
        service.getProductDetail(productCode).enqueue(new Callback<ResProductDetail>() {
            @Override
            public void onResponse(@NonNull Call<ResProductDetail> call, @NonNull Response<ResProductDetail> response) {
                ResProductDetail body = response.body();
                if (body != null) {
                    if (body.getStatus().equals("1")) {
                        showNetworkData(body.getData());
                        onRetrofitEnd(1, null);
                    } else {
                        onRetrofitEnd(2, body.getMessage());
                    }
                } else {
                    onRetrofitEnd(3, null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResProductDetail> call, @NonNull Throwable t) {
                onRetrofitEnd(4, null);
            }
        });
    }

    /**
     * Glide is given the application context, so these image loads are tied to the app's lifetime
     * rather than to this activity.
     */
    private void showNetworkData(ProductModel data) {
        // cover
        Context appContext = getApplicationContext();
        Glide.with(appContext)
                .load(data.getPhoto())
                .apply(RequestOptions.centerCropTransform())
                .transition(drawableTransitionOptions)
                .into(imgCover);

        // logo
        Glide.with(appContext)
                .load(data.getBizLogo())
                .apply(RequestOptions.centerCropTransform())
                .into(imgBizLogo);

        // texts
        bizTitle = data.getBizTitle();
        productTitle = data.getTitle();

        // The discount is converted to Persian digits and prefixed to the title, so the title view
        // and productTitle both carry the discount text.
        String discount = data.getDiscount();
        if (discount != null) {
            discount = ReplacePersianNumber.toPersian(discount) + " تخفیف ";
            productTitle = discount + productTitle;
        }
        txtTitle.setText(productTitle);

        // The price, old price and brand rows are made visible only when their value is present.
        // The brand row also requires a non-empty string.
        String price = data.getPrice();
        if (price != null) {
            price = priceNewText + ReplacePersianNumber.toPersian(price) + tomanText;
            txtPriceNew.setText(price);
            layoutPriceNew.setVisibility(View.VISIBLE);
        }

        String oldPrice = data.getOldPrice();
        if (oldPrice != null) {
            oldPrice = priceOldText + ReplacePersianNumber.toPersian(oldPrice) + tomanText;
            txtPriceOld.setText(oldPrice);
            layoutPriceOld.setVisibility(View.VISIBLE);
        }

        String brand = data.getBrand();
        if (brand != null && !brand.equals("")) {
            brand = brandText + brand;
            txtBrand.setText(brand);
            layoutBrand.setVisibility(View.VISIBLE);
        }

        // buttons
        imgShopIcon.setImageResource(R.drawable.ic_shopping_cart);
        String shopTitle = "خرید از " + bizTitle;
        txtShopTitle.setText(shopTitle);

        // share
        if (data.getShareText() != null) {
            shareText = data.getShareText();
        } else {
            imgbtnShare.setVisibility(View.INVISIBLE);
        }

        // biz page
        bizId = data.getBizId();
        String bizPageTitle = bizPageText + bizTitle;
        txtBizPage.setText(bizPageTitle);

        // handler
        shoppingHandler.setTarget(null, data.getUrl(), null);

        // Called only after the views are filled, so the highlighted share and shop buttons
        // already show their content.
        showTapTargets();
    }

    private void showTapTargets() {
        // Retrofit on Android delivers callbacks on the main thread, so this Handler posts to the
        // main looper; the guide appears after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // shopping
                tapTargetHelper.showProductDetailTapTargets(imgbtnShare, includeShop);
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        // Both the business text and the logo card open the same business page.
        switch (v.getId()) {
            case R.id.imgbtn_toolbar_back:
                onBackPressed();
                break;
            case R.id.imgbtn_main_toolbar_share:
                shareProduct();
                break;
            case R.id.include_btn_shop:
                onShopClicked();
                break;
            case R.id.txt_biz_page:
            case R.id.card_img_biz:
                showBizPage();
                break;
        }
    }

    private void showBizPage() {
        Intent intent = new Intent(mContext, BizDetailActivity.class);
        intent.putExtra("bizId", bizId);
        mContext.startActivity(intent);
    }

    // handle shopping
    private void onShopClicked() {
        shoppingHandler.handleShopping();
    }

    private void shareProduct() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        sendIntent.setType("text/plain");
        // If no share text was received, shareText is still the empty string it started with.
        startActivity(Intent.createChooser(sendIntent, "انتخاب کنید"));
    }

}
