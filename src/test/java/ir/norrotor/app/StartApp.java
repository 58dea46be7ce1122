package ir.norrotor.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import backend.BackendStandIn;
import ir.norrotor.app.Activity.MainActivity;

/**
 * The start command (README): the host's part only. Starts the backend stand-in, points the app at
 * it, launches MainActivity (the launcher), waits until home has loaded, prints the shown texts and
 * saves a picture of the screen. Not a test: its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void run() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        // Set before the activity is built. TestServer notes that RetrofitInstance keeps its base
        // URL in a static field, so setting it later would not reach the app.
        System.setProperty("api.base.url", backend.url());
        System.out.println("backend stand-in: " + backend.url());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final LinearLayout sections = activity.findViewById(R.id.container);
        // This waits until home has added its sections. It fails after about five seconds (see
        // TestServer.waitUntil).
        TestServer.waitUntil(new TestServer.Condition() {
            @Override
            public boolean holds() {
                return sections.getChildCount() > 0;
            }
        });
        // Lets frames run (Glide waits for the views' sizes), then Glide fetch the stand-in's
        // images, all before the tour starts at two seconds.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // idleMainLooper() without a duration runs only the tasks already due and does not move
        // the clock. The first loop moved the clock one second (50 × 20 ms), so the tour set for
        // two seconds stays ahead. The real sleeps, about 6 s in all, give Glide's loads time to
        // post their results.
        for (int i = 0; i < 300; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        View screen = activity.getWindow().getDecorView();
        System.out.println("screen texts:");
        for (String text : TestServer.texts(screen))
            if (!text.isEmpty())
                System.out.println("  " + text);

        // At w360dp-h640dp-xhdpi the density is 2, so the screen is 720 × 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The images' cross-fade starts at the first draw and ends 300 ms later.
        screen.draw(new Canvas(bitmap));
        // 400 ms is past the 300 ms cross-fade, so the second draw shows the images fully faded
        // in.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen picture: " + png.getAbsolutePath());
        backend.stop();
    }
}
