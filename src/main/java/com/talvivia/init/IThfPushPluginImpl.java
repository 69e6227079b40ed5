/*
 * Opens StartUpActivity from the given activity and adds action as intent flags only when it is
 * positive.
 */
package com.talvivia.init;

import android.app.Activity;
import android.content.Intent;

import com.talvivia.StartUpActivity;
import com.dortemex.flutter.thf_push_plugin.IThfPushPluginService;

public class IThfPushPluginImpl implements IThfPushPluginService {

  @Override
  public void goStartUpActivity(Activity thisActivity , int action) {
    Intent intent = new Intent(thisActivity, StartUpActivity.class);
    if (action > 0) {
      intent.addFlags(action);
    }
    thisActivity.startActivity(intent);
  }

}
