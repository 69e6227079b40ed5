/*
 * Copies the launching intent's integer extra "recId" into the recId field of the target
 * CrossQualityCheckMainActivity during injection. When the intent has no such extra, the field
 * keeps the value it already holds, so a missing extra leaves recId unchanged.
 */
package com.dortemex.android.business.checkcar.qualitycheck.crossqualitycheck;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CrossQualityCheckMainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CrossQualityCheckMainActivity substitute = (CrossQualityCheckMainActivity)target;
    substitute.recId = substitute.getIntent().getIntExtra("recId", substitute.recId);
  }
}
