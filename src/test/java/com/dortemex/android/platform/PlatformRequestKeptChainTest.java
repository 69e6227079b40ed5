/*
 * Checks that a request chain kept in a variable, with its loading flag and response callback
 * already set, and only built and posted afterwards, still reaches the local server. The request
 * must arrive with the right path and body, and the answer's data must reach the success callback.
 * The shared server is started before the test, the answer is queued before the call, and the test
 * waits on the main looper until a callback has recorded something.
 */
package com.dortemex.android.platform;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Check-car pages keep the unbuilt chain in a THHttpPlatFormRequest variable and call
 * build().get() on it later (XDCDetailActivity, OnlineCheckManualAddActivity): that request
 * must reach the server like a chain built in place.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformRequestKeptChainTest {

    /**
     * Written by the response callbacks and read by await's condition on the test thread, so it is
     * wrapped as a synchronized list.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        PlatformTestServer.start(RuntimeEnvironment.getApplication());
    }

    @Test
    public void keptChainIsSentWhenBuiltLater() throws Exception {
        // Queued before the request is sent, because the queue dispatcher hands out answers in the
        // order they were enqueued.
        PlatformTestServer.server.enqueue(new MockResponse().setBody("{\"code\":10000,\"data\":\"saved\"}"));
        // The chain stays unbuilt here, as the check-car pages hold it; build() runs only after
        // the callback is attached.
        THHttpPlatFormRequest request = THHttpPlatFormRequest.builder(null, PlatformTestServer.server.url("/check/save").toString())
                .loading(false)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override public void success(String data) { results.add(data); }
                    // A failure adds "failed <code>", so the assertion below reports the code
                    // instead of a missing entry.
                    @Override public void failed(int code, String message, String data) { results.add("failed " + code); }
                });
        request.build().postBody("{\"recId\":\"7\"}");
        // await returns quietly after about 5 s, so if nothing arrived, results.get(0) throws.
        PlatformTestServer.await(() -> !results.isEmpty());

        assertEquals("saved", results.get(0));
        // start drained earlier requests, so the one taken here is the one posted by this test.
        RecordedRequest sent = PlatformTestServer.server.takeRequest();
        assertEquals("/check/save", sent.getPath());
        assertEquals("{\"recId\":\"7\"}", sent.getBody().readUtf8());
    }
}
