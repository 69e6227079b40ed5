/*
 * Copies the launching Intent's extras into the checklist activity's routed fields: checkId, recId
 * and reportUrl as strings by key, and pidList as a serializable extra cast to ArrayList<String>.
 * A key missing from the Intent leaves its field null.
 */
package com.dortemex.android.business.checkcar.online2;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class OnlineCheckRoutineCheckListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is looked up from the router on each injection, but none of the
    // fields below read it.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OnlineCheckRoutineCheckListActivity substitute = (OnlineCheckRoutineCheckListActivity)target;
    substitute.checkId = substitute.getIntent().getStringExtra("checkId");
    substitute.recId = substitute.getIntent().getStringExtra("recId");
    substitute.reportUrl = substitute.getIntent().getStringExtra("reportUrl");
    substitute.pidList = (ArrayList<String>)substitute.getIntent().getSerializableExtra("pidList");
  }
}
