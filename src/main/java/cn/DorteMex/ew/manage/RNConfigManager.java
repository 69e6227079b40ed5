/*
 * Adds nothing to EWConfigManager; category() gives RN for any key other than "ew_".
 */
package cn.DorteMex.ew.manage;

import android.content.Context;

/**
 * The DataCenter of the RN ("rn_") packages; it reads the same config sections as the H5 one,
 * under its own key and folder.
 */
public class RNConfigManager extends EWConfigManager {
    public RNConfigManager(Context context) {
        super(context);
    }
}
