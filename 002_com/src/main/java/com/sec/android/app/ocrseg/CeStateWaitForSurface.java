/*
 * Waits in this state until message 100 arrives, which moves the engine to state 2 and completes
 * the head. Meanwhile only codes 1 and 24 are carried out, and any other request is dropped and
 * reported as false.
 */
package com.sec.android.app.ocrseg;

import android.os.Message;
import android.util.Log;

public class CeStateWaitForSurface extends AbstractCeState {
	private static final String TAG = "CeStateWaitForSurface";
	
	public CeStateWaitForSurface(OCREngine OCREngine, CeRequestQueue requestQueue, int stateType){
		super(OCREngine, requestQueue, stateType);
	}
	
	@Override
	public boolean handleRequest(CeRequest ceRequest) {
		boolean result = true;
		
		Log.v(TAG, "HandleRequest - " + ceRequest.getRequest());
		
		switch (ceRequest.getRequest()){
		case 1:
			getOCREngine().doStopEngineSync();
			getRequestQueue().completeRequest();
			break;
			
		case 24:
			getOCREngine().doProcessBackSync();
			getRequestQueue().completeRequest();
			break;
			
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
		case 100:
			// The state changes before completeRequest, so the next queued request reaches the
			// state-2 handler.
			getOCREngine().changeEngineState(2);
			getRequestQueue().completeRequest();
			break;
		}
	}

	@Override
	public void cancelRequest(CeRequest ceRequest) {

	}
}
