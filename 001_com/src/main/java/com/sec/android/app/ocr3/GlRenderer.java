/*
 * Holds ActivityState objects in a map keyed by integer; detach drops one from the map and the
 * activity, and release releases every held state, then empties the map.
 */
package com.sec.android.app.ocr3;

import java.util.HashMap;

/** Keeps the camera screen's layers by key, so a layer is built once and released together. */
public class GlRenderer {
    public HashMap<Integer, ActivityState> menus = new HashMap<Integer, ActivityState>();
    private final OCR activity;

    public GlRenderer(OCR activity) {
        this.activity = activity;
    }

    public void detach(ActivityState state) {
        // Removing through values() drops only one entry holding this state, even if another key
        // holds the same one.
        menus.values().remove(state);
        activity.removeState(state);
    }

    public void release() {
        for (ActivityState state : menus.values()) {
            state.release();
        }
        menus.clear();
    }
}
