/*
 * Builds a string of OCR tokens and writes it into the APP5 segment of an image file through
 * ExifParser. Calls go in order: set the file name, ready() opens the parser and seeds the data
 * with the key code, append() adds token groups, and finish() writes and closes. All fields are
 * static, so every instance shares one parser, file name and buffer.
 */
package com.sec.android.app.ocrseg;

import android.util.Log;

import com.sec.android.lib.exifparser.ExifParser;

public class OCRExifAppender {

	private static final String TAG = "EditExifForJpeg";
	private static ExifParser mExifParser = null;
	private static String mContentName = null;
	
	private static final String OCR_STRINGDATA_TOKEN_SEPEARTOR = "^#%";
	private static final String OCR_STRINGDATA_KEYCODE = "OCRDATA";
	private static String mOCRData = null;
	
	public OCRExifAppender(String filepath) {
		mContentName = filepath;
	}
	
	public void setContentName(String filepath) {
		if (filepath == null) {
			Log.e(TAG, "contentName is null");
		}
		mContentName = filepath;
	}
	
	/**
	 * Closes the parser without writing the collected data.
	 */
	public void clear() {
		if (mExifParser != null)
			mExifParser.close();
		mExifParser = null;
		mContentName = null;
		mOCRData = null;
	}
	
	public boolean ready() {
		if (mContentName == null) {
			Log.e(TAG, "ContentName is null");
			return false;
		}
		
		// A parser left open by an earlier ready() without finish() is closed and ready() returns
		// false; calling ready() again then opens afresh.
		if (mExifParser != null) {
			Log.e(TAG, "ExifParser is not null");
			mExifParser.close();
			mExifParser = null;
			return false;
		} 
		
		mExifParser = new ExifParser();
		if (mExifParser == null || !mExifParser.open(mContentName)) {
			Log.e(TAG, "Open is fail");
			return false;
		}
		
		Log.d(TAG, "be ready");
		if (mOCRData != null) {
			mOCRData = null;
		}
		mOCRData = OCR_STRINGDATA_KEYCODE;
		return true;
	}
	
	public void finish() {
		if (mExifParser != null) {
			// Data is written only when a parser is open; the buffer is dropped either way.
			mExifParser.setApp5Segment(mOCRData, true);
			mExifParser.close();
			mExifParser = null;
		}
		mOCRData = null;
	}
	
	public void append(int tokenCount, String[] token) {
		if (mExifParser == null) {
			Log.e(TAG, "ExifParser is null");
			return;
		}
		
		if (mContentName == null) {
			Log.e(TAG, "ContentName is null");
			return;
		}
		
		if (tokenCount == 0 || token == null) {
			Log.e(TAG, "The parameter is wrong");
			return;
		}
		// Example: after ready(), tokenCount 2 with tokens {"A","B"} gives "OCRDATA^#%2^#%A^#%B".
		// tokenCount must not exceed token.length.
		mOCRData = mOCRData + OCR_STRINGDATA_TOKEN_SEPEARTOR + tokenCount;
		for (int idx = 0; idx < tokenCount; idx++) {
			mOCRData = mOCRData + OCR_STRINGDATA_TOKEN_SEPEARTOR + token[idx];
		}
	}
}
