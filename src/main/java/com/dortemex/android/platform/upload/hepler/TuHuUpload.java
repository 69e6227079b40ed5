/*
 * Runs one file upload as a chain of callbacks. startNotRefreshToken checks the service and the
 * file, then posts the file's name, size, type and options to the authorization url. Its answer
 * goes to upload, which sends the file and posts progress to the main thread. The upload's body
 * then goes to reportResult, which posts it to the result url and hands the parsed result to the
 * listener. One UploadTask per upload is shared by every step; each step checks whether it is
 * cancelled and marks it failed or completed, and every failure ends in fail.
 */
package com.dortemex.android.platform.upload.hepler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.UploadNetWorkImpl;
import com.dortemex.android.platform.upload.UploadTask;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.service.IUploadService;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Uploads a local file in three steps:
 * 1. asks IUploadService's authorization url where to upload it (data: uploadUrl, headers, params);
 * 2. sends the file there as multipart part "file" (UploadNetWorkImpl), reporting progress;
 * 3. asks the result url for the stored file (data: UploadResultResponse) with the upload's answer.
 * The two platform urls are put on the token white list first ("NotRefreshToken"). Listeners are
 * called on the main thread.
 */
public class TuHuUpload {

    private static final String PART_NAME = "file";

    /**
     * Progress gets the byte counts UploadNetWorkImpl reports for the whole request; failed gets
     * either a fixed text or the server's own message, passed through unchanged.
     */
    public interface TuHuUploadListener {
        void Progress(long current, long total);

        void success(UploadResultResponse resultResponse);

        void failed(String message);
    }

    /**
     * uploadTwoImages calls onStart synchronously before any request; onSuccess or onFailed ends
     * the pair, and a failure of the first upload means the second never starts.
     */
    public interface MultipleUploadListener {
        void onStart();

        /**
         * Bytes sent of both files together.
         */
        void onProgress(long uploadedBytes, long totalBytes);

        void onSuccess(MultipleUploadResult result);

        void onFailed(String errorMsg);
    }

    /**
     * Addresses of the two images of uploadTwoImages (the second is null when there was none).
     */
    public static class MultipleUploadResult {
        /**
         * Set from fileUrl of the first result before the second upload starts.
         */
        public String firstImageUrl;
        public String secondImageUrl;
    }

    /**
     * The overloads fill a missing bizType and bizNo with null and saveOriginal with false; all of
     * them end in the six-argument form.
     */
    public static UploadTask startNotRefreshToken(String path, TuHuUploadListener listener, UploadConfig.Type type) {
        return startNotRefreshToken(path, listener, type, null, null, false);
    }

    public static UploadTask startNotRefreshToken(String path, TuHuUploadListener listener, UploadConfig.Type type,
                                                  UploadConfig.UploadBizType bizType) {
        return startNotRefreshToken(path, listener, type, bizType, null, false);
    }

    public static UploadTask startNotRefreshToken(String path, TuHuUploadListener listener, UploadConfig.Type type,
                                                  boolean saveOriginal) {
        return startNotRefreshToken(path, listener, type, null, null, saveOriginal);
    }

    public static UploadTask startNotRefreshToken(String path, TuHuUploadListener listener, UploadConfig.Type type,
                                                  UploadConfig.UploadBizType bizType, boolean saveOriginal) {
        return startNotRefreshToken(path, listener, type, bizType, null, saveOriginal);
    }

    public static UploadTask startNotRefreshToken(String path, TuHuUploadListener listener, UploadConfig.Type type,
                                                  UploadConfig.UploadBizType bizType, String bizNo) {
        return startNotRefreshToken(path, listener, type, bizType, bizNo, false);
    }

