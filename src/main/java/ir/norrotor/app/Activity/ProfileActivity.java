/*
 * Builds a profile screen with a collapsing toolbar and five tabs, each backed by its own
 * OfferListFragment. initData inflates the tab header layout and creates the fragments.
 * setupToolBar sets the title, font and menu handling, and setupCustomTabPager binds the tabs,
 * pager and adapter. initData must run first, because the other two methods use the fields it
 * sets.
 */
package ir.norrotor.app.Activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import ir.norrotor.app.Adapter.TabsAdapter;
import ir.norrotor.app.Fragment.OfferListFragment;
import ir.norrotor.app.R;

public class ProfileActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabs;
    private OfferListFragment offerListFragment;
    private OfferListFragment frag2;
    private OfferListFragment frag3;
    private OfferListFragment frag4;
    private OfferListFragment frag5;
    private LinearLayout linearLayout5;
    private LinearLayout linearLayout4;
    private LinearLayout linearLayout3;
    private LinearLayout linearLayout2;
    private LinearLayout linearLayout1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        initData();
        setupToolBar();
        setupCustomTabPager();

    }

    private void initData() {

        viewPager = findViewById(R.id.viewpager);
        tabs = findViewById(R.id.tabs);

        LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated view is never attached. It is used only to take the five LinearLayouts that
        // become custom tab headers.
        View v = li.inflate(R.layout.items_tab_profile, null, false);

        linearLayout1 = v.findViewById(R.id.ll1);
        linearLayout2 = v.findViewById(R.id.ll2);
        linearLayout3 = v.findViewById(R.id.ll3);
        linearLayout4 = v.findViewById(R.id.ll4);
        linearLayout5 = v.findViewById(R.id.ll5);

        offerListFragment = new OfferListFragment();
        frag2 = new OfferListFragment();
        frag3 = new OfferListFragment();
        frag4 = new OfferListFragment();
        frag5 = new OfferListFragment();

    }

    private void setupToolBar() {
        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("سینا کاظمی");
        // The same font is applied to the collapsed and the expanded title.
        Typeface tf = ResourcesCompat.getFont(this, R.font.iran_sans_mobile);
        collapsingToolbarLayout.setCollapsedTitleTypeface(tf);
        collapsingToolbarLayout.setExpandedTitleTypeface(tf);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Only profile_back is acted on, but returning true marks every item click as consumed.
        toolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.profile_back) {
                            ProfileActivity.this.onBackPressed();
                        }
                        return true;
                    }
                });

    }

    private void setupCustomTabPager() {
        tabs.setupWithViewPager(viewPager);
        // A limit of 5 covers all five pages, so no fragment is destroyed while the user swipes.
        viewPager.setOffscreenPageLimit(5);
        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());
        adapter.addFragment(offerListFragment, "مشخصات");
        adapter.addFragment(frag2, "دستاورد");
        adapter.addFragment(frag3, "وضعیت");
        adapter.addFragment(frag4, "محبوب");
        adapter.addFragment(frag5, "نشان شده");
        viewPager.setAdapter(adapter);
        // Opens on the middle tab, index 2 of 0 to 4.
        viewPager.setCurrentItem(2);
        // Custom views are set after setAdapter, because setupWithViewPager rebuilds the tabs when
        // the adapter changes and would discard them otherwise. They are assigned in reverse: tab
        // 0 gets ll5 and tab 4 gets ll1.
        tabs.getTabAt(0).setCustomView(linearLayout5);
        tabs.getTabAt(1).setCustomView(linearLayout4);
        tabs.getTabAt(2).setCustomView(linearLayout3);
        tabs.getTabAt(3).setCustomView(linearLayout2);
        tabs.getTabAt(4).setCustomView(linearLayout1);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.nav_profile, menu);
        // Returning true makes the nav_profile menu show in the action bar.
        return true;
    }
}
