/*
 * Adds the orion_swimlane header to each request while DoraemonKitHelper.OrionSwimLane holds text;
 * when it is null or empty, the request is rebuilt unchanged. The key map passes through
 * untouched.
 */
package com.talvivia.debug;

import android.text.TextUtils;

import com.dortemex.android.business.base.debug.DoraemonKitHelper;
import com.dortemex.android.lib.http.interceptor.ThBaseDynamicInterceptor;

import java.util.TreeMap;

import okhttp3.Request;

public class OrionSwimInterceptor extends ThBaseDynamicInterceptor<OrionSwimInterceptor> {
    @Override
    public Request dynamicRequest(Request request) {
        Request.Builder requestBuilder = request.newBuilder();
        if (!TextUtils.isEmpty(DoraemonKitHelper.OrionSwimLane)) {
            requestBuilder.header(
                    "orion_swimlane", DoraemonKitHelper.OrionSwimLane);
        }
        return requestBuilder.build();
    }

    @Override
    public TreeMap<String, String> dynamic(TreeMap<String, String> keys) {
        return keys;
    }
}
