/*
 * Registers content observers on the internal and external image stores; on each change it queries
 * the newest image and, if its path holds a screenshot keyword and it was added within
 * MAX_AGE_SECONDS of now, posts the path to the listener on the main thread. One instance per
 * process holds the application context, both observers, the listener and the last reported path.
 * stopListen unregisters the observers and clears listener and lastPath, so the next listener set
 * starts everything afresh.
 */
package com.dortemex.android.lib.monitor.screenshot;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.dortemex.android.lib.monitor.screenshot.inter.IManagerListenerCallback;

import java.util.Locale;

/**
 * Watches the media store for new screenshots and tells the listener (the activity in the foreground).
 * Listening starts when a listener is set and ends with {@link #stopListen()}.
 */
public class ScreenshotManager {

    private static final String TAG = "ScreenshotManager";
    /** a screenshot is an image added this recently (seconds) */
    private static final long MAX_AGE_SECONDS = 10;
    /**
     * Matched as substrings of the lower-cased path, so any folder or file name containing one
     * counts; the last keyword has no case to lower.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
            "screen-cap", "screen cap", "截屏"};
    /**
     * Only the file path column and the add time in seconds are read.
     */
    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED};

    /**
     * volatile so the double-checked locking in get never hands out a half-built instance.
     */
    private static volatile ScreenshotManager sInstance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IManagerListenerCallback listener;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    private String lastPath;

    private ScreenshotManager(Context context) {
        // Only the application context is kept, since the singleton outlives any Activity passed
        // to get.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The first caller's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static ScreenshotManager get(Context context) {
        if (sInstance == null) {
            synchronized (ScreenshotManager.class) {
                if (sInstance == null) {
                    sInstance = new ScreenshotManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Sets the one listener (null clears it) and starts listening if it has not started.
     */
    public void setOnScreenshotListener(IManagerListenerCallback listener) {
        this.listener = listener;
        if (listener != null) {
            startListen();
        }
    }

    private synchronized void startListen() {
        // externalObserver doubles as the started flag; a second listener only swaps the callback.
        if (externalObserver != null) {
            return;
        }
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ContentResolver resolver = context.getContentResolver();
        // A failure is only logged; both fields stay set, so startListen will not try again until
        // stopListen clears them.
        try {
            resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
            resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
        } catch (Exception e) {
            Log.e(TAG, "register observer failed", e);
        }
    }

    public synchronized void stopListen() {
        ContentResolver resolver = context.getContentResolver();
        if (internalObserver != null) {
            resolver.unregisterContentObserver(internalObserver);
            internalObserver = null;
        }
        if (externalObserver != null) {
            resolver.unregisterContentObserver(externalObserver);
            externalObserver = null;
        }
        // Clearing lastPath lets the same path be reported again after listening restarts.
        listener = null;
        lastPath = null;
    }

    private void handleMediaChange(Uri contentUri) {
        Cursor cursor = null;
        try {
            // Sorted newest first, so the first row is the most recently added image; this runs on
            // the main thread because the observers use the main handler.
            cursor = context.getContentResolver().query(contentUri, PROJECTION, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            // A null cursor or an empty store reports nothing.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED));
            if (isScreenshot(path, dateAdded)) {
                notifyListener(path);
            }
        } catch (Exception e) {
            Log.e(TAG, "query media failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private boolean isScreenshot(String path, long dateAddedSeconds) {
        // date_added is in seconds, so now is converted from millis; abs also admits a slightly
        // future time. An image added 12 s ago gives 12 > 10 and is ignored; one added 3 s ago
        // passes.
        if (path == null || Math.abs(System.currentTimeMillis() / 1000 - dateAddedSeconds) > MAX_AGE_SECONDS) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private synchronized void notifyListener(final String path) {
        // one screenshot changes the store several times: report each file once
        if (path.equals(lastPath)) {
            return;
        }
        lastPath = path;
        // Posted even from the main thread, so the listener runs after the current observer
        // callback has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Read when the task runs: a stopListen in between leaves listener null and the
                // path is dropped.
                IManagerListenerCallback callback = listener;
                if (callback != null) {
                    callback.notifyScreenshot(path);
                }
            }
        });
    }

    private class MediaObserver extends ContentObserver {
        private final Uri contentUri;

        MediaObserver(Uri contentUri) {
            // The main-thread handler makes onChange run on the main looper.
            super(handler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Every change re-queries the observer's own store, whatever row changed; isScreenshot
            // and lastPath filter the result.
            handleMediaChange(contentUri);
        }
    }
}
