/*
 * Base fragment that moves a screen between loading, content and empty/error states around a
 * network fetch. A subclass first assigns view, then calls initData with its context and root
 * layout. initData finds the shared loading, load-more and empty views and builds the Retrofit
 * service. handleNetwork then asks NetworkChecker about connectivity: online shows the loading
 * state and calls the getNetworkData hook; offline shows the empty view with the no-internet
 * message; waiting registers a connectivity receiver that resumes when the network returns.
 * Subclasses report request outcomes through onRetrofitEnd, which picks the matching view state
 * and stops the refresh spinner.
 */
package ir.norrotor.app.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import ir.norrotor.app.Helper.NetworkChecker;
import ir.norrotor.app.Network.RetrofitInstance;
import ir.norrotor.app.Network.WebServices;
import ir.norrotor.app.R;

public class NetworkFragment extends Fragment {
    private static final String ERROR_EMPTY_VIEW_NO_INTERNET = "عدم اتصال به اینترنت";
    private static final String ERROR_SERVER = "مشکلی در سرور ما رخ داده\nلطفا کمی بعد امتحان نمایید";
    private static final String ERROR_CONNECTION = "مشکلی در اینترنت شما رخ داده\nلطفا دوباره امتحان نمایید";
    protected View view;
    protected View viewRoot;
    private View viewEmpty;
    private View viewLoading;
    private View viewLoadMore;
    private TextView txtError;
    protected SwipeRefreshLayout swipeRefreshLayout;

    private BroadcastReceiver networkReceiver;
    protected WebServices service;
    protected Context mContext;
    /**
     * Text written into txtError whenever the empty state is shown, so callers set it before
     * calling handleViews(false, false).
     */
    private String errorEmptyView = "";

    /**
     * Must run after the subclass has assigned view, because the swipe layout is looked up in view
     * rather than viewRoot. viewRoot must contain include_empty_view, or the txt_error lookup
     * throws.
     */
    protected void initData(Context mContext, View viewRoot) {
        this.mContext = mContext;

        this.viewRoot = viewRoot;
        viewLoading = viewRoot.findViewById(R.id.include_loading);
        viewLoadMore = viewRoot.findViewById(R.id.include_load_more);
        viewEmpty = viewRoot.findViewById(R.id.include_empty_view);
        txtError = viewEmpty.findViewById(R.id.txt_error);

        service = RetrofitInstance.getRetrofitInstance().create(WebServices.class);

        // A layout without R.id.refresh, or a null view, throws here and the exception is
        // swallowed. swipeRefreshLayout then stays null, which the null checks further down allow
        // for.
        try {
            swipeRefreshLayout = view.findViewById(R.id.refresh);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onSwipeRefresh();
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Pull-to-refresh reruns the whole connectivity check and fetch; subclasses override this to
     * add their own resets.
     */
    protected void onSwipeRefresh() {
        handleNetwork();
    }

    /**
     * Each call builds a fresh NetworkChecker and listener. Which callback fires is up to
     * NetworkChecker, and onRetry simply starts the whole check again.
     */
    public void handleNetwork() {
        NetworkChecker.NetworkListener networkListener = new NetworkChecker.NetworkListener() {
            @Override
            public void onOnline() {
                handleViews(true, null);
                getNetworkData();
            }

            @Override
            public void onOffline() {
                onNoInternet();
                // Set before handleViews so that the empty view shows the no-internet text.
                errorEmptyView = ERROR_EMPTY_VIEW_NO_INTERNET;
                handleViews(false, false);
            }

            @Override
            public void onRetry() {
                handleNetwork();
            }

            @Override
            public void onWaitForNet() {
                // Calls the listener's own onOffline, so the empty state is shown while waiting.
                onOffline();

                // Drops a receiver left from an earlier wait so that only one is registered.
                // Unregistering one that is not registered throws IllegalArgumentException, which
                // is ignored.
                try {
                    mContext.unregisterReceiver(networkReceiver);
                } catch (Exception ignored) {
                }

                networkReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Connectivity broadcasts also arrive when a connection is lost, so the
                        // receiver acts only once NetworkChecker reports online, then unregisters
                        // itself. onOnline here resolves to the enclosing listener's method, which
                        // shows loading and fetches.
                        if (NetworkChecker.isOnline(mContext)) {
                            onOnline();
                            mContext.unregisterReceiver(this);
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(networkReceiver, intentFilter);
            }
        };
        NetworkChecker networkChecker = new NetworkChecker(mContext, networkListener);
        networkChecker.start();
    }

    protected void onNoInternet() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * With showLoading true, every direct child of viewRoot is hidden and only the loading view is
     * shown; this does nothing when viewRoot is not a ViewGroup. hasData is read only when
     * showLoading is false, and it must then be non-null because it is unboxed. For example,
     * handleViews(false, false) hides all children, then shows the empty view with errorEmptyView.
     */
    protected void handleViews(boolean showLoading, Boolean hasData) {
        if (showLoading) {

            if (viewRoot instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) viewRoot).getChildCount(); i++) ((ViewGroup) viewRoot).getChildAt(i).setVisibility(View.INVISIBLE);
                if (viewLoading != null)
                    viewLoading.setVisibility(View.VISIBLE);
                viewRoot.setVisibility(View.VISIBLE);
            }

        } else {
            if (hasData) {

                // The loop also makes the empty, load-more and loading views visible, so the lines
                // after it must hide them again.
                for (int i = 0; i < ((ViewGroup) viewRoot).getChildCount(); i++) ((ViewGroup) viewRoot).getChildAt(i).setVisibility(View.VISIBLE);
                viewEmpty.setVisibility(View.GONE);

                if (viewLoadMore != null)
                    viewLoadMore.setVisibility(View.GONE);

                viewRoot.setVisibility(View.VISIBLE);
                if (viewLoading != null)
                    viewLoading.setVisibility(View.GONE);

            } else {


                for (int i = 0; i < ((ViewGroup) viewRoot).getChildCount(); i++) ((ViewGroup) viewRoot).getChildAt(i).setVisibility(View.INVISIBLE);
                viewEmpty.setVisibility(View.VISIBLE);
                // Re-shown after the loop above, which also hides the swipe layout when it is a
                // direct child of viewRoot.
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setVisibility(View.VISIBLE);

                viewRoot.setVisibility(View.VISIBLE);
                txtError.setText(errorEmptyView);

            }
        }
    }

    /**
     * Status 1 shows the content. Status 2 shows the server-supplied errorText as a toast and in
     * the empty view, and 3 and 4 do the same with the fixed server and connection messages. Any
     * other status changes no views, but the refresh spinner is still stopped.
     */
    protected void onRetrofitEnd(int status, String errorText) {
        switch (status) {
            case 1:
                handleViews(false, true);
                break;

            case 2:
                Toast.makeText(mContext, errorText, Toast.LENGTH_SHORT).show();
                errorEmptyView = errorText;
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

    /**
     * Hook run after the connectivity check reports online. It is empty here, so subclasses that
     * fetch data override it.
     */
    protected void getNetworkData() {

    }

    @Override
    public void onDestroy() {
        // Releases a receiver still waiting for connectivity. If none was registered, or it
        // already unregistered itself, the thrown exception is ignored.
        try {
            mContext.unregisterReceiver(networkReceiver);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

}
