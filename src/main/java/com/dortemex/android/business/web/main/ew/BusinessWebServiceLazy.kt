/*
 * A no-argument function that looks up the IBusinessWebService implementation through
 * THServiceManager on every invocation.
 */
package com.dortemex.android.business.web.main.ew

import com.dortemex.android.business.web.service.IBusinessWebService
import com.dortemex.android.lib.util.service.THServiceManager

object BusinessWebServiceLazy : () -> IBusinessWebService {
    override fun invoke(): IBusinessWebService {
        return THServiceManager.get(IBusinessWebService::class.java)
    }
}
