/*
 * Fills the activity's route parameters from its launch Intent when the router injects into it.
 * Each string field is read by key and becomes null when that extra is absent. The three int
 * fields pass their current value as the default, so a missing extra leaves them as they were.
 */
package com.dortemex.android.business.checkcar.online2.takephoto;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OnlineTakeVideoVerticalActivityV2$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast assumes the target is this activity; any other object throws ClassCastException
    // before any field is set.
    OnlineTakeVideoVerticalActivityV2 substitute = (OnlineTakeVideoVerticalActivityV2)target;
    substitute.projectName = substitute.getIntent().getStringExtra("projectName");
    substitute.recId = substitute.getIntent().getStringExtra("recId");
    substitute.exampleVideoUrls = substitute.getIntent().getStringExtra("exampleVideoUrls");
    substitute.exampleVideoCoverUrls = substitute.getIntent().getStringExtra("exampleVideoCoverUrls");
    substitute.itemName = substitute.getIntent().getStringExtra("itemName");
    substitute.subItemName = substitute.getIntent().getStringExtra("subItemName");
    // For a new instance the default is 0, which parseIntentData and normalizeVideoConfig later
    // read as "not given".
    substitute.maxVideoCount = substitute.getIntent().getIntExtra("maxVideoCount", substitute.maxVideoCount);
    substitute.minVideoTime = substitute.getIntent().getIntExtra("minVideoTime", substitute.minVideoTime);
    substitute.maxVideoTime = substitute.getIntent().getIntExtra("maxVideoTime", substitute.maxVideoTime);
    substitute.fromSource = substitute.getIntent().getStringExtra("fromSource");
    substitute.imageSceneType = substitute.getIntent().getStringExtra("imageSceneType");
    substitute.useRnExamplePreview = substitute.getIntent().getStringExtra("useRnExamplePreview");
  }
}
