/*
 * Header view with no behavior of its own: both constructors pass straight through, so its look
 * comes entirely from THLoadingPullView.
 */
package com.dortemex.android.lib.uikit.smartrefresh.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dortemex.android.lib.uikit.loading.THLoadingPullView;

/**
 * 下拉刷新头：UiKit 的下拉加载样式。
 */
public class LanHuRefreshHeader extends THLoadingPullView {

    public LanHuRefreshHeader(Context context) {
        super(context);
    }

    public LanHuRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
