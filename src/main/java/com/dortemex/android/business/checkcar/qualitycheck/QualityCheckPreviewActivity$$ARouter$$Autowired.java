/*
 * Copies the launching intent's extras into the preview activity's routed fields. checkId and
 * reciveId are read as strings. recId is read as an int that keeps its prior value, which is 0
 * unless set, when the extra is absent.
 */
package com.dortemex.android.business.checkcar.qualitycheck;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class QualityCheckPreviewActivity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        QualityCheckPreviewActivity substitute = (QualityCheckPreviewActivity) target;
        substitute.checkId = substitute.getIntent().getStringExtra("checkId");
        substitute.recId = substitute.getIntent().getIntExtra("recId", substitute.recId);
        substitute.reciveId = substitute.getIntent().getStringExtra("reciveId");
    }

}
