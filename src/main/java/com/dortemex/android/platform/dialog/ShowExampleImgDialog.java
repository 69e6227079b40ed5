/*
 * Full-screen preview dialog for an example image. The image comes from a resource id or from a
 * string passed to the image loader, and tapping the image closes the dialog.
 */
package com.dortemex.android.platform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dortemex.android.lib.imageloader.ImageLoaderUtils;
import com.dortemex.android.lib.photoview.PhotoView;
import com.dortemex.android.lib.util.ScreenUtils;

public class ShowExampleImgDialog extends Dialog {

    private PhotoView iv_example;

    public ShowExampleImgDialog(final Activity activity) {
        super(activity, R.style.platform_dialog_AlertDialogStyle);
        setContentView(R.layout.platform_dialog_show_example_img_dialog);
        LinearLayout ll_dialog = findViewById(R.id.ll_dialog);
        iv_example = findViewById(R.id.iv_ico);
        // Sizes the root to the screen height minus the status bar, so the image area fills the
        // visible screen below it.
        ll_dialog.setLayoutParams(new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity) - ScreenUtils.getStatusHeight(activity)));
        iv_example.setOnViewTapListener((view, x, y) -> {
            // Dismisses only while the activity is not finishing and the dialog is still showing.
            if (!activity.isFinishing()) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    public void setExampleImg(int resId) {
        iv_example.setImageResource(resId);
    }

    /**
     * 加载图片
     *
     * @param picBase64String 图片路径
     */
    public void setImgUrl(String picBase64String) {
        // Both string setters pass the value to the same displayIcon call, so they differ only in
        // name.
        ImageLoaderUtils.INSTANCE.displayIcon(iv_example, picBase64String);
    }

    /**
     * 加载图片
     *
     * @param picUrl 图片路径
     */
    public void setNetUrl(String picUrl) {
        ImageLoaderUtils.INSTANCE.displayIcon(iv_example, picUrl);
    }

}
