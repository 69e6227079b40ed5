/*
 * Called by the remind fragment with its position after a successful save.
 */
package com.dortemex.android.business.checkcar.qualitycheck.dialog.listener;

public interface CrossQualityCheckRemindListener {

    void doNextRemind(int position);
}
