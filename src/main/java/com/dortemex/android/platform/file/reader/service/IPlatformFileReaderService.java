/*
 * Declares the file-reader service: downloading a file to an IFileUrlListener, with or without an
 * explicit file type, building a Fragment that shows a file URL, and reading the FileProvider
 * authorities string.
 */
package com.dortemex.android.platform.file.reader.service;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;
import com.dortemex.android.platform.file.reader.listener.IFileUrlListener;

@THServiceInterfaceDeclare
public interface IPlatformFileReaderService {

    // 下载文件
    // 可以自定义监听者
    void downloadFile(Context context, String url, String title, String fType, IFileUrlListener iFileUrlListener);

    // ** 下载文件
    void downloadFile(Context context, String url, String title, IFileUrlListener iFileUrlListener);

    // 打开Web Fragment
    Fragment createWebFragment(String fileUrl);

    // 获取FileProvider的authorities
    String getFileProvider();

    boolean changeCustomFileReader();
}
