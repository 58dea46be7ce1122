/*
 * Shows one-time onboarding tours that spotlight views with the TapTargetView library, one tour
 * per screen. The constructor reads three completion flags from private shared preferences. Each
 * tour method returns at once when its flag is set. Otherwise it builds a TapTargetSequence from
 * targets styled by makeTargetStyle and starts it. When a sequence finishes, its listener sets the
 * cached flag and saves it, so helpers created later skip that tour. The constructor's context is
 * cast to AppCompatActivity whenever something is shown, so it must be one.
 */
package ir.norrotor.app.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import androidx.core.content.res.ResourcesCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import ir.norrotor.app.R;

/**
 * Build one helper per screen, because its flags are snapshots taken when it is constructed.
 */
public class TapTargetHelper {

    /**
     * Serves as the source of resources, the source of preferences and the host activity. The show
     * methods cast it to AppCompatActivity, which throws ClassCastException for any other kind of
     * context.
     */
    private Context mContext;
    /**
     * All three completion flags are kept in this one private preferences file, whose name comes
     * from a string resource.
     */
    private SharedPreferences sharedPrefSetting;
    private Typeface typefaceIran, typefaceIranBold;

    /**
     * Cached copies of the stored flags, read in the constructor and written only by the matching
     * onSequenceFinish. A tour completed through another helper instance is not seen here until a
     * new instance is made.
     */
    private boolean isTapTargetMainFinished;
    private boolean isTapTargetBizDetailFinished;
    private boolean isTapTargetOfferDetailFinished;

    public TapTargetHelper(Context context) {
        mContext = context;
        typefaceIran = ResourcesCompat.getFont(mContext, R.font.iran_sans_mobile);
        typefaceIranBold = ResourcesCompat.getFont(mContext, R.font.iran_sans_mobile_bold);

        sharedPrefSetting = mContext.getSharedPreferences(
                mContext.getString(R.string.preference_setting), Context.MODE_PRIVATE);

        // A missing key reads as false, so on a fresh install every tour is still pending.
        isTapTargetMainFinished = sharedPrefSetting.getBoolean(mContext.getString(R.string.shpref_taptarget_main_finished),
                false);
        isTapTargetBizDetailFinished = sharedPrefSetting.getBoolean(mContext.getString(R.string.shpref_taptarget_bizdetail_finished),
                false);
        isTapTargetOfferDetailFinished = sharedPrefSetting.getBoolean(mContext.getString(R.string.shpref_taptarget_offerdetail_finished),
                false);
    }

