/*
 * Copies the launching Intent's extras into the activity's fields when the router calls inject, so
 * the activity can read them before it loads anything.
 */
package com.dortemex.android.business.checkcar.wash;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CarWashMainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CarWashMainActivity substitute = (CarWashMainActivity)target;
    substitute.mRecId = substitute.getIntent().getStringExtra("recId");
    substitute.mServiceId = substitute.getIntent().getStringExtra("serviceId");
    substitute.mNodeKey = substitute.getIntent().getStringExtra("nodeKey");
    // If the Intent has no such extra, the field keeps its current value, because that value is
    // passed in as the default.
    substitute.mFirstShowCreateOrderDialog = substitute.getIntent().getBooleanExtra("isFirstShowCreateOrderDialog", substitute.mFirstShowCreateOrderDialog);
  }
}
