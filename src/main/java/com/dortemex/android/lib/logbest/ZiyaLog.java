/*
 * Appends log lines to per-day files and uploads a range of them, all through one single-thread
 * executor. init must run first: before it sDir is null, so write drops lines and upload finds no
 * files and reports -1. Writes and uploads share the executor, so tasks run one at a time in
 * submission order; an upload sees every line queued before it, and no file is appended while it
 * is read.
 */
package com.dortemex.android.lib.logbest;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Local business log: one file a day (yyyy-MM-dd.log) under files/ziya_log, lines written in the
 * background; {@link #upload} sends the files of a date range to the log server.
 * {@link #init} gives it its folder, upload address and the process name it stamps on lines.
 */
public final class ZiyaLog {

    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();
    private static File sDir;
    private static String sUploadUrl;
    private static String sProcessName = "";

    private ZiyaLog() {
    }

    public static void init(Context context, String uploadUrl) {
        sDir = new File(context.getFilesDir(), "ziya_log");
        sUploadUrl = uploadUrl;
        sProcessName = ProcessUtils.getProcessName(context);
    }

    public static void writeInfo(String tag, String msg, int level) {
        write("I", tag, msg, level);
    }

    public static void writeError(String tag, String msg, int level) {
        write("E", tag, msg, level);
    }

    private static void write(final String kind, final String tag, final String msg, final int level) {
        // Read into a local once, so the null check and the queued task use the same folder even
        // if init runs again meanwhile.
        final File dir = sDir;
        if (dir == null) {
            return;
        }
        // Taken on the caller's thread, so the stamp and the day file reflect when write was
        // called, not when the task runs; a line logged just before midnight goes to that day's
        // file even if written after it.
        final Date now = new Date();
        WRITER.execute(() -> {
            // When the folder is missing and mkdirs fails, the line is dropped without notice.
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
            // Append mode; the day file is opened and closed for every line, named yyyy-MM-dd plus
            // .log.
            try (FileWriter writer = new FileWriter(fileOf(dir, day(now)), true)) {
                // A line looks like 09:15:02.417 I/3 [proc] Tag: text, with the level number after
                // the kind letter.
                writer.write(time + " " + kind + "/" + level + " [" + sProcessName + "] " + tag + ": " + msg + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Sends every day file from beginDate to endDate (yyyy-MM-dd, both included) in one multipart
     * POST; pending writes are flushed first.
     */
    public static void upload(final String beginDate, final String endDate, final SendLogCallback callback) {
        final File dir = sDir;
        final String url = sUploadUrl;
        WRITER.execute(() -> {
            int status = -1;
            byte[] body = new byte[0];
            try {
                List<File> files = new ArrayList<>();
                File[] all = dir == null ? null : dir.listFiles();
                if (all != null) {
                    for (File file : all) {
                        // The day is the name without .log, compared as strings; zero-padded
                        // yyyy-MM-dd text sorts in date order, so both bounds are included and a
                        // beginDate after endDate selects nothing.
                        String day = file.getName().replace(".log", "");
                        if (day.compareTo(beginDate) >= 0 && day.compareTo(endDate) <= 0) {
                            files.add(file);
                        }
                    }
                }
                // With no url or no matching files no request is made, and the callback gets -1
                // and an empty body.
                if (url != null && !files.isEmpty()) {
                    MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("beginDate", beginDate)
                            .addFormDataPart("endDate", endDate);
                    for (File file : files) {
                        multipart.addFormDataPart("file", file.getName(),
                                RequestBody.create(file, MediaType.parse("text/plain")));
                    }
                    Request request = new Request.Builder().url(url).post(multipart.build()).build();
                    // execute blocks the executor, so lines written during an upload wait until
                    // the response is read; each upload builds its own OkHttpClient.
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        status = response.code();
                        // Non-2xx codes are passed on as well; an exception while reading the body
                        // keeps the status already set but leaves the body empty.
                        body = response.body() != null ? response.body().bytes() : body;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null callback is allowed; the result is then dropped.
            if (callback != null) {
                callback.onLogSendCompleted(status, body);
            }
        });
    }

    /**
     * A new formatter each call; the default time zone decides which day a moment belongs to.
     */
    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    private static File fileOf(File dir, String day) {
        return new File(dir, day + ".log");
    }
}
