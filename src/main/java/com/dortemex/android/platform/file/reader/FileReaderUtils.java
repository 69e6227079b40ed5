/*
 * Holds global switches for how downloaded files are shown, and hands a local file to another app
 * through a view intent. The static fields are plain mutable globals with no synchronisation.
 * openFileIntent works on its own and needs only a context, a path and an optional extension.
 */
package com.dortemex.android.platform.file.reader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.file.reader.service.IPlatformFileReaderService;

import java.io.File;
import java.util.Locale;

/**
 * File reader settings (set by the app and its debug tools) and the hand-off to an outside app.
 */
public class FileReaderUtils {
    /**
     * Host of the online-preview service; empty means the default gateway.
     */
    public static String fileReaderHost;
    /**
     * true: every file goes straight to an outside app after download.
     */
    public static boolean isThirdViewer = false;
    /**
     * true: Word files use the online preview instead of the in-app HTML view.
     */
    public static boolean useAPPServerView = false;
    /**
     * true: PDFs use the online preview instead of the in-app PDF view.
     */
    public static boolean useAPPServerPdfView = false;

    /**
     * Opens a local file in an app that views its type, found from the extension (any type when
     * the extension is unknown). Throws when no app takes it.
     */
    public static void openFileIntent(Context context, String filePath, String format) {
        File file = new File(filePath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, THServiceManager.get(IPlatformFileReaderService.class).getFileProvider(), file);
        } else {
            uri = Uri.fromFile(file);
        }
        String type = format == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(format.toLowerCase(Locale.ROOT));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // NEW_TASK lets a non-activity context start the activity; the read grant lets the
        // receiving app open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
