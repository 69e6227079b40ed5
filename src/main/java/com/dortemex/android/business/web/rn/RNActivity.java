package com.dortemex.android.business.web.rn;

/**
 * RN 页面 Activity；本类仅负责 uri path 回退。
 */
public class RNActivity extends BaseRNActivity {

    @Override
    protected String getPageUrlFallbackPrefix() {
        // This is the path prefix used for plain RN pages; the transparent dialog page uses its
        // own.
        return "/common/th_rn_package";
    }
}
