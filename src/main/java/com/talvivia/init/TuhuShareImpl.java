/*
 * Supplies share settings: a fixed WX app id string and no QQ app id.
 */
package com.talvivia.init;

import com.dortemex.android.lib.share.ITuHuShareInterface;

public class TuhuShareImpl implements ITuHuShareInterface {
    @Override
    public String getWXAppId() {
        return "YOUR_WX_APP_ID";
    }

    @Override
    public String getQQAppId() {
        return null;
    }
}
