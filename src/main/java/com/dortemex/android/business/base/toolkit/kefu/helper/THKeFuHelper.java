/*
 * Wraps the customer-service chat SDK for this app: it sets up the SDK client with a bearer-token
 * provider and a handler for expired sessions, opens common or price-enquiry chats, and reads
 * unread counts and the session list. Each public entry first pushes the current token into
 * KeFuClient through initKeFuAuthToken. The chat entries then lazily init the SDK and build
 * KeFuParams from the shop and account data of IBusinessBaseService. They start the chat under the
 * SDK key for that kind of chat and register a callback for URL messages. The common-chat path can
 * fetch its skill group id over HTTP first and falls back to a default id when none comes back.
 */
package com.dortemex.android.business.base.toolkit.kefu.helper;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.KeFuSessionManager;
import com.android.tuhukefu.UnAuthListener;
import com.android.tuhukefu.bean.DynamicForm;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.bean.KeFuSession;
import com.android.tuhukefu.callback.RequestLocationCallback;
import com.android.tuhukefu.callback.UrlMessageClickCallback;
import com.android.tuhukefu.listener.KeFuSessionListener;
import com.android.tuhukefu.listener.RequestLocationListener;
import com.android.tuhukefu.listener.TokenListener;
import com.android.tuhukefu.ui.KeFuShowVideoActivity;
import com.android.tuhukefu.ui.ShowBigImageActivity;
import com.android.tuhukefu.ui.TuHuKeFuActivity;
import com.android.tuhukefu.ui.TuHuKeFuLoginActivity;
import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterHelper;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.business.base.toolkit.kefu.inter.THKeFuSessionCallback;
import com.dortemex.android.business.base.toolkit.kefu.inter.THKeFuUnreadCountCallback;
import com.dortemex.android.business.base.toolkit.kefu.model.THKeFuSession;
import com.dortemex.android.lib.dialog.base.BaseDialog;
import com.dortemex.android.lib.location.LocationModel;
import com.dortemex.android.lib.util.ThreadUtil;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.dialog.THCommonDialog;
import com.dortemex.android.platform.dialog.THDialogHelper;
import com.dortemex.android.platform.network.token.TokenKeeper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class THKeFuHelper {

    /**
     * Created lazily by getInstance; the helper keeps no other state, and all session state lives
     * in the SDK singletons.
     */
    private static THKeFuHelper instance;

    private THKeFuHelper() {

    }

    public static THKeFuHelper getInstance() {
        if (instance == null) {
            instance = new THKeFuHelper();
        }
        return instance;
    }

    /**
     * 初始化SDK Options
     */
    public void initSDK(){
        try {
            // Registers the SDK options with the application context, the common SDK key and the
            // device id; any exception during setup is printed and swallowed, so the caller
            // carries on with a partly configured client.
            KeFuClient.getInstance().initSDKOptions(BaseApplication.getInstance(), getCommonKefuKey(), LanHuGlobal.deviceId);
            KeFuClient.getInstance().initTokenListener(new TokenListener() {
                @Override
                public String getAuthorization() {
                    // The token is read under the token keeper's lock, which is released right
                    // after; the SDK receives it as a Bearer header with the oidc auth type.
                    String value =  TokenKeeper.getInstance().getTokenValueWithLock();
                    TokenKeeper.getInstance().unLockToken();
                    return "Bearer " + value;
                }

                @Override
                public String getAuthType() {
                    return "oidc";
                }
            });
            KeFuClient.getInstance().setUnAuthListener(new UnAuthListener() {
                @Override
                public void onUnAuth(String message, Response response) {
                    // The expiry dialog appears only when one of the SDK's own screens is on top;
                    // on any other screen this callback does nothing.
                    if (BaseApplication.getInstance().getTopActivity() instanceof TuHuKeFuActivity
                            || BaseApplication.getInstance().getTopActivity() instanceof TuHuKeFuLoginActivity
                            || BaseApplication.getInstance().getTopActivity() instanceof KeFuShowVideoActivity
                            || BaseApplication.getInstance().getTopActivity() instanceof ShowBigImageActivity) {
                        // Posted to the main thread because Android dialogs must be shown from the
                        // UI thread.
                        new ThreadUtil.MainThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // A single-button dialog tells the user the chat session has
                                // expired and asks them to re-enter.
                                THDialogHelper.showOneButtonDialog(BaseApplication.getInstance().getTopActivity(),
                                        "",
                                        "客服会话已经过期，请重新进入。",
                                        "确定",
                                        false,
                                        new THCommonDialog.ButtonClickListener() {
                                            @Override
                                            public void onClick(BaseDialog dialog) {
                                                // On confirm, the client's authorization is set
                                                // again to a Bearer value built from the refresh
                                                // token read under the lock, with the oidc auth
                                                // type.
                                                dialog.dismiss();
                                                String value = TokenKeeper.getInstance().getRefreshTokenWithLock();
                                                KeFuClient.getInstance().setAuthorization("Bearer " + value);
                                                KeFuClient.getInstance().setAuthType("oidc");
                                                TokenKeeper.getInstance().unLockToken();
                                            }
                                        });
                            }
                        });
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 拉取skillId
     */
    public void startCommonChart(Activity activity, String sourceText, String sourceUrl) {
        // The request URL is the shop gateway host joined with the skill-id path from string
        // resources; the GET below sends no parameters.
        THHttpPlatFormRequest.THHttpPlatFormRequestBuilder commonRequestBuilder = THHttpPlatFormRequest.builder(activity,
                LanHuGlobal.getShopGateWayHost() + activity.getResources().getString(R.string.find_customer_service_skillId));
        THHttpPlatFormRequest request = commonRequestBuilder.response(new THHttpPlatFormResponse<String>() {
            @Override
            public void success(String s) {
                // The response body is used directly as the skill group id.
                startCommonChart(activity, s, sourceText, sourceUrl);
            }

            @Override
            public void failed(int errorCode, String errorMsg, String requestCode) {
                ToastUtil.getInstance().showCenterToast(activity, errorMsg);
                // On failure the error message is shown as a toast and the chat still opens with
                // an empty skill id, which the five-argument overload replaces with the default
                // group.
                startCommonChart(activity, "", sourceText, sourceUrl);
            }
        }).build();
        request.get(new HashMap<>(0));
    }

    /**
     * 通用咨询
     *
     * @param activity   上下文
     * @param skillId    技能组ID
     * @param sourceText 当前页面名称
     * @param sourceUrl  当前页面URL
     */
    public void startCommonChart(Activity activity, String skillId, String sourceText, String sourceUrl) {
        startCommonChart(activity, skillId, sourceText, sourceUrl, new UrlMessageClickCallback() {
            @Override
            public void onClick(String url) {
                String sUrl = Uri.decode(url);
                final String startString = "url=";
                String finalUrl = sUrl;
                String title = "";
                if(sUrl.contains(startString)) {
                    String[] sUrlSplitArray = sUrl.split(startString);
                    // String.split drops trailing empty strings, so a link ending in "url=" yields
                    // one element and keeps the whole decoded text.
                    if(sUrlSplitArray.length > 1) {
                        finalUrl = sUrlSplitArray[1];
                    }
                    final String startStringTitle = "title=";
                    String[] sUrlTitleSplitArray = finalUrl.split(startStringTitle);
                    if(sUrlTitleSplitArray.length > 1) {
                        title = sUrlTitleSplitArray[1];
                    }
                }

                // The same URL is set as the release, work and ut URL, with the title bar shown.
                H5Config h5CommonConfig = new H5Config();
                h5CommonConfig.setNeedBar(true);
                h5CommonConfig.setReleaseUrl(finalUrl);
                h5CommonConfig.setWorkUrl(finalUrl);
                h5CommonConfig.setUtUrl(finalUrl);
                h5CommonConfig.setTitle(title);
                RouterHelper.goActivityByRouterWithH5Config(activity, Uri.parse("/h5/commonOrigin"), h5CommonConfig);
            }
        });
    }

    /**
     * 通用咨询
     *
     * @param activity   上下文
     * @param skillId    技能组ID
     * @param sourceText 当前页面名称
     * @param sourceUrl  当前页面URL
     */
    public void startCommonChart(Activity activity, String skillId, String sourceText, String sourceUrl, UrlMessageClickCallback urlMessageClickCallback) {
        // The token is pushed and the SDK lazily initialised before the params are built and the
        // chat starts; the URL-click callback is set afterwards.
        initKeFuAuthToken();
        KeFuClient.getInstance().lazyInitSDK(BaseApplication.getInstance());
        // A null or empty skill id falls back to a fixed default skill group.
        if(TextUtils.isEmpty(skillId)) {
            skillId = "tuhu_mendian01_android";
        }
        // Common chats never carry an enquiry number and always use the common chatinfo type.
        KeFuParams keFuParams = getKeFuParams(skillId, sourceText, sourceUrl, "", false);
        startChart(activity, getCommonKefuKey(), keFuParams);
        KeFuManager.getInstance().setUrlMessageClickCallback(urlMessageClickCallback);
    }

    /**
     * Pushes the current access token into the SDK client as a Bearer value with the oidc type,
     * reading it under the token keeper's lock and releasing the lock straight after.
     */
    private void initKeFuAuthToken() {
        String authToken = TokenKeeper.getInstance().getTokenValueWithLock();
        KeFuClient.getInstance().setAuthType("oidc");
        KeFuClient.getInstance().setAuthorization("Bearer " + authToken);
        TokenKeeper.getInstance().unLockToken();
    }

    public void startQueryPriceChart(Activity activity,
                                     String skillId,
                                     String sourceText,
                                     String sourceUrl,
                                     Boolean autoShow,
                                     Boolean autoSend,
                                     DynamicForm dynamicForm,
                                     String enquiryNo, UrlMessageClickCallback urlMessageClickCallback, boolean isQpl) {
        // Unlike the common chat, no default skill id is applied here. isQpl switches both the SDK
        // key and the params to the price-enquiry variant. The dynamic form and the auto-send and
        // auto-show flags are set on top of the built params.
        initKeFuAuthToken();

        KeFuClient.getInstance().lazyInitSDK(BaseApplication.getInstance());
        KeFuParams keFuParams = getKeFuParams(skillId, sourceText, sourceUrl, enquiryNo, isQpl);
        keFuParams.setDynamicForm(dynamicForm);
        keFuParams.setAutoSend(autoSend);
        keFuParams.setAutoShow(autoShow);
        startChart(activity, isQpl ? getQueryPriceKey() : getCommonKefuKey(), keFuParams);
        KeFuManager.getInstance().setUrlMessageClickCallback(urlMessageClickCallback);
    }

    private void startChart(Activity activity, String sdkKey, KeFuParams keFuParams) {


        KeFuManager.getInstance().requestLocation(new RequestLocationListener() {
            @Override
            public void getLocation(RequestLocationCallback requestLocationCallback) {
                // Whenever the SDK asks for a location it is handed LocationModel.AddStr.
                requestLocationCallback.setLocation(LocationModel.AddStr);
            }
        }).startChatBySdkKey(activity, sdkKey, keFuParams);
    }

    public void setSessionListener(KeFuSessionListener sessionListener) {
        KeFuManager.getInstance().setKeFuSessionListener(sessionListener);
    }

    private KeFuParams getKeFuParams(String skillId, String sourceText, String sourceUrl, String enquiryNo, boolean isQpl) {
        // The business service is dereferenced below without a null check, so it must be
        // registered before any chat opens or a snackbar is shown.
        IBusinessBaseService serviceManager = THServiceManager.get(IBusinessBaseService.class);

        // chatInfoId is a JSON string carrying the shop id, device id, source type and user
        // identity; employees are identified by login name and others by account id, and accId is
        // always added.
        JSONObject chatInfoIdJson = new JSONObject();
        chatInfoIdJson.put("shopid", serviceManager.getShopId());
        chatInfoIdJson.put("deviceId", LanHuGlobal.deviceId);
        chatInfoIdJson.put("sourceType", "LANHU");
        if (serviceManager.currentIsTHEmployee()) {
            chatInfoIdJson.put("uidtype", "Employee");
            chatInfoIdJson.put("uid", serviceManager.getLoginName());
        } else {
            chatInfoIdJson.put("uidtype", "Non-Employee");
            chatInfoIdJson.put("uid", serviceManager.getAccountId());
        }
        chatInfoIdJson.put("accId", serviceManager.getAccountId());

        // userId is "s" plus the shop id, plus "-" and the account id only when the account id is
        // positive: shop 123 with account 45 gives "s123-45", and with account 0 gives "s123". The
        // unread-count and session-list lookups build it the same way, so the formats must stay in
        // step.
        String userId = "s" + serviceManager.getShopId();
        if (serviceManager.getAccountId() > 0) {
            userId += "-" + serviceManager.getAccountId();
        }
        LogUtil.i("userID = " + userId);
        KeFuParams keFuParams = new KeFuParams();
        keFuParams.setChannel("LANHU");
        keFuParams.setAuthType("oidc");
        keFuParams.setAuthorization("Bearer " + TokenKeeper.getInstance().getTokenValueWithLock());
        TokenKeeper.getInstance().unLockToken();

        keFuParams.setSkillsGroupId(skillId);
        keFuParams.setUserId(userId);
        keFuParams.setUserName(getKFLoginName(isQpl));
        // User level is 1 for factory shops and 0 otherwise.
        keFuParams.setUserLevel(serviceManager.shopIsFactory() ? 1 : 0);
        keFuParams.setSourceText(sourceText);
        keFuParams.setSourceUrl(sourceUrl);

        // Price-enquiry chats get their own chatinfo type plus shop, account, tech id and enquiry
        // number, both in the ext map and in the chatInfoId JSON. Since JSON keys are
        // case-sensitive, the JSON then holds both a "shopid" and a "shopId" key.
        if (isQpl) {
            keFuParams.setChatinfoType("LANHU-QPL-Android");
            Map<String, Object> ext = new HashMap<>();
            ext.put("shopId", serviceManager.getShopId());
            ext.put("accountId", serviceManager.getAccountId());
            ext.put("techId", serviceManager.getTechId());
            ext.put("enquiryNo", enquiryNo);
            keFuParams.setExt(ext);
            chatInfoIdJson.put("shopId", serviceManager.getShopId());
            chatInfoIdJson.put("accountId", serviceManager.getAccountId());
            chatInfoIdJson.put("techId", serviceManager.getTechId());
            chatInfoIdJson.put("enquiryNo", enquiryNo);
        } else {
            // Common chats ignore enquiryNo.
            keFuParams.setChatinfoType("LANHU-SHOP-Android");
        }
        keFuParams.setChatinfoId(chatInfoIdJson.toJSONString());
        keFuParams.setNeedFinishContext(false);
        return keFuParams;
    }

    /**
     * The common-chat user name joins user name, shop name, shop id, "A" and the app version with
     * hyphens, with a "th" prefix for employees: an employee "li" at shop "East" with id 12 gets
     * "thli-East-12-A-" followed by the app version.
     */
    private String getKFLoginName(boolean isQpl) {
        if (isQpl) {
            return getQplLoginName();
        } else {
            IBusinessBaseService serviceManager = THServiceManager.get(IBusinessBaseService.class);
            if (serviceManager.currentIsTHEmployee()) {
                return "th" +
                        serviceManager.getUserName() +
                        "-" +
                        serviceManager.getShopName() +
                        "-" +
                        serviceManager.getShopId() +
                        "-A-" +
                        LanHuGlobal.appversion;
            } else {
                return serviceManager.getUserName() +
                        "-" +
                        serviceManager.getShopName() +
                        "-" +
                        serviceManager.getShopId() +
                        "-A-" +
                        LanHuGlobal.appversion;
            }
        }
    }

    /**
     * The price-enquiry user name is only an optional "th" prefix, the user name, a hyphen and the
     * shop name. When the shop name contains the fixed shop-name text, every occurrence of that
     * text and every ASCII parenthesis are removed, so that text followed by "(North)" becomes
     * "North".
     */
    private String getQplLoginName() {
        StringBuilder builder = new StringBuilder();
        IBusinessBaseService serviceManager = THServiceManager.get(IBusinessBaseService.class);
        if (serviceManager.currentIsTHEmployee()) {
            builder.append("th");
        }
        builder.append(serviceManager.getUserName())
                .append("-");
        String shopName = serviceManager.getShopName();
        if (serviceManager.getShopName().contains("途虎养车工场店")) {
            shopName = shopName.replace("途虎养车工场店", "")
                    .replace("(", "")
                    .replace(")", "");
        }
        builder.append(shopName);
        return builder.toString();
    }

    /**
     * 根据会话显示客服消息提示条。
     *
     * @param activity   当前activity
     * @param session    当前会话对象
     * @param skillId    会话的技能组ID
     * @param sourceText 当前页面名称
     * @param enquiryNo  报价单ID
     * @param sourceUrl  当前页面URL
     */
    public void showSnackBarByKeFuSession(Activity activity, KeFuSession session, String skillId, String sourceText, String enquiryNo, String sourceUrl) {
        // Always builds price-enquiry params with the given enquiryNo and passes them to the SDK's
        // snackbar call; the token is pushed first.
        initKeFuAuthToken();
        KeFuSessionManager.getInstance()
                .showSnackbarByKeFuSession(
                        activity,
                        session,
                        getKeFuParams(skillId, sourceText, sourceUrl, enquiryNo, true),
                        true
                );
    }

    /**
     * 获取本地缓存的未读消息总数（通用客服与询价客服分别统计）
     */
    public void getTHKeFuUnreadCountSum(final THKeFuUnreadCountCallback callback) {
        // A missing service is tolerated here, with userId falling back to the bare "s". The
        // callback runs synchronously, receiving the common-chat count first and then the
        // price-enquiry count, both looked up for the same userId.
        IBusinessBaseService serviceManager = THServiceManager.get(IBusinessBaseService.class);

        String userId = "s";
        if (serviceManager != null) {
            userId = "s" + serviceManager.getShopId();
            if (serviceManager.getAccountId() > 0) {
                userId += "-" + serviceManager.getAccountId();
            }
        }
        LogUtil.i("userID = " + userId);
        initKeFuAuthToken();
        callback.getUnreadCountSum(
                KeFuSessionManager.getInstance().getLocalUnreadCountSum(getCommonKefuKey(), userId),
                KeFuSessionManager.getInstance().getLocalUnreadCountSum(getQueryPriceKey(), userId)
        );
    }

    /**
     * 获取会话列表
     */
    public void getTHKeFuSessionList(final THKeFuSessionCallback callback) {

        IBusinessBaseService serviceManager = THServiceManager.get(IBusinessBaseService.class);
        String userId = "s";
        if (serviceManager != null) {
            userId = "s" + serviceManager.getShopId();
            if (serviceManager.getAccountId() > 0) {
                userId += "-" + serviceManager.getAccountId();
            }
        }
        initKeFuAuthToken();
        KeFuSessionManager.getInstance()
                .getKeFuSessionList(userId, new KeFuSessionManager.SessionListCallback() {
                    @Override
                    public void onResult(List<KeFuSession> sessionList) {
                        // A null or empty SDK list is reported as null rather than as an empty
                        // list, so callers must check for null.
                        if (sessionList != null && sessionList.size() > 0) {
                            List<THKeFuSession> thKeFuSessionList = new ArrayList<>();
                            // Each SDK session is copied field by field into the app's own session
                            // model, and only these five fields carry over.
                            for (KeFuSession session : sessionList) {
                                THKeFuSession thKeFuSession = new THKeFuSession();
                                thKeFuSession.setSkillGroupId(session.getSkillGroupId());
                                thKeFuSession.setMessageContent(session.getMessageContent());
                                thKeFuSession.setUnreadCount(session.getUnreadCount());
                                thKeFuSession.setTime(session.getTime());
                                thKeFuSession.setSdkKey(session.getSdkKey());
                                thKeFuSessionList.add(thKeFuSession);
                            }
                            callback.getTHKeFuSessionList(thKeFuSessionList);
                        } else {
                            callback.getTHKeFuSessionList(null);
                        }
                    }
                });
        LogUtil.i("userID = " + userId);
    }

    /**
     * 退出客服登录
     *
     * @param context 上下文
     */
    public void logoutKF(Context context) {
        // The current token is pushed before logout so that the SDK call uses the latest token.
        initKeFuAuthToken();
        KeFuManager.getInstance().logout(context);
    }

    /**
     * The SDK key for common chats; initSDK, chat start and the unread-count lookup all read it
     * here, so they refer to the same channel.
     */
    public String getCommonKefuKey() {
        return "YOUR_COMMON_KEFU_SDK_KEY";
    }

    /**
     * The SDK key for price-enquiry chats, shared with the second unread-count lookup.
     */
    public String getQueryPriceKey() {
        return "YOUR_QUERY_PRICE_SDK_KEY";
    }

}
