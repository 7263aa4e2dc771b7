/*
 * Dialog button listener whose onClick has an empty body, for buttons that need a listener but no
 * action of their own.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final PostViewActivity activity;
	
	EmptyDialogClickListener(PostViewActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
    }
}
