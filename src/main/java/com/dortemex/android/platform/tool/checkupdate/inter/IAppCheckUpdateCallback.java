/*
 * Callback that receives the version information produced by an update check.
 */
package com.dortemex.android.platform.tool.checkupdate.inter;

import com.dortemex.android.platform.tool.checkupdate.model.AppVersionInfoModel;

public interface IAppCheckUpdateCallback {
    void appUpdate(AppVersionInfoModel appVersionInfoModel);
}
