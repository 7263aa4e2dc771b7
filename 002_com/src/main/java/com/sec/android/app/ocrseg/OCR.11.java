package com.sec.android.app.ocrseg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupMenu;
import com.sec.cidt.HSPrep;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class OCR extends AbstractOCRActivity implements OCREngine.OnFocusStateChangedListener,
        OCREngine.OnErrorCallbackListener,
        ScaleGestureDetector.OnScaleGestureListener,
        OCREngine.OnRecognitionStateChangedListener,
        PopupMenu.OnMenuItemClickListener {

    private static final int OCR_DETECT_DURATION = Feature.OCR_DETECT_DURATION;
    private static final int OCR_DETECT_DURATION_LONG = Feature.OCR_DETECT_DURATION_LONG;
    private boolean bIsDestroying = false;
    private boolean bIsAutoMode = false;

    private boolean DEBUG = false;

    private int mPreviewPerspectiveState = 0;

    public int[] mPerspectiveCornerPtAtCapture = new int[8];
    public static int[] mPerspectiveCorner_CapturedImg = new int[8];
    public int[] mPerspectiveCornerPt = new int[8];
    public int[] mPerspectiveCornerPt_temp = new int[8];
    protected int mOCRActionState = 0;
    public boolean mPreviewPerspectiveValid = false;
    private boolean mPreviewPerspectiveValidAtCapture;
    private boolean mWaitCapturePerspectiveCheck;

    public int mPreviewViewfinderWidth;
    private int mPreviewViewfinderWidthAtCapture;
    public int mPreviewViewfinderHeight;
    private PreviewView mPreviewView = null;

    protected boolean mLowBatteryDisableFlashPopupDisplayed = false;

    private MainHandler mMainHandler = null;
    public int nOCRPreviewSensorWidth;
    public int nOCRPreviewSensorHeight;
    public int nOCRPreviewWidth;
    public int nOCRPreviewHeight;

    @Override
    public int getRemainStorage() {
        int nRemainCount = 0;

        // Status 2 is sticky. Once storage was found unavailable, or the remain count was -1, no
        // further check runs and the count stays 0.
        if (mStorageStatus != 2) {
            checkStorageLow();

            if (mStorageStatus == 0) {
                nRemainCount = CheckMemory.getRemainCount(
                        getOCRSettings().getStorage(),
                        getOCRSettings().getCameraResolution(),
                        getOCRSettings().getCameraQuality());

                if (nRemainCount == -1)
                    mStorageStatus = 2;
            }
        }

        // Any non-zero status, whether low or unavailable, reports no remaining shots.
        if (mStorageStatus != 0)
            nRemainCount = 0;

        return nRemainCount;
    }

    @Override
    public void checkStorageLow() {
        long lAvailableStorage = this.getAvailableStorage();

        // -2 from getAvailableStorage marks storage as unavailable rather than full.
        if (lAvailableStorage == -2L) {
            mStorageStatus = 2;

            return;
        }

        // Room for one image at the largest possible size for the current resolution and quality
        // is reserved; if nothing is left after that, storage counts as low.
        lAvailableStorage = lAvailableStorage
                - CheckMemory
                .getMaxSizeOfImage(getOCRSettings().getCameraResolution(),
                        getOCRSettings().getCameraQuality());

        if (lAvailableStorage <= 0)
            mStorageStatus = 1;
        else
            mStorageStatus = 0;
    }

    public void checkStorage(boolean bMediaStorage, boolean bBroadcastReceiver) {
        if (mStorageStatus != 2) {
            checkStorageLow();
        }

        mediaStorageDialog();
    }

    @Override
    public boolean isCapturing() {
        boolean bResult;

        if (mOCREngine == null) {
            Log.e("OCR", "[OCR] isCapturing - mOCREngine is null");
            bResult = false;
        } else
            bResult = mOCREngine.isCapturing();

        return bResult;
    }

    @Override
    public boolean isPreviewStarted() {
        boolean bResult;

        if (mOCREngine == null) {
            Log.e("OCR", "[OCR] isPreviewStarted - mOCREngine is null");
            bResult = false;
        } else
            bResult = mOCREngine.isPreviewStarted();

        return bResult;
    }

    @Override
    public synchronized void startShutterSoundNCaptureAnimation() {
        // This arms the perspective check that the next preview frame consumes in
        // ocrRecognizePreviewData; message 22 then drives the shutter sound and animation on the
        // main handler.
        mWaitCapturePerspectiveCheck = true;

        Log.e("OCR", "startShutterSoundNCaptureAnimation");
        Message msg = Message.obtain();
        msg.what = 22;

        if (mMainHandler != null) {
            mMainHandler.sendMessageDelayed(msg, 0);
        }

    }

    @Override
    public synchronized void startCaptureAnimation() {
        ImageView view;
        Animation capture_ani;

        Log.e("OCR", "startCaptureAnimation:" + mPreviewPerspectiveValid);

        // The pending check is cleared here so that a frame arriving after the animation starts
        // does not overwrite the capture snapshot.
        mWaitCapturePerspectiveCheck = false;

        if (mPreviewView != null)
            mPreviewView.invalidate();

        if (Feature.OCR_USE_APPLICTAION_CAPTURE_SOUND)
            playCameraSound(2, 0);

        if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
            // The quad animation (message 17) is used only when the frame at capture held a valid
            // quad in auto mode; otherwise the generic capture animation hides the preview
            // overlay.
            if (mPreviewPerspectiveValidAtCapture
                    && mPerspectiveCornerPtAtCapture != null && bIsAutoMode) {
                Message msg = Message.obtain();
                msg.what = 17;

                if (mMainHandler != null) {
                    mMainHandler.sendMessageDelayed(msg, 0);
                }
            } else {
                view = (ImageView) findViewById(R.id.capture_animation_view);
                capture_ani = AnimationUtils.loadAnimation(this, R.anim.capture_animation);
                if (mPreviewView != null)
                    mPreviewView.setVisibility(View.GONE);
                view.startAnimation(capture_ani);
                view.setVisibility(View.VISIBLE);
            }
        } else {
            view = (ImageView) findViewById(R.id.capture_animation_view);
            capture_ani = AnimationUtils.loadAnimation(this, R.anim.capture_animation);
            if (mPreviewView != null)
                mPreviewView.setVisibility(View.GONE);
            view.startAnimation(capture_ani);
            view.setVisibility(View.VISIBLE);
        }
    }

    public void showToastPopup(int resource) {
        if (getOCRSettings() != null && !isPopupAvailable()) {
            Log.v("OCR", "[OCR] Toast popup is not available");
            return;
        }
    }

    public boolean getChkSideMenuItemsShow() {
        return false;
    }

    private void startAFWaitTimer() {
        pauseAudioPlayback();

        Message msg = Message.obtain();
        msg.what = 9;

        if (mMainHandler != null) {
            // Message 9 fires after 300 ms; stopAFWaitTimer removes it and resumes the audio
            // paused here.
            mMainHandler.sendMessageDelayed(msg, 300L);
        }
    }

    private void stopAFWaitTimer() {
        resumeAudioPlayback();

        if (mMainHandler != null) {
            mMainHandler.removeMessages(9);
        }
    }

    private void startOCRDetectTimer(boolean short_dur, int num) {
        if (DEBUG) {
            if (short_dur) {
                Log.v("OCR", "[OCR][mycheck] startOCRDetectTimer(" +
                        OCR_DETECT_DURATION + ") [" + num + "]");
            } else {
                Log.v("OCR", "[OCR][mycheck] startOCRDetectTimer(" +
                        OCR_DETECT_DURATION_LONG + ") [" + num + "]");
            }
            Log.v("OCR", "[OCR][mycheck] " +
                    "OCR_DETECT_DURATION : " + OCR_DETECT_DURATION);

        }
        Message msg = Message.obtain();

        // Any pending detect message is removed first so that only one timeout (message 3) is ever
        // queued.
        stopOCRDetectTimer();

        msg.what = 3;

        if (mMainHandler != null) {
            if (short_dur) {
                mMainHandler.sendMessageDelayed(msg, OCR_DETECT_DURATION);
            } else {
                mMainHandler.sendMessageDelayed(msg, OCR_DETECT_DURATION_LONG);
            }
        }
    }

    private void stopOCRDetectTimer() {
        if (DEBUG)
            Log.v("OCR", "[OCR][mycheck] stopOCRDetectTimer");

        if (mMainHandler != null) {
            mMainHandler.removeMessages(3);
        }
    }

    @Override
    public boolean isActivityDestoying() {
        return bIsDestroying;
    }

    public void shutterButtonCancelAction() {
        Log.e("OCR", "[OCR] shutterButtonCancelAction");

        // The auto-focus wait and the pending message 11 are removed before focus is cancelled, so
        // that neither fires after the cancel.
        stopAFWaitTimer();

        if (mMainHandler != null) {
            mMainHandler.removeMessages(11);
        }

        mOCREngine.cancelAutoFocus();
        mOCREngine.clearFocusState();
        mOCREngine.updateFocusIndicator();
    }

    private void handlePluggedLowBattery(boolean lowtemp) {
        Log.v("OCR", "[OCR] handlePluggedLowBattery");

        AlertDialog plugged_low_batt_popup = null;
        AlertDialog.Builder dialog = null;

        // A second popup is not stacked while one is already showing.
        if (mPluggedLowBatteryPopup == null
                || !mPluggedLowBatteryPopup.isShowing()) {
            dialog = new AlertDialog.Builder(this);

            dialog.setTitle(R.string.warning_msg);
            dialog.setMessage(lowtemp ? R.string.low_temp_msg : R.string.plugged_low_batt_msg);
            dialog.setPositiveButton(R.string.close,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            mLowBatteryDisableFlashPopupDisplayed = true;
                        }
                    });

            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface Interface, int keyCode,
                        KeyEvent event) {
                    boolean result = true;
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && (keyCode == KeyEvent.KEYCODE_MENU
                            || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                        mLowBatteryDisableFlashPopupDisplayed = true;
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        mLowBatteryDisableFlashPopupDisplayed = true;
                        result = false;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        mLowBatteryDisableFlashPopupDisplayed = true;
                    } else {
                        result = getWindow().superDispatchKeyEvent(event);
                    }
                    return result;
                }
            });

            // Flash is switched off and its menu button dimmed because of the low battery or
            // temperature condition; the stored flash mode is written only when it is not already
            // 0.
            mMenuDimController.setFlashState(0,
                    true);
            getMenuDimController().refreshButtonDim(
                    2, 0,
                    false);

            int camera_flash = mOCRSettings.getCameraFlashMode();
            if (camera_flash != 0) {
                getOCRSettings().setCameraFlashMode(
                        0, true);
            }

            plugged_low_batt_popup = dialog.create();
            mPluggedLowBatteryPopup = plugged_low_batt_popup;
            plugged_low_batt_popup.show();
        }
    }

    public synchronized void refreshDeviceList() {
        Log.i("OCR", "[OCR] refreshDeviceList");
    }

    @Override
    public File getExternalCacheDir() {
        return null;
    }

    @Override
    public File getExternalFilesDir(String s) {
        return null;
    }

    @Override
    public void startContinuousAF() {
        if (mOCREngine != null)
            mOCREngine.startContinuousAF();
    }

    @Override
    public void stopContinuousAF() {
        if (mOCREngine != null)
            mOCREngine.stopContinuousAF();
    }

    public boolean isContinuousAFEnabled() {
        return getOCRSettings().getCameraFocusMode() != 0;
    }

    public boolean isVoiceInputSettingOn() {
        // Voice input needs the global setting on (default off) and the OCR-specific setting not
        // turned off (default on).
        return (Settings.System.getInt(getContentResolver(), "voice_input_control", 0) == 1)
                && (Settings.System.getInt(getContentResolver(), "voice_input_control_ocr", 1) == 1);
    }

    @Override
    public boolean isMediaScannerScanning() {
        return mOCREngine.isMediaScannerScanning(this);
    }

    public int getOCRActionState() {
        return mOCRActionState;
    }

    public void setOCRActionState(int actionstate) {
        Log.i("OCR", "[OCR] [mycheck]setOCRActionState(" + actionstate + ")");
        mOCRActionState = actionstate;
    }

    public void savePreviewData(byte[] buff, String name) {
        Log.e("OCR", "[OCR] ColorPatternMode: savePreviewData++ : buff:" + buff + ", name:" + name);

        if (buff != null) {
            OutputStream out = null;
            try {
                out = new FileOutputStream(name);
                out.write(buff);
            } catch (IOException e) {
                Log.e("OCR", "[OCR] ColorPatternMode: savePreviewData++ : " + e);
            } finally {
                // Errors on close are ignored so that the write error, if any, is the one logged.
                try {
                    if (out != null)
                        out.close();
                } catch (Exception e) {
                }
            }

            Log.e("OCR", "[OCR] ColorPatternMode: savePreviewData--");
        }
    }

    private int getScreenDirection() {
        int ret_angle = 0;

        Context appContext = this.getApplicationContext();
        WindowManager wm = (WindowManager) appContext.getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int rotation = display.getRotation();

        switch (rotation) {
            case Surface.ROTATION_0:
                ret_angle = 90;
                break;
            case Surface.ROTATION_90:
                ret_angle = 0;
                break;
            case Surface.ROTATION_180:
                ret_angle = 270;
                break;
            case Surface.ROTATION_270:
                ret_angle = 180;
                break;
            default:
                break;
        }

        return ret_angle;
    }

    private synchronized boolean ocrRecognizePreviewData(byte[] src_nv21_buf) {
        boolean is_decoder_working = false;
        int orientation_in = getOCRActivityOrientation();
        Resources res = this.getApplicationContext().getResources();
        // The flag is read once so that the whole frame sees one consistent value, even if another
        // synchronized method changes it while the frame is processed.
        boolean isCapturePerspectiveCheck =
                mWaitCapturePerspectiveCheck;

        Log.i("OCR", "[OCR] [Recognition]ocrRecognizePreviewData: "
                + nOCRPreviewSensorWidth + ","
                + nOCRPreviewSensorHeight + ","
                + nOCRPreviewWidth + ","
                + nOCRPreviewHeight + ","
                + "0" + ","
                + "0" + ","
                + (nOCRPreviewSensorWidth - 1) + ","
                + (nOCRPreviewSensorHeight - 1) + ","
                + bOCRCapturingState);

        if (mSubMain == null) {
            Log.e("OCR", "[OCR] [Recognition]ocrRecognizePreviewData :  mSubMain is null => skip recognition !!");
            return is_decoder_working;
        }

        // While capturing, frames are ignored unless startShutterSoundNCaptureAnimation has armed
        // the perspective check for this frame.
        if (bOCRCapturingState && !isCapturePerspectiveCheck) {
            Log.v("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : Capturing & LastDrawnValid is false : skip reognition!!");
            return is_decoder_working;
        }

        if (mOCREngine == null) {
            Log.e("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : mOCREngine is null => skip recognition !!");
            return is_decoder_working;
        }

        if (mOCREngine.mPreviewData == null) {
            Log.e("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : mOCREngine.mPreviewData is null => skip recognition !!");
            return is_decoder_working;
        }

        if (DEBUG)
            Log.e("OCR", "[mycheck]detect 3-1 : setOCROrientationPreviewBuf ++");

        int orientation = OCREngine.mOrientDegree;

        if (DEBUG)
            Log.e("OCR", "[mycheck]detect 3-2 : setOCROrientationPreviewBuf --");

        if (res == null) {
            Log.e("OCR", "[OCR] [Recognition]getApplicationContext().getResources() is null !!");
            return is_decoder_working;
        }

        int margin_left = (int) (res.getDimension(R.dimen.preview_detected_area_margin_left));
        int margin_right = (int) (res.getDimension(R.dimen.preview_detected_area_margin_right));
        int margin_top = (int) (res.getDimension(R.dimen.preview_detected_area_margin_top));
        int margin_bottom = (int) (res.getDimension(R.dimen.preview_detected_area_margin_bottom));

        if (Feature.IS_PREVIEW_PERSPECTIVE_DETECT_ENABLED) {

            float[] stateoutPt = new float[3];
            int sizeRat = 2;
            // getScreenDirection maps display rotation to the angle the detector expects:
            // ROTATION_0 gives 90, ROTATION_90 gives 0, ROTATION_180 gives 270 and ROTATION_270
            // gives 180.
            int rotAngle = getScreenDirection();
            int result = 0;
            int width = 0;
            int height = 0;
            int viewfinder_width = 0;
            int viewfinder_height = 0;

            width = mOCREngine.mPreviewWidth;
            height = mOCREngine.mPreviewHeight;

            // The viewfinder size is normalised so that width is always the longer side, matching
            // the landscape preview buffer regardless of how the view was laid out.
            if (mOCREngine.mOriginalViewFinderWidth >= mOCREngine.mOriginalViewFinderHeight) {
                viewfinder_width = mOCREngine.mOriginalViewFinderWidth;
                viewfinder_height = mOCREngine.mOriginalViewFinderHeight;
            } else {
                viewfinder_width = mOCREngine.mOriginalViewFinderHeight;
                viewfinder_height = mOCREngine.mOriginalViewFinderWidth;
            }

            Log.i("OCR", "TBTest mPreviewWidth, mPreviewHeight :" + width + " , " + height);


            result = HSPrep.PreviewPerspectiveDetect(src_nv21_buf, width, height,
                    rotAngle, sizeRat, mPerspectiveCornerPt_temp, stateoutPt);

            Log.v("OCR", "[OCR] [perspective] state out = "
                    + stateoutPt[0] + "," + stateoutPt[1] + "," + stateoutPt[2]);

            // The capture state is checked again after detection because capture can start while
            // PreviewPerspectiveDetect runs; only the frame flagged for the capture perspective
            // check may go on past this point.
            if (bOCRCapturingState && !isCapturePerspectiveCheck) {
                Log.v("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : Capturing & LastDrawnValid is false : skip reognition!!");
                return is_decoder_working;
            }

            // If the activity orientation changed while this frame was processed, the detected
            // corners belong to the old layout, so they are dropped rather than scaled into the
            // new viewfinder.
            if (orientation_in != getOCRActivityOrientation()) {
                Log.v("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : Orientation is changed : return!!");
                return is_decoder_working;
            }

            Log.i("OCR", "TBTest ViewFinderWidth :" + viewfinder_width);

            if (width > 0 && viewfinder_width > 0 && mPerspectiveCornerPt != null && mPerspectiveCornerPt_temp != null) {
                for (int i = 0; i < mPerspectiveCornerPt.length; i++) {
                    // Corners come back in preview-buffer pixels and are scaled to the viewfinder
                    // by viewfinder_width / width. For example, a corner x of 640 in a 1280-wide
                    // preview maps to 1080 on a 2160-wide viewfinder. The multiply comes before
                    // the divide so integer division does not round the ratio to zero.
                    mPerspectiveCornerPt[i] = mPerspectiveCornerPt_temp[i] * viewfinder_width / width;
                }

                mPreviewViewfinderWidth = viewfinder_width;

                // At 90 or 270 degrees the stored viewfinder size is swapped back to portrait,
                // because viewfinder_width was forced to the longer side above.
                if (rotAngle == 90 || rotAngle == 270) {
                    mPreviewViewfinderWidth = viewfinder_height;
                    mPreviewViewfinderHeight = viewfinder_width;
                } else {
                    mPreviewViewfinderWidth = viewfinder_width;
                    mPreviewViewfinderHeight = viewfinder_height;
                }
            }

            // The preview quad counts as valid only when detection returns 4 and the first state
            // value is at least 80; a third state value of 20 or more selects state 2 instead of
            // 1. Any other outcome clears both the state and the valid flag.
            if (result == 4 && stateoutPt[0] >= 80.0f) {
                if (stateoutPt[2] >= 20.0f) {
                    mPreviewPerspectiveState = 2;
                } else {
                    mPreviewPerspectiveState = 1;
                }
                mPreviewPerspectiveValid = true;
            } else {
                mPreviewPerspectiveState = 0;
                mPreviewPerspectiveValid = false;
            }

            if (mMainHandler != null) {
                mMainHandler.sendEmptyMessageDelayed(2, 0);
            }

            Log.v("OCR", "[OCR] [perspective] result : " + result + ", valid : " + mPreviewPerspectiveValid);
        }

        // Every capturing frame returns here, so recognition and advanced focus never run during
        // capture.
        if (bOCRCapturingState) {
            Log.v("OCR", "[OCR] [preview] caturing state : " + isCapturePerspectiveCheck);

            // This consumes the one pending capture check. It snapshots the validity and
            // viewfinder width so that startCaptureAnimation and the capture-image mapping use the
            // frame seen at shutter time, not later frames.
            if (isCapturePerspectiveCheck && Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
                mWaitCapturePerspectiveCheck = false;
                mPreviewPerspectiveValidAtCapture = mPreviewPerspectiveValid;
                mPreviewViewfinderWidthAtCapture = mPreviewViewfinderWidth;

                if (mPreviewPerspectiveValidAtCapture) {
                    if (bIsAutoMode) {
                        // In auto mode the scaled viewfinder corners are copied so the capture
                        // animation can draw the quad.
                        if (mPerspectiveCornerPtAtCapture != null && mPerspectiveCornerPt != null) {
                            for (int i = 0; i < mPerspectiveCornerPtAtCapture.length; i++) {
                                mPerspectiveCornerPtAtCapture[i] = mPerspectiveCornerPt[i];
                            }
                        }
                    } else {
                        int mCaptureWidth = 0;

                        int resID = CameraResolution.getResolutionID(Feature.BACK_CAMERA_PICTURE_DEFAULT_RESOLUTION);
                        mCaptureWidth = CameraResolution.getIntWidth(resID);


                        // In the other mode the corners saved at capture are rescaled from the
                        // viewfinder width to the default back-camera picture width. For example,
                        // x 540 on a 1080-wide viewfinder becomes 2016 at a 4032 capture width.
                        for (int i = 0; i < mPerspectiveCornerPtAtCapture.length; i++) {
                             mPerspectiveCorner_CapturedImg[i] = mPerspectiveCornerPtAtCapture[i] * mCaptureWidth / mPreviewViewfinderWidthAtCapture ;
                        }
                    }
                }
            }

            Log.v("OCR", "[OCR] [Recognition]ocrRecognizePreviewData : Capturing...(2) ");
            return is_decoder_working;
        }

        // don't recognize when Light mode is ON
        if (Feature.USE_CAMERA_FOCUS_ADVANCED && !getLightMode()) {
            // Advanced focus runs only when the rotated preview buffer was prepared. On failure
            // the preview data is cleared so the same stale buffer is not reused.
            if (mOCREngine != null && !setOCROrientationPreviewBuf(orientation, margin_left, margin_top,
                    margin_right, margin_bottom)) {
                mOCREngine.mPreviewData = null;
                is_decoder_working = false;
                Log.e("OCR", "[OCR] [Recognition]buffer rotation fail ==> skip");
                return is_decoder_working;
            }

            doAdvancedFocus();
        }

        return is_decoder_working;
    }

}
