/*
 * Exposes JavaScript-callable bridge methods that let a page in the app's web view take or pick
 * photos and videos, save images and videos, share to the WEIXIN, WEIXIN_CIRCLE, QQ and WEWORK
 * targets or the system chooser, and open WeChat mini programs. Each method parses its argument
 * with JsApiUtils.parseObj, checks required fields and that an Activity is available, and answers
 * the page by calling handler.complete with JSON from JsApiUtils.makeJson. Methods that touch
 * media first request runtime permissions on the main thread, and they act only when every
 * permission is granted. Capture, pick and video saving are handed to the callback listener
 * inherited from BaseApi. Sharing fills a ShareInfoEntity and passes it to the CommonShareManager
 * singleton, which must get setShareInfoEntity before each shareTo call.
 */
package com.dortemex.android.platform.web.thbridgejs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.core.content.FileProvider;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.permission.Permission;
import com.dortemex.android.lib.share.CommonShareManager;
import com.dortemex.android.lib.share.model.ConfigurableShareEntity;
import com.dortemex.android.lib.share.model.LargeImage;
import com.dortemex.android.lib.share.model.ShareInfoEntity;
import com.dortemex.android.lib.share.model.ThumbnailImage;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.GlobalHandler;
import com.dortemex.android.lib.util.NetworkUtil;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.manager.ThreadPoolManager;
import com.dortemex.android.lib.web.thbridge.CompletionHandler;
import com.dortemex.android.lib.web.thbridge.THWebView;
import com.dortemex.android.platform.web.inter.IBridgeCallbackListener;
import com.dortemex.android.platform.web.thbridgejs.model.JSParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 资源类操作API，图片，文件等
 */

public class ResourceOperationApi extends BaseApi {
    /**
     * Wraps the THWebView in a ThWebViewBridgePageRuntime and delegates to the runtime-based
     * constructor, so both paths end in the same BaseApi setup.
     */
    public ResourceOperationApi(THWebView webView, IBridgeCallbackListener listener) {
        this(new ThWebViewBridgePageRuntime(webView), listener);
    }

    /**
     * BaseApi keeps the page runtime and listener; the methods below reach them through
     * mTHWebView, mBridgeCallBackListener and getActivity().
     */
    public ResourceOperationApi(IBridgePageRuntime pageRuntime, IBridgeCallbackListener listener) {
        super(pageRuntime,listener);
    }

