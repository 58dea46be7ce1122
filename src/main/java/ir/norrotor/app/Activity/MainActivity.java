/*
 * Hosts the app's main screen: a bottom navigation bar swaps four fragments in one container, a
 * toolbar search button opens SearchActivity, and back must be pressed twice to leave. onCreate
 * calls initData to read the intro flag from shared preferences. It then either launches
 * IntroActivity or shows the splash dialog, adds the home fragment and schedules tap-target hints.
 * initData must run before setupBottomNavigation and showTapTargets, because both use the views
 * and helper it creates. The fragment instances are kept in fields and reused on every tab switch.
 */
package ir.norrotor.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import io.fabric.sdk.android.Fabric;

import ir.norrotor.app.Dialog.SplashDialog;
import ir.norrotor.app.Fragment.BizsFragment;
import ir.norrotor.app.Fragment.CategoriesFragment;
import ir.norrotor.app.Fragment.HomeFragment;
import ir.norrotor.app.Fragment.MoreFragment;
import ir.norrotor.app.Helper.TapTargetHelper;
import ir.norrotor.app.R;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private boolean isIntroFinished;

    /**
     * Static, so it outlives a recreated activity within the same process; the shown code only
     * clears it in onDestroy when the activity is finishing.
     */
    public static boolean SPLASH_IS_SHOWED;

    private SharedPreferences sharedPrefSetting;
    private ImageButton imgbtnSearch;
    public static SplashDialog splashDialog;
    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true
     * finishes the activity.
     */
    private boolean doubleBackClicked;

    private TapTargetHelper tapTargetHelper;

    //init fragments tag
    private static final String TAG_FRAG_1 = HomeFragment.class.getSimpleName();
    private static final String TAG_FRAG_2 = CategoriesFragment.class.getSimpleName();
    private static final String TAG_FRAG_3 = BizsFragment.class.getSimpleName();
    private static final String TAG_FRAG_4 = MoreFragment.class.getSimpleName();

    private HomeFragment fragHome;
    private CategoriesFragment fragCategory;
    private BizsFragment bizsFragment;
    private MoreFragment fragMore;

    private FragmentManager fragmentManager;
    /**
     * Reassigned on each tab selection, because a transaction can be committed only once and a
     * fresh one is begun every time.
     */
    private FragmentTransaction fragmentTransaction;

    public BottomNavigationViewEx btmNavMain;

    //firebase analytics
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_main);

        initData();

        // The intro and the splash are exclusive: a first run goes to IntroActivity, and later
        // runs show the splash unless the static flag says it was already shown.
        if (!isIntroFinished) {
            showIntro();
        } else {
            if (!SPLASH_IS_SHOWED) {
                splashDialog = new SplashDialog(this);
                splashDialog.show();
            }
        }

        setupBottomNavigation();

        showTapTargets();

        // Attached after setupBottomNavigation, so the setCurrentItem call made there cannot reach
        // this listener.
        btmNavMain.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        // Each selection replaces the container's fragment with the cached
                        // instance for that item, creating it only the first time; the tag lets
                        // the fragment manager find it by name.
                        fragmentTransaction = fragmentManager.beginTransaction();

                        switch (item.getItemId()) {
                            case R.id.action_home:
                                if (fragHome == null) {
                                    fragHome = new HomeFragment();
                                }
                                fragmentTransaction.replace(R.id.layout_main_frag_container, fragHome, TAG_FRAG_1);
                                break;
                            case R.id.action_category:
                                if (fragCategory == null) {
                                    fragCategory = new CategoriesFragment();
                                }
                                fragmentTransaction.replace(R.id.layout_main_frag_container, fragCategory, TAG_FRAG_2);
                                break;
                            case R.id.action_brands:
                                if (bizsFragment == null) {
                                    bizsFragment = new BizsFragment();
                                }
                                fragmentTransaction.replace(R.id.layout_main_frag_container, bizsFragment, TAG_FRAG_3);
                                break;
                            case R.id.action_more:
                                if (fragMore == null)
                                    fragMore = new MoreFragment();
                                fragmentTransaction.replace(R.id.layout_main_frag_container, fragMore, TAG_FRAG_4);
                                break;
                        }

                        fragmentTransaction.commit();
                        // Returning true lets the navigation view mark the tapped item as
                        // selected.
                        return true;
                    }
                });

    }

    private void showIntro() {

        // The worker thread only builds the intent; startActivity is posted back to the UI thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Intent i = new Intent(MainActivity.this, IntroActivity.class);

                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(i);
                    }
                });
            }
        });
        thread.start();
    }

    private void showTapTargets() {

        // The Handler is created on the main thread, so the hints for the navigation bar and
        // search button run there 2000 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tapTargetHelper.showMainActivityTapTargets(btmNavMain, imgbtnSearch);
            }
        }, 2000);
    }

    private void initData() {

        sharedPrefSetting = getSharedPreferences(
            getString(R.string.preference_setting),
            Context.MODE_PRIVATE
        );

        // Defaults to false, so a missing preference counts as a first run and shows the intro.
        isIntroFinished = sharedPrefSetting.getBoolean(getString(R.string.shpref_is_intro_finished), false);

        btmNavMain = findViewById(R.id.btmnav_main);
        imgbtnSearch = findViewById(R.id.imgbtn_toolbar_search);
        imgbtnSearch.setOnClickListener(this);

        // Created eagerly, not on first tab tap, because setupBottomNavigation adds it to the
        // container right away.
        fragHome = new HomeFragment();

        tapTargetHelper = new TapTargetHelper(this);

    }

    private void setupBottomNavigation() {

        fragmentManager = getSupportFragmentManager();
        // Uses add, not replace, because the container is empty at this point; later tab switches
        // use replace. A recreated activity gets back the fragment it showed, so nothing is added.
        if (fragmentManager.findFragmentById(R.id.layout_main_frag_container) == null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.layout_main_frag_container, fragHome, TAG_FRAG_1);
            ft.commit();
        }

        btmNavMain.enableShiftingMode(false);
        btmNavMain.enableItemShiftingMode(false);
        btmNavMain.setSmallTextSize(10);
        btmNavMain.setLargeTextSize(11);
        // Index 3 is the fourth menu item; the tab listener is not attached yet, so this changes
        // only the selected item, not the fragment.
        btmNavMain.setCurrentItem(3);

    }


    /**
     * Returns the view's bounds in its parent's coordinates: getDrawingRect gives the local rect,
     * e.g. (0,0,48,48), and the offset call shifts it by the view's position, giving
     * (300,10,348,58) for a button at x=300, y=10. The parent must be a ViewGroup or the cast
     * throws.
     */
    private Rect createRect(View view) {

        final Rect rect = new Rect();
        view.getDrawingRect(rect);
        ((ViewGroup) view.getParent()).offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.imgbtn_toolbar_search) {

            final Intent intent = new Intent(this, SearchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Rect is Parcelable, so the button's on-screen bounds travel to SearchActivity in the
            // intent.
            intent.putExtra(SearchActivity.EXTRA_RECT, createRect(imgbtnSearch));
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {

        // Example: a press at 0 s shows the toast, a press at 1.5 s finishes the activity, but a
        // press at 2.5 s finds the flag reset and shows the toast again.
        if (doubleBackClicked) {
            finish();
        } else {
            doubleBackClicked = true;
            Toast.makeText(this, "جهت خروج، مجدداً بازگشت را بزنید", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackClicked = false;
                }
            }, 2000);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset so a relaunch of the app shows the splash again; a recreated activity keeps it.
        if (isFinishing())
            SPLASH_IS_SHOWED = false;
        // The static dialog is dismissed so it is not left showing on a destroyed activity.
        if (splashDialog != null && splashDialog.isShowing())
            splashDialog.dismiss();
    }
}
