/*
 * Sends files to a server as OkHttp multipart POSTs, with an optional ProgressListener on the file
 * part. The constructor picks the OkHttpClient that every request of this instance starts from.
 * uploadFile and uploadFileWithTask build the same multipart body and pass it to postExecute or
 * postExecuteWithTask, which create the Call and either run it synchronously or enqueue it. The
 * task variant also registers each Call with an UploadTask, so UploadTask.cancel can abort it
 * while it is in flight.
 */
package com.dortemex.android.platform.upload;

import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.upload.inter.ProgressListener;
import com.dortemex.android.platform.upload.util.UploadHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传网络实现层
 */

public class UploadNetWorkImpl {

    /**
     * Chosen once in the constructor from UploadConstant.isAloneRequest and never replaced.
     */
    private final OkHttpClient okHttpClient;

    public UploadNetWorkImpl() {
        if (UploadConstant.isAloneRequest) {
            LogUtil.i("UploadNetWorkImpl isAloneRequest");
            okHttpClient = UploadHttpClient.instance().okHttpClient;
        } else {
            LogUtil.i("UploadNetWorkImpl is not alone request");
            okHttpClient = ThHttp.getOkHttpClient();
        }
    }

    public Response uploadFile(String url,
                               String uploadFilePath,
                               String postFileName,
                               Map<String, String> headers,
                               Map<String, String> params,
                               ProgressListener progressListener) {
        return uploadFile(url, uploadFilePath, postFileName, headers, params, progressListener, null);
    }

    public Response uploadFile(String url,
                               String uploadFilePath,
                               String postFileName,
                               Map<String, String> headers,
                               Map<String, String> params,
                               ProgressListener progressListener,
                               Callback callback) {
        // The path is not checked here; a missing file only shows up when OkHttp reads the body
        // while sending, which on the synchronous path is caught as an IOException.
        File uploadFile = new File(uploadFilePath);

        RequestBody fileBody = RequestBody.create(MultipartBody.FORM, uploadFile);

        // 构建ProgressRequestBody，并传入Listener，这里就是拦截实际请求的requestBody
        ProgresslRequestBody progresslRequestBody = new ProgresslRequestBody(fileBody, progressListener);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // params must not be null. Each entry becomes a plain text form field added before the
        // file part; an empty map yields a body with only the file part.
        for (Map.Entry<String, String> stringEntry : params.entrySet()) {
            builder.addFormDataPart(stringEntry.getKey(), stringEntry.getValue()).setType(MultipartBody.FORM);
        }
        // The file part is keyed by postFileName and carries the file's own name, without its
        // directory, as its filename.
        RequestBody requestBody = builder.addFormDataPart(postFileName,
                uploadFile.getName(), progresslRequestBody)
                .build();
        return postExecute(url, headers, requestBody, callback);
    }

    /**
     * Returns a Response only for a synchronous call that succeeds. It returns null when a
     * callback is given, since the result then arrives in the callback, or when execution throws
     * IOException. A returned Response must be closed by its caller, as OkHttp requires.
     */
    public Response postExecute(String url, Map<String, String> headers, RequestBody requestBody, Callback callback) {

        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(requestBody);

        if (headers != null) {
            Headers headersLib = Headers.of(headers);
            requestBuilder.headers(headersLib);
        }

        Call call;
        // newBuilder derives a client that shares the base client's connection pool and dispatcher
        // but applies the UploadConstant timeouts, in milliseconds, to this call.
        if (UploadConstant.isUseNetWork) {
            call = okHttpClient.newBuilder()
                    .connectTimeout(UploadConstant.connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(UploadConstant.readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(UploadConstant.writeTimeout, TimeUnit.MILLISECONDS)
                    .build().newCall(requestBuilder.build());
        } else {
            call = okHttpClient.newCall(requestBuilder.build());
        }
        Response response = null;
        if (callback != null) {
            call.enqueue(callback);
        } else {
            // Blocks the calling thread until the response arrives, so this branch must not run on
            // Android's main thread.
            try {
                response = call.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * A null uploadTask makes this behave like uploadFile, except that the UploadConstant timeouts
     * are not applied.
     */
    public Response uploadFileWithTask(String url,
                                       String uploadFilePath,
                                       String postFileName,
                                       Map<String, String> headers,
                                       Map<String, String> params,
                                       ProgressListener progressListener,
                                       Callback callback,
                                       UploadTask uploadTask) {

        File uploadFile = new File(uploadFilePath);

        RequestBody fileBody = RequestBody.create(MultipartBody.FORM, uploadFile);

        // 构建ProgressRequestBody，并传入Listener，这里就是拦截实际请求的requestBody
        ProgresslRequestBody progresslRequestBody = new ProgresslRequestBody(fileBody, progressListener);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> stringEntry : params.entrySet()) {
            builder.addFormDataPart(stringEntry.getKey(), stringEntry.getValue()).setType(MultipartBody.FORM);
        }
        RequestBody requestBody = builder.addFormDataPart(postFileName,
                uploadFile.getName(), progresslRequestBody)
                .build();

        return postExecuteWithTask(url, headers, requestBody, callback, uploadTask);
    }

    public Response postExecuteWithTask(String url, Map<String, String> headers, RequestBody requestBody,
                                        Callback callback, UploadTask uploadTask) {
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(requestBody);

        if (headers != null) {
            requestBuilder.headers(Headers.of(headers));
        }

        // Unlike postExecute, this always uses the base client's timeouts, whatever
        // UploadConstant.isUseNetWork says.
        Call call = okHttpClient.newCall(requestBuilder.build());

        // Registered before the call starts so cancel() can reach it. If the task is already
        // cancelled, addCall cancels this call at once, and the execute or enqueue below then
        // fails with an IOException.
        if (uploadTask != null) {
            uploadTask.addCall(call);
        }

        Response response = null;
        if (callback != null) {
            // The wrapper drops the task's reference to the finished call before forwarding either
            // outcome; the task's state is not changed here.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (uploadTask != null) {
                        uploadTask.removeCall(call);
                    }
                    callback.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (uploadTask != null) {
                        uploadTask.removeCall(call);
                    }
                    callback.onResponse(call, response);
                }
            });
        } else {
            try {
                response = call.execute();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs whether execute returned or threw, so the reference is cleared on both
                // outcomes.
                if (uploadTask != null) {
                    uploadTask.removeCall(call);
                }
            }
        }
        return response;
    }
}
