/*
 * Fills the activity's recId from the launching intent's "recId" int extra. If the extra is
 * absent, the field keeps its current value. It also fetches ARouter's serialization service,
 * though only the int extra is read.
 */
package com.dortemex.android.business.checkcar.qualitycheck.selfcheck;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class QualitySelfCheckActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    QualitySelfCheckActivity substitute = (QualitySelfCheckActivity)target;
    substitute.recId = substitute.getIntent().getIntExtra("recId", substitute.recId);
  }
}
