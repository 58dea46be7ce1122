/*
 * Receives trip broadcasts from the partner app and drives the trip session through the static
 * state in ShoppingTripHandler. With no session open, a STARTED broadcast whose trip id and key
 * match the current ones opens the session by binding TripStartedNotificationService; once the
 * service is connected it is also started and an ongoing notification is shown. During a session,
 * SUCCESS or FAILED with the current id closes it: the flag and id are reset, a final notification
 * is shown, the service is stopped and unbound, and the observer unregisters and clears
 * ShoppingTripHandler.tripObserver. A relevant action carrying a different id ends the session the
 * same way through isProblem.
 */
package ir.norrotor.app.Helper;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import ir.norrotor.app.Service.TripStartedNotificationService;

/* usage: to get results of request shopTrip from Amirza app!
 * */

public class ShoppingTripObserver extends BroadcastReceiver
{
    // CONSTANT definition FROM Amirza
    public static final int ONGOING_NOTIFICATION_TRIP_ID = 100;
    /**
     * Sent by ShoppingTripHandler to the partner; the other three actions come back from it and
     * are the only ones the observer's filter admits.
     */
    public static final String ACTION_TRIP_ACTIVATED = "ir.norrotor.app.action.trip.activated";   // to start shopping
    public static final String ACTION_TRIP_STARTED = "ir.norrotor.app.action.trip.started";       // do action on started
    public static final String ACTION_TRIP_SUCCESS = "ir.norrotor.app.action.trip.success";       // do action on success
    public static final String ACTION_TRIP_FAILED = "ir.norrotor.app.action.trip.failed";         // do action on failed
    // senders of the trip actions must hold this permission
    public static final String PERMISSION_TRIP = "ir.norrotor.app.permission.TRIP";



    // variables
    private Context mContext;
    private Intent tripStartedService;
    /**
     * Set when a broadcast carries a trip id that differs from the current one; it is handled and
     * cleared at the end of the same onReceive call.
     */
    private Boolean isProblem = false;
    private NotificationHelper notification;


    // Constructor
    public ShoppingTripObserver(Context mContext) {
        this.mContext = mContext;
        notification = new NotificationHelper(mContext);
    }


    // onReceive
    @Override
    public void onReceive(Context context, Intent intent) {

        // The session flag decides which actions count: only SUCCESS and FAILED while a trip runs,
        // and only STARTED before one; any other action falls through without effect.
        if (ShoppingTripHandler.isSessionStarted) {

            // if trip success
            if (ACTION_TRIP_SUCCESS.equalsIgnoreCase(intent.getAction()))
                if (intent.getExtras() != null) {

                    // A SUCCESS without extras or without a tripId is ignored rather than treated
                    // as a problem.
                    String tripId = intent.getExtras().getString("tripId");
                    String purchaseToken = intent.getExtras().getString("purchaseToken");

                    if (tripId != null)
                    {
                        // compare last tripId to current
                        if (ShoppingTripHandler.TRIP_ID_CURRENT.equals(tripId))
                            this.onShopSuccess(tripId, purchaseToken);
                        else
                            isProblem = true;
                    }
                }

            // if trip fail
            if (ACTION_TRIP_FAILED.equalsIgnoreCase(intent.getAction()))
                if (intent.getExtras() != null) {
                    String tripId = intent.getExtras().getString("tripId");
                    if (tripId != null)
                    {
                        if (ShoppingTripHandler.TRIP_ID_CURRENT.equals(tripId))
                            this.onShopFailed(tripId);
                        else
                            isProblem = true;
                    }
                }
        }

        else {

            // activate session && show notification by startService
            // if trip started
            if (ACTION_TRIP_STARTED.equalsIgnoreCase(intent.getAction()))
                if (intent.getExtras() != null) {
                    String tripId = intent.getExtras().getString("tripId");
                    String OPLK = intent.getExtras().getString("OPLK");
                    if (tripId != null)
                    {
                        // Both the id and the key must match, so a STARTED broadcast for an older
                        // trip id sets isProblem.
                        if (ShoppingTripHandler.TRIP_ID_CURRENT.equals(tripId)
                                && ShoppingTripHandler.OPLK_TARGET_CURRENT.equals(OPLK))
                            this.onShopStarted(tripId);
                        else
                            isProblem = true;
                    }
                }
        }


        // on problem clear all flags and variables
        if (isProblem) {
            // Resets the same state as onShopFailed and shows the same stopped notification, even
            // when no session had started; tripStartedService is null until onShopStarted runs, so
            // the service calls below are skipped in that case.
            ShoppingTripHandler.isSessionStarted = false;
            ShoppingTripHandler.TRIP_ID_CURRENT = "0";
            notification.show(ONGOING_NOTIFICATION_TRIP_ID, "فرآیند خرید متوقف شد", "اطلاعات بیشتر...", false);
            isProblem = false;
            // end the trip: stop and unbind the service if onShopStarted bound it, stop listening
            if (tripStartedService != null) {
                mContext.stopService(tripStartedService);
                mContext.unbindService(mConnection);
            }
            // Unregisters from the application context that ShoppingTripHandler registered it on;
            // clearing tripObserver lets the next trip register a new observer.
            mContext.unregisterReceiver(this);
            ShoppingTripHandler.tripObserver = null;
        }
    }



    private void onShopStarted(String tripId) {
        // Only the bind happens here; starting the service and showing the ongoing notification
        // wait for onServiceConnected.
        ShoppingTripHandler.isSessionStarted = true;
        tripStartedService = new Intent(mContext, TripStartedNotificationService.class);
        // BIND_AUTO_CREATE creates the service for this binding if it is not already running.
        mContext.bindService(tripStartedService, mConnection, Context.BIND_AUTO_CREATE);
    }


    private void onShopSuccess(String tripId, String purchaseToken) {
        ShoppingTripHandler.isSessionStarted = false;
        // Uses the same notification id as the notification shown when the trip started.
        notification.show(ONGOING_NOTIFICATION_TRIP_ID, "فرآیند خرید با موفقیت انجام شد", "اطلاعات بیشتر...", false);
        ShoppingTripHandler.TRIP_ID_CURRENT = "0";
        // Both calls are needed, because a service that has been both started and bound keeps
        // running until it is stopped and has no bindings left.
        mContext.stopService(tripStartedService);
        mContext.unbindService(mConnection);
        mContext.unregisterReceiver(this);
        ShoppingTripHandler.tripObserver = null;
    }


    private void onShopFailed(String tripId) {
        ShoppingTripHandler.isSessionStarted = false;
        // Same teardown as onShopSuccess; only the notification text differs.
        notification.show(ONGOING_NOTIFICATION_TRIP_ID, "فرآیند خرید متوقف شد", "اطلاعات بیشتر...", false);
        ShoppingTripHandler.TRIP_ID_CURRENT = "0";
        mContext.stopService(tripStartedService);
        mContext.unbindService(mConnection);
        mContext.unregisterReceiver(this);
        ShoppingTripHandler.tripObserver = null;
    }



    /**
     * Once the bind succeeds, the service is also started, so its started state no longer depends
     * on the binding alone until the trip ends.
     */
    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // after start service make notification
            // user must can stop it!

            mContext.startService(tripStartedService);
            // The last argument is true only here, for the running trip; every call that ends a
            // trip passes false.
            notification.show
                    (
                        ONGOING_NOTIFICATION_TRIP_ID,
                        "فرآیند خرید آغاز شده است",
                        "اطلاعات بیشتر...",
                        true
                    );
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

}
