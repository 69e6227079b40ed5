/*
 * Copies the launching intent's "recId" string extra into the recId field of the
 * DeliverCarReportActivity passed to inject. Before that it looks up ARouter's
 * SerializationService and keeps it in a field.
 */
package com.dortemex.android.business.checkcar.deliver_car_report;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class DeliverCarReportActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if inject is handed any object other than a
    // DeliverCarReportActivity.
    DeliverCarReportActivity substitute = (DeliverCarReportActivity)target;
    substitute.recId = substitute.getIntent().getStringExtra("recId");
  }
}
