/*
 * Activity that ends itself transparently as soon as it is created, right after the base class's
 * onCreate runs.
 */
package com.talvivia;

import android.os.Bundle;

import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;

public class TmsExternalLaunchActivity extends TuhuShopBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 立即以透明方式结束当前页面
        finishTransparent();
    }
}
