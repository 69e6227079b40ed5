/*
 * Defines what the host app must supply to the thbridge API classes: top bar changes, logout, app
 * info, page opening, photo and video capture, token and profile lookups, plus optional tracking
 * hooks. BusinessApi and UserApi parse the page's argument and then call these methods, some on
 * the main thread and some on the calling thread. Where a CompletionHandler is passed in, the
 * bridge method does not complete it, so the implementation must or the page gets no reply.
 * JsApiUtils.makeJson reads getAppInfo for every reply without a null check, so it must not return
 * null.
 */
package com.dortemex.android.platform.web.inter;

import com.dortemex.android.lib.web.thbridge.CompletionHandler;
import com.dortemex.android.platform.web.thbridgejs.model.AppInfo;

import org.json.JSONObject;

public interface IBridgeCallbackListener {

    /**
     * Called on the main thread by th_change_top_bar. has_status_bar_is_dark says whether the page
     * sent navgation_bar_text_is_dark; status_bar_is_dark came from that key or, if absent, from
     * navgation_bar_is_dark.
     */
    public void changeTopBar(boolean is_show_navgation_bar, boolean has_status_bar_is_dark, boolean status_bar_is_dark, String navgation_bar_title, String navgation_bar_bg_color, boolean is_show_status_bar, boolean status_bar_is_light_content, final CompletionHandler<Object> completionHandler);

    //退出
    public void logout(final CompletionHandler<Object> completionHandler);

    //获取appinfo
    public AppInfo getAppInfo();

    //去其他页面
    public void openPageForUrl(String url, final CompletionHandler<Object> completionHandler);

    public void pickPhoto(boolean camera_status, String title, int limit, int selectMax, boolean fileter_status, boolean crop_status, boolean multiSelect,String scene, CompletionHandler<Object> completionHandler);
    public void pickPhoto(boolean camera_status, String title, int limit, int selectMax, boolean fileter_status, boolean crop_status, boolean picker_status,String scene, int width, String homeHint, CompletionHandler<Object> completionHandler);



    public void takePhoto(String cameraSide,boolean defaultTorch,String hint,String scene, boolean usePhotoAlbum,boolean visibleWarn,boolean autoUpload,String category, CompletionHandler<Object> completionHandler);

    public void takePhoto(String cameraSide,boolean defaultTorch,String hint,String scene, boolean usePhotoAlbum,boolean autoUpload,boolean compress,String category,int width,String homeHint, CompletionHandler<Object> completionHandler);


    public void takeVideo(int duration,boolean takeOnly,boolean autoUpload, CompletionHandler<Object> completionHandler);
    public void takeVideo(int duration,int maxPixel,boolean takeOnly,boolean autoUpload, CompletionHandler<Object> completionHandler);
    public void pickVideo(long minDuration,long maxDuration,boolean autoUpload, String category, CompletionHandler<Object> completionHandler);

    /**
     * 保存视频到相册
     */
    public void saveVideo(String params, CompletionHandler<Object> completionHandler);

    //监听返回事件
    public void setNativeBackListener(INativeBackListener listener);

    public void getQplToken(CompletionHandler<Object> completionHandler);

    /**
     * params is never null here: an absent page argument arrives as an empty JSONObject, bizName
     * included when sent.
     */
    public void getUserInfo(JSONObject params, CompletionHandler<Object> completionHandler);

    public void getShopInfo(JSONObject params, CompletionHandler<Object> completionHandler);

    public void getTokenInfo(JSONObject params, CompletionHandler<Object> completionHandler);

    public default void trackEvent(String eventName, String addition) {

    }

    /**
     * Called by JsApiUtils.parseObj on the main thread for every tracked bridge call; params is
     * String.valueOf of the raw argument, so a missing one arrives as "null".
     */
    public default void trackBridgeEvent(String pageUrl, String methodName, String params) {

    }

    public default Object getPhotoUtilObject() {
        return null;
    }



}
