/*
 * Handles a click on the back control of PostViewActivity. When sipType is not -1 it first reports
 * result 0. It then runs the activity's back handling, and finishes the activity directly if that
 * throws IllegalStateException.
 */
package com.sec.android.app.ocr3;

import android.util.Log;
import android.view.View;

class BackClickListener2 implements View.OnClickListener {
	final PostViewActivity activity;
	
	BackClickListener2(PostViewActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public void onClick(View v) {
		if (this.activity.sipType != -1) {
			this.activity.sendResult(0);
		}
		try {
            this.activity.onBackPressed();
        } catch (IllegalStateException e) {
    		Log.e("PostViewActivity", "onOptionsItemSelected() error");
    		e.printStackTrace();
    		this.activity.finish();
        }
    }
}
