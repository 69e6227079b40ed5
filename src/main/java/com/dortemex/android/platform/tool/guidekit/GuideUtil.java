/*
 * Shows a full-screen overlay guide over an activity that is also its own finish listener. The
 * guide steps through GuideModel image URLs on each tap and removes itself after the last one.
 * startGuide adds the view through the activity's WindowManager and loads the first image. A tap
 * listener then advances the shared index, and at the end it removes the view and calls
 * onGuideFinish on the activity.
 */
package com.dortemex.android.platform.tool.guidekit;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.imageloader.ImageLoader;
import com.dortemex.android.lib.util.ScreenUtils;
import com.dortemex.android.platform.tool.R;
import com.dortemex.android.platform.tool.listener.IGuideFinishListener;
import com.dortemex.android.platform.tool.model.GuideModel;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @Description :新手引导util类
 **/
public class GuideUtil {

    /**
     * The instance is built when getInstance first loads this holder class.
     */
    private static class Singleton {
        private final static GuideUtil guideUtil = new GuideUtil();
    }

    public static GuideUtil getInstance() {
        return Singleton.guideUtil;
    }


    /**
     * Index of the next model to show; it is shared by every startGuide call on the singleton and
     * reset to 1 at each start.
     */
    private int index = 1;

    /**
     * The bound makes the activity supply both the window context and the finish callback, so
     * callers need no separate listener.
     */
    public <T extends Activity & IGuideFinishListener> void startGuide(T activity, List<GuideModel> guideModels) {

        WeakReference<T> reference = new WeakReference<>(activity);
        int screenHeight = ScreenUtils.getScreenHeight(activity);
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        // get(0) throws on an empty list, and a missing first content skips the whole guide.
        if (guideModels.get(0) != null && !TextUtils.isEmpty(guideModels.get(0).getContent()) &&
                reference.get() != null) {
            String urlStr = guideModels.get(0).getContent();

           // The activity is captured strongly here, so the lambda can notify it even though the
           // other reads go through the weak reference.
           final IGuideFinishListener iGuideFinishListener = reference.get();
            if (reference.get() != null) {
                final View guideView = LayoutInflater.from(reference.get()).inflate(R.layout.platform_tool_guide_view, null);
                final ImageView ivGuide = guideView.findViewById(R.id.iv_guide);
                // Ratio times 1000 in integer math: 1920x1080 gives 1777, which is at most 1778,
                // so the image is center-cropped.
                if (((screenHeight * 1000) / screenWidth) <= 1778) {
                    ivGuide.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                if (reference.get() != null) {
                    ImageLoader.getInstance(reference.get()).url(urlStr)
                            .placeHolder(-1)
                            .into(ivGuide);
                }
                //获取WindowManager
                final WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                wm.addView(guideView, getWindowManagerParams());

                // With size 2, the first tap shows image 1 and the second tap removes the view, so
                // it takes size taps to close.
                final int size = guideModels.size();
                index = 1;
                guideView.setOnClickListener(v -> {
                    // A tap shows the next image when that model is non-null with content and the
                    // activity is still reachable; index moves on either way.
                    if (index < size) {
                        if (guideModels.get(index) != null && !TextUtils.isEmpty(guideModels.get(index).getContent()) &&
                                reference.get() != null) {
                            ImageLoader.getInstance(reference.get()).url(guideModels.get(index).getContent()).placeHolder(-1).into(ivGuide);
                        }
                        index++;
                    } else if (index == size) {
                        index = 1;
                        wm.removeView(guideView);
                        if (iGuideFinishListener != null) {
                            iGuideFinishListener.onGuideFinish();
                        }
                    }
                    // Every tap is reported to analytics, including the closing one.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });


            }
        }
    }

    @NonNull
    private WindowManager.LayoutParams getWindowManagerParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSPARENT;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.platform_tool_guide_view_anim;
        return params;
    }


}