    /**
     * @param bizType      business of the file (null: decided by the server)
     * @param bizNo        business number or folder the file belongs to (may be null)
     * @param saveOriginal the server keeps the original file besides the processed one
     * @return the task, to cancel the upload
     */
    public static UploadTask startNotRefreshToken(final String path, final TuHuUploadListener listener, final UploadConfig.Type type,
                                                  final UploadConfig.UploadBizType bizType, final String bizNo, final boolean saveOriginal) {
        // Returned on every path, early failures included, so callers always get a task; a later
        // cancel takes effect at the steps that check isCancelled.
        final UploadTask task = new UploadTask();
        // Null when no app registered IUploadService; nothing can then be tracked, so fail gets a
        // null service.
        final IUploadService service = THServiceManager.get(IUploadService.class);
        // A null or empty path gives a null file, which the check below reports as a missing file.
        final File file = TextUtils.isEmpty(path) ? null : new File(path);
        // Checked before the file because the file check tracks its event through the service.
        if (service == null) {
            fail(listener, null, path, "上传服务未注册");
            return task;
        }
        // isFile is false both for paths that don't exist and for directories; the fileException
        // event is tracked before the listener hears the failure.
        if (file == null || !file.isFile()) {
            org.json.JSONObject event = new org.json.JSONObject();
            try {
                event.put("filePath", path);
                event.put("message", "file not found");
            } catch (org.json.JSONException ignored) {
            }
            service.trackUploadResult("fileException", event);
            fail(listener, service, path, "文件不存在");
            return task;
        }
        // Both urls go on the white list before the first request, so neither the authorization
        // post here nor the result post in reportResult triggers a token refresh.
        service.setRequestUrl(service.getAuthorizationUrl());
        service.setRequestUrl(service.getResultUrl());

        JSONObject authParams = new JSONObject();
        authParams.put("fileName", file.getName());
        authParams.put("fileSize", file.length());
        // A null type is sent as IMG.
        authParams.put("fileType", type == null ? UploadConfig.Type.IMG.name() : type.name());
        // bizType and bizNo are left out of the body when absent, rather than sent as null or
        // empty.
        if (bizType != null) {
            authParams.put("bizType", bizType.name());
        }
        if (!TextUtils.isEmpty(bizNo)) {
            authParams.put("bizNo", bizNo);
        }
        authParams.put("saveOriginal", saveOriginal);
        // Posts the JSON body to the authorization url with no loading view; the answer arrives
        // parsed as a fastjson JSONObject.
        THHttpPlatFormRequest.builder(null, service.getAuthorizationUrl()).loading(false)
                .response(new THHttpPlatFormResponse<JSONObject>() {
                    @Override
                    public void success(JSONObject authorization) {
                        // A task cancelled while authorization was pending ends here with no
                        // callback at all.
                        if (task.isCancelled()) {
                            return;
                        }
                        // An answer without uploadUrl is useless, because upload sends the file to
                        // that address.
                        if (authorization == null || TextUtils.isEmpty(authorization.getString("uploadUrl"))) {
                            fail(listener, service, path, "获取上传授权失败");
                            return;
                        }
                        upload(file, authorization, task, listener, service);
                    }

                    @Override
                    public void failed(int code, String message, String data) {
                        fail(listener, service, path, message);
                    }
                }).build().postBody(authParams);
        return task;
    }

    /**
     * Sends the file to the authorization's uploadUrl with its headers and params objects
     * flattened into string maps. The task is passed along so that the request can be cancelled
     * through it. Progress arrives on the network thread and is posted to the main thread.
     */
    private static void upload(final File file, final JSONObject authorization, final UploadTask task,
                               final TuHuUploadListener listener, final IUploadService service) {
        final String uploadUrl = authorization.getString("uploadUrl");
        new UploadNetWorkImpl().uploadFileWithTask(uploadUrl, file.getAbsolutePath(), PART_NAME,
                toStringMap(authorization.getJSONObject("headers")), toStringMap(authorization.getJSONObject("params")),
                (current, total) -> ThHttp.runOnMain(() -> {
                    // Checked when the posted progress runs, so progress still queued at the
                    // moment of a cancel is dropped.
                    if (!task.isCancelled()) {
                        listener.Progress(current, total);
                    }
                }),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Marked failed before the cancel check, so a cancelled task whose request
                        // then fails still ends up failed; usability is tracked with code 0
                        // because no response exists.
                        task.markFailed();
                        trackUsability(service, uploadUrl, e.getMessage(), "0");
                        if (!task.isCancelled()) {
                            fail(listener, service, file.getPath(), "上传失败: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read into a string before close, since a closed response
                        // can't be read any more; a missing body becomes an empty string.
                        String body = response.body() == null ? "" : response.body().string();
                        int code = response.code();
                        response.close();
                        // Usability keeps the body only for codes other than 200; for 200 the info
                        // is empty.
                        trackUsability(service, uploadUrl, code == 200 ? "" : body, String.valueOf(code));
                        // isSuccessful covers 200 to 299, so a 201 counts as success but is
                        // tracked together with its body.
                        if (!response.isSuccessful()) {
                            task.markFailed();
                            fail(listener, service, file.getPath(), "上传失败: " + code);
                            return;
                        }
                        // The raw upload body is carried on to reportResult on the main thread.
                        ThHttp.runOnMain(() -> reportResult(file, authorization, body, task, listener, service));
                    }
                }, task);
    }

