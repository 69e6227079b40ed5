/*
 * Callback for the cross quality dialog: a single call hands back the chosen dispatch model and
 * the single-person flag together.
 */
package com.dortemex.android.business.checkcar.qualitycheck.dialog.listener;

import com.dortemex.android.business.checkcar.threecheck.model.QualityDispatchModel;

/**
 * Told which technician was picked in the cross quality dialog (null when none), and whether the check is single-person.
 */
public interface crossQualityDialogListener {
    void getCrossQualityData(QualityDispatchModel dispatchModel, boolean isSingle);
}
