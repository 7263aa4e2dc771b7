/*
 * Keeps engine requests in FIFO order and runs them one at a time. Only the head is passed to the
 * engine's current state through handleTask, and that state later calls completeRequest to pop it
 * and schedule the next. Scheduling goes through a RequestQueueHandler with message 1, which is
 * sent at once or retried every 200 ms while the engine reports autofocus disabled. Removing or
 * clearing requests resets inUse so their pooled EngineRequest objects can be reused.
 */
package com.sec.android.app.ocr3;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;

public class RequestQueue
{
    private Queue         requests = new LinkedList();

    CameraEngine          engine   = null;
    private StringBuilder logBuffer;
    RequestQueueHandler   handler;

    public RequestQueue(CameraEngine aEngine)
    {
        this.logBuffer = new StringBuilder();
        this.handler = new RequestQueueHandler(this);
        this.engine = aEngine;
    }

    public EngineRequest peekRequest()
    {
        // Returns the head without removing it, or null when the queue is empty.
        EngineRequest request = null;
        try
        {
            request = (EngineRequest) this.requests.element();
        }
        catch (NoSuchElementException e)
        {
            request = null;
        }
        return request;
    }

    public synchronized String dumpQueue()
    {
        // The shared builder is reset on each call. Codes 0 and 5 give "[0 5 ]", with a space
        // after each code.
        logBuffer.setLength(0);
        logBuffer.append("[");
        Iterator<EngineRequest> it = requests.iterator();
        while (it.hasNext())
        {
            logBuffer.append((it.next()).getCode());
            logBuffer.append(' ');
        }
        logBuffer.append("]");
        return logBuffer.toString();
    }

    public synchronized void addRequest(EngineRequest request)
    {
        Log.v("CeRequestQueue", "addRequest");
        this.requests.add(request);
        Log.d("CeRequestQueue", dumpQueue());
        // Only a request added to an empty queue is started here; later ones wait until
        // completeRequest advances the queue. Codes 6 and 0 are dispatched directly on the
        // caller's thread. Any other code goes through message 1 and its readiness checks.
        if (this.requests.size() == 1)
        {
            Log.v("CeRequestQueue", "sending START_FIRST_REQUEST");
            if (request.getCode() == 6)
            {
                startFirstRequest();
            }
            else if (request.getCode() == 0)
            {
                startFirstRequest();
            }
            else
            {
                if (this.handler != null)
                {
                    this.handler.sendEmptyMessage(1);
                }
            }
        }
    }

    final void startFirstRequest()
    {
        Log.v("CeRequestQueue", "startFirstRequest");

        if (handler != null)
        {
            // Drops any pending message 1 so the same head is not dispatched twice.
            handler.removeMessages(1);
        }

        try
        {

            if (engine.getEngineState() != null)
            {
                // Dispatches the head without removing it. On an empty queue the exception is
                // caught and nothing runs.
                this.engine.getEngineState().handleTask((EngineRequest) this.requests.element());
            }

        }
        catch (StackOverflowError e)
        {
        }
        catch (NoSuchElementException e)
        {
        }
    }

    public synchronized void completeRequest()
    {
        Log.v("CeRequestQueue", "completeRequest");
        Iterator it = this.requests.iterator();
        try
        {
            // Pops only the head and marks it not in use. On an empty queue nothing is popped, but
            // the scheduling below still happens.
            if (it.hasNext())
            {
                ((EngineRequest) it.next()).inUse = false;
                this.requests.remove();
            }
        }
        catch (NoSuchElementException e)
        {

        }
        Log.d("CeRequestQueue", dumpQueue());
        // While autofocus is reported disabled, a dispatch is retried after 200 ms even if the
        // queue is empty. Otherwise message 1 is sent at once, but only when requests remain.
        if (!engine.isAutoFocusEnabled())
        {

            if (this.handler != null)
            {
                this.handler.sendEmptyMessageDelayed(1, 200);
            }

        }
        else
        {

            if (this.requests.size() > 0)
            {
                this.handler.sendEmptyMessage(1);
            }
        }
    }

