/*
 * Contract for loading knowledge documents of a car: the car goes in as JSON text, and each result
 * comes back as a string through a one-result callback.
 */
package com.dortemex.android.platform.dispatch.document;

import android.app.Activity;

import com.dortemex.android.platform.dispatch.listener.IDispatchOneResultCallback;

import java.util.List;

/**
 * Knowledge documents for a car: common faults and documents by product id. Results are JSON text.
 */
public interface IDocumentDispatch {

    void getCommonFault(Activity activity, String carInfoJson, IDispatchOneResultCallback<String> callback);

    void getKnowledgeDoc(Activity activity, List<String> pIds, String carInfoJson, String receiveId, IDispatchOneResultCallback<String> callback);
}
