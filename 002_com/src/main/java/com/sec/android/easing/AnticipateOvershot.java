package com.sec.android.easing;

import android.view.animation.Interpolator;

public class AnticipateOvershot implements Interpolator
{

    @Override
    public float getInterpolation(float t)
    {
        float holdT = t;

        // Below 0.5 the curve pulls back, above it overshoots; each half is scaled so they meet at 0.5.
        if (holdT < 0.5)
        {
            t = 2.0f * holdT;
            t = (float)(0.5*(2.0*Math.pow(t, 3.0) - 1.0*Math.pow(t, 2.0)));
        }
        else
        {
            t = 2.0f * holdT - 2.0f;
            // Same cubic as Overshoot on 2t-2, scaled into the upper half, so at t = 0.5 both
            // halves give 0.5.
            t = (float)(0.5*(2.0*Math.pow(t, 3.0) + 1.0*Math.pow(t, 2.0) + 1.0) + 0.5);
        }
        return t;
    }
}
