/*
 * Handles requests in the engine state this class is registered for. Codes 0 and 13 start
 * asynchronous work and leave the request at the queue head. Code 24 runs synchronously and
 * completes at once. Message 8 completes the head, and message 7 only notifies the engine.
 */
package com.sec.android.app.ocrseg;

import android.os.Message;
import android.util.Log;

public class CeStateIdle extends AbstractCeState {
	private static final String TAG = "CeStateIdle";
	
	public CeStateIdle (OCREngine OCREngine, CeRequestQueue requestQueue, int stateType){
		super(OCREngine, requestQueue, stateType);
	}
	
	@Override
	public boolean handleRequest(CeRequest ceRequest) {
		
		Log.v(TAG, "HandleRequest - " + ceRequest.getRequest());
		
		boolean result = true;
		switch (ceRequest.getRequest()){
		case 0:
			// No completeRequest here; the head stays queued until a later message completes it.
			getOCREngine().doStartEngineAsync();
			break;
		case 24:
			getOCREngine().doProcessBackSync();
			getRequestQueue().completeRequest();
			break;
		case 13:
			getOCREngine().doWaitAsync((Integer)ceRequest.getParam());
			break;
		// An unknown code is still completed, so it is dropped instead of blocking the queue, and
		// false is returned.
		default:
			Log.e(TAG, "invalid request id for current state");
			getRequestQueue().completeRequest();
			result = false;
			break;
		}
		return result;
	}

	@Override
	public void handleMessage(Message message) {
		
		Log.v(TAG, "HandleMessage - " + message.what);
		
		switch(message.what){
		case 8:			
			getRequestQueue().completeRequest();
			break;
		case 7:
			// Does not touch the queue.
			getOCREngine().imageStoringCompleted();
			break;
		}
	}

	@Override
	public void cancelRequest(CeRequest ceRequest) {
		
	}
}
