/*
 * Base activity that applies the stored locale to the context before anything else and forces a
 * font scale of 1.0. For the "sdk" flavor only, it watches the accelerometer while the activity is
 * in the foreground and shows a portrait-mode hint. With FLAVOR set to "settleIn", the sensor code
 * never runs.
 */
package com.dalterix.smartskill.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalterix.smartskill.BuildConfig;
import com.dalterix.smartskill.util.LocaleManager;
import com.dalterix.smartskill.util.Utility;

import java.util.Date;

public class BaseLocaleActivity extends AppCompatActivity {

    SensorManager sensorManager;
    SensorEventListener sensorEventListener;

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context here, before onCreate, makes every resource lookup in the
        // activity use the locale chosen by LocaleManager.
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.adjustFontScale(this, 1.0f);
        if (BuildConfig.FLAVOR.toLowerCase().equals("sdk"))
            registerForListener();
    }

    @Override
    protected void onResume() {
        // Calls registerListener on sensorManager, which is set only when onCreate ran
        // registerForListener under this same flavor check. Both checks must stay identical.
        if (BuildConfig.FLAVOR.toLowerCase().equals("sdk"))
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (BuildConfig.FLAVOR.toLowerCase().equals("sdk"))
            sensorManager.unregisterListener(sensorEventListener);
        super.onPause();
    }

    void registerForListener() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The listener keeps the last state (-1 unknown, 1 y-axis within ±5, 0 otherwise) and the
        // time of the last hint. It shows a hint only on entering the ±5 band, and only if more
        // than 10 s have passed. For example, entering the band at 12 s shows the hint and resets
        // the timer. Leaving and re-entering 5 s later shows nothing, since 5000 is not greater
        // than 10000.
        sensorEventListener = new SensorEventListener() {
            int orientation = -1;
            Date initialTime = new Date();

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.values[1] < 5 && event.values[1] > -5) {
                    if (orientation != 1) {
                        Date currentTime = new Date();
                        long timeElapsed = currentTime.getTime() - initialTime.getTime();
                        if (timeElapsed > 10 * 1000) {
                            Toast.makeText(getApplicationContext(), "Turn the phone to portrait mode for better experience", Toast.LENGTH_SHORT).show();
                            initialTime = new Date();
                        }
                    }
                    orientation = 1;
                } else {
                    orientation = 0;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
    }
}
