/*
 * Engine state active while the preview starts or restarts. Request 13 schedules a delayed focus
 * message, using the payload as an Integer. Request 24 runs processBackCapture and completes the
 * request, and any other code is logged and completed as unhandled. Message 1 moves the engine to
 * state 4, reports the preview stopped and completes the pending request. Message 7 reports that
 * image storing is done, 8 only completes the request, and others are ignored.
 */
package com.sec.android.app.ocr3;

import android.os.Message;
import android.util.Log;

/**
 * This state is active during the time that engine needs to start or re-start the preview.
 */
public class StartingPreviewState extends AbstractHandler {

    public StartingPreviewState(CameraEngine owner, RequestQueue queue, int stateId) {
        super(owner, queue, stateId);
    }

    @Override
    public boolean handleTask(EngineRequest req) {
        boolean handled = false;
        Log.v("CeStateStartingPreview", "HandleRequest - " + req.getCode());

        switch (req.getCode()) {
            case 13:
                // Unlike the other request cases, code 13 returns true without calling
                // completeRequest here.
                getHandler().sendDelayedFocusMessage((Integer) req.getPayload());
                handled = true;
                break;
            case 24:
                getHandler().processBackCapture();
                getListener().completeRequest();
                handled = true;
                break;
            default:
                Log.e("CeStateStartingPreview", "invalid request id for current state");
                getListener().completeRequest();
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.v("CeStateStartingPreview", "HandleMessage - " + msg.what);
        switch (msg.what) {
            case 1:
                getHandler().changeEngineState(4);
                getHandler().notifyPreviewStopped();
                getListener().completeRequest();
                break;
            case 7:
                getHandler().notifyImageStoringCompleted();
                break;
            case 8:
                getListener().completeRequest();
                break;
            default:
                //ignore the message
        }
    }

}