    /**
     * Shows a single styled target outside any sequence. It reads and sets no completion flag, so
     * calling it again shows the target again.
     */
    public void showTarget(View view, String title, String description) {
        TapTargetView.showFor((AppCompatActivity) mContext,
                makeTargetStyle(view, title, description),
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        // Passes the clicked TapTargetView's id to onTargetClicked after the
                        // default click handling has run.
                        onTargetClicked(view.getId());
                    }
                });
    }

    /**
     * Gives every tour target the same look: a white outer circle at 0.96 alpha, black title and
     * description, dimmed surroundings, a shadow, and a tinted transparent target of radius 30.
     * Colours are passed as resource ids. Because the target is cancelable, the user can dismiss
     * it without tapping it.
     */
    private TapTarget makeTargetStyle(View view,
                                      String title,
                                      String description) {
        return TapTarget.forView(view, title, description)
                .outerCircleColor(R.color.white)
                .outerCircleAlpha(0.96f)
                .targetCircleColor(R.color.black)
                .titleTextSize(23)
                .titleTextColor(R.color.black)
                .titleTypeface(typefaceIran)
                .descriptionTextSize(16)
                .descriptionTypeface(typefaceIran)
                .descriptionTextColor(R.color.black)
                .dimColor(R.color.black) // darkens the area around the target
                .drawShadow(true)
                .cancelable(true)
                .tintTarget(true)
                .transparentTarget(true)
                .targetRadius(30);
    }

    public void showTargetInToolbar(Toolbar toolbar, View view, String title, String description) {
        TapTarget.forToolbarMenuItem(toolbar,
                R.id.search,
                title,
                description)
                .dimColor(android.R.color.black)
                .outerCircleColor(R.color.colorAccent)
                .targetCircleColor(android.R.color.black)
                .transparentTarget(true)
                .textColor(android.R.color.black)
                .id(2);
    }

    /**
     * Runs the main screen tour, which covers the home, category and brands bottom-navigation
     * items and then the search button. The three menu item views are looked up by id inside
     * bottomNav, so its menu must already be built when this is called.
     */
    public void showMainActivityTapTargets(BottomNavigationViewEx bottomNav, ImageButton imgSearch) {

        if (isTapTargetMainFinished) return;

        View menuItemHome = bottomNav.findViewById(R.id.action_home);
        String btmMenuHome = mContext.getString(R.string.btmNavHome);
        View menuItemCategory = bottomNav.findViewById(R.id.action_category);
        String btmMenuCategory = mContext.getString(R.string.btmNavCategory);
        View menuItemBiz = bottomNav.findViewById(R.id.action_brands);
        String btmMenuBiz = mContext.getString(R.string.btmNavBizs);
        String btmMenuSearch = mContext.getString(R.string.search_title);

        // Targets appear one after another in the order they are listed here.
        TapTargetSequence sequence = new TapTargetSequence((AppCompatActivity) mContext)
                .targets(
                        makeTargetStyle(menuItemHome,
                                btmMenuHome,
                                "هر روز به اینجا سر بزن تا پیشنهاد های شگفت انگیز و محصولات تخفیف دار رو ببینی"),

                        makeTargetStyle(menuItemCategory,
                                btmMenuCategory,
                                "پیشنهادات تخفیف در دسته بندی ها و موضوعات گوناگون"),

                        makeTargetStyle(menuItemBiz,
                                btmMenuBiz,
                                "فهرست کسب و کار هایی که توی دروازه، دارای پیشنهاد تخفیف یا محصولات تخفیف دار هستن"),

                        makeTargetStyle(imgSearch,
                                btmMenuSearch,
                                "قبل از خرید آنلاین، تخفیفش رو جستجو کن")

                )
                .listener(new TapTargetSequence.Listener() {
                    // This listener will tell us when interesting(tm) events happen in regards
                    // to the sequence
                    @Override
                    public void onSequenceFinish() {
                        // The flag is set in memory first, so a second call on this same instance
                        // returns early. apply() then writes it to storage asynchronously and does
                        // not block the UI thread.
                        isTapTargetMainFinished = true;
                        SharedPreferences.Editor editor = sharedPrefSetting.edit();
                        editor.putBoolean(mContext.getString(R.string.shpref_taptarget_main_finished),
                                isTapTargetMainFinished);
                        editor.apply();
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                    }
                });
        // A cancelled target advances to the next one instead of ending the sequence. Dismissing
        // every step therefore still reaches onSequenceFinish and marks the tour done.
        sequence.continueOnCancel(true);
        sequence.start();
    }

    /**
     * One-step tour for the share view on a business detail screen, guarded by its own flag.
     */
    public void showBizDetailTapTargets(View shareView) {
        if (isTapTargetBizDetailFinished) return;

        TapTargetSequence sequence = new TapTargetSequence((AppCompatActivity) mContext)
                .targets(

                        makeTargetStyle(shareView,
                                "اشتراک گذاری کسب و کار",
                                "صفحه اختصاصی هر کسب و کار رو به دوستات معرفی کن تا پیشنهادات اون رو ببینن")

                )
                .listener(new TapTargetSequence.Listener() {
                    // This listener will tell us when interesting(tm) events happen in regards
                    // to the sequence
                    @Override
                    public void onSequenceFinish() {
                        // Same persistence as the main tour, under the business-detail key.
                        isTapTargetBizDetailFinished = true;
                        SharedPreferences.Editor editor = sharedPrefSetting.edit();
                        editor.putBoolean(mContext.getString(R.string.shpref_taptarget_bizdetail_finished),
                                isTapTargetBizDetailFinished);
                        editor.apply();
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                    }
                });
        sequence.continueOnCancel(true);
        sequence.start();
    }

    /**
     * The shop view comes first, then the share view, despite the parameter order.
     */
    public void showOfferDetailTapTargets(View shareView, View shopView) {
        // Guarded by the offer-detail flag, which showProductDetailTapTargets also relies on.
        if (isTapTargetOfferDetailFinished) return;

        TapTargetSequence sequence = new TapTargetSequence((AppCompatActivity) mContext)
                .targets(

                        makeTargetStyle(shopView,
                                "استفاده از پیشنهاد",
                                "جهت مشاهده و استفاده از پیشنهاد کسب و کار اینجا را کلیک کنید"),

                        makeTargetStyle(shareView,
                                "اشتراک گذاری پیشنهاد",
                                "پیشنهاد رو با تلگرام یا سایر برنامه ها برای دوستات بفرست و غافلگیرشون کن")

                )
                .listener(new TapTargetSequence.Listener() {
                    // This listener will tell us when interesting(tm) events happen in regards
                    // to the sequence
                    @Override
                    public void onSequenceFinish() {
                        // Finishing either the offer or the product tour writes this one key.
                        isTapTargetOfferDetailFinished = true;
                        SharedPreferences.Editor editor = sharedPrefSetting.edit();
                        editor.putBoolean(mContext.getString(R.string.shpref_taptarget_offerdetail_finished),
                                isTapTargetOfferDetailFinished);
                        editor.apply();
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                    }
                });
        // As in the main tour, dismissing the shop step still moves on to the share step.
        sequence.continueOnCancel(true);
        sequence.start();
    }

    /**
     * Delegates to the offer-detail tour, so product and offer screens share one completion flag:
     * finishing the tour on either screen suppresses it on both.
     */
    public void showProductDetailTapTargets(ImageButton shareView, View shopView) {

        showOfferDetailTapTargets(shareView, shopView);


    }

    private void onTargetClicked(int id) {
    }
}
