/*
 * Opens a web page whose address and title arrive as routed intent extras, which are injected into
 * fields before setup runs.
 */
package com.dortemex.android.business.web.main.h5;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dortemex.android.business.base.model.H5Config;

/**
 * 类描述：路由跳转打开H5页面
 */
public class SpecRouterH5Activity extends CommonH5Activity {

    @Autowired(name = "url")
    String url;

    @Autowired(name = "title")
    String title;

    @Autowired(name = "needBar")
    boolean needBar;


    @Override
    protected void onCreate(Bundle saveBundle) {
        // Injection runs before super.onCreate, so url, title and needBar are filled in before the
        // base setup starts.
        ARouter.getInstance().inject(this);
        super.onCreate(saveBundle);
    }

    @Override
    protected void initData() {
        // The same url is used for all three environments, so whichever one is chosen opens the
        // page that was passed in.
        mH5Config = new H5Config();
        mH5Config.setNeedBar(needBar);
        mH5Config.setReleaseUrl(url);
        mH5Config.setWorkUrl(url);
        mH5Config.setUtUrl(url);
        mH5Config.setTitle(title);
        isNeedBar = needBar;
        mUrl = url;
    }

}
