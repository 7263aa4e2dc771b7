/*
 * Handles requests in this state. Stop and parameter requests complete at once. Codes 5 and 13
 * wait for handleMessage, which completes the head on messages 5, 6, 9, 101 or 8, or on message 2
 * when a code 5 is queued. Unknown codes are dropped and reported as false.
 */
package com.sec.android.app.ocrseg;

import android.os.Message;
import android.util.Log;

public class CeStatePreviewing extends AbstractCeState {
	private static final String TAG = "CeStatePreviewing";
	
	public CeStatePreviewing (OCREngine OCREngine, CeRequestQueue requestQueue, int stateType){
		super(OCREngine, requestQueue, stateType);
	}
	
	@Override
	public boolean handleRequest(CeRequest ceRequest) {
		boolean result = true;
		
		Log.v(TAG, "HandleRequest - " + ceRequest.getRequest());
		
		switch (ceRequest.getRequest()){
		case 1:
			// The preview is stopped before the engine.
			getOCREngine().doStopPreviewSync();
			getOCREngine().doStopEngineSync();
			getRequestQueue().completeRequest();
			break;
		case 4:
			getOCREngine().doStopPreviewSync();
			getRequestQueue().completeRequest();
			break;
		
		case 13:
			getOCREngine().doWaitAsync((Integer)ceRequest.getParam());
			break;
		case 24:
			getOCREngine().doProcessBackSync();
			getRequestQueue().completeRequest();
			break;
		
		case 5:
			// Left at the head until a completion message such as 2 arrives.
			getOCREngine().doAutoFocusAsync();
			break;
			
		case 7:
			getOCREngine().doChangeParameterSync(ceRequest.getParam());
			getRequestQueue().completeRequest();
			break;
		case 8:
			getOCREngine().doSetParametersSync(ceRequest.getParam());
			getRequestQueue().completeRequest();
			break;
		case 25:
			// Code 25 makes a different stop call from code 4.
			getOCREngine().doStopPreviewDummySync();
			getRequestQueue().completeRequest();
			break;
		case 10:
			getOCREngine().doSetAllParamsSync();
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
		case 5:
			getRequestQueue().completeRequest();
			break;		
		case 6:
			getRequestQueue().completeRequest();
			break;
		case 9:
			getRequestQueue().completeRequest();
			break;
		case 101:
			getRequestQueue().completeRequest();
			break;
		case 2:
			// Completes only while a code 5 request is still anywhere in the queue, so a stray
			// message 2 does not pop an unrelated head.
			if (getRequestQueue().searchRequest(5))
				getRequestQueue().completeRequest();
			break;
		case 8:			
			getRequestQueue().completeRequest();
			break;
		case 7:
			// Message 7 does not complete anything.
			getOCREngine().imageStoringCompleted();
			break;
		}
	}
	
	@Override
	public void cancelRequest(CeRequest ceRequest) {
	}
}
