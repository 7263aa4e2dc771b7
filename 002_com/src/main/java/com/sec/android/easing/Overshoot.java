/*
 * Eases with 2(t-1)^3 + (t-1)^2 + 1, rising from 0 to a peak of 28/27 at t = 2/3, then settling at
 * 1.
 */
package com.sec.android.easing;

import android.view.animation.Interpolator;

public class Overshoot implements Interpolator
{

    @Override
    public float getInterpolation(float t)
    {
        t = t - 1.0f;
        return (float)(2.0*Math.pow(t, 3.0) + 1.0*Math.pow(t, 2.0) + 1.0);
    }
}
