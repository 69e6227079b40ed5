/*
 * Image provider contract: turns a context and input Bitmap into a Bitmap, and supplies a
 * LargeImage.
 */
package com.dortemex.android.lib.share.inter;

import android.content.Context;
import android.graphics.Bitmap;

import com.dortemex.android.lib.share.model.LargeImage;

public interface IMiniGramImage {
    Bitmap getBitmap(Context context,Bitmap bitmap);
    LargeImage getLargeImage();
}
