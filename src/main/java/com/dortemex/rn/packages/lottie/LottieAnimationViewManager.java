/*
 * Exposes Lottie's LottieAnimationView to React Native. Props load an animation from a bundled
 * asset or from raw JSON, and they also set progress, speed and looping. Numbered commands sent
 * from JS drive playback. Commands are matched by the integer ids published in getCommandsMap, so
 * that map and receiveCommand must stay in step.
 */
package com.dortemex.rn.packages.lottie;

import android.animation.ValueAnimator;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

/**
 * Lottie animations from an asset name (sourceName) or JSON text (sourceJson); commands play/reset/pause/resume.
 */
public class LottieAnimationViewManager extends SimpleViewManager<LottieAnimationView> {

    /**
     * These command ids are shared by getCommandsMap and receiveCommand. JS sends these numbers,
     * so renumbering one side without the other breaks dispatch.
     */
    private static final int COMMAND_PLAY = 1;
    private static final int COMMAND_RESET = 2;
    private static final int COMMAND_PAUSE = 3;
    private static final int COMMAND_RESUME = 4;

    @Override
    public String getName() {
        return "LottieAnimationView";
    }

    @Override
    protected LottieAnimationView createViewInstance(ThemedReactContext context) {
        return new LottieAnimationView(context);
    }

    @ReactProp(name = "sourceName")
    public void setSourceName(LottieAnimationView view, String name) {
        if (name != null) {
            // A bare name gets the extension appended, so "intro" and "intro.json" load the same
            // asset. A null prop leaves the current animation in place.
            view.setAnimation(name.endsWith(".json") ? name : name + ".json");
        }
    }

    @ReactProp(name = "sourceJson")
    public void setSourceJson(LottieAnimationView view, String json) {
        if (json != null) {
            // The text's hashCode serves as the cache key, so identical JSON strings share one
            // parsed composition.
            view.setAnimationFromJson(json, Integer.toString(json.hashCode()));
        }
    }

    @ReactProp(name = "progress")
    public void setProgress(LottieAnimationView view, float progress) {
        view.setProgress(progress);
    }

    @ReactProp(name = "speed", defaultDouble = 1.0)
    public void setSpeed(LottieAnimationView view, double speed) {
        view.setSpeed((float) speed);
    }

    @ReactProp(name = "loop")
    public void setLoop(LottieAnimationView view, boolean loop) {
        // INFINITE repeats without end, while a repeat count of 0 plays the animation once.
        view.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("play", COMMAND_PLAY, "reset", COMMAND_RESET, "pause", COMMAND_PAUSE, "resume", COMMAND_RESUME);
    }

    @Override
    public void receiveCommand(LottieAnimationView view, int commandId, ReadableArray args) {
        switch (commandId) {
            case COMMAND_PLAY:
                view.playAnimation();
                break;
            case COMMAND_RESET:
                // Cancel stops playback, then progress 0 rewinds to the first frame. Pause, by
                // contrast, keeps the current frame.
                view.cancelAnimation();
                view.setProgress(0f);
                break;
            case COMMAND_PAUSE:
                view.pauseAnimation();
                break;
            case COMMAND_RESUME:
                view.resumeAnimation();
                break;
            // Ids not in the commands map are ignored without error.
            default:
                break;
        }
    }
}
