/*
 * Shows the launch layout, asks the shared service registry for the Flutter dispatch and opens the
 * Flutter root route with an empty argument map, then closes itself at once.
 */
package com.talvivia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.base.IBusinessFlutterBaseDispatch;

import java.util.HashMap;

/**
 * The launcher: a splash that hands on to the Flutter entry (consent, login, then home).
 * A push tapped on a cold start also lands here (IThfPushPluginImpl.goStartUpActivity).
 */
public class StartUpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
        // "/" is the Flutter app's own entry route
        THServiceManager.get(IBusinessFlutterBaseDispatch.class).startFlutterPage("/", new HashMap<>());
        // Finishing right after the Flutter page starts takes this screen off the back stack, so
        // Back from Flutter never returns to an empty splash.
        finish();
    }
}
