/*
 * Start screen with a search box and a horizontal picker of business tiles. Submitting a query
 * opens it in a Custom Tab, directly when it is a valid URL and otherwise as a web search, then
 * shows the coupon bottom sheet. The Custom Tab is configured once in onCreate, before any query
 * can be submitted: a menu item, a share action button handled by ShareReceiver, the default share
 * entry and the app's colours. The picker shows a fixed list built in code; it hides a tile's text
 * when a scroll starts and shows it again on the item that becomes current.
 */
package ir.norrotor.app.Activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import android.view.View;
import android.webkit.URLUtil;

import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import ir.norrotor.app.Adapter.BizStartAdapter;
import ir.norrotor.app.Dialog.CoponBottomDialogFragment;
import ir.norrotor.app.Model.BizSimpleModel;
import ir.norrotor.app.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class StartActivity extends AppCompatActivity implements DiscreteScrollView.ScrollStateChangeListener<BizStartAdapter.ViewHolder>,
        DiscreteScrollView.OnItemChangedListener<BizStartAdapter.ViewHolder>, View.OnClickListener {

    private SearchView searchView;
    private DiscreteScrollView bizPicker;
    /**
     * Hard-coded list backing the picker; onScroll indexes into it by adapter position.
     */
    private List<BizSimpleModel> bizs;
    /**
     * Built once in setupBrowser and reused for every search; runBrowser needs it set.
     */
    private CustomTabsIntent customTabsIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        initData();
        setupBrowser();
        setupBizSwitcher();
    }

    private void initData()
    {
        searchView = (SearchView) findViewById(R.id.search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) {
                // Returning false leaves SearchView's default submit handling on.
                onSearch(query); return false;
            }
            @Override public boolean onQueryTextChange(String newText) { return false; }
        });
    }

    private void setupBizSwitcher()
    {
        bizs = new ArrayList<>();
        bizs.add(new BizSimpleModel(1, "دیجی کالا", "https://shop.example/storage/biz_logo/T4GutVu6lnfoAoZIYk86zRYN5uXphO9TfAsdeGpZ.png"));
        bizs.add(new BizSimpleModel(2, "کالا", "https://shop.example/storage/biz_logo/T4GutVu6lnfoAoZIYk86zRYN5uXphO9TfAsdeGpZ.png"));
        bizs.add(new BizSimpleModel(3, "دیجیا", "https://shop.example/storage/biz_logo/T4GutVu6lnfoAoZIYk86zRYN5uXphO9TfAsdeGpZ.png"));
        // The entries from here on repeat the same id, name and logo.
        bizs.add(new BizSimpleModel(3, "دیجیا", "https://shop.example/storage/biz_logo/T4GutVu6lnfoAoZIYk86zRYN5uXphO9TfAsdeGpZ.png"));
        bizs.add(new BizSimpleModel(3, "دیجیا", "https://shop.example/storage/biz_logo/T4GutVu6lnfoAoZIYk86zRYN5uXphO9TfAsdeGpZ.png"));
        bizs.add(new BizSimpleModel(3, "دیجیا", "https://shop.example/storage/biz_logo/T4GutVu6lnfoAoZIYk86zRYN5uXphO9TfAsdeGpZ.png"));
        bizs.add(new BizSimpleModel(3, "دیجیا", "https://shop.example/storage/biz_logo/T4GutVu6lnfoAoZIYk86zRYN5uXphO9TfAsdeGpZ.png"));

        bizPicker = (DiscreteScrollView) findViewById(R.id.forecast_city_picker);
        // Lets a fling move past more than one tile.
        bizPicker.setSlideOnFling(true);
        bizPicker.setAdapter(new BizStartAdapter(this, bizs));
        bizPicker.addOnItemChangedListener(this);
        bizPicker.addScrollStateChangeListener(this);
        // Tiles away from the centre shrink down to 80% of full size.
        bizPicker.setItemTransformer(new ScaleTransformer.Builder().setMinScale(0.8f).build());
    }

    private void setupBrowser()
    {
        String title = "ذخیره کردن در استارت";
        Bitmap icon = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_share);

        // Bare ACTION_VIEW intent with no data or target, used for the menu item.
        Intent actionIntent = new Intent();
        actionIntent.setAction(Intent.ACTION_VIEW);

        // The menu item's PendingIntent, with request code 0 and no flags.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(),
                0,
                actionIntent,
                0
        );
        // The share button's: the custom tab hands it the page's url, which ShareReceiver shares.
        PendingIntent sharePendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(),
                0,
                new Intent(getApplicationContext(), ShareReceiver.class),
                0
        );

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.addMenuItem(title, pendingIntent);
        builder.setActionButton(icon, "اشتراک", sharePendingIntent);
        // Adds the browser's own share entry to the menu alongside the custom share button.
        builder.addDefaultShareMenuItem();
        builder.setShowTitle(true);
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_back));
        builder.setToolbarColor(getResources().getColor(R.color.colorPrimaryDark));
        builder.setSecondaryToolbarColor(getResources().getColor(R.color.colorPrimaryDark));

        customTabsIntent = builder.build();
    }

    private void runBrowser(String keyWord)
    {
        Uri uri;
        if (URLUtil.isValidUrl(keyWord))
            uri = Uri.parse(keyWord);
        else
        {
            // Every Java platform must support UTF-8, so the empty catch is not expected to run;
            // if it did, the raw text would be used.
            try {keyWord = URLEncoder.encode(keyWord, "UTF-8");} catch (UnsupportedEncodingException f) {}
            uri = Uri.parse("https://www.google.com/#q=" +keyWord);
        }

        customTabsIntent.launchUrl(this, uri);
    }

    @Override
    public void onCurrentItemChanged(@Nullable BizStartAdapter.ViewHolder viewHolder, int adapterPosition) {
        // The holder is nullable in this callback, so it is checked before showing the text.
        if (viewHolder != null)
            viewHolder.showText();
    }

    // animation for change item
    @Override
    public void onScrollStart(@NonNull BizStartAdapter.ViewHolder currentItemHolder, int adapterPosition) {
        // The text stays hidden while tiles move and comes back through onCurrentItemChanged on
        // the tile that becomes current.
        currentItemHolder.hideText();
    }

    @Override
    public void onScrollEnd(@NonNull BizStartAdapter.ViewHolder currentItemHolder, int adapterPosition) {
    }

    @Override
    public void onScroll(float scrollPosition, int currentPosition, int newPosition,
                         @Nullable BizStartAdapter.ViewHolder currentHolder, @Nullable BizStartAdapter.ViewHolder newHolder) {
        BizSimpleModel currentBiz = bizs.get(currentPosition);

        // newPosition is checked against the adapter's count before it is used to index bizs.
        if (newPosition >= 0 && newPosition < bizPicker.getAdapter().getItemCount()) {
            BizSimpleModel nextBiz = bizs.get(newPosition);
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void onSearch(String query)
    {
        runBrowser(query);
        // The coupon sheet is shown after the tab is launched, on this activity's fragment
        // manager.
        showBtmSheet();
    }

    private void showBtmSheet() {
        CoponBottomDialogFragment bottomSheetDialog = CoponBottomDialogFragment.getInstance();
        bottomSheetDialog.show(getSupportFragmentManager(), "Custom Bottom Sheet");
    }

    // Shares the page of the custom tab's share button: the tab sends its url as the data.
    public static class ShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, intent.getDataString());
            Intent chooser = Intent.createChooser(share, "اشتراک");
            // NEW_TASK is needed because the chooser is started from a receiver's context, which
            // is not an activity.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        }
    }
}
