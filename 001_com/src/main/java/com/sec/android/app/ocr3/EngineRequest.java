/*
 * Carries a request code and an optional payload, recycling instances from a fixed ten-slot static
 * pool. RequestQueue clears inUse when it completes, removes or clears a request, which frees that
 * slot for the next obtain.
 */
package com.sec.android.app.ocr3;

public class EngineRequest
{
    private static EngineRequest[] pool = new EngineRequest[10];
    public boolean                 inUse;
    private int                    code;

    private Object                 payload;

    public EngineRequest(int aRequest, Object aPayload)
    {
        this.payload = null;
        this.inUse = false;
        this.code = aRequest;
        this.payload = aPayload;
    }

    /**
     * Scans the slots in order. An empty slot gets a new instance stored in it, and a slot whose
     * inUse is false is overwritten in place. If all ten are in use, for example with eleven
     * requests pending, the eleventh is built outside the pool and is never reused.
     */
    public static EngineRequest obtain(int aRequest, Object aPayload)
    {
        EngineRequest request = null;
        for (int i = 0; i < 10; i++)
        {
            request = EngineRequest.pool[i];
            if (request == null)
            {
                request = new EngineRequest(aRequest, aPayload);
                request.inUse = true;
                pool[i] = request;
                return request;
            }
            else
            {
                if (!request.inUse)
                {
                    request.code = aRequest;
                    request.payload = aPayload;
                    request.inUse = true;
                    return request;
                }
            }
        }
        return new EngineRequest(aRequest, aPayload);
    }

    public int getCode()
    {
        return this.code;
    }

    public Object getPayload()
    {
        return this.payload;
    }

    /**
     * Two requests are equal when their codes match, whatever their payloads.
     */
    @Override
    public boolean equals(Object o)
    {
        if ((o == null) || (getClass() != o.getClass()))
        {
            return false;
        }
        return ((EngineRequest) o).code == this.code;
    }

}
