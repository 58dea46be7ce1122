/*
 * Shows one offer's details. It reads the offer id from an int extra or a VIEW link, requests that
 * offer through the inherited Retrofit service, and fills the cover, title, spec rows, text cards
 * and action button from the returned OfferModel. Most rows and cards are made visible only when
 * their field is non-null. The action button either copies a discount code and shows it in a
 * dialog, or hands off to ShoppingHandler, which gets the offer id when it is created and its
 * target when data arrives. bizTitle, bizId, offerCode, offerHasCode and shareText are written by
 * the response and read later by the click handlers, so a click before the response sees their
 * defaults.
 */
package ir.norrotor.app.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import ir.norrotor.app.Adapter.OfferTileAdapter;
import ir.norrotor.app.Dialog.IosMessageDialog;
import ir.norrotor.app.Enum.OfferTypeEnum;
import ir.norrotor.app.Helper.ReplacePersianNumber;
import ir.norrotor.app.Helper.ShoppingHandler;
import ir.norrotor.app.Helper.TapTargetHelper;
import ir.norrotor.app.Model.OfferModel;
import ir.norrotor.app.Model.ResOfferDetail;
import ir.norrotor.app.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends NetworkActivity, which supplies mContext, service, initData(context, root),
 * handleNetwork and onRetrofitEnd. The activity is also the single click listener for its buttons.
 */
public class OfferDetailActivity extends NetworkActivity implements View.OnClickListener {

    private View viewRoot;
    private String offerId;

    private TextView txtBizPage;
    private TextView txtTitle;
    private TextView txtView;
    private TextView txtDiscount;
    private TextView txtRemainDays;
    private TextView txtShopTitle;

    private TextView txtMaxDiscount;
    private TextView txtMinShop;

    private LinearLayout layoutSpecView;
    private LinearLayout layoutSpecRemainDay;
    private LinearLayout layoutSpecMinShop;
    private LinearLayout layoutSpecMaxDiscount;
    private LinearLayout layoutSpecNeedCode;

    private ImageView imgCover;
    private ImageView imgBizLogo;
    private ImageView imgShopIcon;
    private ImageButton imgbtnBack;
    private ImageButton imgbtnShare;

    private View includeShop;
    private View includeDescription;
    private View includeTerms;
    private View includeSpec;
    private View cardBizLogo;

    /**
     * Created in initData and again in onNewIntent with the current offerId. It receives its
     * package and URL target only in showNetworkData.
     */
    private ShoppingHandler shoppingHandler;
    private TapTargetHelper tapTargetHelper;

    private String bizId;
    private String bizTitle = "";
    private String offerCode;
    private String offerTitle = "";
    private String shareText = "";
    /**
     * Becomes true once a response carries an offer code. It decides whether the action button
     * opens the code dialog or goes straight to shopping.
     */
    private boolean offerHasCode;

    private SharedPreferences sharedPref;
    private DrawableTransitionOptions drawableTransitionOptions;

    /**
     * Fixed label fragments. In showNetworkData each prefix and suffix pair is wrapped around a
     * number or title.
     */
    private static final String bizPageText = "سایر پیشنهاد های ";

    private static final String remainDaysText1 = "معتبر تا ";
    private static final String remainDaysText2 = " روز دیگر";

    private static final String minShopText1 = "حداقل خرید ";
    private static final String minShopText2 = " تومان";
    private static final String viewText = " بار استفاده شده";

