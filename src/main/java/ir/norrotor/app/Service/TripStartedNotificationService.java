package ir.norrotor.app.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import ir.norrotor.app.Helper.NotificationHelper;
import ir.norrotor.app.Helper.ShoppingTripObserver;

/**
 * Bound service whose only job is to react when the app's task is removed.
 */
public class TripStartedNotificationService extends Service {
    private NotificationHelper notification = new NotificationHelper(this);

    private final IBinder mBinder = new KillBinder(this);

    public class KillBinder extends Binder {
        final Service service;

        KillBinder(Service service) {
            this.service = service;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    // Called when the app's task is swiped away: notify that the purchase flow stopped.
    @Override
    public void onTaskRemoved(Intent intent) {
        // The trip notification's id is reused, so a repeated call replaces the earlier
        // notification rather than stacking.
        notification.show(ShoppingTripObserver.ONGOING_NOTIFICATION_TRIP_ID, "فرآیند خرید متوقف شد", "اطلاعات بیشتر...", false);
        super.onTaskRemoved(intent);
        // Stops the service once the notification is posted.
        stopSelf();
    }
}
