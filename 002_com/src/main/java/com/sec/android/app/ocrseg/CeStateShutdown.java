/*
 * Accepts only stop requests (1, 4, 25) while the engine is in this state. Each one stops the
 * engine or preview, moves the engine to state 7, and then completes. Any incoming message makes
 * it stop the engine and move to state 7 again, after forwarding message 7 to
 * imageStoringCompleted.
 */
package com.sec.android.app.ocrseg;

import android.os.Message;
import android.util.Log;

public class CeStateShutdown  extends AbstractCeState {
	private static final String TAG = "CeStateShuttingDown";
	
	public CeStateShutdown(OCREngine OCREngine, CeRequestQueue requestQueue, int stateType){
		super(OCREngine, requestQueue, stateType);
	}
	@Override
	public boolean handleRequest(CeRequest ceRequest) {
		boolean result = true;
		
		Log.v(TAG, "HandleRequest - " + ceRequest.getRequest());
		
		switch(ceRequest.getRequest()){
		case 1:
			getOCREngine().doStopEngineSync();
			// The state changes before completeRequest, so any later request is dispatched to the
			// state-7 handler.
			getOCREngine().changeEngineState(7);
			getRequestQueue().completeRequest();
			break;
		case 4:
			getOCREngine().doStopPreviewSync();
			getOCREngine().changeEngineState(7);
			getRequestQueue().completeRequest();
			break;
		case 25:
			getOCREngine().doStopPreviewDummySync();
			getOCREngine().changeEngineState(7);
			getRequestQueue().completeRequest();
			break;
		default:
			Log.e(TAG, "invalid request id for current state");
			// Unknown codes are dropped so the queue keeps moving.
			getRequestQueue().completeRequest();
			result = false;
			break;
		}

		return result;
	}

	@Override
	public void handleMessage(Message message) {
		
		Log.v(TAG, "handleMessage - " + message.what);

		switch (message.what){
		case 7:
			getOCREngine().imageStoringCompleted();
			break;
		}

		//if we need to process message on this state, it means engine is alive
		Log.v(TAG, "message-coming means engine is still alive..");
		Log.v(TAG, "stopping engine..");
		// This runs for every message, including message 7 after it is handled, and does not touch
		// the request queue.
		getOCREngine().doStopEngineSync();
		getOCREngine().changeEngineState(7);
	}
	@Override
	public void cancelRequest(CeRequest ceRequest) {
		
	}
}
