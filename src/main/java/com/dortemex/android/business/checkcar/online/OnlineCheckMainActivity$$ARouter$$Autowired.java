/*
 * Fills the activity's recId and reportUrl fields from the launching Intent's string extras of the
 * same names when the router calls inject.
 */
package com.dortemex.android.business.checkcar.online;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OnlineCheckMainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OnlineCheckMainActivity substitute = (OnlineCheckMainActivity)target;
    // getStringExtra returns null for a missing key, so an absent extra leaves the field null.
    substitute.recId = substitute.getIntent().getStringExtra("recId");
    substitute.reportUrl = substitute.getIntent().getStringExtra("reportUrl");
  }
}
