/*
 * Copies this instance's settings into the shared ImagePicker singleton and then opens
 * ImageGridActivity. It has two launch paths. openImagePickerUseRx sends the result through
 * RxActivityResult and passes the ImageItem list to a PickImgCallback. openImagePicker uses
 * startActivityForResult with IMAGE_PICKER, so the host activity must read the result in its own
 * onActivityResult. The settings are written into the singleton on each open, so set them first;
 * the most recent opener's configuration applies.
 */
package com.dortemex.android.business.web.main.utils;

import android.app.Activity;
import android.content.Intent;

import com.dortemex.android.lib.picker.imagepicker.ImagePicker;
import com.dortemex.android.lib.picker.imagepicker.bean.ImageItem;
import com.dortemex.android.lib.picker.imagepicker.ui.ImageGridActivity;
import com.dortemex.android.lib.picker.imagepicker.view.CropImageView;

import java.util.ArrayList;

import rx_activity_result2.Result;
import rx_activity_result2.RxActivityResult;

public class PickerImageUtil {
    public static final int IMAGE_PICKER = 6760;
    private Activity activity;
    /**
     * Selection limit; at 1 or below the picker runs in single mode with the fixed rectangle
     * settings.
     */
    private int picImageNum = 1;
    /**
     * Passed straight through to ImagePicker.setMaxBytes; 0 is forwarded as-is.
     */
    private int maxBytes = 0;
    private boolean needCancelCallback = false;
    private static PickerImageUtil mInstance;

    public PickerImageUtil(Activity activity) {
        this.activity = activity;
    }

    public int getPicImageNum() {
        return picImageNum;
    }

    public void setPicImageNum(int picImageNum) {
        this.picImageNum = picImageNum;
    }

    public int getMaxBytes() {
        return maxBytes;
    }

    public void setMaxBytes(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    public void setNeedCancelCallback(boolean needCancelCallback) {
        this.needCancelCallback = needCancelCallback;
    }

    public void openImagePickerUseRx(final PickImgCallback callback) {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(false);
        imagePicker.setSaveRectangle(true);
        // Example: picImageNum 3 turns on multi mode with a limit of 3. Picking 1 instead gives
        // single mode with an 800x800 focus box and 1000x1000 output, though crop stays off in
        // both branches.
        if (picImageNum > 1) {
            imagePicker.setMultiMode(true);
            imagePicker.setCrop(false);
        } else {
            imagePicker.setMultiMode(false);
            imagePicker.setCrop(false);
            imagePicker.setStyle(CropImageView.Style.RECTANGLE);
            imagePicker.setFocusWidth(800);
            imagePicker.setFocusHeight(800);
            imagePicker.setOutPutX(1000);
            imagePicker.setOutPutY(1000);
        }
        imagePicker.setSelectLimit(picImageNum);
        imagePicker.setMaxBytes(maxBytes);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        RxActivityResult.on(activity)
                .startIntent(intent)
                .map(Result::data)
                .subscribe(intent1 -> {
                    // Reads the picked items from the "extra_result_items" extra with an unchecked
                    // cast; the list may be null if the extra is absent.
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) intent1.getSerializableExtra("extra_result_items");
                    if (callback != null) {
                        callback.callback(images);
                    }
                }, throwable -> {
                    // Runs when the result stream signals an error. The callback gets null here
                    // only if setNeedCancelCallback(true) was called; otherwise the caller hears
                    // nothing.
                    if (this.needCancelCallback && callback != null) {
                        callback.callback(null);
                    }
                });
    }

    public void openImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(false);
        imagePicker.setSaveRectangle(true);
        if (picImageNum > 1) {
            imagePicker.setMultiMode(true);
            imagePicker.setCrop(false);
        } else {
            imagePicker.setMultiMode(false);
            imagePicker.setCrop(false);
            imagePicker.setStyle(CropImageView.Style.RECTANGLE);
            imagePicker.setFocusWidth(800);
            imagePicker.setFocusHeight(800);
            imagePicker.setOutPutX(1000);
            imagePicker.setOutPutY(1000);
        }
        imagePicker.setSelectLimit(picImageNum);
        imagePicker.setMaxBytes(maxBytes);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        // The result comes back to this activity's onActivityResult under request code
        // IMAGE_PICKER (6760).
        activity.startActivityForResult(intent, IMAGE_PICKER);
    }

    public interface PickImgCallback {
        void callback(ArrayList<ImageItem> images);
    }
}
