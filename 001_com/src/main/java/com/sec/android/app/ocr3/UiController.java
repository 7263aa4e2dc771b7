/*
 * Stores per-id state in sparse arrays: item values, separate boolean sets for indicators,
 * restrictions and other flags, and popup states. Several setters are aliases that end in
 * updateMenuItem or setIndicatorShown, and only a value stored under id 2 reaches the activity,
 * through refresh. After release the state is kept, but nothing more reaches the activity. Ids
 * never stored read as 0 or false.
 */
package com.sec.android.app.ocr3;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

/**
 * Keeps the state of the camera screen's menu items, indicators and popups by item id
 * (0 battery, 1 temperature, 2 flash) and shows the flash item on the activity.
 */
public class UiController {
    private OCR activity;
    private final SparseIntArray values = new SparseIntArray();
    private final SparseBooleanArray indicators = new SparseBooleanArray();
    private final SparseBooleanArray restricted = new SparseBooleanArray();
    private final SparseBooleanArray flags = new SparseBooleanArray();
    /**
     * Any non-zero state counts as showing; an id never set reads 0, so it is not showing.
     */
    private final SparseIntArray popups = new SparseIntArray();

    public UiController(OCR activity) {
        this.activity = activity;
    }

    public void release() {
        // Drops the activity reference, after which refresh does nothing.
        activity = null;
    }

    public void refresh() {
        // Reads id 2 only; if nothing was stored there, the activity gets 0.
        if (activity != null) activity.handleFlashModeChanged(values.get(2));
    }

    public void setIndicator(int id, boolean shown) {
        setIndicatorShown(id, shown);
    }

    public boolean isIndicatorShown(int id) {
        return indicators.get(id);
    }

    public void setIndicatorShown(int id, boolean shown) {
        indicators.put(id, shown);
    }

    public void updateIndicator(int id, int value, boolean notify) {
        updateMenuItem(id, value, notify);
    }

    public void setFlashState(int id, int value, boolean notify) {
        updateMenuItem(id, value, notify);
    }

    public void setMode(int id, int value, boolean notify) {
        updateMenuItem(id, value, notify);
    }

    public void setSideMenuState(int id, int value, boolean open) {
        // Writes the same flags and values arrays as setFlag and updateMenuItem, overwriting them
        // for this id, and never calls refresh, even for id 2.
        flags.put(id, open);
        values.put(id, value);
    }

    public void updateMenuItem(int id, int value, boolean notify) {
        values.put(id, value);
        // Only id 2 triggers refresh; notify is not consulted.
        if (id == 2) refresh();
    }

    public void setFlag(int id, boolean on) {
        flags.put(id, on);
    }

    public boolean isMenuRestricted(int id) {
        return restricted.get(id);
    }

    public void setMenuRestricted(int id, boolean on) {
        restricted.put(id, on);
    }

    public void setPopupState(int id, int state, boolean notify) {
        popups.put(id, state);
    }

    public boolean isPopupShowing(int id) {
        return popups.get(id) != 0;
    }
}
