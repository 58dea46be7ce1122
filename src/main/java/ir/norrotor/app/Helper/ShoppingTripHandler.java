/*
 * Starts a shopping trip in one partner app. If no trip is in progress and the app is installed,
 * it sends that app an activation intent carrying a fresh random trip id and a key, and it
 * registers a ShoppingTripObserver to hear the trip's later broadcasts. Trip state lives in
 * package-visible static fields shared with the observer, which checks incoming ids against
 * TRIP_ID_CURRENT and resets it to "0" when a trip ends. While isSessionStarted is true, another
 * tap only shows a cancel dialog.
 */
package ir.norrotor.app.Helper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import ir.norrotor.app.Dialog.TripCancelDialog;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.List;

public class ShoppingTripHandler
{
    // variables
    private Context mContext;
    /**
     * "0" means no trip is pending; newTripId never returns it.
     */
    static String TRIP_ID_CURRENT = "0";
    private static String PKG_TARGET_CURRENT = "";
    static String OPLK_TARGET_CURRENT = "YOUR_OPLK_KEY";
    static Boolean isSessionStarted = false;
    // the one registered trip observer, null when none; the observer clears it on unregistering
    static ShoppingTripObserver tripObserver;
    private static final SecureRandom tripIdRandom = new SecureRandom();


    // constructor
    public ShoppingTripHandler(Context mContext) {
        this.mContext = mContext;
    }


    // handleShopping
    public void handleShopping() {
        // Set to true by the observer once the partner reports that the trip has started.
        if (isSessionStarted)
            new TripCancelDialog(mContext).show();

        else {

            PKG_TARGET_CURRENT = "com.test.amirza";
            if (isPackageInstalled(mContext, PKG_TARGET_CURRENT)) {

                try{
                    // Issued before the intent is built, so the observer compares against the same
                    // id the partner receives.
                    TRIP_ID_CURRENT = newTripId();

                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setPackage(PKG_TARGET_CURRENT);
                    intent.setAction(ShoppingTripObserver.ACTION_TRIP_ACTIVATED);
                    intent.putExtra("tripId", TRIP_ID_CURRENT);
                    intent.putExtra("OPLK", OPLK_TARGET_CURRENT);

                    // create observer
                    registerTripObserver();

                    // create a chooser if another app is installed for the same intent
                    String title = "به کدام مورد علاقه مند هستید؟";
                    // Any exception from building or starting the intent lands in the catch below,
                    // which only shows a toast; the observer registered just above stays
                    // registered.
                    Intent chooser = Intent.createChooser(intent, title);
                    mContext.startActivity(chooser);

                } catch(Exception err) {
                    Toast.makeText(mContext, "no intent filter defined by Amirza! please update", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(mContext, "برنامه مربوطه روی گوشی شما نصب نیست", Toast.LENGTH_SHORT).show();
            }

        }

    }


    // registerTripObserver
    private void registerTripObserver() {

        // one observer, on the application context, serves every trip until a trip ends
        if (tripObserver != null)
            return;
        // The application context outlives the calling screen, and the observer unregisters itself
        // from that same context when a trip ends.
        tripObserver = new ShoppingTripObserver(mContext.getApplicationContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction(ShoppingTripObserver.ACTION_TRIP_STARTED);
        filter.addAction(ShoppingTripObserver.ACTION_TRIP_SUCCESS);
        filter.addAction(ShoppingTripObserver.ACTION_TRIP_FAILED);
        // only senders holding PERMISSION_TRIP reach the observer
        mContext.getApplicationContext().registerReceiver(tripObserver, filter, ShoppingTripObserver.PERMISSION_TRIP, null);
    }


    // newTripId
    private static String newTripId() {
        // 63 random bits give a value from 0 to 2^63 - 1; adding one shifts the range to 1 to
        // 9223372036854775808, so the id is never "0".
        return new BigInteger(63, tripIdRandom).add(BigInteger.ONE).toString();
    }


    // isPackageInstalled
    private boolean isPackageInstalled(Context context, String pkg_name) {
        // Same check as in ShoppingHandler: a launch intent that also resolves to a default
        // activity.
        PackageManager pm = context.getPackageManager();
        Intent targetApp = pm.getLaunchIntentForPackage(pkg_name);
        if (targetApp == null) {
            return false;
        }
        List<ResolveInfo> list = pm.queryIntentActivities(targetApp, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

}
