/*
 * Handles requests and messages while the engine is idle. A start request (code 0) launches
 * asynchronous engine startup and is not completed here, so a later message completes it. Back
 * capture completes at once, and a delayed-focus request only schedules a message. Unknown codes
 * are logged, answered with false and still completed, so the queue keeps moving.
 */
package com.sec.android.app.ocr3;

import android.os.Message;
import android.util.Log;

public class IdleState extends AbstractHandler
{
    public IdleState(CameraEngine aEngine, RequestQueue aListener, int aState)
    {
        super(aEngine, aListener, aState);
    }

    @Override
    public boolean handleTask(EngineRequest aRequest)
    {
        Log.v("CeStateIdle", "HandleRequest - " + aRequest.getCode());
        boolean result = true;
        switch (aRequest.getCode())
        {

            case 24:
                getHandler().processBackCapture();
                getListener().completeRequest();
                break;
            case 0:
                getHandler().doStartEngineAsync();
                break;
            case 13:
            {
                // The payload must be an Integer. The request is not completed here.
                getHandler().sendDelayedFocusMessage(((Integer) aRequest.getPayload()).intValue());
                break;
            }
            default:
            {
                Log.e("CeStateIdle", "invalid request id for current state");
                result = false;
                getListener().completeRequest();
            }
        }
        return result;
    }

    @Override
    public void handleMessage(Message msg)
    {
        Log.v("CeStateIdle", "HandleMessage - " + msg.what);
        switch (msg.what)
        {
            case 7:
                getHandler().notifyImageStoringCompleted();
                break;
            case 8:
                getListener().completeRequest();
        }
    }
}
