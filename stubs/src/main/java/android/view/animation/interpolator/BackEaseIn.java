// Stands in for the maker's back-ease-in interpolator: t*t*((s+1)*t - s) with s = 1.70158.
package android.view.animation.interpolator;

import android.view.animation.Interpolator;

public class BackEaseIn implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return t * t * (2.70158f * t - 1.70158f);
    }
}
