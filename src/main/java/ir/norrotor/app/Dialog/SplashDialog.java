/*
 * Full-screen dialog that cannot be cancelled, with a logo that pulses in size. The shared state
 * lives in static fields of MainActivity. hideSplash starts a background thread that sleeps
 * SLEEP_TIME seconds and then dismisses MainActivity.splashDialog if it is still showing. The
 * dismiss listener then clears that field and sets SPLASH_IS_SHOWED.
 */
package ir.norrotor.app.Dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import ir.norrotor.app.Activity.MainActivity;
import ir.norrotor.app.R;

public class SplashDialog extends Dialog {

    /**
     * Measured in seconds; SleepLauncher multiplies it by 1000, so 1 gives a 1000 ms wait.
     */
    private final static int SLEEP_TIME = 1; //SECOND

    public SplashDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this call has to come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_screen_splash);
        // The back key and outside touches do not cancel the dialog, because Dialog.onBackPressed
        // only cancels when the dialog is cancelable.
        setCancelable(false);

        ImageView splashLogo = findViewById(R.id.img_splash_logo);
        // Scales the logo from its current scale to 1.2 on both axes. In REVERSE mode it goes back
        // again, taking 1700 ms per pass and repeating without end.
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(
                splashLogo,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.2f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.2f));
        scaleAnim.setRepeatCount(ObjectAnimator.INFINITE);
        scaleAnim.setRepeatMode(ObjectAnimator.REVERSE);
        scaleAnim.setDuration(1700);
        scaleAnim.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dialog is not cancelable, so super.onBackPressed does nothing here and this dismiss
        // is what closes it on back.
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public static void hideSplash() {

        // If the dialog is null or already hidden, no thread is started and nothing happens.
        if (MainActivity.splashDialog!=null && MainActivity.splashDialog.isShowing())
            new SleepLauncher().start();
    }

    /**
     * The wait runs on its own thread, so the caller is not blocked during the sleep.
     */
    private static class SleepLauncher extends Thread {

        public void run() {
            try {
                // Any exception, including an interrupt, ends the wait early and is ignored, and
                // dismissal still goes ahead.
                Thread.sleep(SLEEP_TIME * 1000);
            } catch (Exception e) {
            }

            // State is checked again after the sleep because the dialog may have been dismissed or
            // replaced meanwhile.
            if (MainActivity.splashDialog!=null && MainActivity.splashDialog.isShowing()) {
                // The listener is attached before dismiss, so it always clears the static field.
                MainActivity.splashDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        MainActivity.splashDialog = null;
                        // Set only in the dismiss listener, so it becomes true only after this
                        // path actually closes the dialog.
                        MainActivity.SPLASH_IS_SHOWED = true;
                    }
                });
                MainActivity.splashDialog.dismiss();
            }
        }
    }
}
