/*
 * Uses the API 11 Vibrator.hasVibrator check in place of VibratorApi7's.
 */
package com.norbetra.android.elixir.version.api.v11;

import android.content.Context;

import com.norbetra.android.elixir.version.api.v7.VibratorApi7;

/**
 * Implementation of VibratorApi version 11
 */
public class VibratorApi11 extends VibratorApi7 {

    public VibratorApi11(Context context) {
        super(context);
    }

    @Override
    public boolean hasVibrator() {
        // Asks the inherited vibrator field whether vibration hardware is present.
        return vibrator.hasVibrator();
    }

}
