/*
 * Builds the EW SDK's whole environment for Robolectric tests. The constructor clears the tracked
 * events, resets the update-finished flag, registers an OkHttp client as the network provider, and
 * creates the www and download folders under the app's files dir. It then calls initSDK with a
 * builder of test doubles: a tracker that appends to events, storage over the ew_test shared
 * prefs, a no-op image loader and router, and empty preload data. preinstall writes to the same
 * ew_test prefs, so it must run before the constructor for initSDK to see the packages, while
 * putFile adds files under ewDir afterwards.
 */
package cn.DorteMex.ew;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.preload.HybridDataPreLoader;
import cn.DorteMex.bridge.preload.LocalWebLoader;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.arch.EwSdkBuilder;
import cn.DorteMex.ew.arch.FolderManager;
import cn.DorteMex.ew.manage.EwSharePrefUtil;
import cn.DorteMex.ew.track.Tracker;

import com.dortemex.rn.provider.NetWorkRequestProvider;
import com.dortemex.rn.provider.ProviderRegistry;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Test host of the EW SDK: sets it up the way the app's EwUtils.initEW does (folders under the
 * app's files dir, prefs-backed storage, a tracker, the config gateway), with the gateway on a
 * local server.
 */
public class EwTestHost {
    /** Tracked events (Tracker.getInstance() keeps the first tracker, so one list serves all). */
    public static final List<String> events = new ArrayList<>();
    /**
     * One static tracker for every host, so the list it fills is the one tests read even after
     * several hosts were made.
     */
    private static final Tracker TRACKER = new Tracker() {
        @Override
        public void showUpX5WebView(WebView webView, boolean showTopBar) {
        }

        @Override
        public String getDeviceId() {
            // A fixed device id keeps tracked data the same across runs.
            return "device-1";
        }

        @Override
        public void track(String event, JSONObject json) {
            // Each event is stored as its name, a space and the JSON, so tests match on the name
            // with startsWith.
            events.add(event + " " + json);
        }
    };
    public final File ewDir;
    public final File downloadDir;

    public EwTestHost(Application app, String gateway) {
        // Cleared per host, so a test sees only the events recorded since its own host was made.
        events.clear();
        // a fresh start of the app: no update round has run yet
        EWSDK.getInstance().setResUpdateFinished(false);
        OkHttpClient client = new OkHttpClient();
        // what the RN host registers at start (MerchantRNInitUtils): the download client
        ProviderRegistry.getInstance().registerProvider(NetWorkRequestProvider.class, new NetWorkRequestProvider() {
            @Override
            public String userAgent() {
                return "test";
            }

            @Override
            public OkHttpClient getClient() {
                return client;
            }
        });
        String files = app.getFilesDir().getAbsolutePath();
        ewDir = new File(files + "/www/");
        // These paths must match the strings given to FolderManager below, so the folders made
        // here are the ones the SDK uses.
        downloadDir = new File(files + "download/");
        ewDir.mkdirs();
        downloadDir.mkdirs();
        FolderManager folders = new FolderManager.Builder()
                .setCacheDir(files)
                .setEwDir(files + "/www/")
                .setDownLoadDir(files + "download/")
                .setDownLoadWebDir(files + "download/")
                .setRnDir(files + "rn/")
                .builder();
        // The same prefs file name that preinstall writes, which is how preinstalled config and
        // versions reach the SDK.
        SharedPreferences prefs = app.getSharedPreferences("ew_test", Context.MODE_PRIVATE);
        EwSdkBuilder.Builder builder = new EwSdkBuilder.Builder()
                .setTracker(TRACKER)
                .setFolderManager(folders)
                .setSharePreUitlImpIF(new EwSharePrefUtil.SharePreUitlImpIF() {
                    @Override
                    public void putString(String key, String value) {
                        // commit rather than apply writes synchronously, so a value can be read as
                        // soon as put returns.
                        prefs.edit().putString(key, value).commit();
                    }

                    @Override
                    public String getString(String key) {
                        // Missing keys read as "" for strings and 0 for longs.
                        return prefs.getString(key, "");
                    }

                    @Override
                    public void putLong(String key, long value) {
                        prefs.edit().putLong(key, value).commit();
                    }

                    @Override
                    public long getLong(String key) {
                        return prefs.getLong(key, 0);
                    }

                    @Override
                    public void remove(String key) {
                        prefs.edit().remove(key).commit();
                    }
                })
                .setImageLoader(urls -> {
                })
                .setEwRouter((context, uri) -> {
                })
                .setHybridDataPreLoader(new HybridDataPreLoader() {
                    @Override
                    public JSONObject getBizData(Context context, String thBridgeUrl, THWebview webView) {
                        return new JSONObject();
                    }

                    @Override
                    public JSONObject getEnvData(Context context, String thBridgeUrl, THWebview webView) {
                        return new JSONObject();
                    }
                })
                .setConfigGateway(gateway)
                .setConfigUrl("ew/config")
                .setJsBridgeProtocol("THBridge")
                .setMaxWebViewCount(0);
        // initSDK runs last, after the provider is registered and the folders exist.
        EWSDK.getInstance().initSDK(app, client, client, builder.builder(), true);
    }

    /**
     * The state an earlier run leaves: unpacked packages in the EW cache and their config, versions
     * and folder stamps in prefs (call before creating the host).
     */
    public static void preinstall(Application app, String configData, String[][] packages) throws Exception {
        SharedPreferences.Editor prefs = app.getSharedPreferences("ew_test", Context.MODE_PRIVATE).edit();
        // ewcash holds the config JSON as an earlier run stored it.
        prefs.putString("ewcash", configData);
        for (String[] pkg : packages) {
            // Each entry is {name, version, index content}: {"demo","3","demo"} writes
            // www/demo/index.html containing demo and stores ew_demo_version = 3.
            File index = new File(app.getFilesDir().getAbsolutePath() + "/www/" + pkg[0] + "/index.html");
            index.getParentFile().mkdirs();
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(index)) {
                out.write(pkg[2].getBytes("UTF-8"));
            }
            prefs.putString("ew_" + pkg[0] + "_version", pkg[1]);
            // The folder stamp is read after index.html is written, so it matches the folder as
            // the SDK will find it on start-up.
            prefs.putLong("ew_" + pkg[0] + "_modified", LocalWebLoader.getFolderLastModified(index.getParentFile()));
        }
        // One synchronous commit for all keys, done before any host reads them.
        prefs.commit();
    }

    /** Writes a file of a package folder under the ew dir. */
    public File putFile(String path, String content) throws Exception {
        // path is relative to ewDir, so demo/a.js puts a.js in the demo package folder.
        File file = new File(ewDir, path);
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }
}
