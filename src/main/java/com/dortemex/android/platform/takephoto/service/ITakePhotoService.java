/*
 * Declares a service contract for uploading an image path from an Activity with a callback,
 * previewing a list of images from an index, and reporting a tech ID and name.
 */
package com.dortemex.android.platform.takephoto.service;

import android.app.Activity;

import com.dortemex.android.lib.util.service.THServiceInterfaceDeclare;
import com.dortemex.android.platform.takephoto.callback.IUploadImgCallBack;

import java.util.List;

@THServiceInterfaceDeclare
public interface ITakePhotoService {

    public void uploadImg(Activity activity, String path, IUploadImgCallBack iUploadImgCallBack);

    public void doPreviewPic(Activity activity, int index, List<String> defaulimgList);

    int getTechId();
    String getTechName();
}
