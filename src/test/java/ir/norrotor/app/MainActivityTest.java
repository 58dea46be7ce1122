package ir.norrotor.app;

import android.content.Context;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ir.norrotor.app.Activity.MainActivity;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final String HOME = "{\"status\":\"1\",\"data\":{"
            + "\"banners\":{\"top\":[{\"banners\":[{\"photo\":null,\"url\":\"https://shop.example/b1\"}]}]},"
            + "\"featured_bizs\":[{\"id\":1,\"title\":\"فروشگاه آلفا\"},{\"id\":2,\"title\":\"کافه بتا\"}],"
            + "\"sections\":[]}}";

    @Before
    public void setUp() throws Exception {
        TestServer.start(TestServer.routes("getHomeDynamic", HOME));
    }

    static void finishIntro() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.preference_setting), Context.MODE_PRIVATE)
                .edit().putBoolean(context.getString(R.string.shpref_is_intro_finished), true).commit();
    }

    @Test
    public void launcherShowsHomeTabWithServedBusinesses() throws Exception {
        finishIntro();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final View screen = controller.get().getWindow().getDecorView();

        TestServer.waitUntil(new TestServer.Condition() {
            @Override
            public boolean holds() {
                return TestServer.texts(screen).contains("کافه بتا");
            }
        });
        assertTrue(TestServer.texts(screen).contains("فروشگاه آلفا"));
        controller.pause().stop().destroy();
    }
}
