package com.dortemex.flutter.thf_push_plugin.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dortemex.android.business.base.BaseApplication;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.flutter.thf_push_plugin.IThfPushPluginService;
import com.dortemex.flutter.thf_push_plugin.ThfPushPlugin;

import java.util.LinkedList;

/**
 * A pass-through activity. It launches startup only when the app has no other activity, and it
 * always finishes itself.
 */
public class GeTuiPushMessageTransitActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String customUrl = getIntent().getStringExtra("customUrl");
        // The "customUrl" extra takes priority, and the intent data string is the fallback.
        if (CheckNull.checkNull(customUrl)) {
            customUrl = getIntent().getDataString();
        }
        LinkedList<Activity> linkedList = BaseApplication.getInstance().activityLinkedList;
        // A size of 1 means only this activity exists, so the app was not already running.
        if (CheckNull.checkNull(linkedList) || linkedList.size() == 1) {
            Log.e("Gina", "linkedList 是否为空 " + CheckNull.checkNull(linkedList));
            IThfPushPluginService pushService = THServiceManager.get(IThfPushPluginService.class);
            if (pushService != null) {
                pushService.goStartUpActivity(this, Intent.FLAG_ACTIVITY_NEW_TASK);
                // On a cold start the URL is stored only when the push service is present.
                // Otherwise it is dropped.
                GeTuiMessageConstant.mGeTuiPushUrl = customUrl;
            }
        } else {
            // The app is running: the URL goes to Flutter now, or is kept for the replay at login.
            GeTuiMessageConstant.mGeTuiPushUrl = customUrl;
            ThfPushPlugin.Companion.handleClickPushMessage();
        }
        finish();
    }
}
