/*
 * Eases with the cubic 2t^3 - t^2, dipping to -1/27 at t = 1/3 before ending at 1.
 */
package com.sec.android.easing;

import android.view.animation.Interpolator;

public class Anticipate implements Interpolator
{

    @Override
    public float getInterpolation(float t)
    {
        return (float)(2.0*Math.pow(t, 3.0) - 1.0*Math.pow(t, 2.0));
    }
}
