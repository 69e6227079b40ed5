package com.dortemex.rn.packages.slider;

import android.widget.SeekBar;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * "RNCSlider": a SeekBar between minimumValue and maximumValue in steps of step (0: 100 steps);
 * sends topChange {value} while the user drags and topSlidingComplete when released.
 */
public class ReactSliderManager extends SimpleViewManager<SeekBar> {

    private static final int DEFAULT_STEPS = 100;

    static class Range {
        double min = 0;
        double max = 1;
        double step = 0;
        double value = 0;

        int steps() {
            return step > 0 ? (int) Math.round((max - min) / step) : DEFAULT_STEPS;
        }

        double valueAt(int progress) {
            return min + (max - min) * progress / steps();
        }

        int progressOf(double value) {
            if (max <= min) {
                return 0;
            }
            return (int) Math.round((Math.min(max, Math.max(min, value)) - min) / (max - min) * steps());
        }
    }

    // Not in the view's tag, which a testID prop overwrites.
    private static final Map<SeekBar, Range> RANGES = new WeakHashMap<>();

    @Override
    public String getName() {
        return "RNCSlider";
    }

    @Override
    protected SeekBar createViewInstance(ThemedReactContext context) {
        SeekBar seekBar = new SeekBar(context);
        Range range = new Range();
        RANGES.put(seekBar, range);
        seekBar.setMax(range.steps());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    RANGES.get(bar).value = RANGES.get(bar).valueAt(progress);
                    send(bar, "topChange", progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                send(bar, "topSlidingComplete", bar.getProgress());
            }
        });
        return seekBar;
    }

    private static void send(SeekBar bar, String event, int progress) {
        WritableMap map = Arguments.createMap();
        map.putDouble("value", RANGES.get(bar).valueAt(progress));
        ((ReactContext) bar.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(bar.getId(), event, map);
    }

    @ReactProp(name = "value")
    public void setValue(SeekBar bar, double value) {
        RANGES.get(bar).value = value;
        bar.setProgress(RANGES.get(bar).progressOf(value));
    }

    @ReactProp(name = "minimumValue")
    public void setMinimumValue(SeekBar bar, double min) {
        RANGES.get(bar).min = min;
        applyRange(bar);
    }

    @ReactProp(name = "maximumValue", defaultDouble = 1)
    public void setMaximumValue(SeekBar bar, double max) {
        RANGES.get(bar).max = max;
        applyRange(bar);
    }

    @ReactProp(name = "step")
    public void setStep(SeekBar bar, double step) {
        RANGES.get(bar).step = step;
        applyRange(bar);
    }

    /** A new range keeps the bar on the value it shows. */
    private static void applyRange(SeekBar bar) {
        Range range = RANGES.get(bar);
        bar.setMax(range.steps());
        bar.setProgress(range.progressOf(range.value));
    }

    @ReactProp(name = "enabled", defaultBoolean = true)
    public void setEnabled(SeekBar bar, boolean enabled) {
        bar.setEnabled(enabled);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>of("topChange", MapBuilder.of("registrationName", "onValueChange"),
                "topSlidingComplete", MapBuilder.of("registrationName", "onSlidingComplete"));
    }
}
