package ir.norrotor.app;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * One MockWebServer on 127.0.0.1 for all tests: RetrofitInstance keeps its base URL in a static
 * field, which Robolectric keeps between tests, so each test only swaps the answers.
 */
public final class TestServer {

    private static MockWebServer server;
    /**
     * This field is read on MockWebServer's own thread, so it is volatile to make a swap seen
     * there.
     */
    private static volatile Dispatcher answers;

    /**
     * Starts the server once and points api.base.url at it, then serves the given answers and
     * forgets the requests of earlier tests.
     */
    public static MockWebServer start(Dispatcher dispatcher) throws IOException, InterruptedException {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                    // Tests swap answers, not servers, so the server is started only once.
                    return answers.dispatch(request);
                }
            });
            // Port 0 takes a free port.
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            // url("/") ends in a slash, so the app's paths are appended below it.
            System.setProperty("api.base.url", server.url("/").toString());
        }
        answers = dispatcher;
        while (server.takeRequest(0, TimeUnit.MILLISECONDS) != null) ;
        return server;
    }

    /**
     * Answers by path: pairs of a path below the base URL without its query (e.g.
     * "getOfferDetail/5") and the JSON body; other paths get 404.
     */
    public static Dispatcher routes(final String... pathsAndBodies) {
        return new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The path stays percent-encoded and loses its leading slash, e.g. "/sendContact"
                // becomes "sendContact".
                String path = request.getRequestUrl().encodedPath().substring(1);
                for (int i = 0; i < pathsAndBodies.length; i += 2) {
                    if (pathsAndBodies[i].equals(path))
                        return json(pathsAndBodies[i + 1]);
                }
                return new MockResponse().setResponseCode(404);
            }
        };
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** A connection that closes before any answer, so the call fails. */
    public static MockResponse disconnect() {
        return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds, or fails after five seconds. */
    public static void waitUntil(Condition condition) throws InterruptedException {
        // 500 rounds of 10 ms sleep make at least five seconds before the failure.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds())
                return;
            Thread.sleep(10);
        }
        fail("timed out waiting");
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        // isShown leaves out views under a hidden or gone parent. Empty texts are still listed.
        if (view instanceof TextView && view.isShown())
            list.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                list.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return list;
    }
}
