/*
 * Eases an animation with a damped cosine, so the output starts at 0 and swings around 1 with
 * shrinking overshoot.
 */
package com.alleren.app.alarm.ui.alarm;

import android.view.animation.Interpolator;

class DampedOscillationInterpolator implements Interpolator {
    private double decay = 1.0;
    private double frequency = 10.0;

    DampedOscillationInterpolator(double decay, double frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float input) {
        // With decay 1 and frequency 10, input 1 gives 1 + 0.368 × 0.839 ≈ 1.31.
        return (float) (-1 * Math.pow(Math.E, -input / decay) *
                Math.cos(frequency * input) + 1);
    }
}
