/*
 * Copies the "recId" and "reportUrl" intent extras into the matching fields of the target
 * ConstructionOrderMainActivity. The target must already have its intent set, because getIntent is
 * read directly.
 */
package com.dortemex.android.business.checkcar.constructionorder;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ConstructionOrderMainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(
        SerializationService.class);
    // The cast assumes the target is always a ConstructionOrderMainActivity.
    ConstructionOrderMainActivity substitute = (ConstructionOrderMainActivity)target;
    substitute.recId = substitute.getIntent().getStringExtra("recId");
    substitute.reportUrl = substitute.getIntent().getStringExtra("reportUrl");
  }
}
