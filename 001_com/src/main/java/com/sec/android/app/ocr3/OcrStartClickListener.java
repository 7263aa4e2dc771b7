/*
 * Starts text extraction on the shown image by building an Intent for GetTextActivity. The Intent
 * carries the image path, load-image mode, sipType and, when fillCropRegion reports a crop area,
 * the four crop edges. With sipType other than -1 the caller expects a result, so GetTextActivity
 * is launched for result with request code 3001 and this activity stays open. Otherwise it is
 * started plainly and this activity finishes. An ActivityNotFoundException leads to one repeat of
 * the same launch.
 */
package com.sec.android.app.ocr3;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.view.View;

class OcrStartClickListener implements View.OnClickListener 
{
	final PostViewActivity activity;
	
	OcrStartClickListener(PostViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String imagePath = this.activity.imageFilePath;
		Intent i = new Intent();

		// Crop extras are added only when fillCropRegion returns true; otherwise GetTextActivity
		// gets no CROP_* extras.
		if (this.activity.fillCropRegion()) {
			i.putExtra("CROP_LEFT", this.activity.cropLeft);
	    	i.putExtra("CROP_TOP", this.activity.cropTop);
	    	i.putExtra("CROP_RIGHT", this.activity.cropRight);
	    	i.putExtra("CROP_BOTTOM", this.activity.cropBottom);
		}
		
		i.setClass(this.activity, GetTextActivity.class);
    	i.putExtra("OCR_GETTEXT_IMAGEPATH", imagePath);
    	i.putExtra("LOAD_IMAGE_MODE", true);
    	i.putExtra("SIP_TYPE", this.activity.sipType);
    	Log.e("PostViewActivity","[OCR] setupActionBarForSelectingArea: SIP_TYPE:"+this.activity.sipType+", mCropTop:"+this.activity.cropTop);
		try {
			if (this.activity.sipType != -1) {
				Log.v("PostViewActivity","[OCR] setupActionBarForSelectingArea: startActivityForResult");
				this.activity.startActivityForResult(i, 3001);
			} else {
				Log.v("PostViewActivity","[OCR] setupActionBarForSelectingArea: startActivity");
				this.activity.startActivity(i);
				this.activity.finish();
			}
        } catch (ActivityNotFoundException e) {
        	Log.e("PostViewActivity", "[OCR] onComplted: Error : Activity not found (retry)");
        	try {
        		if (this.activity.sipType != -1) {
    				this.activity.startActivityForResult(i, 3001);
        		} else {
            		this.activity.startActivity(i);   
                	this.activity.finish();
        		}
            	// Reached only when the repeated launch did not throw, and it finishes this
            	// activity in both branches.
            	this.activity.finish();
        	} catch (ActivityNotFoundException cnf) {
            	// A second failure is only logged, so the click leaves this activity open with
            	// nothing launched.
            	Log.e("PostViewActivity", "[OCR] onComplted: Activity not found : " + cnf);
        	} catch (Exception error) {
            	Log.e("PostViewActivity", "[OCR] onComplted: Exception : " + error);
            }
        } catch (Exception e) {
        	Log.e("PostViewActivity", "[OCR] onComplted: Exception : " + e);
        }
    }
}
