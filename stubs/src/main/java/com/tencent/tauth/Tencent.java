package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.share.QQShare;

/**
 * Stand-in for the QQ open SDK's entry point (com.tencent.tauth.Tencent), which no registry
 * serves. shareToQQ hands the share to the installed QQ app as the SDK does (an mqqapi:// share
 * URI with the parameters, for QQ or, with the QZone flag, for QZone); without QQ, or with a
 * share that lacks what its type needs, the listener gets the error at once.
 */
public class Tencent {
    private static final String[] QQ_PACKAGES = {"com.tencent.mobileqq", "com.tencent.qqlite"};
    private final String appId;
    private final String authorities;

    private Tencent(String appId, String authorities) {
        this.appId = appId;
        this.authorities = authorities;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId, authorities);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        boolean image = params.getInt(QQShare.SHARE_TO_QQ_KEY_TYPE) == QQShare.SHARE_TO_QQ_TYPE_IMAGE;
        if (image ? TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL))
                : TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TARGET_URL))) {
            listener.onError(new UiError(-6, "传入参数有误!", null));
            return;
        }
        boolean qzone = (params.getInt(QQShare.SHARE_TO_QQ_EXT_INT) & QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN) != 0;
        Uri.Builder uri = Uri.parse(qzone ? "mqqapi://share/to_qzone" : "mqqapi://share/to_fri").buildUpon()
                .appendQueryParameter("share_id", appId).appendQueryParameter("file_provider", authorities);
        for (String key : params.keySet()) {
            uri.appendQueryParameter(key, String.valueOf(params.get(key)));
        }
        for (String qq : QQ_PACKAGES) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(qq);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return;
            }
        }
        listener.onError(new UiError(-6, "未安装QQ", null));
    }
}
