/*
 * Copies the "recId" and "reportUrl" string extras of the launching intent straight into the
 * matching fields of an OnlineCheckAddedActivity passed to inject.
 */
package com.dortemex.android.business.checkcar.online;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OnlineCheckAddedActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OnlineCheckAddedActivity substitute = (OnlineCheckAddedActivity)target;
    // The assignments work only because the target fields are not private, so those fields must
    // keep package access.
    substitute.recId = substitute.getIntent().getStringExtra("recId");
    substitute.reportUrl = substitute.getIntent().getStringExtra("reportUrl");
  }
}
