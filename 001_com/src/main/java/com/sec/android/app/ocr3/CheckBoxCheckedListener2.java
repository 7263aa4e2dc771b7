/*
 * Copies the checkbox's checked state into the owner's dockStartChecked flag each time that state
 * changes.
 */
package com.sec.android.app.ocr3;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class CheckBoxCheckedListener2 implements CompoundButton.OnCheckedChangeListener {
    final OCR owner;
    private final CheckBox checkBox;

    CheckBoxCheckedListener2(OCR owner, CheckBox checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the stored checkBox rather than buttonView or isChecked, so the flag always
        // follows that particular box.
        if (this.checkBox.isChecked()) {
            this.owner.dockStartChecked = true;
        } else {
            this.owner.dockStartChecked = false;
        }
    }
}
