/*
 * Copies the string extras recId, serviceId and operateScene from the launching Intent into the
 * matching fields of MotorcyclePreCheckTransitActivity; a field is left null when its extra is
 * absent, because getStringExtra returns null for a missing key.
 */
package com.dortemex.android.business.checkcar.motorcycle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MotorcyclePreCheckTransitActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MotorcyclePreCheckTransitActivity substitute = (MotorcyclePreCheckTransitActivity)target;
    substitute.recId = substitute.getIntent().getStringExtra("recId");
    substitute.serviceId = substitute.getIntent().getStringExtra("serviceId");
    substitute.operateScene = substitute.getIntent().getStringExtra("operateScene");
  }
}
