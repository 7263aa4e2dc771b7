/*
 * Handles the back button. If there is no edit field or no line is being edited (editIndex -1), it
 * hands off to onBackNotEditing. Otherwise it commits the edit, switches the activity to state 3
 * and runs the normal back handling.
 */
package com.sec.android.app.ocr3;

import android.util.Log;
import android.view.View;

class BackClickListener implements View.OnClickListener {
    final GetTextActivity activity;

    BackClickListener(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public void onClick(View v) {
        if (activity.editText == null || activity.editIndex == -1) {
            activity.onBackNotEditing();
        } else {
            activity.commitEdit();
            activity.changeState(3);
            // If the back handling throws IllegalStateException, the error is logged and the
            // activity is finished directly.
            try {
                activity.onBackPressed();
            } catch (IllegalStateException e) {
                Log.e("GetTextActivity", "onOptionsItemSelected() error");
                e.printStackTrace();
                activity.finish();
            }
        }
    }
}
