/*
 * Declares the callback that a feedback click uses to pass on the activity together with the page,
 * module and source details of the feedback.
 */
package com.dortemex.android.business.base.toolkit.feedview;

import android.app.Activity;

public interface IFeedBackClickListener {
    void onFeedBackClickCallBack(Activity activity, String feedbackType, String currentPageName, String prePageIn, String prePageName, String moduleCode, String feedbackSource);
}
