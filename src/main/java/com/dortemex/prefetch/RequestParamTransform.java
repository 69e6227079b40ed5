/*
 * Contract for building a request's JSON parameters from a context, the router bundle and the URI
 * path.
 */
package com.dortemex.prefetch;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * summary:请求参数构建
 */

public interface RequestParamTransform {
    JSONObject transform(Context context, Bundle routerParam , String uriPath);
}
