/*
 * Copies this screen's launch extras into MotorcyclePreCheckTakeVideoActivity fields when ARouter
 * injection runs on it. Keys "firstOpen", "serviceId", "operateScene" and "key" fill mFirstOpen,
 * mServiceId, mOperateScene and mKey.
 */
package com.dortemex.android.business.checkcar.motorcycle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MotorcyclePreCheckTakeVideoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MotorcyclePreCheckTakeVideoActivity substitute = (MotorcyclePreCheckTakeVideoActivity)target;
    // Without a "firstOpen" extra, the field keeps its current value; absent string extras set
    // their fields to null.
    substitute.mFirstOpen = substitute.getIntent().getBooleanExtra("firstOpen", substitute.mFirstOpen);
    substitute.mServiceId = substitute.getIntent().getStringExtra("serviceId");
    substitute.mOperateScene = substitute.getIntent().getStringExtra("operateScene");
    substitute.mKey = substitute.getIntent().getStringExtra("key");
  }
}
