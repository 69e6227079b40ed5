/*
 * Copies the recId, cameraType, optionName, photoConfig and checkId intent extras into the
 * matching MotorcycleBaseTakePhotoActivity fields when ARouter injects it. The activity's initData
 * later reads the same extras for any field still empty.
 */
package com.dortemex.android.business.checkcar.motorcycle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MotorcycleBaseTakePhotoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MotorcycleBaseTakePhotoActivity substitute = (MotorcycleBaseTakePhotoActivity)target;
    // A missing extra leaves the field null.
    substitute.mRecId = substitute.getIntent().getStringExtra("recId");
    substitute.mCameraType = substitute.getIntent().getStringExtra("cameraType");
    substitute.mOptionName = substitute.getIntent().getStringExtra("optionName");
    substitute.mPhotoConfigStr = substitute.getIntent().getStringExtra("photoConfig");
    substitute.mCheckId = substitute.getIntent().getStringExtra("checkId");
  }
}
