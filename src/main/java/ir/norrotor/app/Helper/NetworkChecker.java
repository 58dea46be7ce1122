/*
 * Checks connectivity once per start call and reports the result through NetworkListener. When
 * offline it reports onOffline and then shows a dialog. The dialog's retry button maps to onRetry,
 * while its other button and cancelling both map to onWaitForNet. isOnline is static and is also
 * called directly by RecyclerViewHelper.
 */
package ir.norrotor.app.Helper;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ir.norrotor.app.Dialog.IosMessageDialog;
import ir.norrotor.app.R;

public class NetworkChecker {
    private Context mContext;
    private NetworkListener listener;

    //========================================================================Constructors
    public NetworkChecker(Context mContext, NetworkListener listener) {
        this.mContext = mContext;
        this.listener = listener;
    }

    //======================================================================Start
    public void start(){
        // onOffline fires before the dialog is shown, so the listener hears of the outage even if
        // the dialog is never answered.
        if (isOnline(mContext))
            listener.onOnline();
        else {
            listener.onOffline();
            showDialogNoInternet();
        }
    }


    //=========================================================================================NetworkListener
    public interface NetworkListener{
        void onOnline();
        void onOffline();
        /**
         * onRetry and onWaitForNet come only from the offline dialog, never from start itself.
         */
        void onRetry();
        void onWaitForNet();
    }

    //============================================================================isOnline
    public static Boolean isOnline( Context context )
    {
        // A network that is still connecting counts as online; with no active network the info is
        // null and the result is false.
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if ( ni != null && ni.isConnectedOrConnecting() )
            return true;
        else
            return false;
    }

    //===========================================================================showDialogNoInternet
    private void showDialogNoInternet()
    {
        IosMessageDialog.Builder builder = new IosMessageDialog.Builder( mContext);
        builder.setTitle(R.string.message_error)
                .setMessage(R.string.message_no_internet)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry only notifies the listener and closes the dialog; it does not
                        // check the network again here.
                        listener.onRetry();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.understand, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onWaitForNet();
                        dialog.dismiss();
                    }
                })
                .show()

                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling is treated like the second button, so the listener gets
                        // onWaitForNet whenever the dialog is left without retrying.
                        listener.onWaitForNet();
                    }
                });
    }
}
