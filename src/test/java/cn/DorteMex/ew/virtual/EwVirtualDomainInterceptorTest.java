/*
 * Drives CommonWebViewClient.shouldInterceptRequest with hand-built GET requests and checks which
 * ones are answered from the offline package in the EW cache and which return null, leaving the
 * web view to load them online. setUp writes a small "demo" package with an index.html and a
 * stylesheet. The tests cover serving package files with a CORS header, injecting markup into
 * index.html, refusing paths outside the package, and CDN resources that are served only when the
 * Referer belongs to the app whose product lists them. The request and read helpers at the bottom
 * build the fake requests and drain the response streams.
 */
package cn.DorteMex.ew.virtual;

import android.app.Application;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import cn.DorteMex.bridge.container.CommonWebViewClient;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.ew.EwTestHost;
import cn.DorteMex.ew.bean.Response;
import cn.DorteMex.ew.cdn.CdnResourceManager;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A page on a virtual domain (https://[appId].h5app.tuhu.cn/...) is served from the offline
 * package in the EW cache, through the web view client of EW web views.
 */
@RunWith(RobolectricTestRunner.class)
public class EwVirtualDomainInterceptorTest {
    private EwTestHost host;
    /**
     * Besides intercepting, the client keeps a list of the URLs it served, read back through
     * getLoadResources.
     */
    private final CommonWebViewClient client = new CommonWebViewClient();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        host = new EwTestHost(app, "http://127.0.0.1:1/");
        // Resets the interceptor's static root-path cache so each test starts without roots
        // resolved by an earlier test.
        EwVirtualDomainInterceptor.clearRootPathCache(null);
        host.putFile("demo/index.html", "<html><head><title>d</title></head><body>demo</body></html>");
        host.putFile("demo/css/app.css", "body{color:red}");
    }

    @Test
    public void servesPackageFilesFromTheCacheWithCorsHeaders() throws Exception {
        // The web view argument is null because interception here depends only on the request.
        WebResourceResponse css = client.shouldInterceptRequest(null, request("https://demo.h5app.tuhu.cn/demo/css/app.css", null));
        assertEquals("text/css", css.getMimeType());
        assertEquals("*", css.getResponseHeaders().get("Access-Control-Allow-Origin"));
        assertEquals("body{color:red}", read(css.getData()));

        // the same file without the package in the path
        assertEquals("body{color:red}", read(client.shouldInterceptRequest(null, request("https://demo.h5app.tuhu.cn/css/app.css", null)).getData()));

        // index.html gets the cross-origin meta and the crypto polyfill right after <head>
        String index = read(client.shouldInterceptRequest(null, request("https://demo.h5app.tuhu.cn/demo/index.html", null)).getData());
        // The meta tag is inserted directly after "<head>", so the served page begins with the
        // original html and head tags followed by the meta.
        assertTrue(index.startsWith("<html><head><meta http-equiv=\"Access-Control-Allow-Origin\""));
        assertTrue(index.contains("Crypto polyfill injected for: demo"));
        // Each entry is the served URL followed by "|" and further data. The stylesheet comes
        // first because it was the first request served.
        assertTrue(client.getLoadResources().get(0).startsWith("https://demo.h5app.tuhu.cn/demo/css/app.css|"));
    }

    @Test
    public void doesNotServeOutsideThePackageRootOrUnknownApps() throws Exception {
        host.putFile("secret.txt", "x");
        // The two ".." segments climb out of the demo root to secret.txt in the ew directory, and
        // the request must not be served.
        assertNull(client.shouldInterceptRequest(null, request("https://demo.h5app.tuhu.cn/demo/../../secret.txt", null)));
        // no index.html in cache or assets: the web view goes online
        assertNull(client.shouldInterceptRequest(null, request("https://other.h5app.tuhu.cn/other/index.html", null)));
        // a missing file of a known package goes online too
        assertNull(client.shouldInterceptRequest(null, request("https://demo.h5app.tuhu.cn/demo/none.js", null)));
        // A host outside the virtual domain is not intercepted, even when its path matches a
        // cached package.
        assertNull(client.shouldInterceptRequest(null, request("https://example.com/demo/index.html", null)));
    }

    @Test
    public void servesOfflineCdnResourcesOnlyToTheAppTheyAreConfiguredFor() throws Exception {
        // The CDN URL carries a query string, which the cache file name drops (see the "_vue.js"
        // check below).
        String cdn = "http://127.0.0.1:1/lib/vue.js?v=2";
        // The product JSON lists two CDN entries. The ftp one is not taken offline, so its path
        // later comes back unchanged.
        Response response = new Response("{\"name\":\"demo\",\"version\":\"1\",\"cdnResources\":[{\"url\":\"" + cdn + "\"},{\"url\":\"ftp://bad\"}]}");
        // prase() has to run before getObject fills the product from the parsed JSON.
        response.prase();
        EwProduct product = (EwProduct) response.getObject(new EwProduct());
        CdnResourceManager cdnManager = CdnResourceManager.getInstance();
        // already downloaded, so taking the product's CDN resources offline downloads nothing
        File cached = cdnManager.getCdnCacheFileByUrl(cdn);
        // Writing the cache file first means the offline step finds it already present and
        // downloads nothing.
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write("vue".getBytes());
        }
        cdnManager.handleCdnResourcesOffline(product);

        Map<String, String> fromDemo = new HashMap<>();
        // The Referer is a demo page, and demo is the name of the product that configured this CDN
        // URL.
        fromDemo.put("Referer", "https://demo.h5app.tuhu.cn/demo/index.html");
        WebResourceResponse hit = client.shouldInterceptRequest(null, request(cdn, fromDemo));
        assertEquals("application/javascript", hit.getMimeType());
        assertEquals("vue", read(hit.getData()));
        assertTrue(cached.getName().endsWith("_vue.js"));

        Map<String, String> fromOther = new HashMap<>();
        fromOther.put("Referer", "https://other.h5app.tuhu.cn/other/index.html");
        // The same URL requested from another app's page gets null and goes online.
        assertNull(client.shouldInterceptRequest(null, request(cdn, fromOther)));
        assertEquals("file://" + cached.getAbsolutePath(), cdnManager.getCdnResourcePath(cdn));
        assertEquals("ftp://bad", cdnManager.getCdnResourcePath("ftp://bad"));
    }

    /**
     * Builds a GET sub-resource request. Null headers become an empty map, so the interceptor sees
     * no Referer.
     */
    static WebResourceRequest request(String url, Map<String, String> headers) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return headers == null ? new HashMap<>() : headers;
            }
        };
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1, closes it, and decodes the bytes as
     * UTF-8.
     */
    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
