/*
 * Posts one notification with the given id, title and text at high priority with a vibration
 * pattern; posting again with the same id replaces the earlier notification.
 */
package ir.norrotor.app.Helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import ir.norrotor.app.R;

public class NotificationHelper {
    private Context mContext;

    public NotificationHelper(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * onGoing is unboxed for setOngoing, so a null value throws; true makes the notification one
     * the user cannot swipe away.
     */
    public void show(int id, String title, String message, Boolean onGoing){
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(mContext)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setVibrate(new long[]{500, 500})
                .setOngoing(onGoing)
                .setPriority(Notification.PRIORITY_HIGH)
                .build();

        notificationManager.notify(id, notification);
    }

}
