/*
 * Copies the activity's string intent extras into its route fields, one field per extra, each
 * under the same key name. `inject` must run after the activity has its intent and before those
 * fields are read.
 */
package com.dortemex.android.business.checkcar.takephoto;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GoodInspectionTakePhotoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a GoodInspectionTakePhotoActivity; any other object throws
    // ClassCastException here.
    GoodInspectionTakePhotoActivity substitute = (GoodInspectionTakePhotoActivity)target;
    // getStringExtra returns null both when the extra is missing and when it was put as a
    // non-String, for example an int recId. The field then stays null, and initIntentData falls
    // back to reading the raw intent.
    substitute.mRouteRecId = substitute.getIntent().getStringExtra("recId");
    substitute.mRouteOrderId = substitute.getIntent().getStringExtra("orderId");
    substitute.mRouteInspectionId = substitute.getIntent().getStringExtra("inspectionId");
    substitute.mRouteItemId = substitute.getIntent().getStringExtra("itemId");
    substitute.mRouteCameraType = substitute.getIntent().getStringExtra("cameraType");
    substitute.mRouteHasTakeFullPhotoCount = substitute.getIntent().getStringExtra("hasTakeFullPhotoCount");
    substitute.mRouteIsFullPicReShot = substitute.getIntent().getStringExtra("isFullPicReShot");
    substitute.mRouteIsEntrustService = substitute.getIntent().getStringExtra("isEntrustService");
    substitute.mRouteUseRnInspectionFlow = substitute.getIntent().getStringExtra("useRnInspectionFlow");
    substitute.mRouteServiceId = substitute.getIntent().getStringExtra("serviceId");
    substitute.mRouteRelationType = substitute.getIntent().getStringExtra("relationType");
    substitute.mRouteRelationId = substitute.getIntent().getStringExtra("relationId");
  }
}
