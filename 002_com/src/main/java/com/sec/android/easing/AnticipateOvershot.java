package com.sec.android.easing;

import android.view.animation.Interpolator;

public class AnticipateOvershot implements Interpolator
{

    @Override
    public float getInterpolation(float t)
    {
        float holdT = t;

        // Below 0.5 the curve pulls back, above it overshoots; the two halves do not meet at 0.5.
        if (holdT < 0.5)
        {
            t = (float)(2.0*Math.pow(t, 3.0) - 1.0*Math.pow(t, 2.0));
        }
        else
        {
            t = holdT -1.0f;
            // Same cubic as Overshoot on t-1, so at t = 0.5 the halves give -0.0 and 1.0, a jump
            // of one.
            t = (float)(2.0*Math.pow(t, 3.0) + 1.0*Math.pow(t, 2.0) + 1.0);
        }
        return t;
    }
}
