/*
 * A debug screen for opening an RN page by hand: the user types a business line and a module name,
 * picks an environment and taps open. onCreate restores the last inputs from the private rn_debug
 * preference file, and onPause writes the trimmed inputs back, so the fields survive leaving the
 * screen. Both the environment switch and the page opening go through the IBusinessBaseService
 * that THServiceManager returns. The static isDevEnv lets other code read the environment flag
 * from the same file without an instance.
 */
package com.dortemex.android.business.base.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.business.base.R;
import com.dortemex.android.business.base.service.IBusinessBaseService;
import com.dortemex.android.lib.util.service.THServiceManager;

public class DebugActivity extends AppCompatActivity {

    /**
     * The instance fields and the static isDevEnv both use this file name; the saved values are
     * only found if the two match.
     */
    private static final String PREF_NAME = "rn_debug";
    private static final String KEY_USE_DEV_ENV = "use_dev_env";
    private static final String KEY_BIZ = "biz";
    private static final String KEY_MODULE = "module";

    private RadioGroup envGroup;
    private EditText bizInput;
    private EditText moduleInput;
    private Button btnOpen;
    private TextView tvError;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_base_debug_activity_rn_debug);

        // Opened before the fields are restored, since both the restore here and the save in
        // onPause read through prefs.
        prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

        envGroup = findViewById(R.id.rn_debug_env_group);
        bizInput = findViewById(R.id.rn_debug_biz_input);
        moduleInput = findViewById(R.id.rn_debug_module_input);
        btnOpen = findViewById(R.id.rn_debug_btn_open);
        tvError = findViewById(R.id.rn_debug_tv_error);

        // 恢复上次输入
        bizInput.setText(prefs.getString(KEY_BIZ, ""));
        moduleInput.setText(prefs.getString(KEY_MODULE, ""));

        // Only the dev radio button gives true; any other checked id gives false. The listener
        // writes nothing to prefs itself and passes the application context to the service along
        // with the flag.
        envGroup.setOnCheckedChangeListener((group, checkedId) -> {
            boolean useDevEnv = (checkedId == R.id.rn_debug_radio_dev);
            THServiceManager.get(IBusinessBaseService.class).changeRNEnv(getApplication(), useDevEnv);
            // Tracking runs after the environment change and reports the group and the checked id
            // to the analytics helper.
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
        });

        // Validation happens inside openRnPage, and the click is tracked even when validation
        // stops the page from opening.
        btnOpen.setOnClickListener(v -> {
            openRnPage();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The error text is read once, when the screen is created, and is not refreshed while the
        // screen stays open.
        tvError.setText(THServiceManager.get(IBusinessBaseService.class).getRnErrorText());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面暂停时记录最后一次输入
        String biz = bizInput.getText() != null ? bizInput.getText().toString().trim() : "";
        String module = moduleInput.getText() != null ? moduleInput.getText().toString().trim() : "";
        // apply writes asynchronously, so onPause does not wait on disk I/O.
        prefs.edit()
                .putString(KEY_BIZ, biz)
                .putString(KEY_MODULE, module)
                .apply();
    }

    /**
     * Reads both fields the same way onPause does and opens the page only when both are non-empty
     * after trimming. The business line is checked first, so when both are empty only its toast
     * shows.
     */
    private void openRnPage() {
        String biz = bizInput.getText() != null ? bizInput.getText().toString().trim() : "";
        String module = moduleInput.getText() != null ? moduleInput.getText().toString().trim() : "";

        if (TextUtils.isEmpty(biz)) {
            Toast.makeText(this, "请输入业务线", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(module)) {
            Toast.makeText(this, "请输入组件名", Toast.LENGTH_SHORT).show();
            return;
        }

        // The activity itself is passed as the context for starting the page.
        THServiceManager.get(IBusinessBaseService.class).startRNPage(this, biz, module);
    }

    /**
     * 读取当前环境设置
     */
    public static boolean isDevEnv(Context context) {
        // A null context and a missing key both yield true, so dev is the default until false is
        // stored under use_dev_env.
        if (context == null) {
            return true; // 默认开发环境
        }
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        return sp.getBoolean(KEY_USE_DEV_ENV, true); // 默认开发环境
    }
}
