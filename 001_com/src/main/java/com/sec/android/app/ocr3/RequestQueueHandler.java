/*
 * Handles the queue's scheduling message 1 on the Looper thread this handler was created on. It
 * decides whether the head request is dispatched now or retried after 200 ms.
 */
package com.sec.android.app.ocr3;

import android.os.Handler;
import android.os.Message;

class RequestQueueHandler extends Handler
{
    final RequestQueue owner;

    RequestQueueHandler(RequestQueue aOwner)
    {
        this.owner = aOwner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 1)
        {
            // Merges duplicate pending message 1s into this run. In recording mode it keeps
            // retrying every 200 ms and clears onResumePending once the activity is no longer
            // recording. The head is dispatched only when autofocus is enabled and recording mode
            // is off.
            removeMessages(1);
            // retry later while the engine is not ready for the next request
            if (!owner.engine.isAutoFocusEnabled())
            {
                if (this.owner.handler != null)
                {
                    this.owner.handler.sendEmptyMessageDelayed(1, 200);
                }

            }
            else if (this.owner.engine.isRecordingMode())
            {
                if (this.owner.handler != null)
                {
                    this.owner.handler.sendEmptyMessageDelayed(1, 200);
                }
                if (!owner.engine.activity.isRecording())
                {

                    this.owner.engine.activity.onResumePending = false;
                }
            }
            else
            {
                this.owner.startFirstRequest();
            }
        }
    }
}
