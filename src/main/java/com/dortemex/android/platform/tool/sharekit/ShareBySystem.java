/*
 * One static helper builds an ACTION_SEND intent, wraps it in a chooser and starts it from the
 * given context. Nothing is kept between calls.
 */
package com.dortemex.android.platform.tool.sharekit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares through the system share sheet.
 */
public class ShareBySystem {

    /**
     * Shares a saved picture with a subject and text; without a readable picture file only the
     * text goes. The file is handed out through the app's FileProvider (package + ".fileprovider").
     *
     * @param dlgTitle  title of the share sheet
     * @param imagePath local path of the picture, may be empty
     */
    public static void sharePicWithText(Context context, String dlgTitle, String subject, String content, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A null or empty path skips the file entirely. A directory or missing file fails isFile,
        // and the share falls back to text.
        File file = TextUtils.isEmpty(imagePath) ? null : new File(imagePath);
        if (file != null && file.isFile()) {
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this flag the receiving app could not read the content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        Intent chooser = Intent.createChooser(intent, dlgTitle);
        // Starting from a non-Activity context needs NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
