/*
 * Switches the camera torch on and off from ambient light readings. start remembers the
 * CameraManager and registers this object for light sensor events, onSensorChanged switches the
 * torch, and stop unregisters and forgets both. Each start should be paired with a stop, because
 * the sensor keeps delivering events until the listener is unregistered.
 */
package com.dortemex.android.lib.scancode.barcode;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dortemex.android.lib.scancode.barcode.camera.CameraManager;

/**
 * 按环境光自动开关闪光灯：低于 45 lux 开，高于 450 lux 关。无光线传感器时不起作用。
 */
public class AmbientLightManager implements SensorEventListener {

    /**
     * The gap between the two thresholds is a dead band. Readings between 45 and 450 lux leave the
     * torch as it is, so light hovering near one threshold does not make it flicker.
     */
    private static final float TOO_DARK_LUX = 45.0f;
    private static final float BRIGHT_ENOUGH_LUX = 450.0f;

    private final Context mContext;
    private CameraManager mCameraManager;
    private Sensor mLightSensor;

    public AmbientLightManager(Context context) {
        mContext = context;
    }

    public void start(CameraManager cameraManager) {
        mCameraManager = cameraManager;
        SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        mLightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (mLightSensor != null) {
            sensorManager.registerListener(this, mLightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        // mLightSensor is set only when a listener was registered, so stop does nothing after a
        // start that found no sensor service or no light sensor.
        if (mLightSensor != null) {
            SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
            mCameraManager = null;
            mLightSensor = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float lux = sensorEvent.values[0];
        if (mCameraManager != null) {
            if (lux <= TOO_DARK_LUX) {
                mCameraManager.setTorch(true);
            } else if (lux >= BRIGHT_ENOUGH_LUX) {
                mCameraManager.setTorch(false);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
