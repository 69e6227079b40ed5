/*
 * Fills the route fields of a TmsSimpleTakePhotoVerticalActivity from its launching intent: each
 * of five string extras is read by key and assigned directly, so a missing key leaves that field
 * null.
 */
package com.dortemex.android.business.checkcar.takephoto;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TmsSimpleTakePhotoVerticalActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // Looks up the router's SerializationService on each inject call; the string extras below are
    // read straight from the intent.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TmsSimpleTakePhotoVerticalActivity substitute = (TmsSimpleTakePhotoVerticalActivity)target;
    substitute.mRouteRelationId = substitute.getIntent().getStringExtra("relationId");
    substitute.mRouteItemName = substitute.getIntent().getStringExtra("itemName");
    substitute.mRouteSubItemName = substitute.getIntent().getStringExtra("subItemName");
    substitute.mRouteFocusHint = substitute.getIntent().getStringExtra("focusHint");
    substitute.mRouteExampleImageUrls = substitute.getIntent().getStringExtra("exampleImageUrls");
  }
}
