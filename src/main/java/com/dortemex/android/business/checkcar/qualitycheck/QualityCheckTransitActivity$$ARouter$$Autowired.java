/*
 * Fills recId and checkId of a QualityCheckTransitActivity from its launching intent's string
 * extras when ARouter injection calls inject with that activity.
 */
package com.dortemex.android.business.checkcar.qualitycheck;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class QualityCheckTransitActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast requires target to be a QualityCheckTransitActivity. Any other object throws
    // ClassCastException.
    QualityCheckTransitActivity substitute = (QualityCheckTransitActivity)target;
    substitute.recId = substitute.getIntent().getStringExtra("recId");
    substitute.checkId = substitute.getIntent().getStringExtra("checkId");
  }
}
