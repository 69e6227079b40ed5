/*
 * One-method callback; implementers perform the save step when invoked.
 */
package com.dortemex.android.business.checkcar.qualitycheck.dialog.listener;

public interface CrossQualityCheckCallBackListener {

    // 保存检查人员
    void doSaveCheckPerson();
}
