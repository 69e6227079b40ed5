/*
 * Contract that lets PushDialog configure, show, close and query either popup implementation in
 * the same way.
 */
package com.dortemex.android.lib.uikit.push.dialog;

import android.app.Activity;

import com.dortemex.android.lib.uikit.push.view.PushDialogBaseView;

public interface IPushDialog {

  /**
   * 设置属性
   */
  void setData(PushDialog.PushDialogBuilder builder, PushDialogBaseView baseView);

  /**
   * 展示
   */
  void show(Activity activity);

  /**
   * 关闭
   */
  void dismiss();

  /**
   * 是否显示
   */
  boolean isShowing();
}
