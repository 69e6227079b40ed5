/*
 * Copies the recId, reportUrl, checkId and bottomButtonFlag string extras from the launching
 * Intent into the same-named fields of an OnlineCheckMainActivityV2 when ARouter calls inject with
 * that activity as the target.
 */
package com.dortemex.android.business.checkcar.online2;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OnlineCheckMainActivityV2$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        // The target must be an OnlineCheckMainActivityV2 or the cast throws ClassCastException,
        // and a missing extra leaves its field null.
        OnlineCheckMainActivityV2 substitute = (OnlineCheckMainActivityV2) target;
        substitute.recId = substitute.getIntent().getStringExtra("recId");
        substitute.reportUrl = substitute.getIntent().getStringExtra("reportUrl");
        substitute.checkId= substitute.getIntent().getStringExtra("checkId");
        substitute.bottomButtonFlag= substitute.getIntent().getStringExtra("bottomButtonFlag");
    }
}
