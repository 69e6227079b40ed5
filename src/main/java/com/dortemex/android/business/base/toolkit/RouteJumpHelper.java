/*
 * Opens in-app screens through RouterHelper. Most methods build an H5Config whose release, UT and
 * work URLs are the same string, then route it to the shared /h5/commonOrigin page;
 * jumpOrderDetail instead routes a Bundle to a native order page. The H5 URLs start from
 * LanHuGlobal's H5 or Yuen host, except the privacy page, which uses a fixed absolute URL. Query
 * values are joined in as given, and only the image URL in jumpSuggestV2 is URL-encoded.
 */
package com.dortemex.android.business.base.toolkit;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortemex.android.business.base.LanHuGlobal;
import com.dortemex.android.business.base.model.H5Config;
import com.dortemex.android.business.base.router.RouterHelper;

import java.net.URLEncoder;

public class RouteJumpHelper {

    /**
     * 跳到客服帮助H5页面
     */
    public static void jumpHelpH5Activity(Activity activity, String from) {
        //初始化App所需的Config
        H5Config config = new H5Config();
        config.setNeedBar(true);
        config.setTitle("");
        // from is appended unencoded, so it must already be URL-safe. A null from becomes the text
        // null in the query.
        String formartUrl = LanHuGlobal.getH5Host() + "/lanhuBase/knowledge-base/#/customerService/index?from=" + from;
        config.setReleaseUrl(formartUrl);
        config.setUtUrl(formartUrl);
        config.setWorkUrl(formartUrl);
        RouterHelper.goActivityByRouterWithH5Config(activity, Uri.parse("/h5/commonOrigin"), config);
    }

    public static void jumpTechSupport(Activity activity, String pageCode) {
        //初始化App所需的Config
        H5Config config = new H5Config();
        // Unlike the help page, this and the next two support pages pass false to setNeedBar.
        config.setNeedBar(false);
        config.setTitle("");
        String formartUrl = LanHuGlobal.getYuenHost() + "/subPackages/support/home/index?pageCode=" + pageCode;
        config.setReleaseUrl(formartUrl);
        config.setUtUrl(formartUrl);
        config.setWorkUrl(formartUrl);
        RouterHelper.goActivityByRouterWithH5Config(activity, Uri.parse("/h5/commonOrigin"), config);
    }

    public static void jumpEditSupport(Activity activity, String rec_id) {
        //初始化App所需的Config
        H5Config config = new H5Config();
        config.setNeedBar(false);
        config.setTitle("");
        // rec_id is appended as given, so rec_id 42 yields
        // .../editQuestion/index?isFromHome=false&recId=42.
        String formartUrl = LanHuGlobal.getYuenHost() + "/subPackages/support/editQuestion/index?isFromHome=false&recId=" + rec_id;
        config.setReleaseUrl(formartUrl);
        config.setUtUrl(formartUrl);
        config.setWorkUrl(formartUrl);
        RouterHelper.goActivityByRouterWithH5Config(activity, Uri.parse("/h5/commonOrigin"), config);
    }

    public static void jumpTechSupportDetail(Activity activity, String questionId, String roomId) {
        //初始化App所需的Config
        H5Config config = new H5Config();
        config.setNeedBar(false);
        config.setTitle("");
        // Both ids go into the query unencoded, and needClosePage=true is always sent.
        // FeedBackUtil.doAction calls this only when both ids are non-empty.
        String formartUrl = LanHuGlobal.getYuenHost() + "/subPackages/support/chatRoom/index?questionId=" + questionId + "&chatRoomId=" + roomId + "&needClosePage=true";
        config.setReleaseUrl(formartUrl);
        config.setUtUrl(formartUrl);
        config.setWorkUrl(formartUrl);
        RouterHelper.goActivityByRouterWithH5Config(activity, Uri.parse("/h5/commonOrigin"), config);
    }


    //知识库 建议页面
    public static void jumpSuggestV2(Activity activity, String pageCode, boolean isEntrance, String imgurl) {
        //初始化App所需的Config
        H5Config config = new H5Config();
        config.setNeedBar(false);
        config.setTitle("");
        StringBuilder formartUrl = new StringBuilder();
        // isEntrance is appended as the text true or false, so the query always has a first
        // parameter and later ones can start with &. With pageCode A, isEntrance true and an empty
        // imgurl, the result is host/.../feedback?isEntrance=true&pageCode=A.
        formartUrl.append(LanHuGlobal.getH5Host()).append("/lanhuBase/knowledge-base/#/customerService/feedback").append("?isEntrance=").append(isEntrance);
        if (!TextUtils.isEmpty(pageCode)) {
            formartUrl.append("&pageCode=").append(pageCode);
        }
        // The image URL is encoded as UTF-8 so that characters such as ? or & inside it cannot
        // split this query. An empty or null value adds no parameter.
        if (!TextUtils.isEmpty(imgurl)) {
            try {
                formartUrl.append("&imgurl=").append(URLEncoder.encode(imgurl, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String url = formartUrl.toString();
        config.setReleaseUrl(url);
        config.setUtUrl(url);
        config.setWorkUrl(url);
        RouterHelper.goActivityByRouterWithH5Config(activity, Uri.parse("/h5/commonOrigin"), config);
    }

    /**
     * 跳转到订单详情
     */
    public static void jumpOrderDetail(String orderNo) {
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        // No Activity is needed here, because the order number travels in the Bundle under the key
        // orderNo rather than in a URL.
        RouterHelper.goActivityByRouterWithBundle("/order/detail",bundle);
    }
    /**
     * 跳到隐私协议H5界面
     */
    public static void jumpPrivateAgreement(Activity activity) {
        //初始化App所需的Config
        H5Config config = new H5Config();
        config.setNeedBar(true);
        // This fixed absolute URL does not depend on the configured hosts, and its app parameter
        // is already percent-encoded.
        String formartUrl = "https://files.example/app/commonFile/fileView?id=3&app=%E8%93%9D%E8%99%8EAPP";
        config.setReleaseUrl(formartUrl);
        config.setWorkUrl(formartUrl);
        config.setUtUrl(formartUrl);
        // This is the only method here that sets a non-empty title.
        config.setTitle("隐私协议");
        RouterHelper.goActivityByRouterWithH5Config(activity, Uri.parse("/h5/commonOrigin"), config);
    }
}
