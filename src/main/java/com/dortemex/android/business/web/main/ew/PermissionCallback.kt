/*
 * Routes a permission request outcome: a granted permission calls onVideoPermissionAllowed on the
 * module, and a cancel notifies the dialog's optional permissionCancelCallback, doing nothing if
 * that is null.
 */
package com.dortemex.android.business.web.main.ew

import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack
import com.dortemex.android.platform.dialog.EditPicDialog

class PermissionCallback(private val module: BaseEwModule, private val dialog: EditPicDialog) :
    IPermissionCallBack {
    override fun onHasPermission() {
        module.onVideoPermissionAllowed()
    }

    override fun onUserCancelPermission(vararg permission: String?) {
        dialog.permissionCancelCallback?.permissionCancel()
    }


}
