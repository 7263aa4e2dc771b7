/*
 * Dispatches requests and messages once the engine is initialized but not previewing. Synchronous
 * work, such as parameter changes, focus cancel, engine stop and back capture, completes its
 * request right away. Autofocus, preview start and picture taking only start work, and the request
 * is completed later by a message in handleMessage. An unknown code is logged, returns false and
 * is still completed.
 */
package com.sec.android.app.ocr3;

import android.os.Message;
import android.util.Log;

public class InitializedState extends AbstractHandler
{
    public InitializedState(CameraEngine aEngine, RequestQueue aListener, int aState)
    {
        super(aEngine, aListener, aState);
    }

    @Override
    public void handleMessage(Message msg)
    {
        Log.v("CeStateInitialized", "HandleMessage - " + msg.what);
        switch (msg.what)
        {
            case 7:
                getHandler().notifyImageStoringCompleted();
                break;
            case 0:
                getListener().completeRequest();
                break;
            case 2:
                // Message 2 completes the current request only while a code 5 request is somewhere
                // in the queue; otherwise it is ignored.
                if (getListener().hasRequest(5))
                {
                    getListener().completeRequest();
                }
                break;
            // Messages 3, 101 and 8 share one path, and each completes the current request.
            case 3:
            case 101:
            case 8:
                getListener().completeRequest();
        }
    }

    @Override
    public boolean handleTask(EngineRequest aRequest)
    {
        Log.v("CeStateInitialized", "HandleRequest - " + aRequest.getCode());
        boolean result = true;
        switch (aRequest.getCode())
        {
            case 24:
                getHandler().processBackCapture();
                getListener().completeRequest();
                break;
            // Codes 5, 3 and 6 start asynchronous work and leave the request pending.
            // handleMessage completes it when the matching message arrives.
            case 5:
                getHandler().doAutoFocusAsync();
                break;
            case 27:
                getHandler().doSetAllParamsSync();
                getListener().completeRequest();
                break;
            case 10:
                getHandler().cancelAutoFocus();
                getListener().completeRequest();
                break;
            case 8:
                getHandler().doSetParametersSync(aRequest.getPayload());
                getListener().completeRequest();
                break;
            case 7:
                getHandler().doChangeParameterSync2(aRequest.getPayload());
                getListener().completeRequest();
                break;
            case 3:
                getHandler().doStartPreviewAsync();
                break;
            case 1:
                getHandler().doStopEngineSync();
                getListener().completeRequest();
                break;
            case 6:
                getHandler().doTakePicture();
                break;
            case 13:
            {
                getHandler().sendDelayedFocusMessage(((Integer) aRequest.getPayload()).intValue());
                break;
            }
            default:
            {
                Log.e("CeStateInitialized", "invalid request id for current state");
                result = false;
                getListener().completeRequest();
            }
        }
        return result;
    }
}
