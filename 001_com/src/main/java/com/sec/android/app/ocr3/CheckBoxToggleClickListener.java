/*
 * Lets a click on any view toggle the given checkbox, which then fires that checkbox's own
 * checked-change listeners.
 */
package com.sec.android.app.ocr3;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxToggleClickListener implements View.OnClickListener {
    final OCR owner;
    private final CheckBox checkBox;

    CheckBoxToggleClickListener(OCR owner, CheckBox checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        this.checkBox.setChecked(!this.checkBox.isChecked());
    }
}
