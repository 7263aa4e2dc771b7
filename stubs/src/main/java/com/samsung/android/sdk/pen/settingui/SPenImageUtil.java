// Stands in for the S Pen SDK's setting-UI helper that loads its images by name and scales sizes to the screen.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

class SPenImageUtil {
    private final Context mContext;

    SPenImageUtil(Context context, String path, float factor) {
        mContext = context;
    }

    int getIntValueAppliedDensity(float value) {
        return Math.round(value * mContext.getResources().getDisplayMetrics().density);
    }

    /** The app's drawable of that name, or null when it has none. */
    Drawable setDrawableImg(String name, int width, int height) {
        int id = mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
        return id == 0 ? null : mContext.getDrawable(id);
    }

    Drawable setDrawableDimImg(String normal, String press, String focus, String dim, int width, int height) {
        StateListDrawable d = states(press, focus, width, height);
        add(d, new int[] {-android.R.attr.state_enabled}, dim, width, height);
        add(d, new int[0], normal, width, height);
        return d;
    }

    Drawable setDrawableSelectImg(String normal, String press, String focus, int width, int height, boolean selected) {
        StateListDrawable d = states(press, focus, width, height);
        add(d, new int[0], normal, width, height);
        return d;
    }

    void unbindDrawables(View view) {
        view.setBackground(null);
    }

    private StateListDrawable states(String press, String focus, int width, int height) {
        StateListDrawable d = new StateListDrawable();
        add(d, new int[] {android.R.attr.state_pressed}, press, width, height);
        add(d, new int[] {android.R.attr.state_focused}, focus, width, height);
        return d;
    }

    private void add(StateListDrawable d, int[] state, String name, int width, int height) {
        Drawable img = setDrawableImg(name, width, height);
        if (img != null) d.addState(state, img);
    }
}
