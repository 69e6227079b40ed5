/*
 * Adds a way to place the popup at explicit coordinates measured from the top-left corner, which
 * the floating button uses after it docks. The same guards as the base showOperationPopup apply.
 */
package com.dortemex.android.business.base.toolkit.feedview;

import android.app.Activity;
import android.view.Gravity;

import com.dortemex.android.business.base.toolkit.feedview.model.OperationModel;

import java.util.List;

class FeedBackPopViewExt extends FeedBackPopView {
    public FeedBackPopViewExt(Activity context, List<OperationModel> list, String pageCode) {
        super(context, list, pageCode);
    }

    public void showOperationPopup(int x, int y) {
        try {
            if (mOperationPop == null) {
                initPop();
            }
            if (mOperationPop.isShowing() || mActivity.get().isFinishing()) {
                return;
            }
            mOperationPop.showAtLocation(popupWindowView, Gravity.TOP | Gravity.LEFT, x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
