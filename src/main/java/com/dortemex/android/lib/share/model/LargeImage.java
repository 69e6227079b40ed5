/*
 * Wraps a large share image taken from a Base64 string, a path or URL, or a Bitmap, and records
 * the source in imgType (0 Base64, 1 Bitmap, 2 URL, 3 local path). The constructors can hand the
 * data to ShareImageUtil to save a local copy as soon as the object is built. Empty or null input
 * returns early, leaving every field unset and imgType at 0.
 */
package com.dortemex.android.lib.share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dortemex.android.lib.share.ShareImageUtil;

import java.io.Serializable;

/**
 * @description 大图
 */
public class LargeImage implements Serializable {
    private static final long serialVersionUID = -1394575283928459611L;

    //  0 base64 1 bitmap 2 url 3 image path
    private int imgType;

    /**
     * The type argument is not read. An empty base64 returns early with imgType 0, the same code a
     * real Base64 image gets.
     */
    public LargeImage(String base64,Context context,int type){
        if(TextUtils.isEmpty(base64)){
            return;
        }
        ShareImageUtil.saveBase64ImageToLocal(context.getApplicationContext(),base64);
        this.base64 = base64;
        imgType = 0;
    }

    private String base64;

    public LargeImage(Context context,String imgPath){
        if(TextUtils.isEmpty(imgPath)){
            return;
        }
        this.imgPath = imgPath;
        // Any "https" string already passes the first test. A path such as "/sdcard/a.png" falls
        // to type 3 and saves no copy.
        if(imgPath.startsWith("http")||imgPath.startsWith("https")){
            // The false flag differs from ThumbnailImage, which passes true for the same call.
            ShareImageUtil.saveUrlImageToLocal(context.getApplicationContext(),imgPath,false);
            imgType = 2;
            // For URL input, the upload URL starts as the source URL. For local paths it stays
            // null until setUploadImgUrl is called.
            uploadImgUrl = imgPath;
        } else {
            imgType = 3;
        }
    }

    public String getUploadImgUrl() {
        return uploadImgUrl;
    }

    public void setUploadImgUrl(String uploadImgUrl) {
        this.uploadImgUrl = uploadImgUrl;
    }

    //图片类型一 支持分享本地图片 图片路径
    private String imgPath;

    //图片类型一 支持分享bitmap
    private Bitmap bitmap;

    //上传后的url
    private String uploadImgUrl;

    /**
     * Only saveFlag 1 writes the bitmap to local storage. For example, a saveFlag of 0 still
     * stores the bitmap and sets imgType to 1, but saves nothing.
     */
    public LargeImage(Context context,Bitmap bitmap,int saveFlag){
        if(bitmap==null){
            return;
        }
        //保存bitmap到本地
        if(1 == saveFlag) {
            ShareImageUtil.saveBitmapImageToLocal(context.getApplicationContext(),bitmap);
        }
        this.bitmap = bitmap;
        imgType = 1;
    }

    public String getBase64() {
        return base64;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImgPath() {
        return imgPath;
    }

    /**
     * A result of 0 cannot tell Base64 input apart from an object built with empty or null input.
     */
    public int getImgType() {
        return imgType;
    }

    @Override
    public String toString() {
        // uploadImgUrl is not included.
        return "LargeImage{" +
                "imgType=" + imgType +
                ", base64='" + base64 + '\'' +
                ", imgPath='" + imgPath + '\'' +
                ", bitmap=" + bitmap +
                '}';
    }
}
