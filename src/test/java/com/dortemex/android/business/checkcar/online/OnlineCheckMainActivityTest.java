/*
 * Runs the v1 online check main page against a MockWebServer that answers only the main_data
 * endpoint and records each request body. setUp points the app's host property at the server and
 * initialises the application before any screen is built; tearDown clears the property and stops
 * the server. The test opens the page for reception R1 and polls until the module list fills. It
 * then checks the row count, the recId sent, the checkId taken from the answer and the plate
 * shown.
 */
package com.dortemex.android.business.checkcar.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.business.checkcar.R;
import com.talvivia.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Online check v1: the check page of a reception (recId extra) loads its modules and lists them with the car. */
@RunWith(RobolectricTestRunner.class)
public class OnlineCheckMainActivityTest {

    /**
     * Two checkProject entries give two module rows; the second one is marked done with one error,
     * and it still counts as a row.
     */
    private static final String MAIN = "{\"code\":10000,\"message\":\"ok\",\"data\":{\"checkId\":\"C7\","
            + "\"checkProject\":[{\"displayName\":\"灯光\",\"pkId\":1},{\"displayName\":\"轮胎\",\"pkId\":2,\"hasDone\":true,\"errorCount\":1}],"
            + "\"userAndCarInfo\":{\"carPlate\":\"沪A12345\",\"salesName\":\"1.5L\",\"totalMileage\":\"32000\"}}}";

    private final MockWebServer server = new MockWebServer();
    /**
     * The list is synchronized because the dispatcher thread appends to it while the test thread
     * reads it.
     */
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The endpoint is matched by path suffix, so the server's base path does not
                // matter; any other request gets a 404.
                if (request.getPath().endsWith("/checkCar/main_data")) {
                    bodies.add(request.getBody().readUtf8());
                    return new MockResponse().setBody(MAIN);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // The property is set before the app is initialised and the page is built, so the page's
        // requests go to this server.
        System.setProperty("talvivia.host", server.url("/").toString());
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.readPrivateNotice = true;
        app.initAfterAuth();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("talvivia.host");
        server.shutdown();
    }

    @Test
    public void aReceptionsModulesAreListed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineCheckMainActivity.class).putExtra("recId", "R1");
        OnlineCheckMainActivity page = Robolectric.buildActivity(OnlineCheckMainActivity.class, intent).setup().get();
        RecyclerView projects = page.findViewById(R.id.rv_project);
        // Polls up to 500 times, idling the main looper for 10 ms and sleeping 10 ms each time,
        // which is about 10 s at most. Idling the looper lets callbacks posted to the main thread
        // run.
        for (int i = 0; i < 500 && projects.getAdapter().getItemCount() == 0; i++) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals(2, projects.getAdapter().getItemCount());
        // The body is passed as the failure message, so a missing recId R1 shows what was actually
        // sent.
        assertTrue(bodies.get(0), bodies.get(0).contains("\"recId\":\"R1\""));
        // checkId C7 is copied from the answer data onto the page.
        assertEquals("C7", page.checkId);
        assertEquals("沪A12345", ((TextView) page.findViewById(R.id.tv_carplate)).getText().toString());
    }
}
