/*
 * Colors text the user inserts while editing. onTextChanged records where each change happened in
 * the activity's changeStart, changeBefore and changeCount. afterTextChanged then reads those
 * shared fields to place a span in insertedTextColor.
 */
package com.sec.android.app.ocr3;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;

class HighlightTextWatcher implements TextWatcher {
    final GetTextActivity activity;

    HighlightTextWatcher(GetTextActivity gta) {
        activity = gta;
    }

    /**
     * These fields are written on every change, even when not editing, and must be set before
     * afterTextChanged reads them.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.changeStart = start;
        activity.changeBefore = before;
        activity.changeCount = count;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only changes that add characters get colored: typing 3 characters at offset 10 (before
        // 0, count 3) colors 10 to 13, while a pure deletion (count 0) adds no span.
        // INCLUSIVE_EXCLUSIVE lets text typed at the span's start join the span.
        if (activity.isEditing && activity.changeCount > activity.changeBefore) {
            ForegroundColorSpan fcs = new ForegroundColorSpan(
                    GetTextActivity.insertedTextColor);
            s.setSpan(fcs, activity.changeStart, activity.changeStart + activity.changeCount,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }
}
