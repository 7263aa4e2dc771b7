/*
 * Runs as a bound service that turns an image file into pen strokes. A client sends a start
 * message through the Messenger returned by onBind. handleMessage then runs StrokeRecognition on
 * the service's main thread, which decodes, shrinks and rotates the image and starts a worker
 * thread running mInkTracer. The worker binarizes and traces the image with DioTrajectory, turns
 * each traced stroke into a SpenObjectStroke and backs them all up to one file in the external
 * cache directory. The worker never replies itself: it posts progress and end messages to
 * mStrokeHandler, which forwards them to the client's replyTo Messenger. Cancelling sets flags
 * that the worker checks between stages.
 */
package com.sec.android.app.ocrseg.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.diotek.trajectory.DioTrajectory;
import com.diotek.trajectory.result.TrajectoryData;
import com.diotek.trajectory.result.TrajectoryLine;
import com.diotek.trajectory.result.TrajectoryStroke;
import com.diotek.trajectory.result.TrajectoryWord;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pen.Spen;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.document.SpenNoteDoc;
import com.samsung.android.sdk.pen.document.SpenObjectBase;
import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.sec.android.app.ocrseg.DecodeImageUtils;
import com.sec.android.app.ocrseg.Feature;
import com.sec.android.app.ocrseg.ImageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GetStrokeService extends Service {
    /**
     * Start and cancel arrive from the client, while end and progress are posted internally by the
     * worker and sent on to the client with the same what value.
     */
    private static final int MSG_GET_STROKE_START    = 0;
    private static final int MSG_GET_STROKE_END      = 1;
    private static final int MSG_GET_STROKE_CANCEL   = 2;
    private static final int MSG_GET_STROKE_PROGRESS = 3;
    public static final int STROKE_GAUSSIAN_FILTER = 7;
    /**
     * Fixed note dimension that getNoteFileRect uses instead of a measured display side when the
     * device reports the checked system feature.
     */
    public static final int T_MODEL_WIDTH = 1440;

    /**
     * Sent to the client as "recognition_result". Engine return code 2 maps to INVAILD_IMAGE, 4 to
     * NO_RESULT_DATA, and any other non-zero code to ERROR.
     */
    public static final int STROKE_RESULT_OK              = 0;
    public static final int STROKE_RESULT_INVAILD_IMAGE   = 1;
    public static final int STROKE_RESULT_NO_RESULT_DATA  = 2;
    public static final int STROKE_RESULT_ERROR           = 3;
    public static final int STROKE_RESULT_CANCEL          = 4;

    /**
     * These two strings are put into every end message bundle, both for a finished run and for a
     * cancelled one.
     */
    private static final String STROKE_SERVICE_APP_NAME             = "OCR3";
    private static final String STROKE_SERVICE_SEND_TYPE            = "ocr_spenstroke";
    private static final String TAG = "GetStrokeService";

    /**
     * One engine instance serves every request, and the handler thread calls trajectoryCancel on
     * it while the worker is inside its calls.
     */
    private DioTrajectory mTrajectory = new DioTrajectory();
    /**
     * Decoded input passed from StrokeRecognition to the worker. The worker either takes it over
     * directly or releases it after binarization. onDestroy releases it only when no worker is
     * alive.
     */
    private Bitmap trajectoryInputImage = null;
    private SpenNoteDoc     mSpenNoteDoc;
    /**
     * Every request uses the same cache path, and the end message reports this path and
     * mStrokeFileUri.
     */
    private String mStrokeFilePath = null;
    private Uri mStrokeFileUri;
    /**
     * Reset to 0 for each request, counted up by the worker for each converted stroke and reported
     * as "number_of_strokes".
     */
    private int mStrokeNum;
    private int mStrokeResult;

    private String nCapturedFilePath = null;
    /**
     * Reused across requests and cleared before being filled, so it holds only the strokes of the
     * latest successful trace.
     */
    private ArrayList<SpenObjectBase> list = new ArrayList<SpenObjectBase>();

    /**
     * The crop rect's size is passed to the engine as the target size. A null rect makes the
     * worker stop at once with INVAILD_IMAGE.
     */
    private RectF bCropImageRect = null;
    private boolean bIsImageMode = false;
    private boolean bIsEffectOn = false;
    /**
     * Two size limits. A file with either side over 6528 is decoded at half size, then a bitmap
     * with either side over 3584 is scaled so that its longer side is 3584.
     */
    private int nBitmapMaxSize_DownScale = 6528;
    private int nBitmapMaxSize_Support = 3584;
    /**
     * mRecogCancel is set by a client cancel or by a new start while a worker runs.
     * mRecogCancelByUnbind is set on unbind when no explicit cancel is pending. Only the explicit
     * cancel produces a reply.
     */
    private boolean mRecogCancel = false;
    private boolean mRecogCancelByUnbind = false;
    /**
     * Set true before the worker starts and again inside it. The handler reads it to decide
     * whether trajectoryCancel is worth calling.
     */
    private boolean mIsThreadRunnging = false;
    private Thread mStrokeThread = null;
    /**
     * Progress runs from 0 to 100: 20 after binarization, 20 to 60 from the engine listener, 75
     * after conversion, and 100 only in the final reply.
     */
    private float mProgress = 0;

    Messenger mResponseMessenger = null;

    /**
     * Two handlers with one target: mStrokeHandler carries the worker's posts, and the Messenger's
     * handler carries client messages. Both call the same handleMessage on the thread that created
     * the service, so their handling never overlaps.
     */
    private StrokeEngineHandler mStrokeHandler = new StrokeEngineHandler(this);
    final Messenger mServiceMessenger = new Messenger(new StrokeEngineHandler(this));

    /**
     * Worker body: binarize, trace (a second pass if the engine asks for one), convert the
     * strokes, then back them up. Every exit posts END except the ones caused by unbind.
     */
    private Runnable mInkTracer = new Runnable() {

        @Override
        public void run() {

            mIsThreadRunnging = true;

            int val = 0;
            int ret = 0;
            int[] isImage = new int[1];
            int width = 0, height = 0;
            Log.v(TAG, "[GetStroke] StrokeRecognition ++");
            // StrokeRecognition sets these shared fields before starting the thread. A failed
            // decode leaves the image null.
            Bitmap image = trajectoryInputImage;
            Bitmap trajectoryImage = null;
            long startTime = 0, endTime = 0;
            if (image == null || bCropImageRect == null) {
                Log.v(TAG, "[GetStroke] Image is Null !!!");
                mStrokeResult = STROKE_RESULT_INVAILD_IMAGE;
                mStrokeHandler.sendEmptyMessage(MSG_GET_STROKE_END);
                mIsThreadRunnging = false;
                return;
            }
            if (mTrajectory == null) {
                return;
            }

            startTime = System.currentTimeMillis();

            // Binarization is skipped when the effect flag is on and the original-crop feature is
            // off. The input is used as is, and the field is cleared so that no later recycle
            // touches a bitmap the worker now owns.
            if (!Feature.IS_ORIGIN_CROP_IMAGE_SAVE_ENABLED && bIsEffectOn) {
                trajectoryImage = trajectoryInputImage;
                trajectoryInputImage = null;
            } else {
                Log.v(TAG, "[GetStroke] Bin ++");
                // isImage is an in/out argument. The engine may change the mode, and the value
                // read back decides the bIsImageMode flag passed to both trace calls.
                isImage[0] = (bIsImageMode) ? 1 : 0;
                trajectoryImage = mTrajectory.getBinarizationBitmap(trajectoryInputImage, isImage, STROKE_GAUSSIAN_FILTER, 0.075);
                if (isImage[0] == 1) {
                    bIsImageMode = true;
                } else {
                    bIsImageMode = false;
                }

                val = (int) (System.currentTimeMillis() - startTime);
                Log.v(TAG, "[GetStroke] Bin --(" + val + "ms)");

                // The rest of the run works on the binarized bitmap, so the input is released
                // here.
                if (trajectoryInputImage != null) {
                    trajectoryInputImage.recycle();
                    trajectoryInputImage = null;
                }
            }
            // 20 marks the end of binarization, and the progress listener continues upward from
            // this floor.
            mProgress = 20;
            mStrokeHandler.sendEmptyMessage(MSG_GET_STROKE_PROGRESS);

            if (trajectoryImage == null) {
                Log.e(TAG, "[GetStroke] trajectoryImage is null");
                if (trajectoryInputImage != null) {
                    trajectoryInputImage.recycle();
                    trajectoryInputImage = null;
                }
                mStrokeResult = STROKE_RESULT_ERROR;
                mStrokeHandler.sendEmptyMessage(MSG_GET_STROKE_END);
                Log.v(TAG, "[GetStroke] StrokeRecognition --");
                mIsThreadRunnging = false;
                return;
            }

            // First of several cancel checkpoints. An explicit cancel reports CANCEL through END,
            // which the handler turns into CancelStorkeEngine. An unbind cancel returns without
            // posting anything because the client has gone.
            if (mRecogCancel || mRecogCancelByUnbind) {
                if (trajectoryImage != null) {
                    trajectoryImage.recycle();
                    trajectoryImage = null;
                }
                if (mRecogCancel) {
                    Log.v(TAG, "recog cancel(2)");
                    mStrokeResult = STROKE_RESULT_CANCEL;
                    mStrokeHandler.sendEmptyMessage(MSG_GET_STROKE_END);
                    Log.e(TAG, "[GetStroke] StrokeRecognition --");
                    return;
                } else if (mRecogCancelByUnbind) {
                    Log.v(TAG, "recog cancel by Unbind()(2)");
                    Log.e(TAG, "[GetStroke] StrokeRecognition --");
                    return;
                }
            }
            // The float crop size is truncated; for example, a rect of 812.6 by 400.9 is passed to
            // the engine as 812 by 400.
            width = (int) bCropImageRect.width();
            height = (int) bCropImageRect.height();

            startTime = System.currentTimeMillis();
            Log.v(TAG, "[GetStroke] trace(1) ++");
            Log.i(TAG, "Tracing image type: " + bIsImageMode);
            // The engine gets the binarized bitmap's own dimensions as well as the crop size.
            ret = mTrajectory.trajectoryImage(trajectoryImage, trajectoryImage.getWidth(), trajectoryImage.getHeight(), bIsImageMode, width, height);
            endTime = System.currentTimeMillis();
            val = (int) (endTime - startTime);
            Log.v(TAG, "[GetStroke] trace(1) --(" + val + "ms)");
            if (mRecogCancel || mRecogCancelByUnbind) {
                if (trajectoryImage != null) {
                    trajectoryImage.recycle();
                    trajectoryImage = null;
                }
                if (mRecogCancel) {
                    Log.v(TAG, "recog cancel(3)");
                    mStrokeResult = STROKE_RESULT_CANCEL;
                    mStrokeHandler.sendEmptyMessage(MSG_GET_STROKE_END);
                    Log.e(TAG, "[GetStroke] StrokeRecognition --");
                    return;
                } else if (mRecogCancelByUnbind) {
                    Log.v(TAG, "recog cancel by Unbind()(3)");
                    Log.e(TAG, "[GetStroke] StrokeRecognition --");
                    return;
                }
            }
            if (ret == 5) {
                // the engine asks for a second tracing pass
                startTime = System.currentTimeMillis();
                Log.v(TAG, "[GetStroke] trace(2) ++");
                ret = mTrajectory.trajectoryImage(trajectoryImage, trajectoryImage.getWidth(), trajectoryImage.getHeight(), bIsImageMode, width, height);
                endTime = System.currentTimeMillis();
                val = (int) (endTime - startTime);
                Log.v(TAG, "[GetStroke] trace(2) --(" + val + "ms)");
            }

            if (mRecogCancel || mRecogCancelByUnbind) {
                if (trajectoryImage != null) {
                    trajectoryImage.recycle();
                    trajectoryImage = null;
                }
                if (mRecogCancel) {
                    Log.v(TAG, "recog cancel(4)");
                    mStrokeResult = STROKE_RESULT_CANCEL;
                    mStrokeHandler.sendEmptyMessage(MSG_GET_STROKE_END);
                    Log.e(TAG, "[GetStroke] StrokeRecognition --");
                    return;
                } else if (mRecogCancelByUnbind) {
                    Log.v(TAG, "recog cancel by Unbind()(4)");
                    Log.e(TAG, "[GetStroke] StrokeRecognition --");
                    return;
                }
            }

            // A return of 0 means success. The data nests lines, words and strokes, and each
            // engine stroke becomes exactly one SpenObjectStroke.
            if (ret == 0) {
                TrajectoryData trajectoryData = mTrajectory.getTrajectoryData();
                // Used only as a scratch holder for each stroke's size and color before they are
                // copied onto the stroke object.
                SpenSettingPenInfo penInfo = new SpenSettingPenInfo();

                if (!list.isEmpty()) {
                    list.clear();
                }

                int lineCount = trajectoryData.getLineCount();
                for (int l = 0; l < lineCount; l++) {
                    TrajectoryLine lines = trajectoryData.getLine(l);

                    int wordCount = lines.getWordCount();
                    for (int w = 0; w < wordCount; w++) {
                        TrajectoryWord words = lines.getWord(w);

                        int strokeCount = words.getStrokeCount();
                        for (int s = 0; s < strokeCount; s++) {
                            TrajectoryStroke strs = words.getStroke(s);
                            ArrayList<Point> p = strs.getPoints();
                            penInfo.size = strs.getStrokeWidth();                                                                                 //Pen size
                            penInfo.color = Color.rgb(strs.getRed(), strs.getGreen(), strs.getBlue());                                            //Pen color

                            // The point, pressure and timestamp arrays all share the stroke's
                            // point count, so index nPoint lines up across all three.
                            int maxPoint = p.size();
                            PointF[] pointf = new PointF[maxPoint];                                                                               //Init PointF
                            float[] pressure = new float[maxPoint];
                            int[] ts = new int[maxPoint];
                            float[] point = new float[2];
                            for (int nPoint = 0; nPoint < maxPoint; nPoint++) {
                                point[0] = p.get(nPoint).x;
                                point[1] = p.get(nPoint).y;

                                pointf[nPoint] = new PointF(point[0], point[1]);
                                pressure[nPoint] = strs.getPressure(nPoint);
                                // Timestamps are taken at conversion time rather than drawing
                                // time, so the points of one stroke get nearly equal values.
                                ts[nPoint] = (int) SystemClock.uptimeMillis();
                            }

                            // Curves are turned off so the stroke follows the traced points as
                            // given.
                            SpenObjectStroke spenStroke = new SpenObjectStroke("com.samsung.android.sdk.pen.pen.preload.Brush", pointf, pressure, ts);            //Insert pen type
                            spenStroke.setCurveEnabled(false);

                            spenStroke.setColor(penInfo.color);
                            spenStroke.setPenSize(penInfo.size);

                            list.add(spenStroke);

                            if (pointf != null) {
                                for (int j = 0; j < pointf.length; j++)
                                    pointf[j] = null;
                            }
                            // The count runs across all lines and words; for example, 2 lines of 3
                            // words with 4 strokes each gives 24.
                            mStrokeNum += 1;
                        }
                    }
                }
                Log.i(TAG, "[GetStroke] StrokeNum : " + mStrokeNum);
                Log.v(TAG, "[GetStroke] StrokeRecognition --");

                // max 75
                mProgress = 75;
                mStrokeHandler.sendEmptyMessage(MSG_GET_STROKE_PROGRESS);

                // This checkpoint comes after conversion, so a cancel here leaves the strokes in
                // list but writes no file.
                if (mRecogCancel || mRecogCancelByUnbind) {
                    if (mRecogCancel) {
                        Log.v(TAG, "recog cancel(5)");
                        mStrokeResult = STROKE_RESULT_CANCEL;
                        mStrokeHandler.sendEmptyMessage(MSG_GET_STROKE_END);
                        Log.e(TAG, "[GetStroke] StrokeRecognition --");
                        return;
                    } else if (mRecogCancelByUnbind) {
                        Log.v(TAG, "recog cancel by Unbind()(5)");
                        Log.e(TAG, "[GetStroke] StrokeRecognition --");
                        return;
                    }
                }

                // The engine can succeed yet produce no strokes. That case reports NO_RESULT_DATA
                // and skips the backup.
                if (mStrokeNum == 0) {
                    Log.i(TAG, "[GetStroke] Stroke data is null!!");
                    mStrokeResult = STROKE_RESULT_NO_RESULT_DATA;
                } else {
                    Log.v(TAG, "[GetStroke] backup object++");
                    startTime = System.currentTimeMillis();
                    // Writes every collected stroke to the cache path, and StopStorkeEngine later
                    // reports that path and its Uri to the client.
                    mSpenNoteDoc.backupObjectList(list, mStrokeFilePath);
                    endTime = System.currentTimeMillis();
                    val = (int) (endTime - startTime);
                    Log.v(TAG, "[GetStroke] backup object --(" + val + "ms)");
                    mStrokeResult = STROKE_RESULT_OK;
                }
            } else {
                Log.v(TAG, "[GetStroke] Stroke engine error : " + ret);

                // Maps the engine's non-zero code to a result code. The END post below then makes
                // the handler send the full reply.
                switch (ret) {
                    case 2:
                        mStrokeResult = STROKE_RESULT_INVAILD_IMAGE;
                        break;
                    case 4:
                        mStrokeResult = STROKE_RESULT_NO_RESULT_DATA;
                        break;
                    default:
                        mStrokeResult = STROKE_RESULT_ERROR;
                        break;

                }
                if (trajectoryImage != null) {
                    trajectoryImage.recycle();
                }
                mStrokeHandler.sendEmptyMessage(MSG_GET_STROKE_END);
                Log.v(TAG, "[GetStroke] StrokeRecognition --");
                mIsThreadRunnging = false;
                return;
            }
            // The success and no-data paths both end here, and the handler replies through
            // StopStorkeEngine with the stored result.
            mStrokeHandler.sendEmptyMessage(MSG_GET_STROKE_END);
            mIsThreadRunnging = false;
        }
    };

    /**
     * Maps engine progress into the 20 to 60 window with 20 + progress × 0.4; for example, 50
     * gives 40. Only increases are posted, so a repeated or smaller report never moves the value
     * back.
     */
    public DioTrajectory.OnProgressListener mOnProgressListener = new DioTrajectory.OnProgressListener() {

        @Override
        public void onProgress(float progress) {
            if (mTrajectory != null) {
                Log.v(TAG, "[GetStroke] trajectory progress : " + (progress * 0.4f));

                if ((20 + progress * 0.4f) > mProgress) {
                    mProgress = (20 + progress * 0.4f);
                    mStrokeHandler.sendEmptyMessage(MSG_GET_STROKE_PROGRESS);
                }
            }
        }
    };

    /**
     * Holds the service weakly so queued messages do not keep a destroyed service alive. Messages
     * that arrive after it is collected are dropped.
     */
    static class StrokeEngineHandler extends Handler {

        private final WeakReference<GetStrokeService> mStrokeService;

        StrokeEngineHandler(GetStrokeService service) {
            mStrokeService = new WeakReference<GetStrokeService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            GetStrokeService service = mStrokeService.get();
            if (service != null) {
                service.handleMessage(msg);
            }
        }
    }

    /**
     * Runs on the service's main thread for both client and worker messages, so StrokeRecognition
     * and the waiting join below also run there.
     */
    private void handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_GET_STROKE_START:
                Log.v(TAG, "[GetStroke] StartStorkeEngine");
                // Starting while a worker runs cancels the current trace first. The join below
                // then waits for that worker to return.
                if (mIsThreadRunnging == true) {
                    Log.v(TAG, "[GetStroke] StartStorkeEngine : Thread is already running => force cancel");
                    mRecogCancel = true;
                    if (mTrajectory != null) {
                        mTrajectory.trajectoryCancel();
                    }
                    }
                if (mTrajectory != null) {
                    mTrajectory.setOnProgressListener(mOnProgressListener);
                }
                // Request keys: the crop rect, the file path, and two flags that default to false
                // when absent.
                Bundle b = msg.getData();
                RectF cropImageRect = b.getParcelable("SEGMENT_IMAGE_RECT");
                String capturedFilePath = b.getString("FILE_PATH");
                boolean isImageMode = b.getBoolean("IS_IMAGE_MODE", false);
                boolean isEffectOn = b.getBoolean("IS_EFFECT_ON", false);

                Log.i(TAG, "Imgae type: " + isImageMode + ", Effect on: " + isEffectOn);

                Messenger responseMessenger = msg.replyTo;
                // The join must come before the flags are cleared so that the old worker still
                // sees its cancel. It blocks this thread until the worker exits.
                waitForStrokeThread();

                mRecogCancel = false;
                mRecogCancelByUnbind = false;

                // Decoding and preparation happen here, on the handler thread, and only tracing
                // moves to the worker.
                StrokeRecognition(cropImageRect, capturedFilePath, isImageMode, isEffectOn, responseMessenger);
                break;

            // An unbind cancel sends nothing. An explicit cancel sends the empty cancel reply. Any
            // other case sends the stored result.
            case MSG_GET_STROKE_END:    //when recognition done
                Log.v(TAG, "[GetStroke] StopStorkeEngine");
                if (mRecogCancelByUnbind) {
                    /** DO NOTHING */
                } else if (mRecogCancel) {
                    CancelStorkeEngine();
                } else {
                    StopStorkeEngine();
                }
                break;

            // No reply is sent from here. The worker posts END at its next checkpoint, and that
            // END produces the cancel reply.
            case MSG_GET_STROKE_CANCEL:    //Force cancel recognition
                Log.v(TAG, "[GetStroke] CancelStorkeEngine");
                mRecogCancel = true;
                if (mIsThreadRunnging == true && mTrajectory != null) {
                    mTrajectory.trajectoryCancel();
                }
                break;

            // The value is read when the message is handled, so it can be newer than the value set
            // when it was posted.
            case MSG_GET_STROKE_PROGRESS:
                Log.v(TAG, "[GetStroke] progress = " + mProgress);
                Message msg2 = Message.obtain(null, MSG_GET_STROKE_PROGRESS);
                Bundle b2 = new Bundle();
                b2.putFloat("progress_rate", mProgress);
                msg2.setData(b2);
                try {
                    mResponseMessenger.send(msg2);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, "[GetStroke] onBind");
        // Clients talk to the service only through messages sent to this Messenger; there is no
        // direct method interface.
        return mServiceMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "[GetStroke] onDestroy");
        // The input bitmap is released only when no worker could still be reading it.
        if(trajectoryInputImage != null && (mStrokeThread == null || !mStrokeThread.isAlive())){
            trajectoryInputImage.recycle();
            trajectoryInputImage = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "[GetStroke] onUnbind");
        // An explicit cancel takes priority: the unbind flag is set only when no client cancel is
        // pending, so a cancelled run still gets its reply.
        if (mRecogCancel == false) {
            mRecogCancelByUnbind = true;
            if (mIsThreadRunnging == true && mTrajectory != null) {
                mTrajectory.trajectoryCancel();
            }
        }
        return super.onUnbind(intent);
    }

    /**
     * Sets the shared fields, creates the note document, decodes and prepares the input bitmap,
     * then either reports an early cancel or starts the worker.
     */
    private synchronized void StrokeRecognition(RectF segmentRect, String capturedFilePath, boolean isImageMode, boolean isEffectOn, Messenger responseMessenger) {
        int mImageOrientation = 0;
        boolean mIsLocalFilePath = true;

        Log.v(TAG, "[GetStroke] StrokeRecognition++");

        Spen spenPackage = new Spen();
        try {
            spenPackage.initialize(this);
        } catch (SsdkUnsupportedException e) {
            int type = e.getType();
        }

        bCropImageRect = segmentRect;
        nCapturedFilePath = capturedFilePath;
        bIsImageMode = isImageMode;
        bIsEffectOn = isEffectOn;
        mResponseMessenger = responseMessenger;

        // The orientation is read from the file path before decoding, so the rotation below can be
        // applied to the decoded bitmap.
        mImageOrientation = DecodeImageUtils.getImageOrientation(getApplicationContext().getContentResolver(),
                nCapturedFilePath);
        mStrokeNum = 0;

        boolean p = isPortrait();
        // getNoteFileRect always returns a Point, so a note document is created on every call. A
        // failure ends the request with ERROR.
        Point size = getNoteFileRect(this, p);
        if (size != null) {
            try {
                mSpenNoteDoc = new SpenNoteDoc(this, size.x, size.y);
            } catch (IOException e) {
                Toast.makeText(this, "Cannot create new NoteDoc.", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                mStrokeResult = STROKE_RESULT_ERROR;
                mStrokeHandler.sendEmptyMessage(MSG_GET_STROKE_END);
                Log.v(TAG, "[GetStroke] StrokeRecognition--");
                return;
            } catch (Exception e) {
                e.printStackTrace();
                mStrokeResult = STROKE_RESULT_ERROR;
                mStrokeHandler.sendEmptyMessage(MSG_GET_STROKE_END);
                Log.v(TAG, "[GetStroke] StrokeRecognition--");
                return;
            }
        }

        // Every request uses the same file name in the app's external cache directory.
        mStrokeFilePath = getExternalCacheDir().toString() + "/" + "strokeFile";
        File StrokeFile = new File(mStrokeFilePath);
        mStrokeFileUri = Uri.fromFile(StrokeFile);

        if (nCapturedFilePath.matches("(?i).*http://.*") || nCapturedFilePath.matches("(?i).*https://.*")) {
            mIsLocalFilePath = false;
        }

        // Releases any bitmap left from an earlier request before the new decode replaces it.
        if (trajectoryInputImage != null) {
            trajectoryInputImage.recycle();
            trajectoryInputImage = null;
        }
        if (mIsLocalFilePath) {
            // read bounds only
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only decode fills outWidth and outHeight without allocating pixels, and
            // the same options object is then reused for the real decode.
            options.inJustDecodeBounds = true;
            options.inMutable = true;
            BitmapFactory.decodeFile(nCapturedFilePath, options);
            // set sample size
            options.inJustDecodeBounds = false;
            int ow = options.outWidth;
            int oh = options.outHeight;
            // A sample size of 2 halves each side; for example, 8000x6000 decodes as 4000x3000,
            // while 6528x6528 is decoded at full size.
            if (ow > nBitmapMaxSize_DownScale || oh > nBitmapMaxSize_DownScale) {
                options.inSampleSize = 2;
            } else {
                options.inSampleSize = 1;
            }

            Log.i(TAG, new StringBuilder("StrokeRecognition:original:").append(ow).append("x").append(oh).toString());
            options.inPurgeable = true;
            trajectoryInputImage = BitmapFactory.decodeFile(nCapturedFilePath, options);

        } else {
            try {
                // If the lookup or load fails, the input stays null and the worker reports
                // INVAILD_IMAGE.
                trajectoryInputImage = android.provider.MediaStore.Images.Media.getBitmap(getContentResolver(), getUrifromFilePath(nCapturedFilePath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // The longer side becomes 3584 and the other side is scaled in integer arithmetic; for
        // example, 4000x3000 becomes 3584 by 3000×3584/4000 = 2688.
        if (trajectoryInputImage != null && (trajectoryInputImage.getWidth() > nBitmapMaxSize_Support  || trajectoryInputImage.getHeight() > nBitmapMaxSize_Support)) {
            Log.i(TAG, "StrokeRecognition:original:" + trajectoryInputImage.getWidth() + "x" + trajectoryInputImage.getHeight());
            int scaledWidth;
            int scaledHeight;
            if (trajectoryInputImage.getWidth() >= trajectoryInputImage.getHeight()) {
                scaledWidth = nBitmapMaxSize_Support;
                scaledHeight = trajectoryInputImage.getHeight() * scaledWidth / trajectoryInputImage.getWidth();
            } else {
                scaledHeight = nBitmapMaxSize_Support;
                scaledWidth = trajectoryInputImage.getWidth() * scaledHeight / trajectoryInputImage.getHeight();
            }

            Bitmap temp = Bitmap.createScaledBitmap(trajectoryInputImage, scaledWidth, scaledHeight, true);
            trajectoryInputImage.recycle();
            trajectoryInputImage = temp;
        }

        if (trajectoryInputImage != null) {
            Log.i(TAG, new StringBuilder("trajectoryInputImage.getWidth(), trajectoryInputImage.getHeight()= ")
                    .append(trajectoryInputImage.getWidth()).append(", ").append(trajectoryInputImage.getHeight())
                    .append(" , mImageOrientation : ").append(mImageOrientation).toString());

            // Only these three orientation codes trigger a rotation. Any other value leaves the
            // bitmap as decoded.
            if (mImageOrientation == 6 || mImageOrientation == 3 || mImageOrientation == 8) {
                Bitmap rotatingImage = ImageManager.rotateBitmap(trajectoryInputImage, ImageManager.changeExifOrientationToRealValue(mImageOrientation));

                trajectoryInputImage.recycle();
                trajectoryInputImage = rotatingImage;
            }
        } else {
            Log.e(TAG, "[setImageView()] Error, mBitmap == null !");
        }

        // A cancel seen before the worker starts gets the same handling as the worker's
        // checkpoints, and no thread is started.
        if (mRecogCancel) {
            Log.v(TAG, "recog cancel(1)");
            mStrokeResult = STROKE_RESULT_CANCEL;
            mStrokeHandler.sendEmptyMessage(MSG_GET_STROKE_END);
            Log.e(TAG, "[GetStroke] StrokeRecognition --");
        } else if (mRecogCancelByUnbind) {
            Log.v(TAG, "recog cancel by Unbind()(1)");
            Log.e(TAG, "[GetStroke] StrokeRecognition --");
        } else {
            // mIsThreadRunnging is set before start() so that a cancel handled right after this
            // call already sees a running worker.
            mStrokeThread = new Thread(mInkTracer);
            if (mStrokeThread != null) {
                mIsThreadRunnging = true;
                mStrokeThread.start();
            } else {
                Log.e(TAG, "[GetStroke] Fatal : mStrokeThread is null");
            }
            Log.v(TAG, "[GetStroke] StrokeRecognition--");
        }
    }

    /**
     * An interrupt is ignored, so the caller continues even if the worker has not finished.
     */
    private void waitForStrokeThread() {
        try {
            if (mStrokeThread != null) {
                mStrokeThread.join();
            }
        } catch (InterruptedException e) {
            // do nothing
        }
    }

    /**
     * Finds the MediaStore row whose _data column equals the path. If no row matches, id stays 0
     * and the Uri ends in "/0".
     */
    private Uri getUrifromFilePath(String filePath) {
        long id = 0;

        Cursor c = getApplicationContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                "_data=?", new String[] { filePath }, null);
        if (c != null) {
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(MediaStore.Images.Media._ID);
                id = c.getLong(columnIndex);
            }
            c.close();
        }

        Uri baseUri = Uri.parse("content://media/external/images/media");

        return Uri.withAppendedPath(baseUri, "" + id);
    }

    /**
     * Sends the stored result with progress 100. The path and Uri fields are included whatever the
     * result code is.
     */
    private void StopStorkeEngine() {
        Message msg = Message.obtain(null, MSG_GET_STROKE_END);
        Bundle b = new Bundle();
        b.putString("app_name", STROKE_SERVICE_APP_NAME);
        b.putString("send_type", STROKE_SERVICE_SEND_TYPE);
        b.putString("spenstrokes_file_path", mStrokeFilePath);
        b.putInt("number_of_strokes", mStrokeNum);
        b.putParcelable("spenstorkes_uri", mStrokeFileUri);
        b.putInt("recognition_result", mStrokeResult);
        b.putFloat("progress_rate", 100);

        msg.setData(b);
        try {
            if (mResponseMessenger != null) {
                mResponseMessenger.send(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty result: no path, no Uri, zero strokes and CANCEL.
     */
    private void CancelStorkeEngine() {
        Message msg = Message.obtain(null, MSG_GET_STROKE_END);
        Bundle b = new Bundle();
        b.putString("app_name", STROKE_SERVICE_APP_NAME);
        b.putString("send_type", STROKE_SERVICE_SEND_TYPE);
        b.putString("spenstrokes_file_path", null);
        b.putInt("number_of_strokes", 0);
        b.putParcelable("spenstorkes_uri", null);
        b.putInt("recognition_result", STROKE_RESULT_CANCEL);
        msg.setData(b);
        try {
            if (mResponseMessenger != null) {
                mResponseMessenger.send(msg);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any orientation other than portrait, including square or undefined, counts as landscape.
     */
    public boolean isPortrait() {
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        return false;
    }

    /**
     * Chooses note dimensions from the display size, its rotation and the requested orientation.
     * At rotation 90 or 270 the display axes are already swapped; for example, 2560x1440 in
     * portrait gives 1440 by 2560. With the checked feature, the short side is fixed to
     * T_MODEL_WIDTH.
     */
    public static Point getNoteFileRect(Context context, boolean isPortrait) {
        Log.v(TAG, "[GetStroke] getNoteFileRect");
        int width = 0;
        int height = 0;

        Point size = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Service.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(size);
        int rotate = display.getRotation();
        boolean hasCocktailBar = context.getPackageManager().hasSystemFeature("com.sec.feature.cocktailbar");

        Log.i(TAG, new StringBuilder("getNoteFileRect:hasCocktailbar:").append(hasCocktailBar).toString());

        // Rotations 90 and 270 report the display size in landscape axes, so portrait takes its
        // width from size.y and its height from size.x.
        if (rotate != Surface.ROTATION_0 && rotate != Surface.ROTATION_180) {
            //device default 0,2
            //landscape 1,3
            if (isPortrait) {
                //portrait
                if (hasCocktailBar) {
                    width = T_MODEL_WIDTH;
                } else {
                    width = size.y;
                }
            } else {
                width = size.x;
            }

            if (isPortrait) {
                height = size.x;
            } else {
                if (hasCocktailBar) {
                    height = T_MODEL_WIDTH;
                } else {
                    height = size.y;
                }
            }
        } else {
            //device default 0,2
            //landscape 1,3
            if (isPortrait) {
                //portrait
                if (hasCocktailBar) {
                    width = T_MODEL_WIDTH;
                } else {
                    width = size.x;
                }
            } else {
                // At rotation 0 or 180 the display size is in portrait axes, so landscape swaps
                // them; for example, 1440x2560 gives 2560 by 1440.
                width = size.y;
            }

            if (isPortrait) {
                height = size.y;
            } else {
                if (hasCocktailBar) {
                    height = T_MODEL_WIDTH;
                } else {
                    height = size.x;
                }
            }
        }

        Log.i(TAG, new StringBuilder("getNoteFileRect:size:").append(width).append("x").append(height).toString());

        return new Point(width, height);
    }
}
