/*
 * Reacts to recognition progress messages for PostViewActivity. Message 1 starts the post TTS
 * helper. Message 2 marks recognition finished: it stops the helper and, in load-image mode,
 * rebuilds the menu, layout and post view before reporting the outcome. Other message codes are
 * ignored.
 */
package com.sec.android.app.ocr3;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class RecognitionHandler2 extends Handler {
	final PostViewActivity activity;
	
	RecognitionHandler2(PostViewActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public void handleMessage(Message msg) {
        Log.v("PostViewActivity", "[OCR] handleMessage :: msg.what = " + msg.what);

        switch (msg.what) {
	        case 1 :
	        	// Both helper calls need a non-null postTtsHelper and decor view.
	        	if (this.activity.postTtsHelper != null 
	        			&& this.activity.getWindow().getDecorView() != null) {
	        		this.activity.postTtsHelper.onStart();
	        	}
	        	break;
            case 2 :            
            	Log.d("PostViewActivity", "result of recognizing : " + this.activity.recognizeResult);
            	if (this.activity.postTtsHelper != null 
    	    			&& this.activity.getWindow().getDecorView() != null) {
            		this.activity.postTtsHelper.onStop();
            	}
        		// Outside load-image mode, a finished recognition only stops the helper.
        		if (this.activity.loadImageMode) {
        			this.activity.invalidateOptionsMenu();
        			this.activity.layoutImageRect();
        			this.activity.initPostView();
        			// The image file is reloaded only when FeatureSettings.featureEnabled is set.
        			if (FeatureSettings.featureEnabled) {
        				this.activity.reloadImage(this.activity.imageFilePath);
        			}
        			// Results 3 and 4 open the too-large and unsupported-format dialogs instead of
        			// returning a result; every other code goes straight to sendResult.
        			if (this.activity.recognizeResult == 3) {
        				this.activity.showImageTooLargeDialog();
        			} else if (this.activity.recognizeResult == 4) {
        				this.activity.showUnsupportedFormatDialog();
        			} else {
                        this.activity.sendResult(this.activity.recognizeResult);
        			}
                } 
                break;
            default:
                break;
        }
    }
}
