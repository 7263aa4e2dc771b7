/*
 * Turns on selection mode in the activity when clicked, but only while isEditing is true; other
 * clicks are ignored.
 */
package com.sec.android.app.ocr3;

import android.view.View;

class SelectionToggleClickListener implements View.OnClickListener {
    final GetTextActivity activity;

    SelectionToggleClickListener(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public void onClick(View v) {
        if (activity.isEditing) {
            activity.setSelectionMode(true);
        }
    }
}
