/*
 * Fills the photo activity's route fields from its launch Intent: inject reads six string extras
 * by key and writes each to the matching mRoute field, so an extra that is absent or stored as
 * another type leaves that field null.
 */
package com.dortemex.android.business.checkcar.takephoto;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CheckStandardTakePhotoActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // Fetched from the router on every inject call; all six assignments below read plain
        // string extras only.
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        CheckStandardTakePhotoActivity substitute = (CheckStandardTakePhotoActivity)target;
        substitute.mRouteRecId = substitute.getIntent().getStringExtra("recId");
        substitute.mRouteServiceId = substitute.getIntent().getStringExtra("serviceId");
        substitute.mRouteRelationType = substitute.getIntent().getStringExtra("relationType");
        substitute.mRouteRelationId = substitute.getIntent().getStringExtra("relationId");
        substitute.mRouteIsEntrustService = substitute.getIntent().getStringExtra("isEntrustService");
        substitute.mRouteUseRnWorkFlow = substitute.getIntent().getStringExtra("useRnWorkFlow");
    }
}
