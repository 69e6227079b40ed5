/*
 * Fills a CommonEWActivity's public id, path, bizId, ewRouter and debugUrl fields from the string
 * extras of the same names in its intent. A missing extra leaves the field null.
 */
package com.dortemex.android.business.web.main.ew

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name
class `CommonEWActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException for any other object. name is not injected here.
        val target = `object` as CommonEWActivity
        target.id = target.intent.getStringExtra("id")
        target.path = target.intent.getStringExtra("path")
        target.bizId = target.intent.getStringExtra("bizId")
        target.ewRouter = target.intent.getStringExtra("ewRouter")
        target.debugUrl = target.intent.getStringExtra("debugUrl")
    }
}
