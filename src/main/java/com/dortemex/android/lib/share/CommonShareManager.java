/*
 * Drives one-shot sharing to WeChat friends or Moments, WeWork, QQ and Qzone from a single
 * process-wide instance. A caller stores a ShareInfoEntity with setShareInfoEntity and then calls
 * one of the shareTo… entry points. The entry point copies the entity's listener, then
 * setEachChannelShareInfo finds the ConfigurableShareEntity whose media string matches the
 * channel. It records a numeric channel code in shareMedia and routes by shareType (0 link, 1
 * image, 2 text, 3 mini program) to a builder that fills the SDK message and sends it. SDK clients
 * are created lazily on first use and then cached, and QQ results come back through
 * BaseUiListener.
 */
package com.dortemex.android.lib.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;
import com.tencent.wework.api.model.WWMediaMiniProgram;
import com.tencent.wework.api.model.WWMediaText;
import com.tencent.wework.api.model.WWSimpleRespMessage;
import com.dortemex.android.lib.log.BaseLogUtil;
import com.dortemex.android.lib.share.inter.CommonShareListener;
import com.dortemex.android.lib.share.model.ConfigurableShareEntity;
import com.dortemex.android.lib.share.model.LargeImage;
import com.dortemex.android.lib.share.model.ShareInfoEntity;
import com.dortemex.android.lib.share.model.ThumbnailImage;
import com.dortemex.android.lib.toast.NotifyMsgHelper;
import com.dortemex.android.lib.util.service.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class CommonShareManager {

    private static final String TAG = CommonShareManager.class.getSimpleName();
    /**
     * Shared by every entry point and by getShareDescription, shareMiniProgramToWeChat and
     * BaseUiListener, which read it without a null check, so it must be set before any share call.
     */
    private ShareInfoEntity mShareInfo;
    /**
     * The three SDK client fields start null and are filled by getTencent, getIWXAPI and getIWWAPI
     * on first use; after that, later app ids, contexts or schemas have no effect.
     */
    private Tencent mTencent;
    private IWXAPI mIWXAPI;
    /**
     * Replaced in the constructor when the share service returns a non-null id; read only when
     * getTencent first builds the QQ client.
     */
    private String QQ_APPID = "YOUR_QQ_APP_ID";//客户在QQ开放平台注册的应用id
    private IWWAPI mIWWAPI;
    private static CommonShareManager instance = null;
    /**
     * Channel code written by setEachChannelShareInfo before routing: 1 QQ, 4 Qzone, 8 WeChat
     * friend, 16 Moments, 32 WeWork; exposed through getShareMedia.
     */
    private int shareMedia; // 分享渠道
    /**
     * Overwritten from mShareInfo by every entry point, and used directly only for the QQ/Qzone
     * text-not-supported callbacks.
     */
    private CommonShareListener mCommonShareListener; // 回调接口

    /**
     * Runs once, from getInstance. Each id lookup has its own try so that one failing lookup still
     * lets the other apply; on failure or null the default stays. The WeChat id is written into
     * the static WXProxy.WX_APPID, which getIWXAPI reads later.
     */
    private CommonShareManager() {
        try {
            String qqAppId = THServiceManager.get(ITuHuShareInterface.class).getQQAppId();
            if (qqAppId != null) {
                QQ_APPID = qqAppId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String wxAppId = THServiceManager.get(ITuHuShareInterface.class).getWXAppId();
            if (wxAppId != null) {
                WXProxy.WX_APPID = wxAppId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates the single instance; the inner null re-check inside the class lock keeps two
     * racing first callers from building two instances.
     */
    public static CommonShareManager getInstance() {
        if (instance == null) {
            synchronized (CommonShareManager.class) {
                if (instance == null) {
                    instance = new CommonShareManager();
                }
            }
        }
        return instance;
    }


    /**
     * Replaces the whole share configuration; the channel entries and listener are only read when
     * a shareTo… method is called.
     */
    public void setShareInfoEntity(ShareInfoEntity shareInfo) {
        mShareInfo = shareInfo;
    }

    //==================================分享到微信好友================================

    public void shareToWeiXinFriend(Activity activity) {
        // Returns after a toast when WeChat is missing, before the configuration is touched, so
        // the listener is not updated and no callback fires.
        if (!isWeChatAvailable(activity)) {
            showToast(activity.getApplicationContext(), "未安装微信");
            return;
        }
        // A missing configuration is only logged; nothing is shown to the user and no listener is
        // called.
        if (null == mShareInfo) {
            Log.e("EXAMPLE_APP", "请设置分享参数!!!");
        } else {
            // Copies the listener first so that the QQ/Qzone failure callbacks inside the dispatch
            // reach the listener of the current configuration.
            setCommonShareListener(mShareInfo.getShareListener());
            setEachChannelShareInfo(activity, "WEIXIN");
        }
    }

    //================================分享到微信朋友圈===================================

    public void shareToWeiXinCircle(Activity activity) {
        if (!isWeChatAvailable(activity)) {
            showToast(activity.getApplicationContext(), "未安装微信");
            return;
        }
        if (null == mShareInfo) {
            Log.e("EXAMPLE_APP", "请设置分享参数!!!");
        } else {
            setCommonShareListener(mShareInfo.getShareListener());
            setEachChannelShareInfo(activity, "WEIXIN_CIRCLE");
        }
    }

    //==================================分享到企业微信================================
    public void shareToWeWork(Activity activity) {
        // Unlike the WeChat and QQ friend entry points, this goes straight to dispatch with no
        // client-installed check.
        if (null == mShareInfo) {
            Log.e("EXAMPLE_APP", "请设置分享参数!!!");
        } else {
            setCommonShareListener(mShareInfo.getShareListener());
            setEachChannelShareInfo(activity, "WEWORK");
        }
    }


    //==================================分享到QQ================================

    public void shareToQQFriend(Activity activity) {
        // Checks the installed package list through the context-based overload, not the deprecated
        // file check.
        if (!isQQClientAvailable(activity.getApplicationContext())) {
            showToast(activity.getApplicationContext(), "未安装QQ");
            return;
        }
        if (null == mShareInfo) {
            Log.e("EXAMPLE_APP", "请设置分享参数!!!");
        } else {
            setCommonShareListener(mShareInfo.getShareListener());
            setEachChannelShareInfo(activity, "QQ");
        }
    }

    //==================================分享到QZone================================

    public void shareToQZone(Activity activity) {
        // No QQ-installed check here; if the client is missing, whatever the QQ SDK does decides
        // the outcome.
        if (null == mShareInfo) {
            Log.e("EXAMPLE_APP", "请设置分享参数!!!");
        } else {
            setCommonShareListener(mShareInfo.getShareListener());
            setEachChannelShareInfo(activity, "QZONE");
        }
    }

    /**
     * 保存到粘贴板
     *
     * @param context
     * @param shareEntity 分享参数
     */
    public void shareToClipboard(Context context, ConfigurableShareEntity shareEntity) {
        // Only normalises the stored type, turning -1 into 2 and keeping any other value; nothing
        // is copied to the clipboard here. mShareInfo must already be set.
        int type = mShareInfo.getType();
        mShareInfo.setType(-1 == type ? 2 : type);
    }

    /**
     * Walks the channel list in order and acts on entries whose media equals the requested string.
     * Handled link, image and text cases return at once, so the first such entry wins. WEIXIN type
     * 3, WEWORK and unhandled types only break the switch, so the loop goes on and every later
     * entry with the same media is also processed. Example: two WEWORK entries of types 0 and 2
     * send a link and then a text. A null or empty list does nothing.
     */
    private void setEachChannelShareInfo(Activity activity, String shareMedia) {
        List<ConfigurableShareEntity> shareEntities = mShareInfo.getShareList();
        if (null != shareEntities && !shareEntities.isEmpty()) {
            for (ConfigurableShareEntity shareEntity : shareEntities) {
                String media = shareEntity.getMedia();
                if (shareMedia.equals(media)) {
                    int shareType = shareEntity.getShareType();
                    switch (media) {
                        case "WEIXIN":
                            // The channel code is set before the type check, so it changes even
                            // when no case matches the entry's shareType.
                            setShareMedia(8);
                            if (shareType == 0) {
                                shareUrlToWeChatFriend(activity.getApplicationContext(), shareEntity);
                                return;
                            } else if (1 == shareType) {
                                shareImageToWeChatFriend(activity.getApplicationContext(), shareEntity);
                                return;
                            } else if (2 == shareType) {
                                shareTextToWeChatFriend(activity, shareEntity);
                                return;
                            } else if (3 == shareType) {
                                // No return here, so a later WEIXIN entry in the list can also be
                                // sent.
                                shareMiniProgramToWeChat(activity, shareEntity);
                            }
                            break;
                        case "WEIXIN_CIRCLE":
                            setShareMedia(16);
                            if (shareType == 0) {
                                shareUrlToWeChatCircle(activity.getApplicationContext(), shareEntity);
                                return;
                            } else if (1 == shareType) {
                                shareImageToWeChatCircle(activity, shareEntity);
                                return;
                            } else if (2 == shareType) {
                                shareTextToWeChatCircle(activity, shareEntity);
                                return;
                            }
                            break;
                        case "QQ":
                            setShareMedia(1);
                            if (shareType == 0) {
                                shareUrlToQQ(activity, shareEntity, true);
                                return;
                            } else if (1 == shareType) {
                                shareImageToQQ(activity, shareEntity, true);
                                return;
                            } else if (2 == shareType) {
                                // QQ gets no text share; the user sees a toast and the listener is
                                // told channel 1 failed.
                                showToast(activity.getApplicationContext(), "QQ不支持文本分享");
                                if (null != mCommonShareListener) {
                                    mCommonShareListener.onShare(1, false);
                                }
                                return;
                            }
                            break;
                        case "QZONE":
                            setShareMedia(4);
                            if (shareType == 0) {
                                shareUrlToQQ(activity, shareEntity, false);
                                return;
                            } else if (1 == shareType) {
                                shareImageToQQ(activity, shareEntity, false);
                                return;
                            } else if (2 == shareType) {
                                showToast(activity.getApplicationContext(), "QQ不支持文本分享");
                                if (null != mCommonShareListener) {
                                    mCommonShareListener.onShare(1, false);
                                }
                                // Qzone additionally closes the calling activity on the text case,
                                // and only if it is not already finishing.
                                if (!activity.isFinishing()) {
                                    activity.finish();
                                }
                                return;
                            }
                            break;
                        case "WEWORK":
                            setShareMedia(32);
                            // Separate ifs rather than else-ifs; each value of shareType still
                            // matches at most one of them.
                            if (shareType == 0) {
                                shareUrlToWeWork(activity, shareEntity);
                            }
                            if (1 == shareType) {
                                shareImgToWeWork(activity, shareEntity);
                            }
                            if (2 == shareType) {
                                shareTextToWeWork(activity, shareEntity);
                            }
                            if (3 == shareType) {
                                shareMiniProgramToWeWork(activity, shareEntity);
                            }

                            break;
                    }
                }
            }
        }
    }

    private Tencent getTencent(Context context) {
        if (mTencent == null) {
            // Built once with the QQ app id as it stands at first call and the application
            // context, so later id changes are ignored.
            mTencent = Tencent.createInstance(QQ_APPID, context.getApplicationContext(), "cn.tuhu.merchant.fileprovider");
        }
        return mTencent;
    }


    private IWXAPI getIWXAPI(Context context) {
        if (mIWXAPI == null) {
            // Uses whatever context the first caller passes, and the static WX_APPID at that
            // moment.
            mIWXAPI = WXAPIFactory.createWXAPI(context, WXProxy.WX_APPID);
        }
        return mIWXAPI;
    }

    private IWWAPI getIWWAPI(Context context, String schema) {
        if (mIWWAPI == null) {

            //首次创建时用schema注册
            mIWWAPI = WWAPIFactory.createWWAPI(context);
            // registerApp runs only when the client is first created, so the schema of the first
            // WeWork share is kept and schemas passed later are ignored.
            mIWWAPI.registerApp(schema);
        }
        return mIWWAPI;
    }

    /**
     * 发送文本给微信好友
     * @param activity
     * @param shareEntity
     */
    private void shareTextToWeChatFriend(Activity activity, ConfigurableShareEntity shareEntity) {
        shareTextToWeChat(activity, shareEntity, true);
    }

    private void shareTextToWeChatCircle(Activity activity, ConfigurableShareEntity shareEntity) {
        shareTextToWeChat(activity, shareEntity, false);
    }

    /**
     * 发送文本
     *
     * @param activity
     * @param shareEntity
     * @param isFriend
     */
    private void shareTextToWeChat(Activity activity, ConfigurableShareEntity shareEntity, boolean isFriend) {
        // Nothing is sent for a null entity or an empty description, and in neither case is the
        // listener told.
        if (null == shareEntity) {
            return;
        }
        String text = shareEntity.getDescription();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        //初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // The title and description fields get "" in place of null; the description cannot be
        // empty here because of the earlier guard.
        msg.title = TextUtils.isEmpty(shareEntity.getTitle())? "":shareEntity.getTitle();
        msg.description = TextUtils.isEmpty(shareEntity.getDescription())? "":shareEntity.getDescription();

        //构建一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); //transaction字段用于唯一标识一个请求
        req.message = msg;
        // isFriend picks the chat session scene, otherwise the Moments timeline.
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        getIWXAPI(activity).sendReq(req);
    }

    /**
     * 分享微信小程序
     * @param activity
     * @param shareEntity
     */
    public void shareMiniProgramToWeChat(Activity activity, ConfigurableShareEntity shareEntity) {
        // Public, so it repeats the install check. Any missing required field below makes it
        // return silently, with no toast and no callback.
        if (!isWeChatAvailable(activity)) {//判断微信客户端存不存在
            showToast(activity.getApplicationContext(), "未安装微信");
            return;
        }
        if (null == shareEntity) {
            return;
        }

        //初始化一个WXMiniProgramObject，填写url
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();

        String targetUrl = shareEntity.getTargetUrl();
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        miniProgram.webpageUrl = targetUrl;

        //小程序原始id，在微信平台查询
        miniProgram.userName = shareEntity.getMiniGramId();
        //跳转小程序的路径
        String miniProgramPath = shareEntity.getMiniProgramPath();
        if (TextUtils.isEmpty(miniProgramPath)) {
            return;
        }
        // After the path is set, miniprogramType maps 0 to release and 1 to test; any other value,
        // for example 2 or 5, becomes preview.
        miniProgram.path = miniProgramPath;

        //小程序类型/release:正式版/test:开发版/preview:体验版
        miniProgram.miniprogramType = (shareEntity.getMiniProgramType() == 0) ? WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
                : ((shareEntity.getMiniProgramType() == 1) ? WXMiniProgramObject.MINIPROGRAM_TYPE_TEST : WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW);

        //初始化WXMediaMessage，设置title,description信息
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        String title = shareEntity.getTitle();
        if (TextUtils.isEmpty(title)) {
            return;
        }
        msg.title = title;
        // getShareDescription is passed channel 8, the friend code, because mini programs are only
        // sent to a chat session.
        String description = getShareDescription(shareEntity, 8);
        if (TextUtils.isEmpty(description)) {
            return;
        }
        msg.description = description;


        // Dereferences mShareInfo for the log, so this public method also needs a configuration to
        // be set.
        BaseLogUtil.e(TAG, String.format(">>>> activity %s Type: %s", activity.getClass().getName(), mShareInfo.getType()));
        //设置缩略图--小程序图片
        Bitmap bitmapShare = null;

        // The large image, not the thumbnail field, supplies the card picture; without one nothing
        // is sent.
        LargeImage largeImage = shareEntity.getLargeImage();
        if (null != largeImage) {
            bitmapShare = getLargeBitmap(activity, largeImage);
        }
        if (null == bitmapShare) {
            return;
        }
        msg.setThumbImage(bitmapShare);

        BaseLogUtil.e(TAG, String.format(">>>> length %s bitmapShare: w-  %s  h-%s", msg.thumbData.length, bitmapShare.getWidth(), bitmapShare.getHeight()));

        // Rescales once to half size when the encoded thumbnail is over 128 KB (131072 bytes).
        // Example: a 1000×800 bitmap whose data is 150 KB is resent as 500×400. The result is not
        // measured again.
        if (msg.thumbData.length > 128 * 1024) {
            msg.setThumbImage(Bitmap.createScaledBitmap(bitmapShare, bitmapShare.getWidth() / 2, bitmapShare.getHeight() / 2, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction prefix is "webpage" although the payload is a mini program; the prefix
        // only makes the id readable.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;//会话
        getIWXAPI(activity).sendReq(req);

    }


    /**
     * 分享小程序消息
     */
    public void shareMiniProgramToWeWork(Activity activity, ConfigurableShareEntity shareEntity) {
        // Fields are copied without checks; only a null entity or an image that cannot be loaded
        // stops the send.
        if (null == shareEntity) {
            return;
        }
        WWMediaMiniProgram miniProgram = new WWMediaMiniProgram();
        miniProgram.appPkg = getPackageName(activity);
        miniProgram.appName = shareEntity.getAppName();
        miniProgram.appId = shareEntity.getAppId();
        miniProgram.agentId = shareEntity.getAgentId(); //agentid 自建应用详情可以看到
        miniProgram.schema = shareEntity.getSchema();

        miniProgram.username = shareEntity.getMiniGramId(); //填写原始id
        miniProgram.description = shareEntity.getDescription();
        miniProgram.path = shareEntity.getMiniProgramPath(); //填写分享的小程序的路径，如分享小程序后再点开可以跳转到该路径下的页面
        Bitmap bitmapShare = null;
        LargeImage largeImage = shareEntity.getLargeImage();
        if (null != largeImage) {
            bitmapShare = getLargeBitmap(activity, largeImage);
        }
        if (null == bitmapShare) {
            return;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The high-resolution picture is JPEG at quality 90 with no size cap.
        bitmapShare.compress(Bitmap.CompressFormat.JPEG, 90, output);
        miniProgram.hdImageData = output.toByteArray();//高清原图的二进制数据

        miniProgram.title = shareEntity.getTitle();

        // The callback only logs the error code and message; the share listener is never told the
        // WeWork result.
        getIWWAPI(activity, shareEntity.getSchema()).sendMessage(miniProgram, resp -> {
            if (resp instanceof WWSimpleRespMessage) {
                WWSimpleRespMessage responseMessage = (WWSimpleRespMessage) resp;
                BaseLogUtil.e("企微分享", "发小程序," + responseMessage.errCode + "," + responseMessage.errMsg);
            }
        });
    }

    private String getPackageName(Context context) {
        // Falls back to "" when the context is null or getPackageName throws, so the WeWork
        // message objects never get a null package.
        String appPkg = "";
        if (null != context) {
            try {
                appPkg = context.getPackageName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appPkg;
    }

    /**
     * 分享链接到QQ
     *
     * @param activity
     * @param shareEntity
     * @param isFriend
     */
    private void shareUrlToQQ(Activity activity, ConfigurableShareEntity shareEntity, boolean isFriend) {
        // Title, summary and target URL are required and end the method silently when empty; the
        // thumbnail is optional.
        if (null == shareEntity) {
            return;
        }
        Bundle params = new Bundle();
        //======================请求类型==========
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        //===================标题===========================
        String title = shareEntity.getTitle();
        if (TextUtils.isEmpty(title)) {
            return;
        }

        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        // Passes 1 for QQ or 4 for Qzone; getShareDescription returns the entity's description in
        // every case.
        String summary = getShareDescription(shareEntity, isFriend ? 1 : 4);
        if (TextUtils.isEmpty(summary)) {
            return;
        }
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);

        //====================URL==========================
        if (TextUtils.isEmpty(shareEntity.getTargetUrl())) {
            return;
        }
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareEntity.getTargetUrl());
        //=============分享图片
        ThumbnailImage thumb = shareEntity.getThumbnailImage();
        // A thumbnail, when present, must resolve to a non-empty local path, or the whole share is
        // dropped rather than sent without an image.
        if (null != thumb) {
            String localImgPath = null;
            // Type 0 uses the stored path as it is; type 1 goes through ShareImageUtil; type 2
            // uses a resource id; type 3 uses a bitmap. Any other type leaves the path null and
            // aborts.
            int thumbnailType = thumb.getThumbnailType();
            if (0 == thumbnailType) {
                localImgPath = thumb.getImgPath();
            } else if (1 == thumbnailType) {
                localImgPath = ShareImageUtil.getLocalPathFromPath(activity, thumb.getImgPath());
            } else if (2 == thumbnailType) {
                localImgPath = ShareImageUtil.getLocalPathFromResId(activity, thumb.getResId());
            } else if (3 == thumbnailType) {
                localImgPath = ShareImageUtil.getLocalPathFromBitmap(activity, thumb.getBitmap());
            }
            if (TextUtils.isEmpty(localImgPath)) {
                return;
            }
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, localImgPath);
        }
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");
        // Qzone is reached through shareToQQ with the auto-open flag rather than through a
        // separate Qzone call.
        if (!isFriend) {
            //分享到QZone
            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
        }
        // The listener's channel number, 1 or 4, is what BaseUiListener later reports to the share
        // listener.
        if (isFriend) {
            getTencent(activity).shareToQQ(activity, params, new BaseUiListener(activity, 1));
        } else {
            getTencent(activity).shareToQQ(activity, params, new BaseUiListener(activity, 4));
        }

    }

    //分享图片到QQ
    private void shareImageToQQ(final Activity activity, ConfigurableShareEntity shareEntity, boolean isFriend) {
        // Title and summary are passed even when null or empty; only the image path is required.
        if (null == shareEntity) {
            return;
        }
        Log.e("EXAMPLE_APP", "shareImageToQQ >>>>");
        Bundle params = new Bundle();
        // 表示分享图片
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        // 设置分享后标题
        params.putString(QQShare.SHARE_TO_QQ_TITLE, shareEntity.getTitle());
        //设置分享后描述
        String summary = shareEntity.getDescription();
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);

        // Only acts when the entity's own shareType is 1; otherwise the bundle is built and
        // dropped.
        if (1 == shareEntity.getShareType()) {

            LargeImage image = shareEntity.getLargeImage();
            if (null == image) {
                return;
            }

            String filePth = null;
            // 0 is base64 and 1 is a bitmap, both written to a local file; 2 and 3 are paths
            // resolved by getLocalPathFromPath. Any other type leaves filePth null and aborts
            // below.
            int type = image.getImgType();

            if (0 == type) {
                filePth = ShareImageUtil.getLocalPathFromBase64(activity, image.getBase64());
            } else if (1 == type) {
                filePth = ShareImageUtil.getLocalPathFromBitmap(activity, image.getBitmap());
            } else if (2 == type || 3 == type) {
                filePth = ShareImageUtil.getLocalPathFromPath(activity, image.getImgPath());
            }

            // Type 2 needs both a local file and an upload URL, and sends the URL as the image URL
            // alongside the local path; every other type needs only the local path.
            if (image.getImgType() == 2) {
                String sharedUrl = image.getUploadImgUrl();
                if (TextUtils.isEmpty(filePth) || TextUtils.isEmpty(sharedUrl)) {//本地路径或上传地址为空时直接返回
                    return;
                }
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, sharedUrl);
            } else {
                if (TextUtils.isEmpty(filePth)) {
                    return;
                }
            }
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, filePth);
            //分享应用的名称
            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");
            if (!isFriend) {
                //分享到QZone
                params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
            }
            if (isFriend) {
                getTencent(activity).shareToQQ(activity, params, new BaseUiListener(activity, 1));
            } else {
                getTencent(activity).shareToQQ(activity, params, new BaseUiListener(activity, 4));
            }
        }
    }


    //================微信分享===========================

    private void shareImageToWeChatFriend(Context context, ConfigurableShareEntity shareEntity) {
        shareImageToWeChat(context, true, shareEntity);
    }

    private void shareImageToWeChatCircle(Context context, ConfigurableShareEntity shareEntity) {
        shareImageToWeChat(context, false, shareEntity);
    }

    private void shareImageToWeChat(Context context, boolean isFriend, ConfigurableShareEntity shareEntity) {
        if (null == shareEntity) {
            return;
        }
        Log.e("EXAMPLE_APP", "shareImageToWeChat >>>> ");
        // bmp feeds the thumbnail and imgObj carries the full image; both must be non-null to
        // send.
        Bitmap bmp = null;
        WXImageObject imgObj = null;

        LargeImage image = shareEntity.getLargeImage();
        if (null == image) {//为空
            return;
        }

        int type = image.getImgType();

        // Base64 builds the image object from the raw decoded bytes while bmp is decoded
        // separately just for the thumbnail.
        if (0 == type) {//base64

            String base64 = image.getBase64();
            if (TextUtils.isEmpty(base64)) {
                return;
            }
            bmp = ShareImageUtil.getBitmapFromBase64(base64);
            byte[] bytes = ShareImageUtil.getByteArrayFromBase64(base64);
            imgObj = new WXImageObject(bytes);
        } else if (1 == type) {//bitmap
            bmp = image.getBitmap();
            if (null == bmp) {
                return;
            }
            imgObj = new WXImageObject(bmp);
        } else if (2 == type || 3 == type) {//网络链接、文件路径
            // Path-based types load the bitmap with the flag false, whereas getThumbnailBitmap
            // passes true.
            bmp = ShareImageUtil.getBitmapFromPath(context, image.getImgPath(), false);
            if (null == bmp) {
                return;
            }
            imgObj = new WXImageObject(bmp);
        }

        // Catches image types other than 0 to 3, for which neither value was assigned.
        if (null == imgObj || null == bmp) {
            return;
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        //设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        // A type-1 bitmap belongs to the LargeImage, so it is not recycled; bitmaps decoded here
        // are recycled once the thumbnail exists.
        if (1 != type) {
            bmp.recycle();
        }
        // The 150×150 thumbnail is compressed to at most about 32 KB by thumbnailToByteArray,
        // which recycles the bitmap it is given.
        byte[] thumbData = thumbnailToByteArray(thumbBmp);
        thumbBmp.recycle();
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        getIWXAPI(context).sendReq(req);

    }

    /**
     * 分享图片
     */
    private void shareImgToWeWork(Context context, ConfigurableShareEntity shareEntity) {

        // No channel callback is fired from any WeWork path; failures below are only logged.
        if (null == shareEntity) {
            return;
        }
        Log.e("EXAMPLE_APP", "shareImgToWeWork >>>> ");
        // Only null is rejected; an empty string passes and is used as the file path.
        if (shareEntity.getImageUrl() == null) {
            LogUtil.e("分享图片不能为空");
            return;
        }
        WWMediaImage image = new WWMediaImage();
        image.fileName = "图片";
        //填写图片的完整路径及名称
        image.filePath = shareEntity.getImageUrl();
        image.appPkg = getPackageName(context);
        image.appName = shareEntity.getAppName();
        image.appId = shareEntity.getAppId(); //企业微信后台申请应用的唯一ID，字符格式
        image.agentId = shareEntity.getAgentId(); //agentid 自建应用详情可以看到
        getIWWAPI(context, shareEntity.getSchema()).sendMessage(image);//分享图片
    }

    /**
     * 分享文本
     */
    private void shareTextToWeWork(Context context, ConfigurableShareEntity shareEntity) {

        if (null == shareEntity) {
            return;
        }
        // The description is the message body; title is not used for WeWork text.
        if (TextUtils.isEmpty(shareEntity.getDescription())) {
            LogUtil.e("分享内容不能为空");
            return;
        }
        WWMediaText text = new WWMediaText(shareEntity.getDescription());
        text.appPkg = getPackageName(context);
        text.appName = shareEntity.getAppName();
        text.appId = shareEntity.getAppId(); //企业微信后台申请应用的唯一ID，字符格式
        text.agentId = shareEntity.getAgentId(); //agentid 自建应用详情可以看到
        getIWWAPI(context, shareEntity.getSchema()).sendMessage(text);//分享文本
    }

    /**
     * 分享地址
     */
    private void shareUrlToWeWork(Context context, ConfigurableShareEntity shareEntity) {

        if (null == shareEntity) {
            return;
        }
        // Only the target URL is required; thumbnail URL, title and description may be null.
        if (TextUtils.isEmpty(shareEntity.getTargetUrl())) {
            LogUtil.e("分享地址不能为空");
            return;
        }

        WWMediaLink link = new WWMediaLink();
        link.thumbUrl = shareEntity.getThumbnailUrl();
        link.webpageUrl = shareEntity.getTargetUrl();
        link.title = shareEntity.getTitle();
        link.description = shareEntity.getDescription();
        link.appPkg = getPackageName(context);
        link.appName = shareEntity.getAppName();
        link.appId = shareEntity.getAppId(); //企业微信后台申请应用的唯一ID，字符格式
        link.agentId = shareEntity.getAgentId(); //agentid 自建应用详情可以看到
        getIWWAPI(context, shareEntity.getSchema()).sendMessage(link);//分享链接
    }


    /**
     * 对缩略图做质量压缩，直到不超过32kb
     */
    private byte[] thumbnailToByteArray(Bitmap bmp) {
        // Starts at quality 100 and lowers it while the JPEG is over 32 KB, measured as length /
        // 1024 > 32 with integer division, so anything under 33792 bytes passes (33791 gives 32).
        int i = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, i, baos);
        while (baos.toByteArray().length / 1024 > 32) {
            baos.reset();
            i = i - 10;

            // Qualities tried go 100, 90, 80 … 20; at 10 the else branch drops to 8 and compresses
            // once more; the next pass takes i to -2 and breaks.
            if (i > 10) {
                bmp.compress(Bitmap.CompressFormat.JPEG, i, baos);
                continue;
            } else if (i <= 0) {
                break;
            } else {
                i = i - 2;
                bmp.compress(Bitmap.CompressFormat.JPEG, i, baos);
            }
        }

        // Recycles its input, so a caller must not draw with that bitmap afterwards.
        bmp.recycle();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stream holds only the data of the last compress call, since reset clears it before
        // each retry.
        return baos.toByteArray();
    }

    private void shareUrlToWeChatFriend(Context context, ConfigurableShareEntity shareEntity) {
        shareUrlToWeChat(context, true, shareEntity);
    }

    private void shareUrlToWeChatCircle(Context context, ConfigurableShareEntity shareEntity) {
        shareUrlToWeChat(context, false, shareEntity);
    }


    private void shareUrlToWeChat(Context context, boolean isFriend, ConfigurableShareEntity shareEntity) {
        if (null == shareEntity) {
            return;
        }
        Log.e("EXAMPLE_APP", "shareUrlToWeChat >>>> " + shareEntity);
        //初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        // The target URL and title are required and a non-empty description is needed; any missing
        // one ends the method silently.
        if (TextUtils.isEmpty(shareEntity.getTargetUrl())) {
            return;
        }
        webpage.webpageUrl = shareEntity.getTargetUrl();

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);

        //填写网页标题、描述、位图
        String title = shareEntity.getTitle();

        if (TextUtils.isEmpty(title)) {
            return;
        }
        msg.title = title;

        // Channel 8 for a friend or 16 for Moments is passed, though getShareDescription returns
        // the entity's description either way.
        String description = getShareDescription(shareEntity, isFriend ? 8 : 16);
        if (TextUtils.isEmpty(description)) {
            return;
        }

        msg.description = description;
        Bitmap thumb = null;
        //设置缩略图，没有时使用应用图标

        ThumbnailImage thumbnailImage = shareEntity.getThumbnailImage();
        // Prefers the configured thumbnail, then the app icon; if both are null the message goes
        // out with no thumbnail.
        if (null != thumbnailImage) {
            thumb = getThumbnailBitmap(context, thumbnailImage);
        }
        if (null == thumb) {
            thumb = ShareImageUtil.getApplicationIconBitmap(context);
        }
        if (null != thumb) {
            msg.setThumbImage(thumb);
        }

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix gives each request a distinct transaction id.
        req.transaction = buildTransaction("webpage"); //transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        //调用api接口，发送数据到微信
        getIWXAPI(context).sendReq(req);
    }

    private Bitmap getThumbnailBitmap(Context context, ThumbnailImage thumbnailImage) {

        Bitmap thumb = null;
        // Types 0 and 1 both load from the image path with the flag true; 2 uses a resource id and
        // 3 a stored bitmap. Any other type returns null.
        int thumbnailType = thumbnailImage.getThumbnailType();

        if (0 == thumbnailType || 1 == thumbnailType) {

            thumb = ShareImageUtil.getBitmapFromPath(context, thumbnailImage.getImgPath(), true);
        } else if (2 == thumbnailType) {

            thumb = ShareImageUtil.getBitmapFromResId(context, thumbnailImage.getResId());
        } else if (3 == thumbnailType) {
            thumb = thumbnailImage.getBitmap();
        }
        if (null == thumb) {
            return null;
        }

        // Always scales to a fixed 150×150, ignoring aspect ratio: a 300×100 image is stretched to
        // a square.
        Bitmap bitmap = Bitmap.createScaledBitmap(thumb, 150, 150, true);

        return bitmap;
    }

    /**
     * Returns the full-size bitmap with no scaling. An empty base64 or an unknown type gives null,
     * which callers treat as "do not send".
     */
    private Bitmap getLargeBitmap(Context context, LargeImage image) {
        Bitmap bitmap = null;
        int type = image.getImgType();
        if (0 == type) {
            String base64 = image.getBase64();
            if (!TextUtils.isEmpty(base64)) {
                bitmap = ShareImageUtil.getBitmapFromBase64(base64);
            }
        } else if (1 == type) {
            bitmap = image.getBitmap();
        } else if (2 == type || 3 == type) {
            bitmap = ShareImageUtil.getBitmapFromPath(context, image.getImgPath(), false);
        }
        return bitmap;
    }

    /**
     * Concatenation binds before the ternary, so null gives just the milliseconds and "img" gives
     * "img" followed by them, for example "img12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Holds the code of the channel last routed by setEachChannelShareInfo, or 0 before any share.
     */
    public int getShareMedia() {
        return shareMedia;
    }

    private void setShareMedia(int shareMedia) {
        this.shareMedia = shareMedia;
    }

    /**
     * The channel argument selects a branch, but every branch, including H5 mode, yields
     * shareEntity.getDescription(). mShareInfo must be non-null.
     */
    private String getShareDescription(ConfigurableShareEntity shareEntity, int shareMedia) {
        if (null == shareEntity) {
            return null;
        }

        String description = shareEntity.getDescription();

        boolean isH5Share = mShareInfo.isH5Share();

        if (isH5Share) {
            description = shareEntity.getDescription();
        } else {
            switch (shareMedia) {
                case 1:
                case 4:
                case 8:
                case 16:
                    description = shareEntity.getDescription();
                    break;

                default:
                    description = shareEntity.getDescription();
                    break;
            }
        }
        return description;
    }

    private String getDeepShareUrl(String linkUrl, int shareMedia) {
        // linkUrl must be non-null, since the StringBuffer constructor dereferences it.
        StringBuffer targetUrl = new StringBuffer(linkUrl);
        if (!linkUrl.contains("?")) {
            targetUrl.append("?");
        } else {
            targetUrl = targetUrl.append("&");
        }
        // Adds a type parameter and a trailing "&": "page" with 8 becomes "page?type=8&", and
        // "page?x=1" becomes "page?x=1&type=8&".
        targetUrl.append("type=").append(shareMedia).append("&");
        return targetUrl.toString();
    }

    public CommonShareListener getCommonShareListener() {
        return mCommonShareListener;
    }

    /**
     * Set by every entry point from the configuration; can also be replaced directly by callers.
     */
    public void setCommonShareListener(CommonShareListener commonShareListener) {
        mCommonShareListener = commonShareListener;
    }

    //==========QQ回调接口=================================
    private class BaseUiListener implements IUiListener {
        /**
         * The listener is taken from mShareInfo when the object is built, so a later configuration
         * change does not redirect a pending QQ result.
         */
        private CommonShareListener mListener;
        private Context mContext;
        private int mChannel;

        BaseUiListener(Context context, int channel) {
            this.mListener = mShareInfo.getShareListener();
            this.mChannel = channel;
            mContext = context;
        }

        /**
         * Success reports true for the stored channel, 1 for QQ or 4 for Qzone, then shows a toast
         * even when no listener is set.
         */
        @Override
        public void onComplete(Object response) {
            if (null != mListener) {
                mListener.onShare(mChannel, true);
            }
            showToast(mContext, "分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            if (null != mListener) {
                mListener.onShare(mChannel, false);
            }
            showToast(mContext, "分享失败");
        }

        /**
         * A cancel is reported to the listener as a failure, just like an error; only the toast
         * differs.
         */
        @Override
        public void onCancel() {
            if (null != mListener) {
                mListener.onShare(mChannel, false);
            }
            showToast(mContext, "取消分享");
        }

        @Override
        public void onWarning(int warningCode) {
            // Only warning code -19 is logged; every other warning is ignored and the listener is
            // not called.
            if (warningCode == -19) {
                Log.e("分享", "请授权手Q访问分享的文件的读取权限!");
            }
        }
    }

    //===================微信客户端是否已安装===========================

    private boolean isWeChatAvailable(Context context) {
        // Delegates to WXProxy, the same class that holds the WeChat app id.
        return WXProxy.isWeChatAvailable(context);
    }

    /**
     * Checks whether a File built from the relative path "data/data/com.tencent.mobileqq" exists;
     * the share entry points use the context overload instead.
     */
    @Deprecated
    public boolean isQQClientAvailable() {
        final String tencentPath = "data" + File.separator + "data" + File.separator + "com.tencent.mobileqq";
        return new File(tencentPath).exists();
    }


    /**
     * Scans every installed package and matches either of the two QQ package names ignoring case;
     * a null list or any exception gives false.
     */
    public boolean isQQClientAvailable(Context context) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Every user-facing message in this class goes through NotifyMsgHelper.showInfo.
     */
    private void showToast(Context context, String msg) {
        NotifyMsgHelper.showInfo(context, msg);
    }

}
