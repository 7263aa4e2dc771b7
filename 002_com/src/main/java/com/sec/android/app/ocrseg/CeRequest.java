/*
 * Carries a request code and an optional parameter object, and keeps a static pool of up to ten
 * instances so that requests can reuse objects. obtainCeRequest hands out pooled instances marked
 * mReserved. A pooled instance is handed out again only after its mReserved has been set back to
 * false. The constants are the request and completion codes stored in mRequest.
 */
package com.sec.android.app.ocrseg;

public class CeRequest {

    public static final int CE_START_ENGINE             = 0;
    public static final int CE_START_ENGINE_COMPLETED   = 0;
    public static final int CE_STOP_ENGINE              = 1;
    public static final int CE_POST_INIT                = 2;
    public static final int CE_START_PREVIEW            = 3;
    public static final int CE_START_PREVIEW_COMPLETED  = 1;
    public static final int CE_STOP_PREVIEW             = 4;
    public static final int CE_DO_AUTOFOCUS             = 5;
    public static final int CE_DO_AUTOFOCUS_COMPLETED   = 2;
    public static final int CE_DO_CAPTURE               = 6;
    public static final int CE_DO_CAPTURE_COMPLETED     = 3;
    public static final int CE_IMAGE_STORING_COMPLETED  = 7;
    public static final int CE_CHANGE_PARAM             = 7;
    public static final int CE_WAIT_COMPLETED           = 8;
    public static final int CE_SET_PARAM                = 8;
    public static final int CE_SET_ALL_PARAM            = 10;
    public static final int CE_START_SMILE_DETECTION    = 11;
    public static final int CE_STOP_SMILE_DETECTION     = 12;
    public static final int CE_WAIT                     = 13;
    public static final int CE_START_CONTINUOUS         = 14;
    public static final int CE_STOP_CONTINUOUS          = 15;

    public static final int CE_START_PANORAMA           = 16;
    public static final int CE_STOP_PANORAMA            = 17;

    public static final int CE_START_ACTIONSHOT         = 18;
    public static final int CE_STOP_ACTIONSHOT          = 19;
    public static final int CE_SWITCH_CAMERA            = 20;
    public static final int CE_RESET_SETTINGS           = 21;

    public static final int CE_SHOW_REVIEW_SCREEN       = 22;
    public static final int CE_HIDE_REVIEW_SCREEN       = 23;
    public static final int CE_PROCESS_BACK             = 24;
    public static final int CE_STOP_PREVIEW_DUMMY       = 25;
    public static final int CE_LAUNCH_GALLERY           = 26;
    public static final int CE_START_PREVIEW_DUMMY      = 27;
    
    public static final int CE_SMILE_DETECTION_COMPLETED = 5;
    public static final int CE_SMILE_DETECTION_CANCELED = 6;
    public static final int CE_START_PANORAMA_COMPLETED = 9;
    
    public static final int CE_SURFACE_CREATED          = 100;
    public static final int CE_START_RECORDING_COMPLETED = 102;
    public static final int CE_INITIALIZE_RECORDER      = 100;
    public static final int CE_PREPARE_VIDEO_RECORDING  = 101;
    public static final int CE_START_VIDEO_RECORDING    = 102;
    public static final int CE_PAUSE_VIDEO_RECORDING    = 103;
    public static final int CE_RESUME_VIDEO_RECORDING   = 104;
    public static final int CE_STOP_VIDEO_RECORDING     = 105;
    public static final int CE_CANCEL_VIDEO_RECORDING   = 106;
    public static final int CE_PREPARE_RECORDING_COMPLETED = 101;
    public static final int CE_WAIT_FOR_SURFACE         = 107;
    /**
     * Fixed pool capacity. When all ten pooled instances are reserved, further requests are plain
     * objects outside the pool.
     */
    private static final int REQUEST_POOL_SIZE = 10;
    /**
     * True while a pooled instance is handed out, and the pool skips it during that time. The
     * field is public, and clearing it is what makes a pooled instance available again.
     */
    public boolean mReserved = false;
    /**
     * Shared by all callers. Slots are filled from index 0 up, and nothing here sets a slot back
     * to null.
     */
    private static CeRequest mPool[] = new CeRequest[REQUEST_POOL_SIZE];
    private int mRequest;
    private Object mParam = null;

    public CeRequest(int request, Object param) {
        mRequest = request;
        mParam = param;
    }

    /**
     * Scans the slots in order and returns the first of two matches: a new instance placed in an
     * empty slot, or an unreserved instance overwritten with the new code and param. Example: if
     * slots 0 to 2 are filled and only slot 1 has been released, slot 1 is reused before slot 3 is
     * created. When all ten are reserved, the method returns a new instance that is neither pooled
     * nor marked reserved.
     */
    public static CeRequest obtainCeRequest(int request, Object param) {
        for (int i = 0 ; i < REQUEST_POOL_SIZE ; i++) {
            CeRequest r = mPool[i];
            if (r == null) {
                r = new CeRequest(request, param);
                r.mReserved = true;
                mPool[i] = r;
                return r;
            } else if (!r.mReserved) {
                r.mRequest = request;
                r.mParam = param;
                r.mReserved = true;
                return r;
            }
        }
        return new CeRequest(request, param);
    }

    /**
     * Changes only the code; the param and the reservation state stay as they are.
     */
    public void setRequest(int request) {
        mRequest = request;
    }

    public int getRequest() {
        return mRequest;
    }

    public Object getParam() {
        return mParam;
    }

    /**
     * Two requests are equal when their codes match, whatever their params, so lookups that use
     * equals, such as List.remove(Object), match on the code alone.
     */
    @Override
    public boolean equals(Object other) {
        return other != null && getClass() == other.getClass() &&
                ((CeRequest) other).mRequest == mRequest;
    }
}
