/*
 * Loads an image into an ImageView through Glide as a bitmap, from either a URL or a drawable
 * resource id. The two-argument overloads pass placeholder 0 to the three-argument forms, and 0
 * means the theme's placeholder is used. Before building any request, each form returns early,
 * only logging, when the context is missing, the source is empty, or the hosting Activity is
 * finishing or destroyed. The theme type is read from the THUiKit singleton on every call to
 * choose the default placeholder drawable.
 */
package com.dortemex.android.lib.uikit.util;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THUiKit;

/**
 * Description:
 * 配合Glide，适用于封装
 */
public class THUiKitImageUtil {

    /**
     * 请求URL Resource加载图片
     *
     * @param imageView
     * @param url
     */
    public static void displayImage(ImageView imageView, String url) {
        displayImage(imageView, url, 0);
    }

    /**
     * 请求URL Resource加载图片
     *
     * @param imageView
     * @param url
     * @param placeholder
     */
    public static void displayImage(ImageView imageView, String url, int placeholder) {
        // THUiKitCheckUtil.checkNull decides which url values count as empty; a rejected call
        // leaves the view's current image as it was.
        if (imageView.getContext() == null || THUiKitCheckUtil.checkNull(url)) {
            Log.e("THUiKitImageUtil", "displayImage: imageView's context is null or imageURL is null");
            return;
        }

        // Only an Activity context can be checked for finishing or destroyed; with any other
        // context the request goes ahead.
        if (imageView.getContext() instanceof Activity) {
            Activity activity = (Activity) imageView.getContext();
            if (activity.isDestroyed() || activity.isFinishing()) {
                Log.e("THUiKitImageUtil", "displayImage: activity is null or activity is destroyed or activity is finishing");
                return;// 因为Glide对Activity生命周期绑定，因此要提前拦截
            }
        }

        int uikitPlaceholder;
        // The ZHUQUE theme gets its own placeholder, and every other theme value falls to the
        // lanhu drawable.
        switch (THUiKit.getInstance().mThThemeType) {
            case ZHUQUE:
                uikitPlaceholder = R.drawable.uikit_placeholder_zhuque;
                break;
            default:
                uikitPlaceholder = R.drawable.uikit_placeholder_lanhu;
                break;
        }
        Glide
                .with(imageView.getContext())
                .asBitmap()
                .load(url)
                .apply(new RequestOptions().placeholder(imageView.getContext().getResources().getDrawable(placeholder == 0 ? uikitPlaceholder : placeholder)))
                .into(imageView);
    }

    /**
     * 指定 Resource 加载图片
     *
     * @param imageView
     * @param imageResource
     */
    public static void displayImage(ImageView imageView, int imageResource) {
        displayImage(imageView, imageResource, 0);
    }

    /**
     * 指定 Resource 加载图片
     *
     * @param imageView
     * @param imageResource
     * @param placeholder
     */
    public static void displayImage(ImageView imageView, int imageResource, int placeholder) {
        // A resource id of 0 is treated as no image, in the same way that an empty url is in the
        // url overloads.
        if (imageView.getContext() == null || imageResource == 0) {
            Log.e("THUiKitImageUtil", "displayImage: imageView's context is null or imageResource is 0");
            return;
        }
        if (imageView.getContext() instanceof Activity) {
            Activity activity = (Activity) imageView.getContext();
            if (activity.isDestroyed() || activity.isFinishing()) {
                Log.e("THUiKitImageUtil", "displayImage: activity is null or activity is destroyed or activity is finishing");
                return;// 因为Glide对Activity生命周期绑定，因此要提前拦截
            }
        }
        int uikitPlaceholder;
        switch (THUiKit.getInstance().mThThemeType) {
            case ZHUQUE:
                uikitPlaceholder = R.drawable.uikit_placeholder_zhuque;
                break;
            default:
                uikitPlaceholder = R.drawable.uikit_placeholder_lanhu;
                break;
        }
        // Passing the id boxed as an Integer selects Glide's resource-id load path rather than the
        // String path used for urls.
        Glide
                .with(imageView.getContext())
                .asBitmap()
                .load(Integer.valueOf(imageResource))
                .apply(new RequestOptions().placeholder(imageView.getContext().getResources().getDrawable(placeholder == 0 ? uikitPlaceholder : placeholder)))
                .into(imageView);
    }

}
