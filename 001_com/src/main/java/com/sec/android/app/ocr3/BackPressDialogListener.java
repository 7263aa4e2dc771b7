/*
 * Runs the owning activity's back handling on a dialog button click, ignoring the index of the
 * button pressed.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class BackPressDialogListener implements DialogInterface.OnClickListener {
	final PostViewActivity activity;
	
	BackPressDialogListener(PostViewActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.onBackPressed();
    }
}