    private static final String maxDiscountText1 = "حداکثر تخفیف ";
    private static final String maxDiscountText2 = " تومان";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_detail);
        // handleIntent must run before initData, because initData builds ShoppingHandler from
        // offerId. handleNetwork comes last, so the request starts only after the views and id are
        // ready.
        handleIntent(getIntent());
        initData();
        handleNetwork();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new offer gets its own shoppingHandler and is loaded in place of the previous one.
        handleIntent(intent);
        // Views keep the earlier offer's content until the new response overwrites the parts it
        // carries.
        shoppingHandler = new ShoppingHandler(mContext, offerId);
        handleNetwork();
    }

    private void handleIntent(Intent intent) {
        // An explicit "offerId" int extra wins over a deep link; a missing or non-int extra
        // becomes "0". For a VIEW link the third path segment is the id; a link with fewer than
        // three segments is not read. With neither, offerId keeps its old value (null on first
        // launch).
        if (intent.hasExtra("offerId")) {
            offerId = String.valueOf(intent.getIntExtra("offerId", 0));
        } else {
            String action = intent.getAction();
            Uri data = intent.getData();
            // Example: a link with path /a/b/17 gives segments [a, b, 17], so offerId becomes
            // "17".
            if (Intent.ACTION_VIEW.equals(action) && data != null && data.getPathSegments().size() > 2) {
                offerId = data.getPathSegments().get(2);
            }
        }
    }

    private void initData() {
        // mContext is the inherited context field. It is set before super.initData, which receives
        // it together with the root view.
        mContext = this;
        viewRoot = findViewById(R.id.root);
        //default
        super.initData(mContext, viewRoot);
        sharedPref = getPreferences(MODE_PRIVATE);

        includeSpec = findViewById(R.id.include_offer_spec);
        includeSpec.setOnClickListener(this);

        viewRoot = findViewById(R.id.root);

        //offer image cover
        imgCover = findViewById(R.id.img_offer_cover);
        imgBizLogo = findViewById(R.id.img_offer_biz_logo);

        //offer biz title & page
        txtBizPage = findViewById(R.id.txt_biz_page);
        txtBizPage.setOnClickListener(this);

        //offer main text : title
        txtTitle = findViewById(R.id.txt_offer_title);
        txtView = findViewById(R.id.txt_view);
        txtDiscount = findViewById(R.id.txt_discount);
        txtRemainDays = findViewById(R.id.txt_remain_days);

        includeShop = findViewById(R.id.include_btn_shop);
        includeShop.setOnClickListener(this);
        // txt_title and img_icon are looked up inside the included shop button, so they don't
        // resolve to the same ids in the description and terms cards.
        txtShopTitle = includeShop.findViewById(R.id.txt_title);
        imgShopIcon = includeShop.findViewById(R.id.img_icon);

        //app bar
        imgbtnShare = findViewById(R.id.imgbtn_main_toolbar_share);
        imgbtnShare.setOnClickListener(this);

        //description
        includeDescription = findViewById(R.id.include_card_description);
        includeTerms = findViewById(R.id.include_card_terms);

        //spec
        txtMinShop = findViewById(R.id.txt_min_shop);
        txtMaxDiscount = findViewById(R.id.txt_max_discount);

        layoutSpecView = findViewById(R.id.layout_view);
        layoutSpecRemainDay = findViewById(R.id.layout_remain_day);
        layoutSpecMinShop = findViewById(R.id.layout_min_shop);
        layoutSpecMaxDiscount = findViewById(R.id.layout_max_discount);
        layoutSpecNeedCode = findViewById(R.id.layout_need_code);

        //app bar
        imgbtnBack = findViewById(R.id.imgbtn_toolbar_back);
        imgbtnBack.setOnClickListener(this);

        cardBizLogo = findViewById(R.id.card_img_biz);
        cardBizLogo.setOnClickListener(this);

        //init
        shoppingHandler = new ShoppingHandler(mContext, offerId);
        tapTargetHelper = new TapTargetHelper(mContext);

        // One shared cross-fade transition, applied only to the cover image.
        drawableTransitionOptions = DrawableTransitionOptions.withCrossFade();
    }

    @Override
    protected void getNetworkData() {
        // Outcome codes passed to onRetrofitEnd: 1 after the data is shown, 2 with the server
        // message when status is not "1", 3 when there is no body (Retrofit gives none for a
        // non-2xx response), and 4 when the call fails without any response.
        Callback<ResOfferDetail> resOfferDetailCallback = new Callback<ResOfferDetail>() {
            @Override
            public void onResponse(@NonNull Call<ResOfferDetail> call, @NonNull Response<ResOfferDetail> response) {
                ResOfferDetail resOfferDetail = response.body();
                if (resOfferDetail != null) {
                    String responseStatus = resOfferDetail.getStatus();
                    if (responseStatus.equals("1")) {
                        showNetworkData(resOfferDetail.getData());
                        onRetrofitEnd(1, null);
                    } else {
                        onRetrofitEnd(2, resOfferDetail.getMessage());
                    }
                } else {
                    onRetrofitEnd(3, null);
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResOfferDetail> call, @NonNull Throwable t) {
                onRetrofitEnd(4, null);
            }
        };

        // enqueue runs the request off the main thread. On Android, Retrofit delivers the callback
        // on the main thread, so showNetworkData can update views directly.
        Call<ResOfferDetail> call = service.getOfferDetail(offerId);
        call.enqueue(resOfferDetailCallback);

    }

    private void showNetworkData(OfferModel offerModel) {
        // The application context ties these Glide loads to the app's lifecycle rather than to
        // this activity.
        Context context = getApplicationContext();

        // Both images share center-crop options; only the cover fades in.
        RequestOptions options = RequestOptions.centerCropTransform();
        Glide.with(context)
                .load(offerModel.getLogo())
                .apply(options)
                .transition(drawableTransitionOptions)
                .into(imgCover);

        Glide.with(context)
                .load(offerModel.getBiz_icon_url())
                .apply(options)
                .into(imgBizLogo);

        String fullTitle;
        String offerType = offerModel.getOffer_type();

        bizTitle = offerModel.getBiz_title();
        offerTitle = offerModel.getTitle();

        // For a discount offer with a non-null discount, offerTitle becomes the converted
        // discount, then the discount label, then the original title. A null discount leaves the
        // title unchanged. offerTitle keeps this combined text afterwards.
        if (offerType.equals(OfferTypeEnum.DISCOUNT.toSlug())) {
            fullTitle = offerModel.getDiscount();
            if (fullTitle != null) {
                fullTitle = ReplacePersianNumber.toPersian(fullTitle) + " تخفیف ";
                offerTitle = fullTitle + offerTitle;
            }
        }
        txtTitle.setText(offerTitle);

        //view count
        if (offerModel.getView() != null) {
            // fullTitle is reused as scratch text for every section below.
            fullTitle = ReplacePersianNumber.toPersian(String.valueOf(offerModel.getView()));
            fullTitle += viewText;
            txtView.setText(fullTitle);
            layoutSpecView.setVisibility(View.VISIBLE);
        }

        //remain days
        if (offerModel.getRemain_days() != null) {
            String remainDay = String.valueOf(offerModel.getRemain_days());
            // Matches on the string form of remain_days. "1" shows a red last-day label. "0" shows
            // OfferTileAdapter's expired text in red and hides the action button with INVISIBLE,
            // which keeps its space. Any other value, for example 5, goes to default and gives the
            // prefix + toPersian("5") + the suffix.
            switch (remainDay) {
                case "1":
                    fullTitle = "آخرین روز";
                    txtRemainDays.setTextColor(mContext.getResources().getColor(R.color.red));
                    break;

                case "0":
                    fullTitle = OfferTileAdapter.expiredText;
                    txtRemainDays.setTextColor(mContext.getResources().getColor(R.color.red));
                    includeShop.setVisibility(View.INVISIBLE);
                    break;

                default:
                    fullTitle = remainDaysText1 + ReplacePersianNumber.toPersian(remainDay) + remainDaysText2;
                    break;
            }
            txtRemainDays.setText(fullTitle);
            layoutSpecRemainDay.setVisibility(View.VISIBLE);
        }

        //description
        if (offerModel.getDescription() != null) {
            fullTitle = ReplacePersianNumber.toPersian(offerModel.getDescription());

            // This local txtTitle shadows the field. It is the heading inside the description
            // card, not the offer title.
            TextView txtTitle = includeDescription.findViewById(R.id.txt_title);
            TextView txtText = includeDescription.findViewById(R.id.txt_text);
            txtTitle.setText("درباره پیشنهاد");
            txtText.setText(fullTitle);
            includeDescription.setVisibility(View.VISIBLE);
        }

        //terms
        if (offerModel.getTerms() != null) {
            fullTitle = ReplacePersianNumber.toPersian(offerModel.getTerms());

            TextView txtTitle = includeTerms.findViewById(R.id.txt_title);
            TextView txtText = includeTerms.findViewById(R.id.txt_text);
            txtTitle.setText("قوانین و شرایط");
            txtText.setText(fullTitle);
            includeTerms.setVisibility(View.VISIBLE);
        }

        //spec
        if (offerModel.getMin_shop() != null) {
            // Example: min_shop 50000 gives the min-shop prefix, then toPersian("50000"), then the
            // currency suffix.
            fullTitle = minShopText1 + ReplacePersianNumber.toPersian(String.valueOf(offerModel.getMin_shop())) + minShopText2;
            txtMinShop.setText(fullTitle);
            layoutSpecMinShop.setVisibility(View.VISIBLE);
        }
        if (offerModel.getMax_discount() != null) {
            fullTitle = maxDiscountText1 + ReplacePersianNumber.toPersian(String.valueOf(offerModel.getMax_discount())) + maxDiscountText2;
            txtMaxDiscount.setText(fullTitle);
            layoutSpecMaxDiscount.setVisibility(View.VISIBLE);
        }

        //discount code
        if (offerModel.getOffer_code() != null) {
            offerHasCode = true;
            offerCode = String.valueOf(offerModel.getOffer_code());
        } else {
            if (offerType.equals(OfferTypeEnum.DISCOUNT.toSlug())) {
                layoutSpecNeedCode.setVisibility(View.VISIBLE);
            }
        }

        //shop, contest or mission
        if (offerType.equals(OfferTypeEnum.CONTEST.toSlug())) {
            imgShopIcon.setImageResource(R.drawable.ic_shopping_cart);
            txtShopTitle.setText("مشاهده");
        } else {
            if (offerType.equals(OfferTypeEnum.MISSION.toSlug())) {
                imgShopIcon.setImageResource(R.drawable.ic_shopping_cart);
                txtShopTitle.setText("مشاهده");
            } else {
                imgShopIcon.setImageResource(R.drawable.ic_shopping_cart);
                fullTitle = "خرید از " + bizTitle;
                txtShopTitle.setText(fullTitle);
            }
        }
        // This runs after the type branch, so a code overrides the icon and label for every offer
        // type.
        if (offerHasCode) {
            imgShopIcon.setImageResource(R.drawable.ic_local_offer);
            txtShopTitle.setText("نمایش کد تخفیف");
        }

        //share
        if (offerModel.getShare_text() != null) {
            // Without share text the share button is hidden with INVISIBLE, and shareText keeps
            // its earlier value.
            shareText = offerModel.getShare_text();
        } else {
            imgbtnShare.setVisibility(View.INVISIBLE);
        }

        //seller-page
        bizId = String.valueOf(offerModel.getBiz_id());
        fullTitle = bizPageText + offerModel.getBiz_title();
        txtBizPage.setText(fullTitle);

        //get target package and target url
        shoppingHandler.setTarget(
                offerModel.getPackage_names(),
                offerModel.getUrl(),
                offerModel.getNeed_pkg()
        );

        //show tap targets
        showTapTargets();
    }

    /**
     * new Handler() binds to the calling thread's looper, here the main thread. The tap-target
     * tour for the share and action buttons therefore runs one second after the views above are
     * filled.
     */
    private void showTapTargets(){
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                tapTargetHelper.showOfferDetailTapTargets(
                        imgbtnShare, includeShop
                );
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. The business logo card and the business-page text both open the
        // same page.
        switch (view.getId()) {
            case R.id.imgbtn_toolbar_back:
                onBackPressed();
                break;

            case R.id.include_btn_shop:
                onActionBtnClicked();
                break;

            case R.id.imgbtn_main_toolbar_share:
                shareOffer();
                break;

            case R.id.card_img_biz:
            case R.id.txt_biz_page:
                showBizPage();
                break;
        }
    }

    /**
     * Sends the bizId set by showNetworkData; before a response arrives it is still null.
     */
    private void showBizPage() {
        Intent intent = new Intent(mContext, BizDetailActivity.class);
        intent.putExtra("bizId", bizId);
        mContext.startActivity(intent);
    }

    private void showOfferHelp() {
        Toast.makeText(mContext, "hello", Toast.LENGTH_SHORT).show();
    }

    private void onActionBtnClicked() {
        // Copies the code to the clipboard, then shows it as the dialog title. Without a code the
        // button goes directly to shopping.
        if (offerHasCode) {
            //copy the code to the clipboard before showing it
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // "offerDiscountCode" is only the clip's label; the copied text is offerCode.
            ClipData clip = ClipData.newPlainText("offerDiscountCode", offerCode);
            clipboard.setPrimaryClip(clip);

            // The positive button's label combines the shop prefix with bizTitle. It starts
            // shopping and then dismisses the dialog, while the negative button only dismisses.
            String title = "خرید از " + bizTitle;
            new IosMessageDialog.Builder(mContext)
                    .setTitle(offerCode)
                    .setMessage(R.string.message_offer_code_dialog)
                    .setPositiveButton(title, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onShopClicked();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();

        } else {
            onShopClicked();
        }
    }

    private void onShopClicked() {
        shoppingHandler.handleShopping();
    }

    private void shareOffer() {
        // Sends shareText as plain text through a chooser, so the user picks the target app each
        // time.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "انتخاب کنید"));
    }

}
