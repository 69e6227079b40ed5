/*
 * Single-method download callback; an empty path means failure, so check it before using the file.
 */
package com.dortemex.android.platform.file.reader.listener;

/**
 * Told where a downloaded file was saved (an empty path when the download failed).
 */
public interface IFileUrlListener {
    void getFileUrl(String filePath);
}
