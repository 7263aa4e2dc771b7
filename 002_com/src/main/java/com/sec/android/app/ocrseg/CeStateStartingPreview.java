/*
 * Accepts only codes 13 and 24 while the preview is starting, and drops anything else. Message 1
 * moves the engine to state 4, notifies it that the preview has started, and completes the head.
 * Message 8 only completes the head, and message 7 is forwarded without touching the queue.
 */
package com.sec.android.app.ocrseg;

import android.os.Message;
import android.util.Log;

public class CeStateStartingPreview extends AbstractCeState {
	private static final String TAG = "CeStateStartingPreview";
	
	public CeStateStartingPreview (OCREngine OCREngine, CeRequestQueue requestQueue, int stateType){
		super(OCREngine, requestQueue, stateType);
	}
	
	@Override
	public boolean handleRequest(CeRequest ceRequest) {

		Log.v(TAG, "HandleRequest - " + ceRequest.getRequest());
		
		boolean result = true;
		switch (ceRequest.getRequest()){
		case 13:
			getOCREngine().doWaitAsync((Integer)ceRequest.getParam());
			break;
		case 24:
			getOCREngine().doProcessBackSync();
			getRequestQueue().completeRequest();
			break;
		default:
			Log.e(TAG, "invalid request id for current state");
			// Unknown codes are dropped instead of being held until the preview starts.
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
		case 1:
			// State first, then notify, then complete, so the next head is dispatched to the
			// state-4 handler.
			getOCREngine().changeEngineState(4);
			getOCREngine().startingPreviewCompleted();
			getRequestQueue().completeRequest();
			break;
		case 8:			
			getRequestQueue().completeRequest();
			break;
		case 7:
			getOCREngine().imageStoringCompleted();
			break;
		}
	}

	@Override
	public void cancelRequest(CeRequest ceRequest) {

	}
}
