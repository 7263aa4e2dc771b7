/*
 * Accepts only back capture and delayed focus while engine startup is in progress, and rejects and
 * completes every other code. handleMessage finishes startup: message 0 moves the engine to state
 * 2 and completes the pending request, and message 8 only completes.
 */
package com.sec.android.app.ocr3;

import android.os.Message;
import android.util.Log;

public class InitializingState extends AbstractHandler
{
    public InitializingState(CameraEngine aCameraEngine, RequestQueue aRequestQueueHandler, int aState)
    {
        super(aCameraEngine, aRequestQueueHandler, aState);
    }

    @Override
    public boolean handleTask(EngineRequest aRequest)
    {
        Log.v("CeStateInitializing", "HandleRequest - " + aRequest.getCode());
        boolean result = true;
        switch (aRequest.getCode())
        {
            case 24:
                getHandler().processBackCapture();
                getListener().completeRequest();
                break;
            case 13:
            {
                getHandler().sendDelayedFocusMessage(((Integer) aRequest.getPayload()).intValue());
                break;
            }
            default:
            {
                Log.e("CeStateInitializing", "invalid request id for current state");
                result = false;
                getListener().completeRequest();
            }
        }
        return result;
    }

    @Override
    public void handleMessage(Message msg)
    {
        Log.v("CeStateInitializing", "HandleMessage - " + msg.what);
        switch (msg.what)
        {
            case 0:
                // The state change comes before completeRequest, so when the next request is
                // scheduled it is dispatched against state 2.
                getHandler().changeEngineState(2);
                getListener().completeRequest();
                break;
            case 8:
                getListener().completeRequest();
                break;
        }
    }
}
