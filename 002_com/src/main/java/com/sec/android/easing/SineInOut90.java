package com.sec.android.easing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/**
 * An {@link Interpolator} that approximates a sine ease-in-out curve
 * with piecewise quadratic segments.
 */
public class SineInOut90 implements Interpolator {

    /**
     * Rows 2 and 3 start at 0.7 and 0.91 while the rows before end at 0.72 and 0.905, so the curve
     * steps at those boundaries.
     */
    private static final float[][] segments = {
            {0.0f, 0.0f, 0.247f},
            {0.247f, 0.48f, 0.72f},
            {0.7f, 0.835f, 0.905f},
            {0.91f, 0.955f, 0.978f},
            {0.978f, 0.9999f, 1.0f}
    };

    public SineInOut90() {
        super();
    }

    public SineInOut90(Context context, AttributeSet attrs) {
        super();
    }

    public float getInterpolation(float t) {

        int j = segments.length;

        float uinput = t;
        float fc_interp_range = 1.f;

        // now look up the coordinates in our segments array
        float[] fatin;
        float uploc = 1.f/j;
        // Picks the fifth holding t; t = 1.0 gives 5 and is clamped to the last row so the index
        // stays in range.
        int base = (int)Math.floor(j*t);
        if (base >= segments.length)
            base = segments.length - 1;

        // Local parameter, e.g. t = 0.3 gives (0.3 - 0.2) * 5 = 0.5 within row 1.
        t = (uinput - (float) base * uploc) * j; // map it onto a single segment
        fatin = segments[base];

        // quadratic Bezier through the segment's control points
        float b, c;
        b = 2.0f * (1.f - t) * (fatin[1] - fatin[0]);
        c = (fatin[2] - fatin[0]) * t;
        // At local t = 0.5 in row 1 this is 0.247 + 0.233 * 0.5 + 0.1185, about 0.4818.
        return (fatin[0] + (b + c) * t) * fc_interp_range;

    }
}
