// Stands in for the maker's TouchWiz seek bar: a View holding its progress (0..max) and telling its listener.
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TwSeekBar extends View {
    public interface OnTwSeekBarChangeListener {
        void onProgressChanged(TwSeekBar seekBar, int progress, boolean fromUser);
        void onStartTrackingTouch(TwSeekBar seekBar);
        void onStopTrackingTouch(TwSeekBar seekBar);
    }

    private final int max;
    private int progress;
    private OnTwSeekBarChangeListener listener;

    public TwSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        max = attrs == null ? 100 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int value) {
        value = Math.max(0, Math.min(max, value));
        if (value == progress) return;
        progress = value;
        invalidate();
        if (listener != null) listener.onProgressChanged(this, value, false);
    }

    public void setOnTwSeekBarChangeListener(OnTwSeekBarChangeListener l) {
        listener = l;
    }
}
