/*
 * Callback that receives a share type and a flag named h5Fail.
 */
package com.dortemex.android.lib.share.inter;

public interface CommonShareListener {

    void onShare(int shareType, boolean h5Fail);

}
