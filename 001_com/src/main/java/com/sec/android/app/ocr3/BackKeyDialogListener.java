/*
 * Makes the back key on a dialog run the activity's back handling. It returns true only for
 * KEYCODE_BACK, so the dialog treats that key as consumed, and returns false for every other key
 * so default handling continues.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyDialogListener implements DialogInterface.OnKeyListener {
	final PostViewActivity activity;
	
	BackKeyDialogListener(PostViewActivity activity) {
        this.activity = activity;
    }
    
	@Override
    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
        boolean bRet = false;
        
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.activity.onBackPressed();
            bRet = true;
        } 
        
        return bRet;
    }
}
