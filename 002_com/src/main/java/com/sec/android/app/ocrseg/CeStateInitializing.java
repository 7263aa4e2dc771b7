/*
 * Accepts only codes 13 and 24 while the engine is in this state, and drops anything else. Message
 * 0 moves the engine to state 2 and completes the head. Message 8 only completes the head.
 */
package com.sec.android.app.ocrseg;

import android.os.Message;
import android.util.Log;

public class CeStateInitializing extends AbstractCeState {
	private static final String TAG = "CeStateInitializing";
	
	public CeStateInitializing (OCREngine OCREngine, CeRequestQueue requestQueue, int stateType){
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
			// Dropping unknown codes keeps them from blocking later requests.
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
		case 0:
			// The state changes before completeRequest, so the next head, dispatched later through
			// the queue's handler, reaches the handler for state 2.
			getOCREngine().changeEngineState(2);
			getRequestQueue().completeRequest();
			break;
		case 8:			
			getRequestQueue().completeRequest();
			break;
		}
	}

	@Override
	public void cancelRequest(CeRequest ceRequest) {
		
	}
}
