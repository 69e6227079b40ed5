package com.dortemex.android.platform.takephoto.callback;

/**
 * Single-method callback that receives the result of one image upload.
 */
public interface IUploadImgCallBack {

    /**
     * 上传图片结果回调
     *
     * @param isSucc 是否上传成功
     * @param imgUrl 图片地址
     */
    void uploadImgResult(boolean isSucc, String imgUrl);
}
