/*
 * Downloads a URL to a file path, or sends a JSON-typed POST with an empty body, through the
 * client from ProviderRegistry, and retries failed attempts from inside the OkHttp callbacks.
 * download and post build and enqueue one request. The callback from getResponseCallback or
 * getPostCallback records the outcome in isSuccess and, on failure, calls retryDownloadFile or
 * retryPost, which enqueue a new attempt until downloadCount reaches DOWNLOAD_MAX_COUNT. Every
 * result reaches the caller through a main-looper Handler. downloadCount and isSuccess belong to
 * the instance and are never reset, so a second call on the same instance continues from the first
 * call's count.
 */
package com.dortemex.rn.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortemex.rn.provider.ProviderRegistry;
import com.dortemex.rn.utils.RNLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EwRetryFileDownloader {

    private final String TAG = "JsBridgeDebug " + this.getClass().getSimpleName();
    /**
     * Result of the latest attempt, written by the OkHttp callbacks and read in their finally
     * blocks to decide whether to retry.
     */
    private boolean isSuccess = false;
    private OkHttpClient mClient = null;
    //最多下载次数
    private final static int DOWNLOAD_MAX_COUNT = 5;

    public EwRetryFileDownloader() {
        // The client is fetched once, so every attempt by this instance goes through the same
        // client and dispatcher.
        mClient = ProviderRegistry.getInstance().getNetWorkRequestProvider().getClient();
    }

    /**
     * Runs on an OkHttp callback thread after a failed attempt; the file is deleted first, so a
     * failed attempt leaves no file behind, even on the final failure.
     */
    private void retryDownloadFile(String url, String fileName, FileSuccessCallBack ajaxFileCallBack) {
        //下载错误时将缓存的数据删除
        preRetry(fileName);

        // Example: the first attempt runs with count 1; failures raise it to 2, 3, 4 and 5, each
        // enqueuing another attempt; a failure at 5 reaches the else branch, so there are five
        // attempts in all.
        if (downloadCount < DOWNLOAD_MAX_COUNT) {
            downloadCount++;
            // download only enqueues, so this log line runs before the new attempt finishes.
            download(url, fileName, ajaxFileCallBack);
            RNLogUtils.i(TAG + fileName + " download count = " + downloadCount + "; url = " + url);
        } else {
            if (ajaxFileCallBack != null) {
                handler.post(() -> ajaxFileCallBack.onFailure(0, fileName + " download count is Max, download failed; url = " + url));
            }
            RNLogUtils.i(TAG + fileName + " download count is Max, download failed; url = " + url);
        }
    }


    /**
     * Counts against the same downloadCount as retryDownloadFile; there is no file to clean up.
     */
    private void retryPost(String url, PostCallBack postCallBack) {
        if (downloadCount < DOWNLOAD_MAX_COUNT) {
            downloadCount++;
            post(url, postCallBack);
            RNLogUtils.i(TAG + " download count = " + downloadCount + "; url = " + url);
        } else {
            if (postCallBack != null) {
                handler.post(() -> postCallBack.onFailure(0, "download count is Max, download failed; url = " + url));
            }
            RNLogUtils.i(TAG + " download count is Max, download failed; url = " + url);
        }
    }


    /**
     * Static and bound to the main looper, so every caller callback runs on the main thread in the
     * order it was posted.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Starts at 1 because the first attempt counts.
     */
    private int downloadCount = 1;

    /**
     * 下载文件的方法
     *
     * @param url
     * @param ajaxFileCallBack
     */
    public void download(String url, String fileName, FileSuccessCallBack ajaxFileCallBack) {
        // Returns at once and the result arrives later through ajaxFileCallBack; an empty or null
        // fileName throws NullPointerException synchronously.
        onDownLoad(url, ajaxFileCallBack, fileName);
    }


    public void post(String url, PostCallBack postCallBack) {
        // Returns at once; the body as a String, or a failure, arrives later through postCallBack.
        onPost(url, postCallBack);
    }


    /**
     * Builds the callback for one download attempt; it runs on an OkHttp worker thread and starts
     * the next attempt itself when this one fails.
     */
    private Callback getResponseCallback(final String url, final FileSuccessCallBack ajaxFileCallBack, final String fileName) {
        return new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                RNLogUtils.i(TAG + "call fail;url = " + url + " errorMsg:" + e.getMessage());
                if (ajaxFileCallBack != null) {
                    // The failure is posted before the retry, so one download can report onFailure
                    // several times and still end with onSuccess; the message is prefixed with the
                    // request URL when it is available.
                    handler.post(() -> ajaxFileCallBack.onFailure(0, call != null && call.request() != null && call.request().url() != null ?
                            call.request().url().toString() + "|" + e.getMessage() : e.getMessage()));
                }
                isSuccess = false;
                retryDownloadFile(url, fileName, ajaxFileCallBack);

            }

            @Override
            public void onResponse(Call call, Response response) {
                RNLogUtils.i(TAG + "call success;url = " + url);
                final int code = response.code();
                final boolean success = response.isSuccessful();
                RNLogUtils.i(TAG + "call success;code = " + code + ";isSuccess = " + success);
                if (success) {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len;
                    FileOutputStream fos = null;
                    // 储存下载文件的目录
                    try {
                        is = response.body().byteStream();
                        // This is -1 when the server sends no length, and the progress formula
                        // below then gives negative values.
                        long total = response.body().contentLength();
                        File file = new File(fileName);
                        if (file.exists()) {
                            file.delete();
                        }
                        // A path with no directory part gives a null parent; the exception on the
                        // next line is caught below and counts as a failed attempt.
                        File parentFile = file.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // Percentage of bytes written so far, e.g. 1024 of 4096 gives 25; one
                            // progress post per read.
                            final int progress = (int) (sum * 1.0f / total * 100);
                            if (ajaxFileCallBack != null) {
                                handler.post(() -> ajaxFileCallBack.onProgress(progress));
                            }
                        }
                        fos.flush();
                        if (ajaxFileCallBack != null) {
                            // Posted after the flush but before the streams are closed in finally.
                            handler.post(() -> ajaxFileCallBack.onSuccess(file));
                        }
                        RNLogUtils.i(TAG + "io success;fileName = " + fileName);
                        // Set last, so a throw anywhere above leaves it false and finally retries.
                        isSuccess = true;
                    } catch (final Exception e) {
                        // Read or write errors report the HTTP status code, while network failures
                        // report 0.
                        if (ajaxFileCallBack != null) {
                            handler.post(() -> ajaxFileCallBack.onFailure(code, call != null && call.request() != null && call.request().url() != null ?
                                    call.request().url().toString() + "|" + e.getMessage() : e.getMessage()));
                        }
                        RNLogUtils.i(TAG + "io Exception;Msg = " + e.getMessage());
                        isSuccess = false;
                    } finally {
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                        response.close();
                        // The retry starts only after both streams and the response are closed.
                        if (!isSuccess) {
                            retryDownloadFile(url, fileName, ajaxFileCallBack);
                        }
                    }
                } else {
                    // A non-2xx status retries without calling the caller's onFailure, so for this
                    // case the caller hears only the final failure from retryDownloadFile.
                    response.close();
                    isSuccess = false;
                    retryDownloadFile(url, fileName, ajaxFileCallBack);
                }
            }
        };
    }


    /**
     * Same flow as getResponseCallback, except that the whole body is read into a String and
     * passed to onSuccess.
     */
    private Callback getPostCallback(final String url, final PostCallBack postCallBack) {
        return new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                RNLogUtils.i(TAG + "call fail;url = " + url + " errorMsg:" + e.getMessage());
                if (postCallBack != null) {
                    handler.post(() -> postCallBack.onFailure(0, call != null && call.request() != null && call.request().url() != null ?
                            call.request().url().toString() + "|" + e.getMessage() : e.getMessage()));
                }
                isSuccess = false;
                retryPost(url, postCallBack);

            }

            @Override
            public void onResponse(Call call, Response response) {
                RNLogUtils.i(TAG + "call success;url = " + url);
                final int code = response.code();
                final boolean success = response.isSuccessful();
                RNLogUtils.i(TAG + "call success;code = " + code + ";isSuccess = " + success);
                if (success) {
                    try {
                        String strResponse = response.body().string();
                        if (postCallBack != null) {
                            handler.post(() -> postCallBack.onSuccess(strResponse));
                        }
                        isSuccess = true;
                    } catch (Exception e) {
                        if (postCallBack != null) {
                            handler.post(() -> postCallBack.onFailure(code, call != null && call.request() != null && call.request().url() != null ?
                                    call.request().url().toString() + "|" + e.getMessage() : e.getMessage()));
                        }
                        isSuccess = false;
                    } finally {

                        response.close();
                        if (!isSuccess) {
                            retryPost(url, postCallBack);
                        }
                    }
                } else {
                    // Non-2xx statuses close the response and retry silently, as downloads do.
                    response.close();
                    isSuccess = false;
                    retryPost(url, postCallBack);
                }
            }
        };
    }


    /**
     * Only fileName is checked here; an unparseable url makes Request.Builder.url throw before
     * anything is enqueued.
     */
    private void onDownLoad(String url, final FileSuccessCallBack ajaxFileCallBack, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            throw new NullPointerException("下载文件存储路径不能为null");
        }
        Request.Builder builder = new Request.Builder()
                .header("User-Agent", ProviderRegistry.getInstance().getNetWorkRequestProvider().userAgent());
        builder.url(url);
        Call call = mClient.newCall(builder.build());
        RNLogUtils.i("fileName = " + fileName + " ;url = " + url);
        // The request runs on the client's dispatcher threads, and the callback handles everything
        // after that.
        call.enqueue(getResponseCallback(url, ajaxFileCallBack, fileName));
    }

    private static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    private void onPost(String url, final PostCallBack postCallBack) {
        Request.Builder builder = new Request.Builder()
                .header("User-Agent", ProviderRegistry.getInstance().getNetWorkRequestProvider().userAgent());
        builder.url(url);
        // The POST carries an empty body typed as JSON.
        builder.post(RequestBody.create(JSON, ""));
        mClient.newCall(builder.build()).enqueue(getPostCallback(url, postCallBack));
    }


    /**
     * Removes any partial file left by the failed attempt.
     */
    private void preRetry(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
    }
}
