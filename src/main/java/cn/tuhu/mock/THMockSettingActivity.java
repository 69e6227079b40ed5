/*
 * Settings screen with a single checkbox that turns mocking on or off.
 */
package cn.tuhu.mock;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;

/**
 * The mock tool's settings: one switch for mocking.
 */
public class THMockSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Mock");
        CheckBox enabled = new CheckBox(this);
        enabled.setText("Mock");
        // The box starts from the stored flag that THMocker.isMockEnabled reads.
        enabled.setChecked(THMocker.get().isMockEnabled(this));
        // Writes to the same preferences file and key that THMocker reads; apply saves in the
        // background, so a read right after may still see the old value.
        enabled.setOnCheckedChangeListener((button, checked) -> getSharedPreferences(THMocker.SP_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(THMocker.KEY_ENABLED, checked).apply());
        setContentView(enabled);
    }
}
