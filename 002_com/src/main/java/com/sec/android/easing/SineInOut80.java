package com.sec.android.easing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/**
 * An {@link Interpolator} that approximates a sine ease-in-out curve
 * with piecewise quadratic segments.
 */
public class SineInOut80 implements Interpolator {

    /**
     * Each row holds start, control and end values for one fifth of the input range; row ends
     * match the next row's start.
     */
    private static final float[][] segments = {
            {0.0f, 0.0f, 0.195f},
            {0.195f, 0.48f, 0.645f},
            {0.645f, 0.835f, 0.885f},
            {0.885f, 0.955f, 0.978f},
            {0.978f, 0.9999f, 1.0f}
    };

    public SineInOut80() {
        super();
    }

    public SineInOut80(Context context, AttributeSet attrs) {
        super();
    }

    public float getInterpolation(float t) {

        int j = segments.length;

        float uinput = t;
        float fc_interp_range = 1.f;

        // now look up the coordinates in our segments array
        float[] fatin;
        float uploc = 1.f/j;
        // Picks the fifth holding t, e.g. t = 0.5 gives base 2; t = 1.0 gives 5, which is clamped
        // to the last row.
        int base = (int)Math.floor(j*t);
        if (base >= segments.length)
            base = segments.length - 1;

        // Local parameter in [0, 1), e.g. t = 0.5 gives (0.5 - 0.4) * 5 = 0.5.
        t = (uinput - (float) base * uploc) * j; // map it onto a single segment
        fatin = segments[base];

        // quadratic Bezier through the segment's control points
        float b, c;
        b = 2.0f * (1.f - t) * (fatin[1] - fatin[0]);
        c = (fatin[2] - fatin[0]) * t;
        // Quadratic Bezier value p0 + 2(1-t)t(p1-p0) + t^2(p2-p0); at t = 0 it is p0 and at t = 1
        // it is p2.
        return (fatin[0] + (b + c) * t) * fc_interp_range;

    }
}
