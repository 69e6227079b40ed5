/*
 * Debug-toolkit entry shown with the launcher icon and app name; clicking it navigates through
 * ARouter to the debug home route, and it does nothing on app init.
 */
package com.dortemex.android.business.base.debug;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.didichuxing.doraemonkit.kit.AbstractKit;
import com.dortemex.android.business.base.R;

public class MockKit extends AbstractKit {
    @Override
    public int getIcon() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public int getName() {
        return R.string.tuhu_app_name;
    }

    @Override
    public void onAppInit(Context context) {
    }

    @Override
    public void onClick(Context context) {
        ARouter.getInstance().build("/debug/index").navigation();
    }
}
