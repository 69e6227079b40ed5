/*
 * Runs a step-through guide as a full-screen overlay window added to an activity's WindowManager.
 * Each GuideModel's content is loaded into it as an image URL. startFlutterGuide shows the first
 * image, and each tap advances through the list. After the last image, a tap removes the overlay
 * and calls the listener stored by setGuideFinishListener. The singleton keeps index and the
 * listener shared across calls.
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

public class GuideForFlutterUtil {
    /**
     * The JVM creates the instance once, when this holder class is first touched inside
     * getInstance.
     */
    private static class Singleton {
        private final static GuideForFlutterUtil guideUtil = new GuideForFlutterUtil();
    }

    public static GuideForFlutterUtil getInstance(){
        return Singleton.guideUtil;
    }

    /**
     * Starts at 1 because image 0 is already shown when the overlay opens. It lives on the
     * singleton, so every running guide shares it.
     */
    private int index = 1;

    /**
     * Stays on the singleton until it is replaced and is read at finish time, so the listener in
     * effect when the last tap happens is the one notified.
     */
    IGuideFinishListener guideFinishListener;

    public IGuideFinishListener getGuideFinishListener() {
        return guideFinishListener;
    }

    public void setGuideFinishListener(IGuideFinishListener guideFinishListener) {
        this.guideFinishListener = guideFinishListener;
    }

    public void startFlutterGuide(Activity activity, List<GuideModel> guideModels) {
        WeakReference<Activity> reference = new WeakReference<>(activity);
        int screenHeight = ScreenUtils.getScreenHeight(activity);
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        // An empty list makes get(0) throw. A null or empty first content means no overlay is
        // added at all.
        if (guideModels.get(0) != null && !TextUtils.isEmpty(guideModels.get(0).getContent()) &&
                reference.get() != null){

            if (reference.get() != null) {
                View guideView = LayoutInflater.from(reference.get()).inflate(R.layout.platform_tool_guide_view,null);
                final ImageView ivGuide = guideView.findViewById(R.id.iv_guide);
                // The integer height/width ratio is scaled by 1000. For 1920x1080 it is 1777,
                // which is at most 1778, so CENTER_CROP applies; for 2340x1080 it is 2166, so the
                // layout's own scale type stays.
                if (((screenHeight * 1000) / screenWidth) <= 1778){
                    ivGuide.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                if (reference.get() != null) {
                    ImageLoader.getInstance(reference.get()).url(guideModels.get(0).getContent())
                            .placeHolder(-1)
                            .into(ivGuide);
                }
                //获取WindowManager
                final WindowManager wm=(WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
                wm.addView(guideView,getWindowManagerParams());

                index = 1;
                int size = guideModels.size();
                // With three models, the first tap shows image 1, the second shows image 2, and
                // the third removes the overlay and resets index. A single model closes on the
                // first tap.
                guideView.setOnClickListener(v -> {
                    // Each tap loads the model at index if that model is non-null, has content and
                    // the activity is still alive. index advances on every tap.
                    if (index < size) {
                        if (guideModels.get(index) != null && !TextUtils.isEmpty(guideModels.get(index).getContent()) &&
                                reference.get() != null) {
                            ImageLoader.getInstance(reference.get()).url(guideModels.get(index).getContent()).placeHolder(-1).into(ivGuide);
                        }
                        index++;
                    } else if (index == size) {
                        index = 1;
                        wm.removeView(guideView);
                        if (guideFinishListener != null) {
                            guideFinishListener.onGuideFinish();
                        }
                    }
                    // Analytics tracking runs on every tap, including the one that closes the
                    // overlay.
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
        params.gravity = Gravity.START|Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = R.style.platform_tool_guide_view_anim;
        return params;
    }

}
