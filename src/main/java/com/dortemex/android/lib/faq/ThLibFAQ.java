/*
 * Keeps one eagerly created instance whose host object does all the networking. Each public fetch
 * builds a fastjson parameter object and hands it to request. request adds the host's app id and
 * passes the call to the host's requestUrl with the same listener, so threading and result parsing
 * are up to the host. Calling init again replaces the host, and init(null) sends every request
 * back to the failure path.
 */
package com.dortemex.android.lib.faq;

import com.alibaba.fastjson.JSONObject;

/**
 * FAQ（帮助中心）入口：宿主用 init 传入 ThLibFAQHttp（负责网络请求、客服、埋点和主题色），
 * 页面通过这里取数据。宿主未设置时请求直接回调失败。
 */
public class ThLibFAQ {

    /** FAQ 分类及问题列表 */
    public static final String PATH_FAQ_LIST = "/appFAQ/getFAQList";
    /** 与某问题相关的推荐问题 */
    public static final String PATH_FAQ_RECOMMEND = "/appFAQ/getRecommendList";
    /** 问题点赞 */
    public static final String PATH_FAQ_LIKE = "/appFAQ/like";

    /** 宿主未设置时的错误码 */
    public static final int ERROR_NO_HOST = -1;

    private static final ThLibFAQ INSTANCE = new ThLibFAQ();

    private ThLibFAQHttp mThLibFAQHttp;

    private ThLibFAQ() {
    }

    public static ThLibFAQ getInstance() {
        return INSTANCE;
    }

    public void init(ThLibFAQHttp thLibFAQHttp) {
        mThLibFAQHttp = thLibFAQHttp;
    }

    public ThLibFAQHttp getThLibFAQHttp() {
        return mThLibFAQHttp;
    }

    /** 主题色资源 id，宿主未设置时为 UiKit 蓝 */
    public int getAppColor() {
        return mThLibFAQHttp != null ? mThLibFAQHttp.getAppColor() : R.color.blue500;
    }

    /** 按系统和搜索词取 FAQ 列表，searchText 为空时取全部 */
    public void getFAQData(String systemKey, String searchText, ThLibFAQHttpListener listener) {
        JSONObject params = new JSONObject();
        params.put("systemKey", systemKey);
        // A null search text is sent as the empty string rather than being left out.
        params.put("questionDesc", searchText == null ? "" : searchText);
        request(PATH_FAQ_LIST, params, listener);
    }

    /** 取与问题相关的推荐问题 */
    public void getFAQDataRecommend(String questionDesc, ThLibFAQHttpListener listener) {
        JSONObject params = new JSONObject();
        params.put("questionDesc", questionDesc);
        request(PATH_FAQ_RECOMMEND, params, listener);
    }

    /** 给问题点赞 */
    public void postLike(long pkid, ThLibFAQHttpListener listener) {
        JSONObject params = new JSONObject();
        params.put("pkid", pkid);
        request(PATH_FAQ_LIKE, params, listener);
    }

    private void request(String path, JSONObject params, ThLibFAQHttpListener listener) {
        if (mThLibFAQHttp == null) {
            if (listener != null) {
                // Fails synchronously on the caller's thread; with a null listener the request is
                // dropped silently.
                listener.fail(ERROR_NO_HOST, "ThLibFAQHttp is not set");
            }
            return;
        }
        // The app id is added only after the host check and is read from the host on every
        // request.
        params.put("appId", mThLibFAQHttp.getAppId());
        mThLibFAQHttp.requestUrl(path, params, listener);
    }
}
