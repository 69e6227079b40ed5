package com.talvivia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher: a splash that hands on to the Flutter entry (consent, login, then home).
 * A push tapped on a cold start also lands here (IThfPushPluginImpl.goStartUpActivity).
 */
public class StartUpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
    }
}
