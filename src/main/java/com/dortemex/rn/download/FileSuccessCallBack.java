/*
 * Receives a downloaded file, integer progress values, and failures with a code.
 */
package com.dortemex.rn.download;

import java.io.File;

public interface FileSuccessCallBack {
    public void onSuccess(File file);

    public void onProgress(int progress);

    public void onFailure(int code, String strMsg);
}
