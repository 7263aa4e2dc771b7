/*
 * Mirrors a finger down and up on some view into the pressed look of a separate checkbox, without
 * consuming the touch.
 */
package com.sec.android.app.ocr3;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

class CheckBoxPressTouchListener implements View.OnTouchListener {
    final OCR owner;
    private final CheckBox checkBox;

    CheckBoxPressTouchListener(OCR owner, CheckBox checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.checkBox.setPressed(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.checkBox.setPressed(false);
        }
        // Returning false lets the touched view still handle the event, so its own click handling
        // runs as usual.
        return false;
    }
}