    /**
     * Tells the result url which upload finished: the uploadUrl, the fileKey from the
     * authorization answer, and the raw body the upload url returned. It then tracks
     * upload_file_success and hands the parsed UploadResultResponse to the listener.
     */
    private static void reportResult(final File file, JSONObject authorization, String uploadBody, final UploadTask task,
                                     final TuHuUploadListener listener, final IUploadService service) {
        // Cancelled between the upload and this point: no report is posted.
        if (task.isCancelled()) {
            return;
        }
        JSONObject params = new JSONObject();
        params.put("uploadUrl", authorization.getString("uploadUrl"));
        params.put("fileKey", authorization.getString("fileKey"));
        params.put("uploadResult", uploadBody);
        THHttpPlatFormRequest.builder(null, service.getResultUrl()).loading(false)
                .response(new THHttpPlatFormResponse<UploadResultResponse>() {
                    @Override
                    public void success(UploadResultResponse result) {
                        // A success with no data counts as a failure.
                        if (result == null) {
                            task.markFailed();
                            fail(listener, service, file.getPath(), "上传结果为空");
                            return;
                        }
                        // Completion is recorded before the cancel check, so a task cancelled at
                        // this point is still marked completed, but the listener is not told.
                        task.markCompleted();
                        if (task.isCancelled()) {
                            return;
                        }
                        org.json.JSONObject event = new org.json.JSONObject();
                        try {
                            event.put("filePath", file.getPath());
                            event.put("fileSize", file.length());
                            // The same address that uploadTwoImages gives its caller.
                            event.put("url", fileUrl(result));
                        } catch (org.json.JSONException ignored) {
                        }
                        service.trackUploadEvent("upload_file_success", event);
                        listener.success(result);
                    }

                    @Override
                    public void failed(int code, String message, String data) {
                        task.markFailed();
                        fail(listener, service, file.getPath(), message);
                    }
                }).build().postBody(params);
    }

    /**
     * Uploads two images one after the other (the second may be null): the listener hears the
     * progress of both and gets both addresses, or the first failure.
     */
    public static void uploadTwoImages(final String firstPath, final String secondPath, final UploadConfig.UploadBizType bizType,
                                       final boolean saveOriginal, final MultipleUploadListener listener) {
        listener.onStart();
        // Both sizes are read once, up front; a missing file has length 0. Example: files of 300
        // and 200 bytes give a total of 500.
        final long firstSize = firstPath == null ? 0 : new File(firstPath).length();
        final long total = firstSize + (secondPath == null ? 0 : new File(secondPath).length());
        final MultipleUploadResult result = new MultipleUploadResult();
        startNotRefreshToken(firstPath, new TuHuUploadListener() {
            @Override
            public void Progress(long current, long size) {
                // The first upload's count is shown against the total of both files: with 300 and
                // 200 bytes, 150 sent shows as 150 of 500.
                listener.onProgress(current, total);
            }

            @Override
            public void success(UploadResultResponse first) {
                result.firstImageUrl = fileUrl(first);
                // A null or empty second path ends after the first upload, leaving secondImageUrl
                // null.
                if (TextUtils.isEmpty(secondPath)) {
                    listener.onSuccess(result);
                    return;
                }
                // The second upload is started only from the first one's success callback, so the
                // two never run at the same time.
                startNotRefreshToken(secondPath, new TuHuUploadListener() {
                    @Override
                    public void Progress(long current, long size) {
                        // Offset by the first file's size: 100 bytes of the second file show as
                        // 400 of 500.
                        listener.onProgress(firstSize + current, total);
                    }

                    @Override
                    public void success(UploadResultResponse second) {
                        result.secondImageUrl = fileUrl(second);
                        listener.onSuccess(result);
                    }

                    @Override
                    public void failed(String message) {
                        listener.onFailed(message);
                    }
                }, UploadConfig.Type.IMG, bizType, null, saveOriginal);
            }

            @Override
            public void failed(String message) {
                listener.onFailed(message);
            }
        }, UploadConfig.Type.IMG, bizType, null, saveOriginal);
    }

    /**
     * The file's address: its url, or host and path.
     */
    static String fileUrl(UploadResultResponse result) {
        // The url wins when it is not empty. Otherwise host and path are joined, each null part
        // counting as empty, so both null give an empty string.
        if (!TextUtils.isEmpty(result.getUrl())) {
            return result.getUrl();
        }
        return (result.getDefaultHost() == null ? "" : result.getDefaultHost()) + (result.getPath() == null ? "" : result.getPath());
    }

    /**
     * Converts each value with String.valueOf and skips null values, so {"a":1} gives "a" mapped
     * to "1"; a null object gives an empty map, so no headers or params are sent.
     */
    private static Map<String, String> toStringMap(JSONObject object) {
        Map<String, String> map = new HashMap<>();
        if (object != null) {
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                if (entry.getValue() != null) {
                    map.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return map;
    }

    /**
     * Tracks one request's url, response info and code, the code as a string.
     */
    private static void trackUsability(IUploadService service, String url, String info, String code) {
        org.json.JSONObject event = new org.json.JSONObject();
        try {
            event.put("requestUrl", url);
            event.put("responseInfo", info);
            event.put("responseCode", code);
        } catch (org.json.JSONException ignored) {
        }
        service.trackUploadResult("usability", event);
    }

    /**
     * Tracks the failure only when a service exists, then posts listener.failed to the main
     * thread, even when fail is called from a network thread.
     */
    private static void fail(final TuHuUploadListener listener, IUploadService service, String path, final String message) {
        if (service != null) {
            service.trackResult("upload_file_failed", "upload", path, message);
        }
        ThHttp.runOnMain(() -> listener.failed(message));
    }
}
