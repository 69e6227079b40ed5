/*
 * Extends business.ability's FileUtils with a delete on ThreadPoolManager's pool that reports back
 * on the main thread through GlobalHandler. It also builds the path of a temp folder under either
 * of the parent's base folders.
 */
package com.dortemex.android.lib.util;

import android.content.Context;

import com.dortemex.android.lib.util.manager.ThreadPoolManager;

import java.io.File;

/**
 * File paths and file work of the app: business.ability's FileUtils, plus deleting on a worker
 * thread and the temp folder.
 */
public class FileUtils extends com.dortemex.android.business.ability.api.helper.FileUtils {

    public interface OnDeleteListener {
        void onDeleted(boolean deleted);
    }

    /**
     * Deletes the file on a worker thread; the listener (may be null) hears on the main thread
     * whether it was deleted.
     */
    public static void deleteFileInWorkerThread(String path, OnDeleteListener listener) {
        ThreadPoolManager.getInstance().execute(() -> {
            // deleteFile is inherited from the parent class and runs on the pool thread.
            boolean deleted = deleteFile(path);
            if (listener != null) {
                // Posting through GlobalHandler delivers the result on the main thread after the
                // delete has finished.
                GlobalHandler.getHandler().post(() -> listener.onDeleted(deleted));
            }
        });
    }

    /**
     * The folder for files kept only while they are worked on.
     *
     * @param appScoped under the app's own files folder instead of the shared storage
     */
    public static String getTempFolderBaseUrl(Context context, boolean appScoped) {
        String base = appScoped ? getAppScopedFolderBaseUrl(context) : getFolderBaseUrl(context);
        // Only builds the path "<base>/temp"; the folder itself is not created here.
        return base + File.separator + "temp";
    }
}
