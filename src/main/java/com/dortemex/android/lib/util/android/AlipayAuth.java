package com.dortemex.android.lib.util.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Opens the certification page (url) in the Alipay app, which runs the identity check.
 */
public class AlipayAuth {

    public static void doVerify(Activity activity, String url) {
        try {
            // The page address is URL-encoded, so its own "?" and "&" stay inside the url
            // parameter and don't split the outer link.
            Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    "alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url, "UTF-8")));
            // No activity resolves the link when no installed app handles the scheme; a short
            // toast is shown instead.
            if (action.resolveActivity(activity.getPackageManager()) == null) {
                Toast.makeText(activity, "请先安装支付宝", Toast.LENGTH_SHORT).show();
                return;
            }
            activity.startActivity(action);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
