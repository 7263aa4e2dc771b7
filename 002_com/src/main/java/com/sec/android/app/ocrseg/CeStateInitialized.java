/*
 * Handles a wide set of request codes in this state. Synchronous calls (27, 1, 24, 7, 8, 10)
 * complete the head at once. Asynchronous starts (13, 3, 5, 6) leave the head queued until
 * handleMessage receives a matching message (0, 2, 3, 8 or 101) and calls completeRequest. Unknown
 * codes are dropped and reported as false.
 */
package com.sec.android.app.ocrseg;

import android.os.Message;
import android.util.Log;

public class CeStateInitialized extends AbstractCeState {
	private static final String TAG = "CeStateInitialized";
	
	public CeStateInitialized (OCREngine OCREngine, CeRequestQueue requestQueue, int stateType){
		super(OCREngine, requestQueue, stateType);
	}
	
	@Override
	public boolean handleRequest(CeRequest ceRequest) {
		boolean result = true;
		
		Log.v(TAG, "HandleRequest - " + ceRequest.getRequest());
		
		switch (ceRequest.getRequest()){
		case 27:
			getOCREngine().doStartPreviewDummySync();
			getRequestQueue().completeRequest();
			break;
		case 1:
			getOCREngine().doStopEngineSync();
			getRequestQueue().completeRequest();
			break;

		case 13:
			getOCREngine().doWaitAsync((Integer)ceRequest.getParam());
			break;
		case 24:
			getOCREngine().doProcessBackSync();
			getRequestQueue().completeRequest();
			break;
		case 3:
			// The request stays at the head until a completion message arrives.
			getOCREngine().doStartPreviewAsync();
			break;
			
		case 5:
			getOCREngine().doAutoFocusAsync();
			break;
		case 6:
			getOCREngine().doTakePictureAsync();
			break;
		case 7:
			// The request's parameter is passed through unchanged; any parameter checks are left
			// to the engine.
			getOCREngine().doChangeParameterSync(ceRequest.getParam());
			getRequestQueue().completeRequest();
			break;
		case 8:
			getOCREngine().doSetParametersSync(ceRequest.getParam());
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
		case 0:
			getRequestQueue().completeRequest();
			break;
		case 2:
			// searchRequest looks through the whole queue, not just the head, so message 2
			// completes the current head whenever any code 5 is queued.
			if (getRequestQueue().searchRequest(5))
				getRequestQueue().completeRequest();
			break;
		case 3:
			getRequestQueue().completeRequest();
			break;
		case 8:			
			getRequestQueue().completeRequest();
			break;
		case 7:
			// Message 7 only notifies the engine and leaves the queue as it is.
			getOCREngine().imageStoringCompleted();
			break;
		case 101:
			getRequestQueue().completeRequest();
			break;
		}
	}
	
	@Override
	public void cancelRequest(CeRequest ceRequest) {
		
	}
}
