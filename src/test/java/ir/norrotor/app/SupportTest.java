/*
 * Tests the contact form (SupportActivity) under Robolectric against the shared MockWebServer that
 * TestServer keeps. The tests cover message validation, the JSON body of the POST, the loading
 * state while the call runs, rejected, dropped and offline sends, and the Telegram and email
 * buttons. setUp gives each test a fresh dispatcher, and the helpers open the form, fill fields
 * and click send. Checks that depend on the server's answer wait with TestServer.waitUntil,
 * because the answer comes back on another thread.
 */
package ir.norrotor.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import ir.norrotor.app.Activity.SupportActivity;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    private static final String MESSAGE = "سلام، کد کار نکرد";
    private static final String SENT = "پیام شما با موفقیت ارسال شد";
    /**
     * Expected both when the server answers status "0" and when the connection drops before any
     * answer.
     */
    private static final String FAILED = "ارسال پیام با مشکل مواجه شد";

    /**
     * TestServer.start returns the same server on every call, so this field still points at it
     * after the addBiz test swaps the dispatcher without storing the result.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Only the sendContact path is answered, with status "1". Any other path gets 404.
        server = TestServer.start(TestServer.routes("sendContact", "{\"status\":\"1\"}"));
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and respond
     * to clicks.
     */
    private SupportActivity open(Intent intent) {
        return Robolectric.buildActivity(SupportActivity.class, intent).setup().get();
    }

    private static void type(SupportActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static void send(SupportActivity form) {
        form.findViewById(R.id.btn_send).performClick();
        // Runs the tasks already queued on the main looper, which is enough for validation errors
        // and toasts. Server answers arrive later and need waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tooShortOrTooLongMessageShowsErrorAndSendsNothing() throws Exception {
        SupportActivity form = open(null);
        // A 4001-character message is rejected like the empty and the 9-digit one. The 10-digit
        // message in the next test passes, which puts the lower limit at 10 characters.
        char[] tooLong = new char[4001];
        Arrays.fill(tooLong, 'ب');
        for (String message : new String[]{"", "۱۲۳۴۵۶۷۸۹", new String(tooLong)}) {
            // Reset on each round so the toast check sees only this attempt's toast.
            ShadowToast.reset();
            type(form, R.id.input_message, message);
            send(form);
            assertNotNull(((EditText) form.findViewById(R.id.input_message)).getError());
            assertEquals("لطفا گزینه های اجباری را پر کنید", ShadowToast.getTextOfLatestToast());
        }
        // A null after 300 ms shows that none of the three invalid attempts reached the server.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void validMessagePostsFilledFieldsAndClosesOnSuccess() throws Exception {
        final SupportActivity form = open(null);
        type(form, R.id.input_name, "مریم");
        type(form, R.id.input_email, "maryam@mail.example");
        type(form, R.id.input_message, "۱۲۳۴۵۶۷۸۹۰");
        // The click runs without idling the looper, so the loading view and the disabled button
        // can be checked while the call is still running.
        form.findViewById(R.id.btn_send).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.include_loading).getVisibility());
        assertFalse(form.findViewById(R.id.btn_send).isEnabled());

        TestServer.waitUntil(new TestServer.Condition() {
            @Override
            public boolean holds() {
                return form.isFinishing();
            }
        });
        assertEquals(SENT, ShadowToast.getTextOfLatestToast());
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/sendContact", request.getPath());
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals("پیام ارسالی از موبایل", body.get("title").getAsString());
        assertEquals("۱۲۳۴۵۶۷۸۹۰", body.get("message").getAsString());
        assertEquals("مریم", body.get("name").getAsString());
        assertEquals("maryam@mail.example", body.get("email").getAsString());
        // Only filled fields are sent, and the mobile field was left empty here.
        assertFalse(body.has("phone"));
    }

    @Test
    public void addBizFormRejectedFailedOrOfflineStaysOpenForRetry() throws Exception {
        // The first request gets a status "0" rejection and every later one a dropped connection,
        // so the two rounds below cover both failures.
        final AtomicInteger calls = new AtomicInteger();
        TestServer.start(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return calls.getAndIncrement() == 0
                        ? TestServer.json("{\"status\":\"0\",\"message\":\"rejected\"}") : TestServer.disconnect();
            }
        });
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The addBiz source changes the title to add_biz_title and sends the mobile field as
        // "phone", as the body checks below show.
        final SupportActivity form = open(new Intent(app, SupportActivity.class).putExtra("extra_source", "addBiz"));
        type(form, R.id.input_mobile, "09120000000");
        type(form, R.id.input_message, MESSAGE);
        for (int i = 1; i <= 2; i++) {
            ShadowToast.reset();
            send(form);
            // A re-enabled send button signals that the failure answer has been handled.
            TestServer.waitUntil(new TestServer.Condition() {
                @Override
                public boolean holds() {
                    return form.findViewById(R.id.btn_send).isEnabled();
                }
            });
            assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
            assertEquals(View.INVISIBLE, form.findViewById(R.id.include_loading).getVisibility());
            assertFalse(form.isFinishing());
        }
        JsonObject body = JsonParser.parseString(server.takeRequest(1, TimeUnit.SECONDS).getBody().readUtf8()).getAsJsonObject();
        assertEquals(form.getString(R.string.add_biz_title), body.get("title").getAsString());
        assertEquals("09120000000", body.get("phone").getAsString());

        // Takes, and throws away, whatever request the second round left, waiting up to a second,
        // so the final null check sees only the offline attempt.
        server.takeRequest(1, TimeUnit.SECONDS);
        // A null active network makes the form report no internet instead of sending.
        shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        send(form);
        assertEquals(form.getString(R.string.message_no_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(form.findViewById(R.id.btn_send).isEnabled());
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void telegramAndEmailOpenOtherApps() {
        SupportActivity form = open(null);
        form.findViewById(R.id.btn_telegram).performClick();
        Intent telegram = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("http://t.me/sample_support", telegram.getDataString());

        form.findViewById(R.id.btn_email).performClick();
        // The email button wraps an ACTION_SENDTO mailto intent in a chooser. The inner intent is
        // read back through EXTRA_INTENT.
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("salam@contact.example", email.getData().getSchemeSpecificPart());
        assertEquals("پیام ارسالی از اپ نمونه", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
