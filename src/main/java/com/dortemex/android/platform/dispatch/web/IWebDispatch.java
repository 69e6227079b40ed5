/*
 * Contract for opening web content: a JS function call, EW handling from an HTML string, and the
 * H5 knowledge-document page for a car with document and product ids.
 */
package com.dortemex.android.platform.dispatch.web;

import android.app.Activity;

import org.json.JSONObject;

import java.util.List;

/**
 * Web (H5 / EW) pages offered to the other modules.
 */
public interface IWebDispatch {

    void goJsFunc();

    void handleEWIntent(Activity activity, String html);

    void goToH5KnowledgeDocPage(Activity activity, JSONObject carInfoJson, List<String> docIdList, List<String> pidList, String source, String btnType);
}
