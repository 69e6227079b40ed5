/*
 * Works out the target file when the response arrives, streams the body into it on OkHttp's
 * callback thread, and posts onStart, progress and the outcome through ThHttp.runOnMain. A bad url
 * never reaches the network: it still gets onStart, then onError and onCompleted, and execute
 * returns null. A successful download ends with a final update marked done, then onComplete with
 * the path, then onCompleted.
 */
package com.dortemex.android.lib.http.request;

import android.os.Environment;

import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.lib.http.callback.ThDownloadProgressCallBack;
import com.dortemex.android.lib.http.exception.ThApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a url into savePath/saveName (default: the app's download folder and the url's last segment).
 */
public class ThDownloadRequest {

    private final String url;
    private String savePath;
    private String saveName;

    public ThDownloadRequest(String url) {
        this.url = url;
    }

    public ThDownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public ThDownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    public <T> Call execute(final ThDownloadProgressCallBack<T> callBack) {
        ThHttp.runOnMain(callBack::onStart);
        // HttpUrl.parse returns null for text that is not an http or https url, which takes the
        // same error path as a null url.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            ThHttp.deliverError(callBack, new ThApiException(new IllegalArgumentException("bad url: " + url), -1));
            return null;
        }
        Call call = ThHttp.getOkHttpClient().newCall(new Request.Builder().url(httpUrl).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ThHttp.deliverError(callBack, new ThApiException(e, -1));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    // The response is closed before reporting, and no file is created for a
                    // non-2xx status.
                    response.close();
                    ThHttp.deliverError(callBack, new ThApiException(new Throwable(response.message()), response.code()));
                    return;
                }
                File file = targetFile(httpUrl);
                try (ResponseBody body = response.body()) {
                    writeFile(body, file, callBack);
                    final String path = file.getAbsolutePath();
                    ThHttp.runOnMain(() -> {
                        callBack.onComplete(path);
                        callBack.onCompleted();
                    });
                } catch (IOException e) {
                    // A partly written file is removed, so a failed download leaves nothing at the
                    // target path.
                    file.delete();
                    ThHttp.deliverError(callBack, new ThApiException(e, -1));
                }
            }
        });
        return call;
    }

    private File targetFile(HttpUrl httpUrl) {
        File dir;
        if (savePath != null) {
            dir = new File(savePath);
        } else {
            File external = ThHttp.getContext() == null ? null
                    : ThHttp.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // getExternalFilesDir can return null when external storage is unavailable, and the
            // context is null until ThHttp.init is called; both cases fall back to the JVM temp
            // directory.
            dir = external != null ? external : new File(System.getProperty("java.io.tmpdir"));
        }
        String name = saveName;
        if (name == null || name.isEmpty()) {
            List<String> segments = httpUrl.pathSegments();
            // Example: a url ending in /files/app.apk saves as app.apk, while a url ending in "/"
            // has an empty last segment and gets "download_" plus the current time in ms.
            name = segments.isEmpty() || segments.get(segments.size() - 1).isEmpty()
                    ? "download_" + System.currentTimeMillis() : segments.get(segments.size() - 1);
        }
        return new File(dir, name);
    }

    private static void writeFile(ResponseBody body, File file, final ThDownloadProgressCallBack<?> callBack) throws IOException {
        File dir = file.getParentFile();
        // A folder that cannot be created fails as an IOException, which takes the caller's
        // delete-and-error path.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        final long total = body.contentLength();
        long read = 0;
        long lastReported = -1;
        byte[] buffer = new byte[8 * 1024];
        // FileOutputStream opens without append, so an existing file of the same name is
        // overwritten.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                read += n;
                // report about every percent (every 64 KB when the length is unknown)
                long step = total > 0 ? total / 100 : 64 * 1024;
                // Example: a total of 1,000,000 gives a step of 10,000, and since lastReported
                // starts at -1 the first update fires once 9,999 bytes are read, then about every
                // 10,000 more. A total under 100 gives step 0, raised to 1, so every read is
                // reported.
                if (read - lastReported >= Math.max(step, 1)) {
                    lastReported = read;
                    final long now = read;
                    ThHttp.runOnMain(() -> callBack.update(now, total, false));
                }
            }
        }
        final long done = read;
        // Always sent, even for an empty body, with done true and the total as reported, which is
        // -1 when the length is unknown.
        ThHttp.runOnMain(() -> callBack.update(done, total, true));
    }
}
