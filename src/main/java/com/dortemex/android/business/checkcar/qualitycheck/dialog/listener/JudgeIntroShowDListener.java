/*
 * One-method callback that receives a flag saying whether an intro dialog shows.
 */
package com.dortemex.android.business.checkcar.qualitycheck.dialog.listener;

public interface JudgeIntroShowDListener {

    void isShowIntro(boolean showDialog);
}
