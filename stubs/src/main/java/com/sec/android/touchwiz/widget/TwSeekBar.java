// Stands in for the maker's TouchWiz seek bar: the platform's SeekBar (track, thumb, drag) telling its listener.
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class TwSeekBar extends SeekBar {
    public interface OnTwSeekBarChangeListener {
        void onProgressChanged(TwSeekBar seekBar, int progress, boolean fromUser);
        void onStartTrackingTouch(TwSeekBar seekBar);
        void onStopTrackingTouch(TwSeekBar seekBar);
    }

    public TwSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTwSeekBarChangeListener(final OnTwSeekBarChangeListener l) {
        setOnSeekBarChangeListener(l == null ? null : new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) { l.onProgressChanged(TwSeekBar.this, progress, fromUser); }
            public void onStartTrackingTouch(SeekBar s) { l.onStartTrackingTouch(TwSeekBar.this); }
            public void onStopTrackingTouch(SeekBar s) { l.onStopTrackingTouch(TwSeekBar.this); }
        });
    }
}
