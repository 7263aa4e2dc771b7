/*
 * Collects fixed integer codes for menu entries, flash dimming causes, result states and
 * recognition states, plus a zero-size rectangle and an image view scale limit. Each ENDOF_ value
 * equals the count of codes before it, 3 for both groups, so it can size arrays or end loops.
 */
package com.sec.android.app.ocrseg;

import android.graphics.Rect;

public class Constant {
	public final static int MENU_OCR_MODE	= 0;
	public final static int MENU_CAPTURE_MODE	= 1;
	public final static int MENU_FLASH_MODE	= 2;
	public final static int ENDOF_MENU	  	= 3;
	
	public final static int FLASH_DIM_LOW_BATTERY		= 0;
	public final static int FLASH_DIM_HIGH_TEMPORATURE	= 1;
	public final static int FLASH_DIM_TORCH_LIGHT		= 2;
	public final static int ENDOF_FLASH_DIM				= 3;
		
	public final static int GET_RESULT_OK            = 0;
	public final static int GET_RESULT_NO_TEXT       = 1;
	public final static int GET_RESULT_ERROR         = 2;
	public final static int GET_RESULT_ERROR_SIZE    = 3;
	public final static int GET_RESULT_ERROR_FORMAT  = 4;
	
	public final static int RECOGNIZE_INITIALIZED = 0;
	public final static int REGOGNIZE_PROCESSING  = 1;
	
	public final static Rect DUMMY_RECT = new Rect(0,0,0,0);
	public final static float IMAGEVIEW_MAX_SCALE = 3.0f;
}
