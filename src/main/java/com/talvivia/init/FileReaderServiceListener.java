/*
 * Supplies the platform file reader with this app's FileProvider authority, a switch to the custom
 * reader, a web fragment for previews and cached downloads that hand back a URI.
 */
package com.talvivia.init;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvivia.model.TmsLoginInfo;
import com.dortemex.android.business.base.toolkit.DownLoadFileAndCacheHelper;
import com.dortemex.android.business.web.main.h5.CommonH5Fragment;
import com.dortemex.android.platform.file.reader.listener.IFileUrlListener;
import com.dortemex.android.platform.file.reader.service.IPlatformFileReaderService;

public class FileReaderServiceListener implements IPlatformFileReaderService {
    @Override
    public String getFileProvider() {
        return "com.talvivia.fileprovider";
    }

    @Override
    public boolean changeCustomFileReader() {
        return true;
    }

    // 文件预览配置
    @Override
    public Fragment createWebFragment(String url) {
        // The token is read from TmsLoginInfo when the fragment is created, so a fragment made
        // before a login change keeps the old token.
        Bundle bundle = new Bundle();
        bundle.putString("h5Url", url);
        bundle.putBoolean("needToken", true);
        bundle.putBoolean("needZoom",true);
        bundle.putString("authType","merchant");
        bundle.putString("token", TmsLoginInfo.getInstance().getTokenInfo());

        return CommonH5Fragment.newInstance(bundle);
    }

    @Override
    public void downloadFile(Context context, String url, String fileExt, String fileName, IFileUrlListener urlListener) {
        // The file extension is the helper's third argument. A null listener still lets the
        // download run, but the URI is dropped.
        DownLoadFileAndCacheHelper.getInstance().getFile(context, url, fileExt, uri -> {
            if (urlListener != null) {
                urlListener.getFileUrl(uri);
            }
        });
    }

    @Override
    public void downloadFile(Context context, String url, String name, IFileUrlListener listener) {
        // In this overload the name takes that third slot instead of an extension.
        DownLoadFileAndCacheHelper.getInstance().getFile(context, url, name, uri -> {
            if (listener != null) {
                listener.getFileUrl(uri);
            }
        });
    }
}
