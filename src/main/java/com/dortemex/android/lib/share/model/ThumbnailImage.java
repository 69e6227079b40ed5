/*
 * Wraps a share thumbnail taken from a drawable resource id, a path or URL, or a Bitmap, and
 * records the source in thumbnailType (0 URL, 1 local path, 2 resource, 3 Bitmap). The resource,
 * URL and Bitmap constructors save a local copy through ShareImageUtil. Invalid input (resId of 0
 * or less, an empty path, a null bitmap) leaves thumbnailType at 0, the same code as a URL.
 */
package com.dortemex.android.lib.share.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dortemex.android.lib.share.ShareImageUtil;

import java.io.Serializable;

/**
 * 缩略图
 */
public class ThumbnailImage implements Serializable {
    private static final long serialVersionUID = 4017631358670491397L;

    //  0 url, 1 image_path,2 res ,3 bitmap
    private int thumbnailType;

    private int resId;

    private String imgPath;

    private Bitmap bitmap;

    public ThumbnailImage(Context context,int resId){
        // A resId of 0 or below saves nothing and leaves resId and thumbnailType at 0.
        if(resId>0){
            //保存resId图片到本地
            ShareImageUtil.saveResImageToLocal(context.getApplicationContext(),resId);
            this.resId = resId;
            thumbnailType = 2;
        }
    }

    public ThumbnailImage(Context context,String imgPath){
        if(TextUtils.isEmpty(imgPath)){
            return;
        }
        this.imgPath = imgPath;
        if(imgPath.startsWith("http")||imgPath.startsWith("https")){
            //保存url图片到本地
            ShareImageUtil.saveUrlImageToLocal(context.getApplicationContext(),imgPath,true);
            thumbnailType = 0;
        } else {
            // Any non-http path is taken as local and is not copied.
            thumbnailType = 1;
        }
    }

    public ThumbnailImage(Context context,Bitmap bitmap){
        if(bitmap==null){
            return;
        }
        //保存bitmap到本地
        ShareImageUtil.saveBitmapImageToLocal(context.getApplicationContext(),bitmap);
        this.bitmap = bitmap;
        thumbnailType = 3;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImgPath() {
        return imgPath;
    }

    public int getResId() {
        return resId;
    }

    /**
     * A value of 0 cannot tell a URL thumbnail apart from one built with invalid input.
     */
    public int getThumbnailType() {
        return thumbnailType;
    }

    @Override
    public String toString() {
        return "ThumbnailImage{" +
                "thumbnailType=" + thumbnailType +
                ", resId=" + resId +
                ", imgPath='" + imgPath + '\'' +
                ", bitmap=" + bitmap +
                '}';
    }
}
