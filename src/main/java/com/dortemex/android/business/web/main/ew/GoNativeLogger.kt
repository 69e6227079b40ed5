/*
 * Writes any value, null included, to the error log as text.
 */
package com.dortemex.android.business.web.main.ew

import android.util.Log

object GoNativeLogger : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        Log.e("invoke", "" + value)
    }

}
