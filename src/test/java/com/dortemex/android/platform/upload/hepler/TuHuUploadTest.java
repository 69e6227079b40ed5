/*
 * Runs TuHuUpload against the shared PlatformTestServer, with a stub IUploadService that points
 * the authorization and result URLs at that server. One upload is three requests in order: an
 * authorization request whose body describes the file, a multipart form sent to the uploadUrl the
 * authorization returns (carrying the returned headers and params), and a report of the fileKey to
 * the result URL, whose answer the listener receives as success. The dispatcher records every
 * request and numbers each result path by how many requests it has seen, so the URLs in the
 * assertions show how many calls came before them.
 */
package com.dortemex.android.platform.upload.hepler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.PlatformTestServer;
import com.dortemex.android.platform.network.NetWorkContants;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.service.IUploadService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TuHuUploadTest {

    /**
     * Synchronized because the listener, tracking and dispatcher callbacks run on upload and
     * server threads while the test thread reads the lists.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    private final List<String> tracked = Collections.synchronizedList(new ArrayList<>());
    private final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Volatile, so a reply changed on the test thread is seen by the server's dispatch thread.
     */
    private volatile String authAnswer;

    private final IUploadService uploadService = new IUploadService() {
        @Override public void trackResult(String name, String type, String value, String description) { tracked.add(name + " " + description); }
        @Override public void trackUploadEvent(String type, JSONObject value) { tracked.add(type); }
        // Logs the upload result's type together with its responseCode, for example "usability
        // 200" after a good upload.
        @Override public void trackUploadResult(String type, JSONObject value) { tracked.add(type + " " + value.optString("responseCode")); }
        @Override public String getResultUrl() { return PlatformTestServer.server.url("/upload/result").toString(); }
        @Override public String getAuthorizationUrl() { return PlatformTestServer.server.url("/upload/auth").toString(); }
        // NetWorkContants.notNeedRefreshToken answers from this set, and the first test checks
        // that the authorization URL ends up in it.
        @Override public void setRequestUrl(String url) { NetWorkContants.tokenWhiteSet.add(url); }
    };

    private final TuHuUpload.TuHuUploadListener listener = new TuHuUpload.TuHuUploadListener() {
        // Only the final progress call is kept, so one upload adds a single "progress <size>"
        // line.
        @Override public void Progress(long current, long total) { if (current == total) results.add("progress " + total); }
        @Override public void success(UploadResultResponse result) { results.add("success " + result.getDefaultHost() + result.getPath()); }
        @Override public void failed(String message) { results.add("failed " + message); }
    };

    @After
    public void restoreTheAppsUploadService() {
        // Registers the app's own upload service again by class name, because THServiceManager
        // still holds the stub that setUp added.
        THServiceManager.add("com.dortemex.android.platform.upload.service.IUploadService", "com.talvivia.init.ThUploadServiceImp", false);
    }

    @Before
    public void setUp() throws Exception {
        PlatformTestServer.start(RuntimeEnvironment.getApplication());
        THServiceManager.add(IUploadService.class, uploadService);
        // The authorization reply names the upload URL, one header, one form param and the fileKey
        // that the result report must carry.
        authAnswer = "{\"code\":10000,\"data\":{\"uploadUrl\":\"" + PlatformTestServer.server.url("/oss/put")
                + "\",\"headers\":{\"x-oss-acl\":\"private\"},\"params\":{\"key\":\"shop/1.jpg\"},\"fileKey\":\"shop/1.jpg\"}}";
        PlatformTestServer.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                switch (request.getPath()) {
                    case "/upload/auth":
                        return new MockResponse().setBody(authAnswer);
                    case "/oss/put":
                        return new MockResponse().setBody("{\"etag\":\"e1\"}");
                    case "/upload/result":
                        return new MockResponse().setBody("{\"code\":10000,\"data\":{\"defaultHost\":\"https://img.example\",\"path\":\"/shop/"
                                + requests.size() + ".jpg\",\"duration\":2.5}}");
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
    }

    private static String picture(String text) throws Exception {
        File file = File.createTempFile("pic", ".jpg");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // The file holds exactly the given text, so "jpeg-bytes" makes a 10-byte file and a final
        // progress of 10.
        return file.getPath();
    }

    @Test
    public void localPictureIsAuthorizedUploadedAndReportedBack() throws Exception {
        TuHuUpload.startNotRefreshToken(picture("jpeg-bytes"), listener, UploadConfig.Type.IMG, UploadConfig.UploadBizType.shoporder, "order-7");
        PlatformTestServer.await(() -> results.contains("success https://img.example/shop/3.jpg"));

        assertEquals("[progress 10, success https://img.example/shop/3.jpg]", results.toString());
        // Request 0 is the authorization, a JSON body with the file type, business type and
        // business number.
        com.alibaba.fastjson.JSONObject auth = com.alibaba.fastjson.JSON.parseObject(requests.get(0).getBody().readUtf8());
        assertEquals("IMG", auth.getString("fileType"));
        assertEquals("shoporder", auth.getString("bizType"));
        assertEquals("order-7", auth.getString("bizNo"));
        // Request 1 is the form upload: it carries the header from the reply, the key param and a
        // file part with the file's bytes.
        String upload = requests.get(1).getBody().readUtf8();
        assertEquals("private", requests.get(1).getHeader("x-oss-acl"));
        assertTrue(upload.contains("name=\"key\"") && upload.contains("shop/1.jpg"));
        assertTrue(upload.contains("name=\"file\"") && upload.contains("jpeg-bytes"));
        // Request 2 reports the fileKey from the authorization reply.
        assertTrue(requests.get(2).getBody().readUtf8().contains("\"fileKey\":\"shop/1.jpg\""));
        assertTrue(NetWorkContants.notNeedRefreshToken(uploadService.getAuthorizationUrl()));
        assertTrue(tracked.contains("usability 200"));
    }

    @Test
    public void anUploadWithoutExtraFieldsIsStillAForm() throws Exception {
        authAnswer = "{\"code\":10000,\"data\":{\"uploadUrl\":\"" + PlatformTestServer.server.url("/oss/put")
                + "\",\"headers\":{},\"params\":{},\"fileKey\":\"shop/1.jpg\"}}";
        // This upload has empty headers and params, and no business type or number.
        TuHuUpload.startNotRefreshToken(picture("jpeg-bytes"), listener, UploadConfig.Type.IMG);
        PlatformTestServer.await(() -> results.contains("success https://img.example/shop/3.jpg"));

        // Even with no extra fields, the body is sent as multipart/form-data rather than as raw
        // bytes.
        assertTrue(requests.get(1).getHeader("Content-Type").startsWith("multipart/form-data"));
    }

    @Test
    public void missingFileOrRefusedAuthorizationFails() throws Exception {
        // A missing file fails before any network call is made.
        TuHuUpload.startNotRefreshToken("/no/such.jpg", listener, UploadConfig.Type.IMG);
        // Set after the first start; the first call never asks for authorization, as the single
        // recorded request shows.
        authAnswer = "{\"code\":40300,\"message\":\"无上传权限\"}";
        TuHuUpload.startNotRefreshToken(picture("x"), listener, UploadConfig.Type.VIDEO, true);
        PlatformTestServer.await(() -> results.size() == 2);

        // The missing file fails with its own message, and the refused authorization fails with
        // the server's message.
        assertEquals("[failed 文件不存在, failed 无上传权限]", results.toString());
        // The file failure is tracked with an empty description, hence the trailing space.
        assertTrue(tracked.contains("fileException "));
        // The one recorded request is the refused authorization, so no upload or result report
        // follows it.
        assertEquals(1, requests.size());
    }

    @Test
    public void twoImagesAreUploadedInTurnAndASingleOneToo() throws Exception {
        final List<String> urls = Collections.synchronizedList(new ArrayList<>());
        TuHuUpload.MultipleUploadListener twoListener = new TuHuUpload.MultipleUploadListener() {
            @Override public void onStart() { }
            @Override public void onProgress(long uploaded, long total) { }
            @Override public void onSuccess(TuHuUpload.MultipleUploadResult result) { urls.add(result.firstImageUrl + " " + result.secondImageUrl); }
            @Override public void onFailed(String errorMsg) { urls.add("failed " + errorMsg); }
        };
        // Both images go through the full three-request cycle one after the other, so their paths
        // end in 3 and 6.
        TuHuUpload.uploadTwoImages(picture("exception"), picture("origin"), UploadConfig.UploadBizType.shoporder, true, twoListener);
        PlatformTestServer.await(() -> urls.size() == 1);
        // With no second image only one cycle runs. Requests keep counting from the previous call,
        // which gives 9, and the second URL stays null.
        TuHuUpload.uploadTwoImages(picture("exception"), null, UploadConfig.UploadBizType.shoporder, true, twoListener);
        PlatformTestServer.await(() -> urls.size() == 2);

        assertEquals("[https://img.example/shop/3.jpg https://img.example/shop/6.jpg, https://img.example/shop/9.jpg null]", urls.toString());
    }
}
