package com.belsatra.weixiao.view.customview.charting.animation;

import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;

/**
 * Easing function for animations, which takes a progress value between 0 and
 * 1, and calculates the position of an animating view based on this value.
 * Should return a value between 0 and 1 inclusive.
 * 
 */
@SuppressLint("NewApi")
public interface EasingFunction extends TimeInterpolator {

    /**
     * Maps elapsed fraction 0 to 1 onto animated position, expected within 0 to 1 inclusive.
     */
    @Override
    float getInterpolation(float input);
}