    /**
     * Opens the camera through the listener after storage and camera permissions are granted.
     * Every path ends in exactly one handler.complete call: a null listener, a missing Activity, a
     * denied permission, or the listener's own reply, which it gets through the same handler.
     */
    @JavascriptInterface
    public void th_take_photos(Object param, CompletionHandler<Object> handler) {
        // The opt getters fall back to their defaults when a key is missing. Flags without a
        // default, such as need_water, read as false, and strings without one read as empty.
        JSParam jsParam = JsApiUtils.parseObj("th_take_photos",param,this);
        String facing = jsParam.getObject().optString("take_facing", "back");
        boolean needWatermark = jsParam.getObject().optBoolean("need_water");
        String waterMark = jsParam.getObject().optString("water_msg");
        String waterType = jsParam.getObject().optString("water_type","default");
        boolean needSaveUrl = jsParam.getObject().optBoolean("need_save_resource");
        boolean isPrivate = jsParam.getObject().optBoolean("is_private_upload");
        String uploadUrl = jsParam.getObject().optString("dir_path");
        int type = jsParam.getObject().optInt("type", 0);
        String title = jsParam.getObject().optString("title", "");
        // need_compress_resource is the one flag here that defaults to true, so a page must send
        // false explicitly to skip compression.
        boolean compress = jsParam.getObject().optBoolean("need_compress_resource",true);
        // With no listener there is nothing to carry out the capture, so the page gets an error
        // built with a null listener.
        if (mBridgeCallBackListener != null) {
            // The permission request is initialised with the Activity, so without one the call
            // fails at once instead of posting work to the main thread.
            if (getActivity() == null) {
                //开发错误提示
                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"调用出错,请联系开发人员",null));
                return;
            }
            List<String> permissions = new ArrayList<>();
            // From Android 13 (TIRAMISU), media access is granted through the READ_MEDIA_*
            // permissions, so that set replaces the external-storage pair. CAMERA is requested on
            // both branches.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                permissions.add(Manifest.permission.CAMERA);
            }else {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.CAMERA);
            }
            // JavascriptInterface methods are invoked off the UI thread, so the permission
            // request, which may show system dialogs, is posted to the main thread. The result
            // arrives later in the lambda and not in this call.
            mTHWebView.runOnMainThread(()->{
                Permission.init(getActivity()).permissions(permissions)
                        .request((allGranted, grantedList, deniedList) -> {
                            // A partial grant counts as a denial: allGranted must be true, and
                            // grantedList and deniedList are not inspected.
                            if(allGranted){
                                // Example: type absent or 0 calls the shorter takePhoto overload.
                                // type 2 with title "X" calls the overload that also takes 2 and
                                // "X". The other arguments are identical in both calls.
                                if (type == 0) {
                                    mBridgeCallBackListener.takePhoto(facing,needWatermark,waterMark,waterType,needSaveUrl,isPrivate,compress,uploadUrl,handler);
                                } else {
                                    mBridgeCallBackListener.takePhoto(facing,needWatermark,waterMark,waterType,needSaveUrl,isPrivate,compress,uploadUrl,type,title,handler);
                                }
                            }else {
                                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "申请存储、相机权限失败", null));
                            }
                        });
            });
        } else {
            handler.complete(JsApiUtils.makeJson(null, false, "调用失败,逻辑有误", null));
        }
    }

    /**
     * Mirrors th_take_photos for choosing existing images from the device. It needs only read
     * permissions, since no camera is used, and passes count and size limits to the listener.
     */
    @JavascriptInterface
    public void th_pick_photos(Object param, CompletionHandler<Object> handler) {
        JSParam jsParam = JsApiUtils.parseObj("th_pick_photos",param,this);
        boolean needWatermark = jsParam.getObject().optBoolean("need_water");
        String waterMark = jsParam.getObject().optString("water_msg");
        // photo_num defaults to 1, so a page that omits it gets a single-selection pick. max_bytes
        // defaults to 0 and is passed through unchanged; its meaning is decided by the listener.
        int count = jsParam.getObject().optInt("photo_num", 1);
        int maxSize = jsParam.getObject().optInt("max_bytes", 0);
        boolean needSaveUrl = jsParam.getObject().optBoolean("need_save_resource");
        boolean isPrivate = jsParam.getObject().optBoolean("is_private_upload");
        String uploadUrl = jsParam.getObject().optString("dir_path");
        boolean compress = jsParam.getObject().optBoolean("need_compress_resource",true);
        int type = jsParam.getObject().optInt("type", 0);
        String title = jsParam.getObject().optString("title", "");
        if (mBridgeCallBackListener != null) {
            if (getActivity() == null) {
                //开发错误提示
                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"调用出错,请联系开发人员",null));
                return;
            }
            // No CAMERA here: picking only reads media, so Android 13+ asks for the READ_MEDIA_*
            // set and older versions ask only for READ_EXTERNAL_STORAGE.
            List<String> permissions = new ArrayList<>();
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            }else {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            mTHWebView.runOnMainThread(()->{
                Permission.init(getActivity()).permissions(permissions)
                        .request((allGranted, grantedList, deniedList) -> {
                            if(allGranted){
                                // type 0 selects the overload without type and title, the same way
                                // as in th_take_photos.
                                if (type == 0) {
                                    mBridgeCallBackListener.pickPhoto(needWatermark,waterMark,count,maxSize,needSaveUrl,isPrivate,compress,uploadUrl,handler);
                                } else {
                                    mBridgeCallBackListener.pickPhoto(needWatermark,waterMark,count,maxSize,needSaveUrl,isPrivate,compress,uploadUrl,type,title,handler);
                                }
                            }else {
                                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "申请存储权限失败", null));
                            }
                        });
            });
        } else {
            handler.complete(JsApiUtils.makeJson(null, false, "调用失败,逻辑有误", null));
        }
    }

    /**
     * Records a video through the listener. It needs camera and RECORD_AUDIO on top of storage or
     * media permissions, because a recording captures sound.
     */
    @JavascriptInterface
    public void th_take_video(Object param, CompletionHandler<Object> handler) {
        JSParam jsParam = JsApiUtils.parseObj("th_take_video",param,this);
        // max_time and min_time have no default and read as 0 when absent. They go to takeVideo as
        // given, with no check that min is below max.
        int maxTime = jsParam.getObject().optInt("max_time");
        int minTime = jsParam.getObject().optInt("min_time");
        boolean isPrivate = jsParam.getObject().optBoolean("is_private_upload");
        boolean needSaveUrl = jsParam.getObject().optBoolean("need_save_resource");
        if (mBridgeCallBackListener != null) {
            if (getActivity() == null) {
                //开发错误提示
                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"调用出错,请联系开发人员",null));
                return;
            }
            mTHWebView.runOnMainThread(()->{
                // The permission list is built inside the main-thread task here, unlike the photo
                // methods. This affects only where the list is created, not what is requested.
                List<String> permissions = new ArrayList<>();
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                    permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                    permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                    permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                    permissions.add(Manifest.permission.CAMERA);
                    // RECORD_AUDIO is added on both version branches, since media permissions do
                    // not cover the microphone.
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                }else {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.CAMERA);
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                }
                Permission.init(getActivity()).permissions(permissions)
                        .request((allGranted, grantedList, deniedList) -> {
                            if(allGranted){
                                // The listener gets the handler and is responsible for completing
                                // it with the recording result.
                                mBridgeCallBackListener.takeVideo(maxTime,minTime,needSaveUrl,isPrivate,handler);
                            }else {
                                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"申请存储、相机、录音权限失败", null));
                            }
                        });
            });
        } else {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"调用失败,逻辑有误", null));
        }
    }

    /**
     * Picks an existing video through the listener after read permissions are granted.
     */
    @JavascriptInterface
    public void th_pick_video(Object param, CompletionHandler<Object> handler) {
        JSParam jsParam = JsApiUtils.parseObj("th_pick_video",param,this);
        // The values from start_time and end_time are read as longs, default 0, and passed as the
        // first two arguments of pickVideo in that order.
        long maxSeconds = jsParam.getObject().optLong("start_time");
        long minSeconds = jsParam.getObject().optLong("end_time");
        boolean isPrivate = jsParam.getObject().optBoolean("is_private_upload");
        String uploadUrl = jsParam.getObject().optString("dir_path");
        if (mBridgeCallBackListener != null) {
            if (getActivity() == null) {
                //开发错误提示
                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"调用出错,请联系开发人员",null));
                return;
            }
            mTHWebView.runOnMainThread(()->{
                // Same read-only permission set as th_pick_photos: READ_MEDIA_* on Android 13+,
                // READ_EXTERNAL_STORAGE below.
                List<String> permissions = new ArrayList<>();
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                    permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                    permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                    permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                }else {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                Permission.init(getActivity()).permissions(permissions)
                        .request((allGranted, grantedList, deniedList) -> {
                            if(allGranted){
                                mBridgeCallBackListener.pickVideo(maxSeconds,minSeconds,isPrivate,uploadUrl,handler);
                            }else {
                                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"申请存储权限失败", null));
                            }
                        });
            });
        } else {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"调用失败,逻辑有误", null));
        }
    }

    /**
     * Saves one image to the device, from a URL or a base64 string, and reports success or failure
     * once the image loader calls back.
     */
    @JavascriptInterface
    public void th_save_pic(Object param, CompletionHandler<Object> handler) {
        JSParam jsParam = JsApiUtils.parseObj("th_save_pic",param,this);
        String imageUrl = jsParam.getObject().optString("img_url");
        String base64 = jsParam.getObject().optString("img_base64");
        // At least one source is required. When both are empty the page is told to pass an image
        // address, before any Activity or permission check.
        if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(base64)) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"请传入需要保存的图片地址",null));
            return;
        }
        if (getActivity() == null) {
            //开发错误提示
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"调用出错,请联系开发人员",null));
            return;
        }
        // img_url takes precedence. Example: img_url "a" and img_base64 "b" save "a". An empty
        // img_url with img_base64 "b" saves "b", so the loader receives whichever string is
        // present.
        String finalUrl = TextUtils.isEmpty(imageUrl)?base64:imageUrl;
        mTHWebView.runOnMainThread(()->{
            List<String> permissions = new ArrayList<>();
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            }else {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            Permission.init(getActivity()).permissions(permissions)
                    .request((allGranted, grantedList, deniedList) -> {
                        if(allGranted){
                            // The handler is completed inside the loader callback, so the page
                            // hears "保存成功" or "保存失败" only after the save finishes. The path
                            // argument is ignored here.
                            ImageLoaderUtils.INSTANCE.saveImgByUrl(mTHWebView.getContext(), finalUrl, (success, path) ->
                                    handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, success, success ? "保存成功" : "保存失败", null)));
                        }else {
                            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"申请存储权限失败", null));
                        }
                    });
        });
    }

    /**
     * Shares to the WEIXIN target through appShare once read permissions are granted. The title
     * and description are required, the image and target URL are optional.
     */
    @JavascriptInterface
    public void th_share_wechat(Object param, CompletionHandler<Object> handler) {
        JSParam jsParam = JsApiUtils.parseObj("th_share_wechat",param,this);
        String shareTitle = jsParam.getObject().optString("share_title");
        String shareDesc = jsParam.getObject().optString("share_desc");
        String shareImageUrl = jsParam.getObject().optString("share_image_url");
        String targetUrl = jsParam.getObject().optString("share_web_url");
        // Title and description are checked before the Activity check, so a page with missing
        // fields gets a field-specific message even when no Activity is attached.
        if (CheckNull.checkNull(shareTitle)) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"分享标题必传",null));
            return;
        }
        if (CheckNull.checkNull(shareDesc)) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false," 分享描述必传",null));
            return;
        }
        if (getActivity() == null) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"调用出错,请联系开发人员",null));
            return;
        }
        mTHWebView.runOnMainThread(()->{
            List<String> permissions = new ArrayList<>();
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            }else {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            Permission.init(getActivity()).permissions(permissions)
                    .request((allGranted, grantedList, deniedList) -> {
                        if(allGranted){
                            // appShare returns nothing. Success is therefore reported as soon as
                            // it returns, whether or not the share later goes through, and even if
                            // appShare returned early for lack of network.
                            appShare("WEIXIN", shareTitle, shareDesc, shareImageUrl, targetUrl);
                            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "分享成功", null));
                        }else {
                            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"申请存储权限失败", null));
                        }
                    });
        });
    }

    /**
     * Same flow as th_share_wechat with the WEIXIN_CIRCLE target. Validation, permissions and
     * reply are identical.
     */
    @JavascriptInterface
    public void th_share_wechat_circle(Object param, CompletionHandler<Object> handler) {
        JSParam jsParam = JsApiUtils.parseObj("th_share_wechat_circle",param,this);
        String shareTitle = jsParam.getObject().optString("share_title");
        String shareDesc = jsParam.getObject().optString("share_desc");
        String shareImageUrl = jsParam.getObject().optString("share_image_url");
        String targetUrl = jsParam.getObject().optString("share_web_url");
        if (CheckNull.checkNull(shareTitle)) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"分享标题必传",null));
            return;
        }
        if (CheckNull.checkNull(shareDesc)) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false," 分享描述必传",null));
            return;
        }
        if (getActivity() == null) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"调用出错,请联系开发人员",null));
            return;
        }
        mTHWebView.runOnMainThread(()->{
            List<String> permissions = new ArrayList<>();
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            }else {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            Permission.init(getActivity()).permissions(permissions)
                    .request((allGranted, grantedList, deniedList) -> {
                        if(allGranted){
                            appShare("WEIXIN_CIRCLE", shareTitle, shareDesc, shareImageUrl, targetUrl);
                            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "分享成功", null));
                        }else {
                            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"申请存储权限失败", null));
                        }
                    });
        });
    }

    /**
     * Same flow as th_share_wechat with the QQ target, which appShare sends through
     * shareToQQFriend after its delay.
     */
    @JavascriptInterface
    public void th_share_qq(Object param, CompletionHandler<Object> handler) {
        JSParam jsParam = JsApiUtils.parseObj("th_share_qq",param,this);
        String shareTitle = jsParam.getObject().optString("share_title");
        String shareDesc = jsParam.getObject().optString("share_desc");
        String shareImageUrl = jsParam.getObject().optString("share_image_url");
        String targetUrl = jsParam.getObject().optString("share_web_url");
        if (CheckNull.checkNull(shareTitle)) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"分享标题必传",null));
            return;
        }
        if (CheckNull.checkNull(shareDesc)) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false," 分享描述必传",null));
            return;
        }
        if (getActivity() == null) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"调用出错,请联系开发人员",null));
            return;
        }
        mTHWebView.runOnMainThread(()->{
            List<String> permissions = new ArrayList<>();
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            }else {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            Permission.init(getActivity()).permissions(permissions)
                    .request((allGranted, grantedList, deniedList) -> {
                        if(allGranted){
                            appShare("QQ", shareTitle, shareDesc, shareImageUrl, targetUrl);
                            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "分享成功", null));
                        }else {
                            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"申请存储权限失败", null));
                        }
                    });
        });
    }

    /**
     * Same flow as th_share_wechat with the WEWORK target. In appShare this target takes the
     * immediate branch, with no loading dialog and no delay.
     */
    @JavascriptInterface
    public void th_share_wework(Object param, CompletionHandler<Object> handler) {
        JSParam jsParam = JsApiUtils.parseObj("th_share_wework",param,this);
        String shareTitle = jsParam.getObject().optString("share_title");
        String shareDesc = jsParam.getObject().optString("share_desc");
        String shareImageUrl = jsParam.getObject().optString("share_image_url");
        String targetUrl = jsParam.getObject().optString("share_web_url");
        if (CheckNull.checkNull(shareTitle)) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"分享标题必传",null));
            return;
        }
        if (CheckNull.checkNull(shareDesc)) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false," 分享描述必传",null));
            return;
        }
        if (getActivity() == null) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"调用出错,请联系开发人员",null));
            return;
        }
        mTHWebView.runOnMainThread(()->{
            List<String> permissions = new ArrayList<>();
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            }else {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            Permission.init(getActivity()).permissions(permissions)
                    .request((allGranted, grantedList, deniedList) -> {
                        if(allGranted){
                            appShare("WEWORK", shareTitle, shareDesc, shareImageUrl, targetUrl);
                            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "分享成功", null));
                        }else {
                            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"申请存储权限失败", null));
                        }
                    });
        });
    }

    /**
     * @param media target: WEIXIN  WEIXIN_CIRCLE QQ WEWORK
     */
    private void appShare(String media, String title, String desc, String imageUrl, String targetUrl) {
        // Without a network connection appShare returns silently. The calling bridge method
        // completes its handler afterwards anyway, so this return does not change what the page
        // receives.
        if (!NetworkUtil.checkNet(mTHWebView.getContext())) return;
        // WEWORK is handled on its own path. It needs the schema, agent id and app id from the
        // listener's app info, shares at once on the Activity, and never shows the loading dialog.
        if (TextUtils.equals("WEWORK", media)) {
            // A missing WeWork schema is only logged, and no share is attempted.
            if(CheckNull.checkNull(mBridgeCallBackListener.getAppInfo().getWeworkSchema())){
                LogUtil.e("weworkSchema 不能为空");
            }else {
                // The entity goes into the list and the manager before its fields are set. Because
                // the list holds a reference, the setters below still change what the manager will
                // share.
                ConfigurableShareEntity shareEntity = new ConfigurableShareEntity();
                ShareInfoEntity shareInfoEntity = new ShareInfoEntity();
                List<ConfigurableShareEntity> shareList = new ArrayList<>();
                shareList.add(shareEntity);
                shareInfoEntity.setShareList(shareList);
                CommonShareManager shareManager = CommonShareManager.getInstance();
                shareManager.setShareInfoEntity(shareInfoEntity);
                // The share type depends on which inputs are present: targetUrl non-empty gives 0
                // and also sets the target and thumbnail; only imageUrl gives 1; neither gives 2.
                // Example: targetUrl "" and imageUrl "p" give type 1.
                int type = 2;
                if (!TextUtils.isEmpty(targetUrl)) {
                    shareEntity.setTargetUrl(targetUrl);
                    shareEntity.setThumbnailUrl(imageUrl);
                    type = 0;
                } else if(!TextUtils.isEmpty(imageUrl)) {
                    type = 1;
                }
                shareEntity.setShareType(type);
                shareEntity.setMedia("WEWORK");
                // The app name is a fixed string on this path. Agent id, app id and schema all
                // come from mBridgeCallBackListener.getAppInfo().
                shareEntity.setAppName("途虎商户");
                shareEntity.setAgentId(mBridgeCallBackListener.getAppInfo().getWeworkAgentId());
                shareEntity.setAppId(mBridgeCallBackListener.getAppInfo().getWeworkAppId());
                shareEntity.setSchema(mBridgeCallBackListener.getAppInfo().getWeworkSchema());
                shareEntity.setTitle(title);
                shareEntity.setDescription(desc);
                shareEntity.setImageUrl(imageUrl);
                // Runs synchronously on the current thread, right after the entity is filled.
                shareManager.shareToWeWork(getActivity());
            }
        } else {
            // Non-WEWORK path: a loading dialog is shown at once and dismissed inside the delayed
            // task below, once the share call has been made.
            Dialog tipDialog = new QMUITipDialog.Builder(mTHWebView.getContext()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("正在分享中...").create();
            tipDialog.show();
            ShareInfoEntity shareInfoEntity = new ShareInfoEntity();
            shareInfoEntity.setDetailShare(false);
            // The web view's context is cast to Activity here and in the share calls below, so
            // this path requires the web view to live in an Activity.
            shareInfoEntity.setCurrentActivity(((Activity) mTHWebView.getContext()).getLocalClassName());
            List<ConfigurableShareEntity> shareList = new ArrayList<>();
            ConfigurableShareEntity shareEntity = new ConfigurableShareEntity();
            // Same type rule as the WEWORK branch, except that a target URL does not set a
            // thumbnail URL. Images come from the ThumbnailImage and LargeImage objects below
            // instead.
            int type = 2;
            if (!TextUtils.isEmpty(targetUrl)) {
                shareEntity.setTargetUrl(targetUrl);
                type = 0;
            } else if (!TextUtils.isEmpty(imageUrl)){
                type = 1;
            }
            shareEntity.setShareType(type);
            shareEntity.setDescription(desc);
            shareEntity.setTitle(title);
            // A non-empty description is copied to the clipboard before sharing, and the user sees
            // a toast saying so.
            if(!TextUtils.isEmpty(desc)){
                onClickCopy(desc);
            }
            // The same imageUrl feeds both the thumbnail and the large image. With no imageUrl,
            // neither is set.
            if(!TextUtils.isEmpty(imageUrl)){
                ThumbnailImage thumbnailImage = new ThumbnailImage(mTHWebView.getContext(), imageUrl);
                shareEntity.setThumbnailImage(thumbnailImage);
                LargeImage largeImage = new LargeImage(mTHWebView.getContext(), imageUrl);
                shareEntity.setLargeImage(largeImage);
            }
            shareList.add(shareEntity);
            shareInfoEntity.setShareList(shareList);
            // Share results reach onShareCallback, which only logs successes. They never reach the
            // page's handler.
            shareInfoEntity.setShareListener((platform, success) -> onShareCallback(platform, success));
            // The share runs 1000 ms later on the GlobalHandler. The manager receives this entity
            // inside the task, just before the matching shareTo call, because the manager is a
            // singleton shared by every share.
            GlobalHandler.getHandler().postDelayed(() -> {
                CommonShareManager shareManager = CommonShareManager.getInstance();
                shareManager.setShareInfoEntity(shareInfoEntity);
                // Only WEIXIN_CIRCLE, WEIXIN and QQ have cases here. Each sets the media, starts
                // the share, then dismisses the dialog if checkDialogCanDismiss allows it.
                switch (media) {
                    case "WEIXIN_CIRCLE":
                        shareEntity.setMedia(media);
                        shareManager.shareToWeiXinCircle((Activity) mTHWebView.getContext());
                        // The dialog is dismissed only while its Activity is alive and the dialog
                        // is still showing, so a page closed during the delay does not dismiss a
                        // dead window.
                        if (checkDialogCanDismiss(tipDialog)) {
                            tipDialog.dismiss();
                        }
                        break;
                    case "WEIXIN":
                        shareEntity.setMedia(media);
                        shareManager.shareToWeiXinFriend((Activity) mTHWebView.getContext());
                        if (checkDialogCanDismiss(tipDialog)) {
                            tipDialog.dismiss();
                        }
                        break;
                    case "QQ":
                        shareEntity.setMedia(media);
                        shareManager.shareToQQFriend((Activity) mTHWebView.getContext());
                        if (checkDialogCanDismiss(tipDialog)) {
                            tipDialog.dismiss();
                        }
                        break;
                }
            }, 1000);
        }
    }

    /**
     * Uses the text-only android.text.ClipboardManager and replaces the clipboard content with the
     * given text, then shows a centred toast.
     */
    private void onClickCopy(String data) {
        ClipboardManager clipboard = (ClipboardManager) mTHWebView.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(data);
        ToastUtil.getInstance().showCenterToast(mTHWebView.getContext(), "分享内容已复制到剪贴板");
    }

    /**
     * 唤起系统分享；如果有targetUrl分享url，否则分享图片；
     */
    @JavascriptInterface
    public void th_share_system(Object param, CompletionHandler<Object> handler) {
        // The system-chooser share has two paths. A non-empty target URL sends plain text at once
        // with no permission request. Otherwise a non-empty image URL is saved locally after read
        // permissions are granted, and the saved file is shared with the title and description.
        JSParam jsParam = JsApiUtils.parseObj("th_share_system",param,this);
        String shareTitle = jsParam.getObject().optString("share_title");
        String shareDesc = jsParam.getObject().optString("share_desc");
        String shareImageUrl = jsParam.getObject().optString("share_image_url");
        String targetUrl = jsParam.getObject().optString("share_web_url");
        if (CheckNull.checkNull(shareTitle)) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"分享标题必传",null));
            return;
        }
        if (CheckNull.checkNull(shareDesc)) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false," 分享描述必传",null));
            return;
        }
        if (getActivity() == null) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"调用出错,请联系开发人员",null));
            return;
        }
        // Title and description are joined with no separator, then a space and the URL. Example:
        // title "A", description "B", URL "U" give the text "AB U".
        if (!TextUtils.isEmpty(targetUrl)) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle + shareDesc + " " + targetUrl);
            getActivity().startActivity(Intent.createChooser(shareIntent, "分享"));
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "分享成功", null));
        } else if (!TextUtils.isEmpty(shareImageUrl)) {
            // The image path needs a local file, so read permissions are requested first, on the
            // main thread like the other media calls.
            mTHWebView.runOnMainThread(()->{
                List<String> permissions = new ArrayList<>();
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                    permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                    permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                    permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                }else {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                Permission.init(getActivity()).permissions(permissions)
                        .request((allGranted, grantedList, deniedList) -> {
                            if(allGranted){
                                // The handler is completed right after the save starts, not in its
                                // callback. The chooser opens later from the callback, with
                                // whatever path the loader reports.
                                ImageLoaderUtils.INSTANCE.saveImgByUrl(mTHWebView.getContext(), shareImageUrl, (success, path) -> {
                                    // Null guards turn missing values into empty strings. Those
                                    // strings become the subject and text arguments of
                                    // sharePicWithText, so the title lands in EXTRA_SUBJECT and
                                    // the description in EXTRA_TEXT.
                                    String text = shareTitle == null ? "" : shareTitle;
                                    String subject = shareDesc == null ? "" : shareDesc;
                                    sharePicWithText(mTHWebView.getContext(), "分享", text, subject, path);
                                });
                                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "分享成功", null));
                            }else {
                                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"申请存储权限失败", null));
                            }
                        });
            });
        }
    }

    /**
     * Shares a mini-program card. share_type 1 sends it to the WEIXIN target on a worker thread.
     * share_type 2 sends it to WEWORK with ids read from the app's manifest meta-data. Any other
     * value is rejected.
     */
    @JavascriptInterface
    public void th_share_miniprogram(Object param, CompletionHandler<Object> handler) {
        JSParam jsParam = JsApiUtils.parseObj("th_share_miniprogram",param,this);

        int shareType = jsParam.getObject().optInt("share_type");
        String shareTitle = jsParam.getObject().optString("share_title");
        String shareDesc = jsParam.getObject().optString("share_desc");
        String largeImage = jsParam.getObject().optString("share_large_image");
        String shareMiniGramId = jsParam.getObject().optString("share_mini_gram_id");
        String shareTargetUrl = jsParam.getObject().optString("share_target_url");
        String shareMiniProgramPath = jsParam.getObject().optString("share_mini_program_path");
        // Every field is read with opt getters and no required-field checks. Missing strings
        // become empty, and the ints share_type and share_mini_program_type become 0, which falls
        // to the default error case.
        int miniProgramType = jsParam.getObject().optInt("share_mini_program_type");

        // The entity, including a LargeImage built from share_large_image, is created before the
        // Activity check, so it is built even when the call then fails.
        ConfigurableShareEntity shareEntity = new ConfigurableShareEntity();
        shareEntity.setTitle(shareTitle);
        shareEntity.setDescription(shareDesc);
        LargeImage image = new LargeImage(mTHWebView.getContext(), largeImage);
        shareEntity.setLargeImage(image);
        shareEntity.setMiniGramId(shareMiniGramId);
        shareEntity.setTargetUrl(shareTargetUrl);
        shareEntity.setMiniProgramPath(shareMiniProgramPath);
        shareEntity.setMiniProgramType(miniProgramType);

        ShareInfoEntity shareInfoEntity = new ShareInfoEntity();
        shareInfoEntity.setDetailShare(false);
        if (getActivity() == null) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"调用出错,请联系开发人员",null));
            return;
        }
        // The current Activity's local class name is stored on the info entity, as in the
        // non-WEWORK branch of appShare.
        shareInfoEntity.setCurrentActivity(getActivity().getLocalClassName());
        // Both cases set share type 3 on the same entity. Example: share_type 2 goes to the WEWORK
        // case, and share_type 0 or 5 gets "请传入正确的share_type".
        switch (shareType) {
            case 1:
                List<ConfigurableShareEntity> shareList = new ArrayList<>();
                shareEntity.setShareType(3);
                shareList.add(shareEntity);
                shareInfoEntity.setShareList(shareList);
                shareInfoEntity.setShareListener((platform, success) -> onShareCallback(platform, success));
                // The WEIXIN share runs on a ThreadPoolManager thread. That thread installs the
                // info entity, sets the media and starts the share, then completes the handler
                // with success and an empty message.
                ThreadPoolManager.getInstance().execute(() -> {
                    CommonShareManager shareManager = CommonShareManager.getInstance();
                    shareManager.setShareInfoEntity(shareInfoEntity);
                    shareEntity.setMedia("WEIXIN");
                    shareManager.shareToWeiXinFriend((Activity) mTHWebView.getContext());
                    handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "",null));
                });
                break;
            case 2:
                List<ConfigurableShareEntity> shareWeworkList = new ArrayList<>();
                shareEntity.setShareType(3);
                shareWeworkList.add(shareEntity);
                shareInfoEntity.setShareList(shareWeworkList);
                shareInfoEntity.setShareListener((platform, success) -> onShareCallback(platform, success));
                // In the WEWORK case the manager receives the info entity here, before the
                // manifest ids are validated. The app name comes from the listener when one is
                // present.
                CommonShareManager shareManager = CommonShareManager.getInstance();
                shareManager.setShareInfoEntity(shareInfoEntity);
                shareEntity.setMedia("WEWORK");
                if(mBridgeCallBackListener != null){
                    shareEntity.setAppName(mBridgeCallBackListener.getAppInfo().getAppName());
                }
                try {
                    // The WeWork ids are read from this package's own manifest meta-data, not from
                    // the listener's app info as in appShare.
                    ApplicationInfo appInfo = getActivity().getPackageManager()
                            .getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                    String weworkAppId = appInfo.metaData.getString("WEWORK_APP_ID");
                    String weworkAgentId = appInfo.metaData.getString("WEWORK_AGENT_ID");
                    String weworkSchema = appInfo.metaData.getString("WEWORK_SCHEMA");
                    // Checked in order: app id, agent id, schema. The first empty one ends the
                    // call with a message naming the missing meta-data key, and shareToWeWork is
                    // not reached.
                    if(TextUtils.isEmpty(weworkAppId)){
                        handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "请注册WEWORK_APP_ID",null));
                        return;
                    }
                    if(TextUtils.isEmpty(weworkAgentId)){
                        handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "请注册WEWORK_AGENT_ID",null));
                        return;
                    }
                    if(TextUtils.isEmpty(weworkSchema)){
                        handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "请注册WEWORK_SCHEMA",null));
                        return;
                    }
                    shareEntity.setAgentId(weworkAgentId);
                    shareEntity.setAppId(weworkAppId);
                    shareEntity.setSchema(weworkSchema);
                    shareManager.shareToWeWork(getActivity());
                    handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "",null));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"分享出错,请检查参数",null));
                }
                break;
            default:
                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"请传入正确的share_type",null));
                break;
        }
    }

    /**
     * Only logs. Successful results for platform codes 8, 1 and 16 each log their own message, and
     * failures and other codes do nothing.
     */
    private void onShareCallback(int platform, boolean success) {
        if (success) {
            switch (platform) {
                case 8:
                    LogUtil.i("微信分享成功");
                    break;
                case 1:
                    LogUtil.i("QQ分享成功");
                    break;
                case 16:
                    LogUtil.i("微信朋友圈分享成功");
                    break;
            }
        }
    }

    /**
     * Launches a WeChat mini program by its original id (user_name) and an optional path, using
     * the WX_APP_ID from the app's manifest meta-data to create the API.
     */
    @JavascriptInterface
    public void th_open_miniprogram(Object param, CompletionHandler<Object> handler) {
        JSParam jsParam = JsApiUtils.parseObj("th_open_miniprogram",param,this);
        String userName = jsParam.getObject().optString("user_name");
        String path = jsParam.getObject().optString("path");
        if (TextUtils.isEmpty(userName)) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"小程序原始id必传",null));
            return;
        }
        if (getActivity() == null) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"调用出错,请联系开发人员",null));
            return;
        }
        try {
            // Meta-data is read for the web view context's package name through the Activity's
            // PackageManager.
            ApplicationInfo app = getActivity().getPackageManager().getApplicationInfo(mTHWebView.getContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            // An empty or absent WX_APP_ID ends the call with an error naming the key, before any
            // WeChat API object is created.
            String appId = bundle.getString("WX_APP_ID");
            if(TextUtils.isEmpty(appId)){
                handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "请注册WX_APP_ID", null));
                return;
            }
            IWXAPI iwxApi = WXAPIFactory.createWXAPI(mTHWebView.getContext(), appId);
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            req.path = path;
            // Always requests the release build of the mini program; user_name and path are passed
            // through unchanged.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开;
            iwxApi.sendReq(req);
            // Success is reported right after sendReq, without waiting for any reply from WeChat.
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, true, "", null));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener, false, "分享出错,请检查参数", null));
        }
    }

    /**
     * Saves a video from file_url through the listener after read permissions are granted. The URL
     * must not be empty and an Activity must be attached.
     */
    @JavascriptInterface
    public void th_save_video(Object param,CompletionHandler<Object> handler){
        JSParam jsParam = JsApiUtils.parseObj("th_save_video",param,this);
        String fileUrl = jsParam.getObject().optString("file_url");
        if(CheckNull.checkNull(fileUrl)){
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"请传入file_url",null));
            return;
        }
        if (getActivity() == null) {
            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"调用出错,请联系开发人员",null));
            return;
        }
        mTHWebView.runOnMainThread(()->{
            List<String> permissions = new ArrayList<>();
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            }else {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            Permission.init(getActivity()).permissions(permissions)
                    .request((allGranted, grantedList, deniedList) -> {
                        if(allGranted){
                            // The listener gets the handler and is responsible for completing it
                            // with the save result.
                            mBridgeCallBackListener.saveVideo(fileUrl,handler);
                        }else {
                            handler.complete(JsApiUtils.makeJson(mBridgeCallBackListener,false,"申请存储权限失败", null));
                        }
                    });
        });
    }

    //分享图片和文本内容
    private void sharePicWithText(Context context, String title, String subject, String content, String path) {
        // Parameters map as follows: title becomes the chooser title, subject is put as
        // EXTRA_SUBJECT and content as EXTRA_TEXT. With a null or empty path the intent is typed
        // text/plain and carries text only.
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (path == null || path.equals("")) {
            intent.setType("text/plain");
        } else {
            File file = new File(path);
            // The stream is attached only when the path names an existing regular file. Otherwise
            // neither a type nor a stream is set, and only subject and text are sent.
            if (file.exists() && file.isFile()) {
                intent.setType("image/jpg");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    // Before Android 7 a plain file URI is accepted, and no grant flag is needed.
                    Uri uri = Uri.fromFile(file);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // requires FLAG_ACTIVITY_NEW_TASK. setFlags replaces any flags added earlier on the
        // intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Returns true only when the web view's context is an Activity that is neither finishing nor
     * destroyed, and the dialog is non-null and showing. Dismissing a dialog whose Activity window
     * is gone can throw.
     */
    private boolean checkDialogCanDismiss(Dialog dialog){
        return mTHWebView.getContext() instanceof Activity &&
                dialog != null && !((Activity) mTHWebView.getContext()).isFinishing() &&
                !((Activity) mTHWebView.getContext()).isDestroyed() && dialog.isShowing();
    }

}
