/*
 * Handles requests and messages while the preview is running. Stop requests (4, 1, 25) and
 * parameter changes run synchronously and complete at once. Autofocus (5) and delayed focus (13)
 * only start work, leaving the request to be completed by a later message. handleMessage completes
 * the current request on messages 5, 6, 8, 9 and 101, and on 2 only conditionally.
 */
package com.sec.android.app.ocr3;

import android.os.Message;
import android.util.Log;

public class PreviewingState extends AbstractHandler
{
    public PreviewingState(CameraEngine engine, RequestQueue queue, int theCurrentState)
    {
        super(engine, queue, theCurrentState);
    }

    @Override
    public boolean handleTask(EngineRequest request)
    {
        Log.v("CeStatePreviewing", "HandleRequest - " + request.getCode());

        boolean result = true;
        switch (request.getCode())
        {
            case 24:
                getHandler().processBackCapture();
                getListener().completeRequest();
                break;
            case 13:
            {
                getHandler().sendDelayedFocusMessage(((Integer) request.getPayload()).intValue());
                break;
            }
            case 4:
                getHandler().doStopPreviewSync();
                getListener().completeRequest();
                break;
            // Both stops run in this order before a single completeRequest, so the queue advances
            // once for the pair.
            case 1:
                getHandler().doStopPreviewSync();
                getHandler().doStopEngineSync();
                getListener().completeRequest();
                break;
            case 8:
                getHandler().doSetParametersSync(request.getPayload());
                getListener().completeRequest();
                break;
            case 7:
                getHandler().doChangeParameterSync2(request.getPayload());
                getListener().completeRequest();
                break;
            case 10:
                getHandler().cancelAutoFocus();

                getListener().completeRequest();
                break;
            case 5:
                getHandler().doAutoFocusAsync();
                break;
            case 25:
                getHandler().doStopPreviewDummySync();
                getListener().completeRequest();
                break;
            // Codes not listed here, such as 3 and 6, land in this branch. They are logged,
            // answered with false and still completed so the queue does not stall.
            default:
                Log.e("CeStatePreviewing", "invalid request id for current state");
                result = false;
                getListener().completeRequest();
        }
        return result;
    }

    @Override
    public void handleMessage(Message mesg)
    {
        Log.v("CeStatePreviewing", "HandleMessage - " + mesg.what);
        switch (mesg.what)
        {
            case 7:
                getHandler().notifyImageStoringCompleted();
                break;
            case 5:
                getListener().completeRequest();
                break;
            case 6:
                getListener().completeRequest();
                break;
            case 2:
                // Message 2 completes the current request only if a code 5 request is queued;
                // otherwise it is ignored.
                if (getListener().hasRequest(5))
                {
                    getListener().completeRequest();
                }
                break;
            case 101:
            case 8:
                getListener().completeRequest();
                break;
            case 9:
                getListener().completeRequest();
        }
    }
}
