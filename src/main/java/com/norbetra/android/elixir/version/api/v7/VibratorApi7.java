/*
 * Vibration support that looks up the system vibrator once at construction and pulses it briefly
 * on request, while always reporting that a vibrator exists.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;
import android.os.Vibrator;

import com.norbetra.android.elixir.version.api.VibratorApi;

public class VibratorApi7 implements VibratorApi {

    protected Context context;
    protected Vibrator vibrator;

    public VibratorApi7(Context context) {
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void vibrate() {
        // Fixed pulse of 50 milliseconds.
        vibrator.vibrate(50);
    }

    @Override
    public boolean hasVibrator() {
        return true;
    }

}
