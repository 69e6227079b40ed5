/*
 * Singleton for the mock tool that opens its settings screen and reads whether mocking is on. The
 * on/off flag is kept in private shared preferences, which the settings activity writes, so it
 * survives restarts.
 */
package cn.tuhu.mock;

import android.content.Context;
import android.content.Intent;

import com.dortemex.android.lib.util.android.ContextHolder;

/**
 * The debug mock tool: its settings screen turns mocking on or off (kept across restarts).
 */
public class THMocker {

    /**
     * Preferences file and key shared with THMockSettingActivity; renaming either loses the stored
     * flag.
     */
    static final String SP_NAME = "th_mocker";
    static final String KEY_ENABLED = "mock_enabled";

    private static final THMocker INSTANCE = new THMocker();

    public static THMocker get() {
        return INSTANCE;
    }

    public void openSettingActivity() {
        Context context = ContextHolder.getContext();
        // Without a held context, the call quietly does nothing.
        if (context == null) {
            return;
        }
        // NEW_TASK is needed because the context may not be an activity.
        context.startActivity(new Intent(context, THMockSettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public boolean isMockEnabled(Context context) {
        // Defaults to false, so mocking stays off until the box is checked.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, false);
    }
}
