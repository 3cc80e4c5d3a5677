/*
 * Turns raw accelerometer readings into shake events. onSensorChanged keeps at most one reading
 * per UPDATE_INTERVAL, compares it with the previous one, and calls the listener when the change
 * is fast enough and outside the cool-down. Listening starts in the constructor and lasts until
 * stop(), so the owner must call stop() when done.
 */
package com.galriren.ingamelibrary.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：创建即开始监听加速度传感器，stop() 停止。
 * A shake is a change of acceleration faster than SPEED_THRESHOLD between two readings at least
 * UPDATE_INTERVAL ms apart; after a shake, further ones are ignored for SHAKE_INTERVAL ms.
 */
public class SensorManagerHelper implements SensorEventListener {

    /**
     * Speed is the size of the change in acceleration divided by the gap in ms, times 10000. A
     * change of 21 over 70 ms gives 3000, exactly enough for a shake.
     */
    private static final int SPEED_THRESHOLD = 3000;
    private static final int UPDATE_INTERVAL = 70;
    private static final int SHAKE_INTERVAL = 1000;

    private SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private long lastUpdateTime;
    private long lastShakeTime;
    private float lastX, lastY, lastZ;
    private boolean hasLast;

    public interface OnShakeListener {
        void onShake();
    }

    public SensorManagerHelper(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // With no sensor service or no accelerometer, nothing registers and onShake never fires.
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long interval = now - lastUpdateTime;
        if (hasLast && interval < UPDATE_INTERVAL) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (hasLast) {
            float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
            double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
            // lastShakeTime starts at 0, so the first reading fast enough always counts as a
            // shake.
            if (speed >= SPEED_THRESHOLD && now - lastShakeTime >= SHAKE_INTERVAL) {
                lastShakeTime = now;
                if (onShakeListener != null) {
                    onShakeListener.onShake();
                }
            }
        }
        // The first reading only sets the baseline, because hasLast was false and no speed was
        // computed for it.
        lastUpdateTime = now;
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
