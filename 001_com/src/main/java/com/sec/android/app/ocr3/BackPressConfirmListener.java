/*
 * Dialog button listener that runs PostViewActivity's back handling whichever button it is
 * attached to is pressed.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class BackPressConfirmListener implements DialogInterface.OnClickListener {
	final PostViewActivity activity;
	
	BackPressConfirmListener(PostViewActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
        this.activity.onBackPressed();
    }
}
