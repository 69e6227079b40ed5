/*
 * Contract that TuHuUpload fetches from THServiceManager: it reads the two urls, puts them on the
 * white list through setRequestUrl, and reports through the three tracking methods.
 */
package com.dortemex.android.platform.upload.service;

import org.json.JSONObject;

/**
 * What the app gives the upload (registered in THServiceManager): the authorization and result
 * urls, the token white list, and the tracking of upload events.
 */
public interface IUploadService {

    /**
     * TuHuUpload calls it with event upload_file_failed, type upload, the file path as the value
     * and the failure message as the description.
     */
    void trackResult(String eventName, String eventType, String eventValue, String description);

    /**
     * Used for upload_file_success, with filePath, fileSize and url.
     */
    void trackUploadEvent(String eventType, JSONObject eventValue);

    /**
     * @param eventType "usability" (a request's requestId, requestUrl, responseInfo, responseCode) or
     *                  "fileException" (a file that can't be uploaded)
     */
    void trackUploadResult(String eventType, JSONObject eventValue);

    String getResultUrl();

    String getAuthorizationUrl();

    /**
     * An upload request url: it must not trigger a token refresh.
     */
    void setRequestUrl(String url);
}
