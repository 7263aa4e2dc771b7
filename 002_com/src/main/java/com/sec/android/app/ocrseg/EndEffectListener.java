/*
 * Single-method callback for being told that an end effect has finished.
 */
package com.sec.android.app.ocrseg;

public interface EndEffectListener {

    public void finishEndEffect();
};
