/*
 * Adds TTI tracking to the two RN routes, /common/th_rn_package and /common/th_rn_dialog. For
 * those paths it asks IBusinessBaseService to create a track for the page's router URL, and when
 * an id comes back it stores the id and the current time as ttiTrackId and ttiStartTime extras.
 * Other paths and any failure continue the route unchanged. getRouterUrl tries th_rn_page_url
 * first, then a URL rebuilt from biz with component or module, then the postcard URI, and last the
 * bare path.
 */
package com.dortemex.android.business.base.router.interceptor;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;

public class RNPageTTIInterceptor implements IInterceptor {

    private static final String TAG = "RNPageTTIInterceptor";
    private static final String TTI_TRACK_ID = "ttiTrackId";
    private static final String TTI_START_TIME = "ttiStartTime";

    @Override
    public void init(Context context) {
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // This is the only interrupt; every other exit calls onContinue.
        if (postcard == null) {
            callback.onInterrupt(null);
            return;
        }
        try {
            String path = postcard.getPath();
            if (!isRnPath(path)) {
                callback.onContinue(postcard);
                return;
            }

            String routerUrl = getRouterUrl(postcard);
            String trackId = null;
            IBusinessBaseService service = THServiceManager.get(IBusinessBaseService.class);
            if (service != null) {
                trackId = service.createRNPageTTITrack(routerUrl);
            }

            // Extras are added only when the service exists and returns a non-empty id, and the
            // start time is taken at routing time, in milliseconds.
            if (!TextUtils.isEmpty(trackId)) {
                postcard.withString(TTI_TRACK_ID, trackId);
                postcard.withLong(TTI_START_TIME, System.currentTimeMillis());
            }
        } catch (Exception e) {
            // A failure is logged and falls through to the single onContinue below, so routing
            // goes on without TTI extras.
            LogUtil.e("RNPageTTIInterceptor 处理RN页面TTI失败 " + e.getMessage());
        }
        callback.onContinue(postcard);
    }

    private boolean isRnPath(String path) {
        return TextUtils.equals(path, "/common/th_rn_package")
                || TextUtils.equals(path, "/common/th_rn_dialog");
    }

    private String getRouterUrl(Postcard postcard) {
        Bundle bundle = postcard.getExtras();
        if (bundle != null) {
            String pageUrl = bundle.getString("th_rn_page_url");
            if (!TextUtils.isEmpty(pageUrl)) {
                return pageUrl;
            }
            String buildUrl = buildFallbackPageUrl(postcard.getPath(), bundle);
            if (!TextUtils.isEmpty(buildUrl)) {
                return buildUrl;
            }
        }
        Uri uri = postcard.getUri();
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            return uri.toString();
        }
        return postcard.getPath();
    }

    /**
     * Returns null unless biz is set and component or module is set too; component takes
     * precedence over module. For example, /common/th_rn_dialog with biz=a and module=m gives
     * /common/th_rn_dialog?biz=a&module=m, and any other path uses the package base. Values are
     * not URL-encoded.
     */
    private String buildFallbackPageUrl(String path, Bundle bundle) {
        String biz = bundle.getString("biz");
        if (TextUtils.isEmpty(biz)) {
            return null;
        }
        String component = bundle.getString("component");
        String module = bundle.getString("module");
        String base = TextUtils.equals(path, "/common/th_rn_dialog") ? "/common/th_rn_dialog" : "/common/th_rn_package";
        if (!TextUtils.isEmpty(component)) {
            return base + "?biz=" + biz + "&component=" + component;
        }
        if (!TextUtils.isEmpty(module)) {
            return base + "?biz=" + biz + "&module=" + module;
        }
        return null;
    }
}
