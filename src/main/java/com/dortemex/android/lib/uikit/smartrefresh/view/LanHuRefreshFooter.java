/*
 * Footer view with no behavior of its own: both constructors pass straight through, so its look
 * comes entirely from THLoadingPullView.
 */
package com.dortemex.android.lib.uikit.smartrefresh.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dortemex.android.lib.uikit.loading.THLoadingPullView;

/**
 * 上拉加载尾：UiKit 的下拉加载样式。
 */
public class LanHuRefreshFooter extends THLoadingPullView {

    public LanHuRefreshFooter(Context context) {
        super(context);
    }

    public LanHuRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
