/*
 * Turns a PrefetchConfig plus request parameters and headers into a PrefetchInfo. builder()
 * resolves the host and may swap the url path by the result of an A/B check. It then places the
 * parameters in a POST body or a GET query string, depending on the method. The host service and
 * the A/B service both come from the PreRequestLoader singleton.
 */
package com.dortemex.prefetch;

import android.net.Uri;
import android.text.TextUtils;

import com.dortemex.prefetch.util.GsonUtil;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * prefetch info 的构造工厂
 */
public class PrefetchInfoBuilder {

    private final PrefetchInfo.Builder mPrefetchInfoBuilder;
    private final Map<String, Object> mRequestParam;
    private final Map<String, Object> mHeaderParam;
    private final PrefetchConfig mPrefetchConfig;

    public PrefetchInfoBuilder(PrefetchConfig config,
                               Map<String, Object> requestParam,
                               Map<String, Object> headerParam) {
        this.mPrefetchConfig = config;
        this.mRequestParam = requestParam; // 接口请求所需要的参数
        this.mHeaderParam = headerParam; // header头

        mPrefetchInfoBuilder = new PrefetchInfo.Builder();
        mPrefetchInfoBuilder.method(mPrefetchConfig.getMethod());
    }

    public PrefetchInfo builder() {

        // 通过 host + urlPath + 参数 的 方式组成一个完整的 HttpUrl
        String realHost = "";
        // For the QUICKJS source the configured host is used as is. Otherwise it goes through the
        // host service, and with no service realHost stays empty.
        if (TextUtils.equals(mPrefetchConfig.getPreRequestSource(), PreRequestSource.QUICKJS.getSource())) {
            // 接口完整的url是JS传入
            realHost = mPrefetchConfig.getHost();
        } else if (PreRequestLoader.getInstance().getRequestHostService() != null) {
            realHost = PreRequestLoader.getInstance().getRequestHostService().getRealHost(mPrefetchConfig.getHost());
        }
        String urlPath = mPrefetchConfig.getUrlPath();
        // The path is overridden only when the list has entries. The first non-null entry whose
        // group matches the A/B result wins; if none matches, the configured path stays. Example:
        // a hit with entries control "/a" and experiment "/b" gives "/b".
        if (mPrefetchConfig.getUrlPathABConfig() != null && mPrefetchConfig.getUrlPathABConfig().getUrlPathList() != null && mPrefetchConfig.getUrlPathABConfig().getUrlPathList().size() > 0) {
            boolean isHitAB = PreRequestLoader.getInstance().getPreLoadAbService().hitUrlPathAB(mPrefetchConfig.getRouter(), mPrefetchConfig.getUrlPathABConfig().getTestCode(), mPrefetchConfig.getUrlPathABConfig().isLocalAB());
            for (PrefetchUrlPathABConfig.UrlPathAB urlPathAB : mPrefetchConfig.getUrlPathABConfig().getUrlPathList()) {
                if(urlPathAB == null){
                    continue;
                }
                if (isHitAB) {
                    if (urlPathAB.isExperimentGroup()) {
                        // 实验组 urlPath
                        urlPath = urlPathAB.getUrlPath();
                        break;
                    }
                } else {
                    if (!urlPathAB.isExperimentGroup()) {
                        // 对照组 urlPath
                        urlPath = urlPathAB.getUrlPath();
                        break;
                    }
                }
            }
        }
        String httpUrl = realHost + urlPath;

        // The url is set here only when host and path are both non-empty.
        if (!TextUtils.isEmpty(realHost) && !TextUtils.isEmpty(urlPath)) {
            mPrefetchInfoBuilder.url(httpUrl);
        }
        String method = mPrefetchConfig.getMethod();
        // Methods compare case-sensitively, so "post" or any other value takes neither branch and
        // gets no body and no query string.
        if (TextUtils.equals(method, "POST")) {
            // post 请求  parameter 放在 body
            RequestBody requestBody = RequestBody.create(null, new byte[0]);
            String contentType = mPrefetchConfig.getContentType();
            if (!TextUtils.isEmpty(contentType) && contentType.contains("application/json")) {
                if (mRequestParam != null && !mRequestParam.isEmpty()) {
                    MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                    requestBody = RequestBody.create(mediaType, GsonUtil.GsonString(mRequestParam));
                }
            } else if (!TextUtils.isEmpty(contentType) && contentType.contains("application/x-www-form-urlencoded")) {
                FormBody.Builder formBodyBuilder = new FormBody.Builder();
                if (mRequestParam != null) {
                    for (Map.Entry<String, Object> entry : mRequestParam.entrySet()) {
                        // Entries with an empty key or a null value are skipped; other values are
                        // sent as their toString().
                        if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                            formBodyBuilder.add(entry.getKey(), entry.getValue().toString());
                        }
                    }
                }
                requestBody = formBodyBuilder.build();
            }
            mPrefetchInfoBuilder.requestBody(requestBody);

        } else if (TextUtils.equals(method, "GET")) {
            // get 请求 parameter 放在 url 后

            if (mRequestParam != null) {
                // The query is appended to host plus path and replaces any url set above, even
                // when the host is empty. Example: "/list" with {page=1} gives "/list?page=1".
                Uri.Builder uriBuilder = Uri.parse(httpUrl).buildUpon();
                for (Map.Entry<String, Object> entry : mRequestParam.entrySet()) {
                    if (entry.getValue() != null) {
                        uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue().toString());
                    }
                }
                Uri uri = uriBuilder.build();
                mPrefetchInfoBuilder.url(uri.toString());
            }
        }
        // The raw parameters are stored for every method, whether or not they were placed in the
        // request.
        mPrefetchInfoBuilder.params(mRequestParam);
        mPrefetchInfoBuilder.headerParams(mHeaderParam);

        return mPrefetchInfoBuilder.build();
    }


}
