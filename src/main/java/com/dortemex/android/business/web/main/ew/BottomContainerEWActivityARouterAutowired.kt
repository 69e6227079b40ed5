/*
 * Copies string extras from a BottomContainerEWActivity's intent into its public fields of the
 * same names, title and closeBtn included. Any missing extra sets its field to null.
 */
package com.dortemex.android.business.web.main.ew

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name
class `BottomContainerEWActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any other object type makes this cast throw ClassCastException. name is never injected.
        val target = `object` as BottomContainerEWActivity
        target.id = target.intent.getStringExtra("id")
        target.path = target.intent.getStringExtra("path")
        target.bizId = target.intent.getStringExtra("bizId")
        target.ewRouter = target.intent.getStringExtra("ewRouter")
        target.debugUrl = target.intent.getStringExtra("debugUrl")
        target.title = target.intent.getStringExtra("title")
        target.closeBtn = target.intent.getStringExtra("closeBtn")
    }
}
