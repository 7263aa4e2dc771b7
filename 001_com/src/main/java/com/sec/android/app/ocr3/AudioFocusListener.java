/*
 * Receives audio focus changes for the OCR activity and only logs each one, taking no other
 * action.
 */
package com.sec.android.app.ocr3;

import android.media.AudioManager;
import android.util.Log;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener
{
	final OCR activity;

	AudioFocusListener(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void onAudioFocusChange(int i)
	{
		Log.d("OCR", "AudioFocusChanged");
	}
}
