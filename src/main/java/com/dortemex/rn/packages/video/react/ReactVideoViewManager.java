package com.dortemex.rn.packages.video.react;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * "RCTVideo": plays src {uri} in a VideoView; paused, repeat and muted props; sends onVideoLoad
 * {duration} when prepared, onVideoEnd at the end and onVideoError on failure.
 */
public class ReactVideoViewManager extends SimpleViewManager<VideoView> {

    private static final class State {
        boolean paused;
        boolean repeat;
        boolean muted;
        MediaPlayer player;
    }

    // Not in the view's tag, which a testID prop overwrites.
    private final Map<VideoView, State> mStates = new WeakHashMap<>();

    @Override
    public String getName() {
        return "RCTVideo";
    }

    @Override
    protected VideoView createViewInstance(ThemedReactContext context) {
        VideoView view = new VideoView(context);
        State state = new State();
        mStates.put(view, state);
        view.setOnPreparedListener(mp -> {
            state.player = mp;
            mp.setLooping(state.repeat);
            float volume = state.muted ? 0f : 1f;
            mp.setVolume(volume, volume);
            WritableMap map = Arguments.createMap();
            map.putDouble("duration", mp.getDuration() / 1000.0);
            send(view, "topVideoLoad", map);
            if (!state.paused) {
                view.start();
            }
        });
        view.setOnCompletionListener(mp -> send(view, "topVideoEnd", Arguments.createMap()));
        view.setOnErrorListener((mp, what, extra) -> {
            WritableMap map = Arguments.createMap();
            map.putInt("what", what);
            map.putInt("extra", extra);
            send(view, "topVideoError", map);
            return true;
        });
        return view;
    }

    private static void send(VideoView view, String event, WritableMap map) {
        ((ReactContext) view.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), event, map);
    }

    @ReactProp(name = "src")
    public void setSrc(VideoView view, ReadableMap src) {
        if (src != null && src.hasKey("uri")) {
            mStates.get(view).player = null;
            view.setVideoURI(Uri.parse(src.getString("uri")));
        }
    }

    @ReactProp(name = "paused")
    public void setPaused(VideoView view, boolean paused) {
        mStates.get(view).paused = paused;
        if (paused) {
            view.pause();
        } else {
            view.start();
        }
    }

    @ReactProp(name = "repeat")
    public void setRepeat(VideoView view, boolean repeat) {
        State state = mStates.get(view);
        state.repeat = repeat;
        if (state.player != null) {
            state.player.setLooping(repeat);
        }
    }

    @ReactProp(name = "muted")
    public void setMuted(VideoView view, boolean muted) {
        State state = mStates.get(view);
        state.muted = muted;
        if (state.player != null) {
            float volume = muted ? 0f : 1f;
            state.player.setVolume(volume, volume);
        }
    }

    @Override
    public void onDropViewInstance(VideoView view) {
        super.onDropViewInstance(view);
        view.stopPlayback();
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>of("topVideoLoad", MapBuilder.of("registrationName", "onVideoLoad"),
                "topVideoEnd", MapBuilder.of("registrationName", "onVideoEnd"),
                "topVideoError", MapBuilder.of("registrationName", "onVideoError"));
    }
}
