/*
 * Moves values from the launching Intent's extras into the activity's routed fields. The two ints
 * fall back to their current field values when absent, and the three strings fall back to null.
 */
package com.dortemex.android.business.checkcar.takephoto;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MileageDashboardTakePhotoRecognitionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MileageDashboardTakePhotoRecognitionActivity substitute = (MileageDashboardTakePhotoRecognitionActivity)target;
    // Passing the field's own value as the default means an absent extra leaves the initializer in
    // place, so the failure limit stays 1 and the photo count stays 0.
    substitute.mRecognitionFailureMaxCount = substitute.getIntent().getIntExtra("recognitionFailureMaxCount", substitute.mRecognitionFailureMaxCount);
    substitute.mMileageTakePhotoNum = substitute.getIntent().getIntExtra("mileageTakePhotoNum", substitute.mMileageTakePhotoNum);
    substitute.mRecId = substitute.getIntent().getStringExtra("recId");
    substitute.mUserId = substitute.getIntent().getStringExtra("userId");
    substitute.mCarId = substitute.getIntent().getStringExtra("carId");
  }
}
