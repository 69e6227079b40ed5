/*
 * Fills an OnlineTakePhotoVerticalActivityV2 from its launch intent. The string extras
 * takePhotoModel, checkId, recId and fromSource go into their fields, and any that are absent
 * become null. needOriginImage falls back to the field's current value.
 */
package com.dortemex.android.business.checkcar.online2.takephoto;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OnlineTakePhotoVerticalActivityV2$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // target must be that activity; any other object throws ClassCastException here.
    OnlineTakePhotoVerticalActivityV2 substitute = (OnlineTakePhotoVerticalActivityV2)target;
    substitute.takePhotoModel = substitute.getIntent().getStringExtra("takePhotoModel");
    substitute.mCheckId = substitute.getIntent().getStringExtra("checkId");
    substitute.recId = substitute.getIntent().getStringExtra("recId");
    substitute.fromSource = substitute.getIntent().getStringExtra("fromSource");
    substitute.mNeedOriginImage = substitute.getIntent().getBooleanExtra("needOriginImage", substitute.mNeedOriginImage);
  }
}
