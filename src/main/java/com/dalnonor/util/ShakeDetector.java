package com.dalnonor.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Shake detection on the accelerometer, one listener at a time. A reading counts as a shake when
 * the acceleration beyond gravity passes the sensibility (in g); OnShake is called once the
 * configured number of shakes has come in, each within SHAKE_PAUSE_MS of the one before.
 */
public class ShakeDetector implements SensorEventListener {

    public interface OnShakeListener {
        void OnShake();
    }

    /**
     * A longer pause between two shakes starts the count again.
     */
    private static final long SHAKE_PAUSE_MS = 1000;

    private static ShakeDetector instance;
    private static float sensibility = 1.0f;
    private static int numberOfShakes = 1;

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private final OnShakeListener listener;
    private int shakes;
    private long lastShakeNanos;

    private ShakeDetector(SensorManager sensorManager, Sensor accelerometer, OnShakeListener listener) {
        this.sensorManager = sensorManager;
        this.accelerometer = accelerometer;
        this.listener = listener;
    }

    /**
     * Replaces any earlier detector and starts listening. Returns false when the device has no
     * accelerometer.
     */
    public static boolean create(Context context, OnShakeListener listener) {
        destroy();
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return false;
        }
        instance = new ShakeDetector(sensorManager, accelerometer, listener);
        start();
        return true;
    }

    public static void updateConfiguration(float sensibility, int numberOfShakes) {
        ShakeDetector.sensibility = sensibility;
        ShakeDetector.numberOfShakes = numberOfShakes;
        if (instance != null) {
            instance.shakes = 0;
        }
    }

    public static void start() {
        if (instance != null) {
            instance.sensorManager.registerListener(instance, instance.accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public static void stop() {
        if (instance != null) {
            instance.sensorManager.unregisterListener(instance);
        }
    }

    public static void destroy() {
        stop();
        instance = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH - 1;
        if (force <= sensibility) {
            return;
        }
        if (shakes > 0 && event.timestamp - lastShakeNanos > SHAKE_PAUSE_MS * 1000000L) {
            shakes = 0;
        }
        lastShakeNanos = event.timestamp;
        if (++shakes >= numberOfShakes) {
            shakes = 0;
            listener.OnShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
