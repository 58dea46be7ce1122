/*
 * Base activity for screens that load data from the web service, switching a root view between
 * loading, content and error states. Subclasses call initData first, then handleNetwork, which
 * asks NetworkChecker about connectivity. When online it shows the loading state and calls
 * getNetworkData, which a subclass overrides and ends by calling onRetrofitEnd with a status. When
 * the checker waits for the network, a connectivity broadcast receiver restarts the load once the
 * device is online. The error text shown in the empty view is kept in a field that is set before
 * each switch to the error state.
 */
package ir.norrotor.app.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import ir.norrotor.app.Helper.NetworkChecker;
import ir.norrotor.app.Network.RetrofitInstance;
import ir.norrotor.app.Network.WebServices;
import ir.norrotor.app.R;

public class NetworkActivity extends AppCompatActivity {

    private static final String ERROR_CONNECTION = "مشکلی در اینترنت شما رخ داده\nلطفا دوباره امتحان نمایید";
    private static final String ERROR_SERVER = "مشکلی در سرور ما رخ داده\nلطفا کمی بعد امتحان نمایید";
    private static final String ERROR_EMPTY_VIEW_NO_INTERNET = "عدم اتصال به اینترنت";

    protected View viewRoot;
    private BroadcastReceiver networkReceiver;
    protected Context mContext;
    protected WebServices service;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private TextView txtError;
    /**
     * Text for the empty view's error label; it must be set before handleViews(false, false),
     * which copies it into the label.
     */
    private String errorEmptyView = "";
    private View viewLoading, viewLoadMore, viewEmpty;

    /**
     * Must run before handleNetwork and handleViews, which use mContext, viewRoot and the views
     * found here. The empty view is required because its text view is looked up at once, while
     * loading and load-more may be absent.
     */
    protected void initData(Context context, View rootView) {

        mContext = context;
        viewRoot = rootView;

        viewLoading = viewRoot.findViewById(R.id.include_loading);
        viewLoadMore = viewRoot.findViewById(R.id.include_load_more);
        viewEmpty = viewRoot.findViewById(R.id.include_empty_view);
        txtError = viewEmpty.findViewById(R.id.txt_error);

        service = RetrofitInstance.getRetrofitInstance().create(WebServices.class);
        try {
            // Looked up on the activity, not on rootView. Without a view of this id the lookup
            // returns null and the next line throws, which is caught and leaves the field null;
            // every later use checks for that.
            swipeRefreshLayout = findViewById(R.id.refresh);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onSwipeRefresh();
                }
            });
        } catch (Exception e) {
        }

    }

    protected void onSwipeRefresh() {

        handleNetwork();
    }

    protected void handleNetwork() {

        final NetworkChecker.NetworkListener networkListener = new NetworkChecker.NetworkListener() {
            @Override
            public void onOnline() {
                handleViews(true, null);
                // The subclass fetch must end with onRetrofitEnd, or the loading state stays on
                // screen.
                getNetworkData();
            }

            @Override
            public void onOffline() {
                onNoInternet();
                errorEmptyView = ERROR_EMPTY_VIEW_NO_INTERNET;
                handleViews(false, false);

            }

            @Override
            public void onRetry() {
                handleNetwork();
            }

            @Override
            public void onWaitForNet() {
                // Shows the offline state, then replaces any earlier receiver so only one listens
                // at a time; unregistering one that was never registered throws and is ignored.
                onOffline();
                try {
                    mContext.unregisterReceiver(networkReceiver);
                } catch (Exception e) {
                }
                networkReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Connectivity broadcasts also arrive when the network drops, so the state
                        // is checked again; the receiver unregisters itself only after it sees a
                        // connection, so it calls onOnline once.
                        boolean connected = NetworkChecker.isOnline(mContext);
                        if (connected) {
                            onOnline();
                            mContext.unregisterReceiver(this);
                        }
                    }
                };
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(networkReceiver, filter);
            }
        };

        NetworkChecker networkChecker = new NetworkChecker(mContext, networkListener);
        networkChecker.start();

    }

    protected void onNoInternet() {

        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    protected void getNetworkData() {
    }

    /**
     * Click handler for the empty view's back button; clicks from other views are ignored.
     */
    public void emptyView(View view) {


        if (view.getId() == R.id.btn_empty_back) {

            onBackPressed();
        }
    }

    // isSuccess: true shows the content, false shows the empty view with errorEmptyView
    protected void handleViews(boolean isLoading, Boolean isSuccess) {

        // isSuccess is read only when isLoading is false, so callers pass null while loading.
        if (isLoading) {

            // A root that is not a ViewGroup has no children to hide, so the loading state is
            // skipped.
            if (!(viewRoot instanceof ViewGroup))
                return;

            // INVISIBLE keeps each child's space, so the layout does not shift when the content
            // returns.
            for (int i = 0; i < ((ViewGroup) viewRoot).getChildCount(); i++) {
                ((ViewGroup) viewRoot).getChildAt(i).setVisibility(View.INVISIBLE);
            }

            if (viewLoading != null) {
                viewLoading.setVisibility(View.VISIBLE);
            }

            viewRoot.setVisibility(View.VISIBLE);

        } else if (isSuccess) {

            // All children are made visible first, then the empty, load-more and loading views are
            // hidden again, so this order matters.
            for (int i = 0; i < ((ViewGroup) viewRoot).getChildCount(); i++) {
                ((ViewGroup) viewRoot).getChildAt(i).setVisibility(View.VISIBLE);
            }

            viewEmpty.setVisibility(View.GONE);
            if (viewLoadMore != null) {
                viewLoadMore.setVisibility(View.GONE);
            }


            viewRoot.setVisibility(View.VISIBLE);
            if (viewLoading != null)
                viewLoading.setVisibility(View.GONE);


        } else {

            for (int i = 0; i < ((ViewGroup) viewRoot).getChildCount(); i++) {
                ((ViewGroup) viewRoot).getChildAt(i).setVisibility(View.INVISIBLE);
            }

            // The refresh layout is made visible too, so pull-to-refresh stays available in the
            // error state.
            viewEmpty.setVisibility(View.VISIBLE);
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setVisibility(View.VISIBLE);

            viewRoot.setVisibility(View.VISIBLE);
            txtError.setText(errorEmptyView);
        }

    }

    protected void onRetrofitEnd(int status, String message) {

        // Status 1 shows the content; 2 shows the given message; 3 and 4 show the server and
        // connection texts. Any other value changes no view, but the refresh spinner still stops
        // below.
        switch (status) {
            case 1:
                handleViews(false, true);
                break;
            case 2:
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                errorEmptyView = message;
                handleViews(false, false);
                break;
            case 3:
                Toast.makeText(mContext, ERROR_SERVER, Toast.LENGTH_SHORT).show();
                errorEmptyView = ERROR_SERVER;
                handleViews(false, false);
                break;
            case 4:
                Toast.makeText(mContext, ERROR_CONNECTION, Toast.LENGTH_SHORT).show();
                errorEmptyView = ERROR_CONNECTION;
                handleViews(false, false);
                break;
        }

        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);

    }


    @Override
    public void onDestroy() {
        try {
            // The receiver may be null, never registered, or already unregistered by itself; the
            // exception that follows is ignored.
            mContext.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }

        super.onDestroy();
    }
}
