/*
 * Fills ConstructionTransitActivity's routed fields: inject fetches a SerializationService from
 * ARouter, then copies the launch intent's string extra "recId" into the target's recId field.
 */
package com.dortemex.android.business.checkcar.constructionorder;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ConstructionTransitActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ConstructionTransitActivity substitute = (ConstructionTransitActivity)target;
    // This is null when the intent has no string extra under "recId"; the activity's initData then
    // tries an int extra under the same key.
    substitute.recId = substitute.getIntent().getStringExtra("recId");
  }
}
