/*
 * A one-shot wrapper: the constructor stores the screen, path, type and listener, and uploadPic
 * starts an image upload without refreshing the token. The upload callbacks are turned into a JSON
 * object or a message for the listener. Both callbacks are dropped once the activity is finishing,
 * so the listener is never called for a screen that is going away.
 */
package com.dortemex.android.platform.upload.hepler;

import android.app.Activity;

import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads one picture of a screen through TuHuUpload and answers with
 * {"imageUrl", "host", "path"}. The upload type picks the business as PicUploadTool does:
 * 0 shop image, 1 certificates, 2 shop feedback, 3 shop order.
 */
public class SinglePicUploadUtil {

    public interface onPicUploadListener {
        void onUploadCompleted(JSONObject jsonObject);

        void onUploadFailed(String message);
    }

    private final Activity activity;
    private final String picPath;
    private final int uploadType;
    private final onPicUploadListener listener;

    public SinglePicUploadUtil(Activity activity, String picPath, int uploadType, onPicUploadListener listener) {
        this.activity = activity;
        this.picPath = picPath;
        this.uploadType = uploadType;
        this.listener = listener;
    }

    public void uploadPic() {
        TuHuUpload.startNotRefreshToken(picPath, new TuHuUpload.TuHuUploadListener() {
            // Progress is ignored, and only completion and failure reach the listener.
            @Override
            public void Progress(long current, long total) {
            }

            @Override
            public void success(UploadResultResponse resultResponse) {
                // A null activity does not suppress the callback; only a non-null, finishing one
                // does.
                if (activity != null && activity.isFinishing()) {
                    return;
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("imageUrl", TuHuUpload.fileUrl(resultResponse));
                    result.put("host", resultResponse.getDefaultHost());
                    result.put("path", resultResponse.getPath());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onUploadCompleted(result);
            }

            @Override
            public void failed(String message) {
                if (activity != null && activity.isFinishing()) {
                    return;
                }
                listener.onUploadFailed(message);
            }
        }, UploadConfig.Type.IMG, bizType(uploadType));
    }

    private static UploadConfig.UploadBizType bizType(int uploadType) {
        switch (uploadType) {
            case 0:
                return UploadConfig.UploadBizType.shopimage;
            case 1:
                return UploadConfig.UploadBizType.certificates;
            case 2:
                return UploadConfig.UploadBizType.shopfeedback;
            case 3:
                return UploadConfig.UploadBizType.shoporder;
            // Any other type gives a null business, which is passed to the upload call as it is.
            default:
                return null;
        }
    }
}
