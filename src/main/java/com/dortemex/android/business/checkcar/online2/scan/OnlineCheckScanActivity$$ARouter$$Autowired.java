/*
 * Copies the key, fromSource and needImageUrl extras from the target activity's intent into its
 * package-private fields. needImageUrl keeps its current field value when the extra is absent.
 */
package com.dortemex.android.business.checkcar.online2.scan;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OnlineCheckScanActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be an OnlineCheckScanActivity, or this cast throws ClassCastException.
    OnlineCheckScanActivity substitute = (OnlineCheckScanActivity)target;
    substitute.key = substitute.getIntent().getStringExtra("key");
    substitute.fromSource = substitute.getIntent().getStringExtra("fromSource");
    substitute.needImageUrl = substitute.getIntent().getBooleanExtra("needImageUrl", substitute.needImageUrl);
  }
}
