package com.dortemex.android.lib.push.core;

public final class R {
    private R() {

    }
}
