/*
 * Copies the "url", "title" and "needBar" intent extras into a SpecRouterH5Activity's fields when
 * ARouter injects it.
 */
package com.dortemex.android.business.web.main.h5;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SpecRouterH5Activity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SpecRouterH5Activity substitute = (SpecRouterH5Activity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.title = substitute.getIntent().getStringExtra("title");
    // If the extra is absent, needBar keeps the value it already held.
    substitute.needBar = substitute.getIntent().getBooleanExtra("needBar", substitute.needBar);
  }
}
