/*
 * Copies the url, title and needBar intent extras into the FloatH5Activity handed to inject. url
 * and title become null when their extras are absent, while needBar keeps the activity's current
 * field value as its default.
 */
package com.dortemex.android.business.web.main.h5;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FloatH5Activity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  @SuppressWarnings("CheckResult")
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FloatH5Activity substitute = (FloatH5Activity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.title = substitute.getIntent().getStringExtra("title");
    substitute.needBar = substitute.getIntent().getBooleanExtra("needBar", substitute.needBar);
  }
}