    public synchronized boolean hasRequest(int request)
    {
        Iterator it = this.requests.iterator();
        if (this.requests.size() < 1) { return false; }
        while (it.hasNext())
        {
            if (((EngineRequest) it.next()).getCode() == request) { return true; }
        }
        return false;
    }

    /**
     * Returns true once a second request with the given code is found. A queue of zero or one
     * entries returns false without scanning. For [5, 3, 5] and code 5, the count reaches 2 at the
     * third entry.
     */
    public synchronized boolean hasMultiple(int request)
    {
        int count = 0;
        Iterator it = this.requests.iterator();
        if (this.requests.size() <= 1) return false;
        while (it.hasNext())
        {
            if (((EngineRequest) it.next()).getCode() == request)
            {
                count++;
                if (count >= 2) { return true; }
            }
        }
        return false;
    }

    public synchronized void clearRequests()
    {
        Iterator it = this.requests.iterator();
        while (it.hasNext())
            ((EngineRequest) it.next()).inUse = false;
        this.requests.clear();
    }

    public void removeRequest(int aRequest)
    {
        removeRequests(aRequest, true);
    }

    /**
     * The head is removed only when checkCurrent is true and its code matches, and only then is
     * the next request started through message 1. Later entries are removed whenever they match,
     * except code 0, which is always skipped. So a queued code 0 survives removeRequests(0, ...)
     * unless it is the head.
     */
    public synchronized void removeRequests(int requestType, boolean checkCurrent)
    {
        Log.v("CeRequestQueue", "removeRequest - deleteFirst:" + requestType + " deleteFirst:" + checkCurrent);
        if (this.requests.size() < 1)
        {
            Log.e("CeRequestQueue", "removeRequest queue empty");
            return;
        }

        boolean invokeNext = false;
        Iterator<EngineRequest> it = null;

        List<EngineRequest> toBeRemovedList = new ArrayList<EngineRequest>();

        // if current has to be removed
        try
        {
            it = requests.iterator();

            if (it.hasNext())
            {
                EngineRequest currentRequest = it.next();

                if (checkCurrent)
                {
                    if (currentRequest.getCode() == requestType)
                    {
                        invokeNext = true;
                        toBeRemovedList.add(currentRequest);
                        currentRequest.inUse = false;
                    }
                }
            }
            // find matching requests after the current one, never removing code 0
            while (it.hasNext())
            {

                EngineRequest next = it.next();

                if (next.getCode() == 0)
                {
                    continue;
                }

                if (next.getCode() == requestType)
                {
                    ((EngineRequest) next).inUse = false;
                    toBeRemovedList.add(next);
                }
            }
            // remove, cannot do in iterator as it ConcurrentModificationException will be thrown
            Iterator i = toBeRemovedList.iterator();
            while (i.hasNext())
            {
                // match by identity so exactly the collected instance is removed
                Object target = i.next();
                // Matching by reference matters because equals compares codes only. Removing by
                // equals could drop a different request with the same code, such as a head that
                // checkCurrent chose to keep.
                Iterator q = requests.iterator();
                while (q.hasNext())
                {
                    if (q.next() == target)
                    {
                        q.remove();
                        break;
                    }
                }
            }
        }
        catch (NoSuchElementException e)
        {

        }

        // if removed current, invoke next eg run the next task
        if (invokeNext && this.handler != null)
        {
            this.handler.sendEmptyMessage(1);
        }
    }

    public boolean isFirstRequest(int request)
    {
        boolean flag = false;
        try
        {
            flag = ((EngineRequest) this.requests.element()).getCode() == request;
        }
        catch (NoSuchElementException e)
        {
            flag = false;
        }
        return flag;
    }
}
