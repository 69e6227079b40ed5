/*
 * Fills an OnlineCheckDetailV2Activity's fields from its intent extras. The "recId" extra goes
 * into receiveId, and checkId and reportUrl come from extras of the same names.
 * isShowCommentDialog falls back to its current value when its extra is missing, while the string
 * fields become null.
 */
package com.dortemex.android.business.web.main.h5;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OnlineCheckDetailV2Activity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  @SuppressWarnings("CheckResult")
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OnlineCheckDetailV2Activity substitute = (OnlineCheckDetailV2Activity)target;
    substitute.receiveId = substitute.getIntent().getStringExtra("recId");
    substitute.checkId = substitute.getIntent().getStringExtra("checkId");
    substitute.reportUrl = substitute.getIntent().getStringExtra("reportUrl");
    substitute.isShowCommentDialog = substitute.getIntent().getBooleanExtra("isShowCommentDialog", substitute.isShowCommentDialog);
  }
}
