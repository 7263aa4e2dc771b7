/*
 * Drives the engine to state 7 while shutting down. Each accepted stop request runs its stop call,
 * switches to state 7 and then completes. Any incoming message is taken as a sign the engine is
 * still running, so handleMessage stops the engine and switches to state 7. Message 7 first passes
 * on its image-storing notice.
 */
package com.sec.android.app.ocr3;

import android.os.Message;
import android.util.Log;

public class ShuttingDownState extends AbstractHandler
{
    public ShuttingDownState(CameraEngine aEngine, RequestQueue aListener, int aState)
    {
        super(aEngine, aListener, aState);
    }

    @Override
    public void handleMessage(Message message)
    {
        Log.v("CeStateShuttingDown", "handleMessage - " + message.what);

        // Only message 7 gets extra handling. Every message, 7 included, then falls through to the
        // unconditional stop below.
        switch (message.what)
        {
            case 7:
                getHandler().notifyImageStoringCompleted();
                break;
        }
        Log.v("CeStateShuttingDown", "message-coming means engine is still alive..");
        Log.v("CeStateShuttingDown", "stopping engine..");
        getHandler().doStopEngineSync();
        getHandler().changeEngineState(7);
    }

    @Override
    public boolean handleTask(EngineRequest aRequest)
    {
        boolean result = true;
        Log.v("CeStateShuttingDown", "HandleRequest - " + aRequest.getCode());
        switch (aRequest.getCode())
        {
            case 1:
                getHandler().doStopEngineSync();
                getHandler().changeEngineState(7);
                getListener().completeRequest();
                break;
            case 4:
                getHandler().doStopPreviewSync();
                getHandler().changeEngineState(7);
                getListener().completeRequest();
                break;
            case 25:
                getHandler().doStopPreviewDummySync();
                getHandler().changeEngineState(7);
                getListener().completeRequest();
                break;
            // Any other code, including 0, is rejected and completed without a state change.
            default:
            {
                Log.e("CeStateShuttingDown", "invalid request id for current state");
                result = false;
                getListener().completeRequest();
            }

        }
        return result;
    }
}
