/*
 * Handles the confirm button. With no active edit it hands off to onDoneNotEditing. Otherwise it
 * returns the edited text to the caller as EXTRA_TEXT with result code -1 (RESULT_OK) and
 * finishes.
 */
package com.sec.android.app.ocr3;

import android.content.Intent;
import android.view.View;

class ConfirmResultClickListener implements View.OnClickListener {
    final GetTextActivity activity;

    ConfirmResultClickListener(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public void onClick(View v) {
        if (activity.editText == null || activity.editIndex == -1) {
            activity.onDoneNotEditing();
        } else {
            Intent dlt = new Intent();
            activity.resultText = activity.editText.getText().toString();
            dlt.putExtra("android.intent.extra.TEXT", activity.resultText);
            activity.setResult(-1, dlt);
            activity.finish();
        }
    }
}
