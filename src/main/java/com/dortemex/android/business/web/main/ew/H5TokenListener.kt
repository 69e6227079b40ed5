/*
 * Forwards a token to an optional callback; failures forward an empty string and drop the code and
 * message.
 */
package com.dortemex.android.business.web.main.ew

import com.dortemex.android.platform.network.token.inter.ITokenListener

class H5TokenListener(
    private val callback: ((String) -> Unit)?
) : ITokenListener {
    override fun onSuccess(token: String) {
        callback?.invoke(token)
    }

    override fun onFailure(code: Int, msg: String) {
        callback?.invoke("")
    }
}
