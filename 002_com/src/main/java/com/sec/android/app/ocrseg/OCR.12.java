package com.sec.android.app.ocrseg;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.widget.PopupMenu;
import com.sec.android.app.ocr.OcrDNR;
import com.sec.cidt.HSPrep;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class OCR extends AbstractOCRActivity implements
		OCREngine.OnFocusStateChangedListener, OCREngine.OnErrorCallbackListener, ScaleGestureDetector.OnScaleGestureListener,
        OCREngine.OnRecognitionStateChangedListener, PopupMenu.OnMenuItemClickListener{

    @Override
    public void onRecognitionStateChanged() {
        Log.i("OCR", "[OCR] [Recognition] onRecognitionStateChanged:");
        // Recognition starts only outside a configuration change, and only while capturing or with
        // action state 2.
        if(!bIsConfigurationChanged && (bOCRCapturingState || (getOCRActionState() == 2))){
            mFocusTime1 = System.currentTimeMillis();

            mPreviewRecogThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.i("OCR", "[OCR] [Recognition] previewRecogThread +++");
                    boolean RecogStatus = false;
                    if (bIsConfigurationChanged) {
                        Log.e("OCR", "[OCR] [Recognition] error!! now ConfigurationChanging....");
                        return;
                    } else if ( mOCRRecogState == 2 ) {
                        Log.e("OCR", "[OCR] [Recognition] error!! now processing....");
                    } else {
                        // The lock is held only around the native recognition, so that call does
                        // not overlap anything else that takes mRecogLock.
                        SetRecognizeLock(true);

                        mOCRRecogState = 2;
                        if(DEBUG)Log.e("OCR", "[mycheck]detect 3 : ocrRecognizePreviewData ++");
                        RecogStatus = ocrRecognizePreviewData(mOCREngine.mPreviewData);

                        if(DEBUG)Log.e("OCR", "[mycheck]detect 4 : ocrRecognizePreviewData --");

                        mOCRRecogState = 1;
                        // A skipped recognition returns the action state to 1 and rearms the
                        // detect timer, which keeps auto-detection looping until a result comes.
                        if(!RecogStatus){
                            Log.e("OCR", "[OCR] [Recognition] previewRecogThread: recog skip !");
                            setOCRActionState(1);
                        }

                        SetRecognizeLock(false);

                        if(RecogStatus) {
                            if (mOCRHandler != null) {
                                mOCRHandler.sendEmptyMessage(1);
                            }
                        }else{
                            startOCRDetectTimer(true, 12);
                        }
                        Log.i("OCR", "[OCR] [Recognition] previewRecogThread ---");
                    }
                }
            });

            mPreviewRecogThread.setName("previewRecogThread");
            mPreviewRecogThread.start();
        }
    }

    public static int[] mPerspectiveCorner_CapturedImg = new int[8];
    public static int[] blurBarSize = null;
    int loopingSound = 0;

    /**
     * Decodes the captured JPEG into mCapturedBitmap, rotated to the orientation recorded at
     * capture. Null data leaves the previous bitmap in place; any other input recycles it first,
     * so mCapturedBitmap stays null whenever decoding or rotation fails.
     */
    private void makeCapturedBuffer(byte[] data) {
        final int noDownScaleMaxWidth = 2048;
        boolean recycleFlag = false;
        int original_width;
        int original_height;

        if (data != null ) {
            if(mCapturedBitmap != null){
                mCapturedBitmap.recycle();
                mCapturedBitmap = null;
            }

            BitmapFactory.Options captureOptions = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight, so decodedbitmap is null here and
            // the size check costs no pixel memory.
            captureOptions.inJustDecodeBounds = true; //Only decode bounds.Don't make the bitmap!
            captureOptions.inMutable = true;

            Bitmap decodedbitmap = BitmapFactory.decodeByteArray(data, 0, data.length, captureOptions);
            // Must be reset before the second decode, or that decode would return null again.
            captureOptions.inJustDecodeBounds = false;

            original_width = captureOptions.outWidth;
            original_height = captureOptions.outHeight;

            // Either side above 2048 halves both dimensions, e.g. 4128x3096 decodes to 2064x1548,
            // which keeps the decoded buffer to a quarter of the full size.
            if( original_width > noDownScaleMaxWidth || original_height > noDownScaleMaxWidth ){
                Log.i("OCR", "makeCapturedBuffer:original:" + original_width + "x" + original_height + "(downscale)");
                captureOptions.inSampleSize = 2;
            }else{
                captureOptions.inSampleSize = 1;
            }

            captureOptions.inPurgeable = true; //Tell to gc that whether it needs free memory, the bitmap can be cleared

            try {
                decodedbitmap = BitmapFactory.decodeByteArray(data, 0, data.length, captureOptions);
            } catch (OutOfMemoryError e) {
                if(recycleFlag){
                    decodedbitmap.recycle();
                    decodedbitmap = null;
                }
            }

            // An OutOfMemoryError in the decode above also ends here with decodedbitmap null, so
            // the error is logged instead of thrown.
            if( decodedbitmap == null ){
                Log.e("OCR", "[makePerspectiveImg() : decodedBitmap is null !");
            }else{
                DecodeImageUtils mRotate = new DecodeImageUtils();
                mRotate.setBitmap(decodedbitmap);
                mRotate.setRotation(mOCREngine.getOrientationOnTake());
                // Only a successful rotation with a non-null result replaces mCapturedBitmap;
                // otherwise the helper's bitmaps are recycled and mCapturedBitmap stays null.
                if (mRotate.rotateBitmap() && mRotate.getRotateBitmap()!= null) {
                    mCapturedBitmap = mRotate.getRotateBitmap();
                } else {
                    Log.e("OCR", "[makePerspectiveImg() : rotation is failed !");
                    mRotate.recycle();
                }
            }
        }
    }

    public static Bitmap mCapturedBitmap = null;
    private Bitmap mPersCorrectedBitmap = null;

    /**
     * Builds the perspective-corrected capture and a blurred copy of it. It needs mCapturedBitmap,
     * a valid perspective flag and the corners saved at capture; if any is missing the flag is
     * cleared so later steps treat the capture as uncorrected.
     */
    private void makePerspectiveImg(){
        Bitmap persCorrectedBitmap_temp = null;
        if (mPersCorrectedBitmap != null) {
            mPersCorrectedBitmap.recycle();
            mPersCorrectedBitmap = null;
        }

        if (mCapturedBitmap != null){
            if(!mPreviewPerspectiveValidAtCapture || mPerspectiveCornerPtAtCapture == null || mPerspectiveCorner_CapturedImg == null){
                mPreviewPerspectiveValidAtCapture = false;
                Log.e("OCR","makePerspectiveImg : invalid state");
            }else{
                // scale the preview corners to the captured image size
                for(int i = 0; i < mPerspectiveCornerPtAtCapture.length; i++){
                    // Preview coordinates scale by the ratio of captured width to viewfinder
                    // width, e.g. a corner x of 540 in a 1080-wide viewfinder becomes 1032 in a
                    // 2064-wide capture. The same width ratio is applied to y, so the preview and
                    // capture must share an aspect ratio.
                    mPerspectiveCorner_CapturedImg[i] = mPerspectiveCornerPtAtCapture[i]*mCapturedBitmap.getWidth()/mPreviewViewfinderWidthAtCapture;
                }

                if(blurBarSize == null)
                    blurBarSize = new int[8];

                if(mPerspectiveCaptureAniCorner == null)
                    mPerspectiveCaptureAniCorner = new int[8];

                try {
                    // The transform also writes the blurred bar bounds into blurBarSize, which
                    // fastblur and the animation corners below read.
                    persCorrectedBitmap_temp = HSPrep.PerspectiveMatrixTransAreaFillColor(mCapturedBitmap, mPerspectiveCorner_CapturedImg, blurBarSize, 1f*100, 0, 0, Color.parseColor("#f6f5ef") );

                    for(int i = 0; i < mPerspectiveCaptureAniCorner.length; i++){
                        // Maps the bar bounds back from capture pixels to viewfinder pixels, the
                        // reverse of the scaling above, for the capture animation.
                        mPerspectiveCaptureAniCorner[i] = blurBarSize[i]*mPreviewViewfinderWidth/mCapturedBitmap.getWidth();
                    }
                } catch (OutOfMemoryError e) {
                    Log.e("OCR", "make Perspective img : Out of memory :" + e);
                    if(persCorrectedBitmap_temp != null) {
                        persCorrectedBitmap_temp.recycle();
                        persCorrectedBitmap_temp = null;
                    }
                }

                if(persCorrectedBitmap_temp != null) {
                    // The blurred copy is made from the corrected image before it replaces
                    // mCapturedBitmap, so both show the same geometry.
                    mPersCorrectedBitmap = fastblur(this,persCorrectedBitmap_temp,25);
                    if( mCapturedBitmap != null){
                        mCapturedBitmap.recycle();
                        mCapturedBitmap = null;
                    }
                    mCapturedBitmap = persCorrectedBitmap_temp;
                }else{
                    // If the transform ran out of memory the uncorrected capture is blurred
                    // instead, so mPersCorrectedBitmap is still set.
                    mPersCorrectedBitmap = fastblur(this,mCapturedBitmap,25);
                }
            }
        }
    }

    /**
     * Returns a blurred, darkened mutable copy of sentBitmap and never changes sentBitmap itself.
     * With blurBarSize set, only the rectangle from corner (0,1) to corner (4,5) is blurred and
     * drawn back onto the copy; without it, the whole copy is blurred. Returns null when
     * sentBitmap is null or the copy or crop fails.
     */
    private Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        Bitmap bitmap = null;
        Bitmap clipped_bitmap =null;

        boolean recycleFlag = false;
        boolean recycleFlag_clip = false;

        Log.e("OCR", "fastblur++");

        if (sentBitmap == null) {
            return null;
        } else {

            if(blurBarSize != null) {
                try {
                    bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);

                    // Points 0 and 4 of blurBarSize are taken as the left and right x, and points
                    // 1 and 5 as the top and bottom y. A zero or negative width or height makes
                    // createBitmap throw IllegalArgumentException, which is handled below.
                    clipped_bitmap = Bitmap.createBitmap(bitmap, blurBarSize[0], blurBarSize[1], (blurBarSize[4]-blurBarSize[0]), (blurBarSize[5]-blurBarSize[1]));
                    if (bitmap == null) {
                        return null;
                    }
                    if (clipped_bitmap == null){
                        return null;
                    }
                } catch (OutOfMemoryError oome) {
                    Log.e("OCR", "fastblur : Out of memory :" + oome);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    if(recycleFlag_clip){
                        clipped_bitmap.recycle();
                        clipped_bitmap = null;
                        blurBarSize = null;
                    }
                    return null;
                } catch (IllegalArgumentException iae) {
                    Log.e("OCR", "fastblur : " + iae);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    if(recycleFlag_clip){
                        clipped_bitmap.recycle();
                        clipped_bitmap = null;
                        blurBarSize = null;
                    }

                    return null;
                }
                RenderScript rs = RenderScript.create(context);

                Allocation input = Allocation.createFromBitmap(
                        rs, clipped_bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

                Allocation output = Allocation.createTyped(rs, input.getType());
                ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                // The RenderScript intrinsic blur accepts radii only up to 25, which is the value
                // every caller here passes.
                script.setRadius(radius);
                script.setInput(input);
                script.forEach(output);
                output.copyTo(clipped_bitmap);

                Canvas canvas = new Canvas(clipped_bitmap);
                canvas.drawBitmap(clipped_bitmap, new Matrix(), null);
                // A translucent black wash over the blurred area dims it behind the overlay.
                canvas.drawColor(0x65000000);

                // paste the blurred area back onto the full bitmap
                Canvas canvas_base = new Canvas(bitmap);
                canvas_base.drawBitmap(bitmap, new Matrix(), null);
                // The source rectangle stops one pixel short of the crop's right and bottom edges,
                // so the drawn image is stretched very slightly into rect2.
                Rect rect1 = new Rect(0,0, clipped_bitmap.getWidth()-1, clipped_bitmap.getHeight()-1);
                Rect rect2 = new Rect(blurBarSize[0], blurBarSize[1], blurBarSize[4], blurBarSize[5]);

                canvas_base.drawBitmap(clipped_bitmap, rect1, rect2, null);

                if(clipped_bitmap != null){
                    clipped_bitmap.recycle();
                    clipped_bitmap = null;
                }
            }else {
                try {
                    bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
                    if (bitmap == null) {
                        return null;
                    }
                } catch (OutOfMemoryError oome) {
                    Log.e("OCR", "fastblur : Out of memory :" + oome);
                    if (recycleFlag) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    return null;
                }
                RenderScript rs = RenderScript.create(context);
                Allocation input = Allocation.createFromBitmap(
                        rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                Allocation output = Allocation.createTyped(rs, input.getType());
                ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                script.setRadius(radius);
                script.setInput(input);
                script.forEach(output);
                output.copyTo(bitmap);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(bitmap, new Matrix(), null);
                canvas.drawColor(0x65000000);

                Canvas canvas_base = new Canvas(bitmap);
                canvas_base.drawBitmap(bitmap, new Matrix(), null);
            }
            Log.e("OCR", "fastblur--");
            return bitmap;
        }
    }

    @Override
    public void onStartCaptureAnimation() {
        Message m = Message.obtain();
        m.what = 21;

        if (mMainHandler != null) {
            mMainHandler.sendMessageDelayed(m, 0);
        }
    }

	@Override
	public void onRecognitionStateChangedForJPEG(byte data[]) {
        Log.i("OCR", "[OCR] [Recognition] onRecognitionStateChangedForJPEG");

        bIsLoadImage = false;
        waitCaptureLanunch = true;
        setCaptureStates(4);
        mOCRRecogState = 1;
        setOCRActionState(1);

        if(Feature.IS_SNAPNOTE_NEW_VI_ENABLED){
            // A viewfinder width of zero or less means no capture snapshot was taken yet, so the
            // current preview perspective values are frozen here. Later scaling divides by this
            // width, which is why it has to be positive first.
            if (mPreviewViewfinderWidthAtCapture <= 0){
                mPreviewPerspectiveValidAtCapture = mPreviewPerspectiveValid;
                mPreviewViewfinderWidthAtCapture = mPreviewViewfinderWidth;

                if(mPreviewPerspectiveValidAtCapture){
                    if (bIsAutoMode)   {
                        //setPerspectiveCornerAtCapture
                        if(mPerspectiveCornerPtAtCapture != null && mPerspectiveCornerPt != null) {

                            for (int i = 0; i < mPerspectiveCornerPtAtCapture.length; i++){
                                mPerspectiveCornerPtAtCapture[i] = mPerspectiveCornerPt[i];
                            }
                        }
                        // Only auto mode decodes the JPEG now; makePerspectiveImg reads the corner
                        // snapshot copied just above.
                        makeCapturedBuffer(data);

                    }else{
                        // Manual mode scales corners to the default back-camera resolution width
                        // rather than to a decoded image.
                        int capturedImageWidth = CameraResolution.getIntWidth(CameraResolution.getResolutionID(Feature.BACK_CAMERA_PICTURE_DEFAULT_RESOLUTION));
                        for(int i = 0; i < mPerspectiveCornerPtAtCapture.length; i++){
                            mPerspectiveCorner_CapturedImg[i] = mPerspectiveCornerPtAtCapture[i]*capturedImageWidth/mPreviewViewfinderWidthAtCapture;
                        }
                    }
                }
            }else{
                if(mPreviewPerspectiveValidAtCapture && bIsAutoMode) {
                    makeCapturedBuffer(data);
                }
            }
        }

        Message m = Message.obtain();
        m.what = 5;

        if (mMainHandler != null) {
            mMainHandler.sendMessageDelayed(m, 0);
        }
	}

    public boolean onUpdateAutoDetectChanged() {
        return false;
    }
    public boolean onUpdateDirectLinkDetectChanged() {
        return false;
    }
    private int mRecogLockNum = 0;
    /**
     * Every true call must be matched by one false call on the same thread. The ReentrantLock
     * throws IllegalMonitorStateException if another thread unlocks, and mRecogLockNum only tracks
     * the depth for logging.
     */
    private void SetRecognizeLock(boolean Lock){
        if(Lock){
            mRecogLockNum++;
            Log.v("OCR", "[OCR] [Recognition] Set RecognizeLock["+mRecogLockNum+"] ++");
            mRecogLock.lock();
        }else{
            Log.v("OCR", "[OCR] [Recognition] Set RecognizeLock["+mRecogLockNum+"] --");
            mRecogLockNum--;
            mRecogLock.unlock();
        }
    }
    private void playOCRDetectingSound(final int mode) {
        boolean needDelay = false;
        if (mOCRSoundHandler != null) {
            switch (mode) {
                case 4: {
                    // Stopping (4) removes any queued looping sound (3), so a stale tick cannot
                    // fire after the progress indicator hides.
                    if (mOCRSoundHandler.hasMessages(3)) {
                        mOCRSoundHandler.removeMessages(3);
                    }
                    mOCRSoundHandler.sendEmptyMessageDelayed(4, 0);
                    break;
                }
                case 3:
                default: {
                    if (!mCaptureRecogSoundState) {
                        Log.e("OCR", "[OCR] playOCRDetectingSound : recog sound state:" + mCaptureRecogSoundState + ", ignore");
                        break;
                    }

                    // delay the first sound while TalkBack is speaking
                    if (Util.isTalkBackEnabled(this)) {
                        // Only the first sound of a loop waits 2 s under TalkBack, so it does not
                        // talk over speech; later repeats start without that delay.
                        if( loopingSound == 0)
                            needDelay = true;
                    }

                    (new Handler(Looper.getMainLooper())).postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (mOCRSoundHandler != null) {
                                        mOCRSoundHandler.sendEmptyMessageDelayed(3, 1*1000);
                                    }
                                }
                            }, needDelay?2*1000:0);
                    loopingSound++;

                    break;
                }
            }
        }
    }
    private boolean mCaptureRecogSoundState = false;

    public void showCaptureProgressTimer() {
        mCaptureRecogSoundState = true;

        Message msg = Message.obtain();
        msg.what = 7;
        if (mMainHandler != null) {
            mMainHandler.sendMessageDelayed(msg, 0);
        }

        playOCRDetectingSound(3);
    }
    private void hideCaptureProgressTimer() {
        Message msg = Message.obtain();
        msg.what = 8;
        if (mMainHandler != null) {
            mMainHandler.sendMessageDelayed(msg, 0);
        }

        playOCRDetectingSound(4);

        // Cleared after queueing the stop, so any repeat that arrives afterward is ignored by the
        // state check above.
        mCaptureRecogSoundState = false;
    }

    private void deleteOCRTempFile() {
        String StoragePath;
        if(getOCRSettings().getStorage() == 0){
            StoragePath = ImageSavingUtils.CAMERA_IMAGE_BUCKET_NAME_PHONE;
        }else{
            StoragePath = ImageSavingUtils.CAMERA_IMAGE_BUCKET_NAME_MMC;
        }
        String mFilePath = StoragePath+"/"+"CapturedImage.jpg";

        File temp_file = new File(mFilePath);
        if(temp_file.exists()){
            if(temp_file.delete()){
                OCRUtils.deleteInfoMediaImage(this, false, temp_file);
                Log.v("OCR", "[OCR]file delete Success "+mFilePath +", URI : "+ Uri.fromFile(temp_file));
            }else{
                Log.e("OCR", "[OCR]file delete Fail "+mFilePath +", URI : "+ Uri.fromFile(temp_file));
            }
        }
    }

    public int nOCRPreviewSensorDetectWidth;
    public int nOCRPreviewSensorDetectHeight;
    public int mPreviewViewfinderWidth;
    private int mPreviewViewfinderWidthAtCapture;

    private boolean bIsAutoMode = false;
    private Thread mPreviewRecogThread = null;
    private boolean bIsLoadImage = false;
    private boolean bIsConfigurationChanged = false;
	private boolean DEBUG = false;

    //perspective
    private long mFocusTime1;

    private int prev_sharpness = 500;
    private int prev_flat = 100;

    public int[] mPerspectiveCornerPt = new int[8];
    public int[] mPerspectiveCornerPtAtCapture = new int[8];

    public int[] mPerspectiveCaptureAniCorner = new int[8];

    protected int mOCRRecogState = 1;

    private final Lock mRecogLock = new ReentrantLock();

    private long mFocusRestart_DelayTime = -1L;

    public boolean mPreviewPerspectiveValid = false;
    private boolean mPreviewPerspectiveValidAtCapture;

    private MainHandler mMainHandler = null;
    private boolean waitCaptureLanunch = false;

    /**
     * Measures sharpness and flatness of the current preview frame. Returns true when autofocus
     * should restart, i.e. when the frame is not both blurred and textured. A blurred but textured
     * frame triggers macro focus instead, and nothing is restarted while capturing.
     */
    private boolean doAdvancedFocus() {
        boolean bRestartAutoFocus = false;
        final int blur_threshold = Feature.ADVANCED_FOCUS_BLUR_THRESHOLD_CAPTUREMODE;
        final int flat_threshold = Feature.ADVANCED_FOCUS_FLAT_THRESHOLD_CAPTUREMODE;
        // 1. Blur or not
        // collect focus measure data when AF is completed
        prev_sharpness = OcrDNR.getGlobalSharpness(mOCREngine.mPreviewData, nOCRPreviewSensorDetectWidth, nOCRPreviewSensorDetectHeight);
        // 2. color flat or not
        prev_flat = OcrDNR.getGlobalStdDev(mOCREngine.mPreviewData, nOCRPreviewSensorDetectWidth, nOCRPreviewSensorDetectHeight);
        Log.v("OCR","ADV_FOCUS/ check camera focus :  sharpnes="+ prev_sharpness + ", prev_flat="+ prev_flat);

        if (bOCRCapturingState) {
            Log.e("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : Capturing...(3) => skip recognition !!");
        } else {
            // Low sharpness together with high standard deviation points to real content that is
            // out of focus, rather than a plain surface.
            if ((prev_sharpness < blur_threshold) && (prev_flat > flat_threshold)) {
                Log.v("OCR","ADV_FOCUS/ macroFocusCondition matched");
                doMacroFocus(mFocusTime1);
            } else {
                // initimate focusedStill state
                if (prev_sharpness >= blur_threshold)
                    mFocusRestart_DelayTime = -1L;
                // recog again
                bRestartAutoFocus = true;
            }
        }
        return bRestartAutoFocus;
    }

    public void setPreviewButtonEnable(){
        mSubMain.findViewById(R.id.preview_icon_flash).setClickable(true);
        mSubMain.findViewById(R.id.preview_capture_btn).setClickable(true);
        mSubMain.findViewById(R.id.preview_guideline).setClickable(true);
        mSubMain.findViewById(R.id.preview_load_image).setClickable(true);
        mSubMain.findViewById(R.id.preview_perspective_option).setClickable(true);
    }
    public void setPreviewButtonDisable(){
        mSubMain.findViewById(R.id.preview_icon_flash).setClickable(false);
        mSubMain.findViewById(R.id.preview_capture_btn).setClickable(false);
        mSubMain.findViewById(R.id.preview_guideline).setClickable(false);
        mSubMain.findViewById(R.id.preview_load_image).setClickable(false);
        mSubMain.findViewById(R.id.preview_perspective_option).setClickable(false);
    }

    OCRHandler mOCRHandler = null;

    OCRSoundHandler mOCRSoundHandler = null;

}
