/*
 * Acts as a pass-through screen. It calls KeFuClient.lazyInitSDK with itself as context, forwards
 * every extra to the chat screen and finishes, so back navigation skips it.
 */
package com.android.tuhukefu.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.tuhukefu.KeFuClient;

/**
 * Signs in to the chat before it opens: readies the client, then opens {@link TuHuKeFuActivity}
 * with the same extras and closes.
 */
public class TuHuKeFuLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeFuClient.getInstance().lazyInitSDK(this);
        Intent chat = new Intent(this, TuHuKeFuActivity.class);
        // getExtras is null when the caller sent none, and putExtras is skipped then.
        if (getIntent().getExtras() != null) {
            chat.putExtras(getIntent().getExtras());
        }
        startActivity(chat);
        finish();
    }
}
