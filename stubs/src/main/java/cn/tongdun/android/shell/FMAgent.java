// Stand-in for Tongdun's device-fingerprint agent FMAgent (cn.tongdun.android.shell, not served).
// There is no risk service here: the blackbox is this device's fingerprint (brand, model, release,
// Android id), Base64-encoded and cut to the size the options allow, as the SDK hands it out.
package cn.tongdun.android.shell;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import cn.tongdun.android.shell.inter.FMCallback;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class FMAgent {
    public static final String ENV_PRODUCTION = "production";
    public static final String OPTION_BLACKBOX_MAXSIZE = "blackbox_maxsize";

    private static int maxSize = Integer.MAX_VALUE;

    /**
     * env is ignored here, and the callback fires at once, inside this call.
     */
    public static void initWithCallback(Context context, String env, Map<String, Object> options, FMCallback callback) {
        Object size = options == null ? null : options.get(OPTION_BLACKBOX_MAXSIZE);
        if (size instanceof Integer) {
            maxSize = (Integer) size;
        }
        if (callback != null) {
            callback.onEvent(onEvent(context));
        }
    }

    public static String onEvent(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String raw = Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE + "|" + id;
        String box = Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return box.length() > maxSize ? box.substring(0, maxSize) : box;
    }
}
