package com.sec.android.app.ocr3;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.Settings;
import android.text.format.Time;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.sec.colorpatterndetector.ColorPatternDetectorLibs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class OCR extends AbstractOcrActivity implements ScaleGestureDetector.OnScaleGestureListener,
        OcrCaptureListener, OcrEngineListener, OcrPreviewListener, OcrRecognitionListener {
    public static int sipType = 0;
    private static int sOcrDetectDuration = FeatureSettings.OCR_DETECT_DURATION;
    private static int sOcrRedetectDuration = FeatureSettings.OCR_REDETECT_DURATION;
    public int mPreviewWidth;
    public int mPreviewHeight;
    public String sipText;
    public int mViewWidth;
    public int mViewHeight;
    public int mAreaRight;
    public int mAreaBottom;
    public TextView mGuideTextView;
    public TextView mHintTextView;
    EditText mEditText;
    private Uri mUri;
    private TextView mPopupTextView;
    private RelativeLayout mPopupLayout;
    private TextView mResultTextView;
    private RelativeLayout mResultLayout;
    private HistoryDbAdapter mHistoryDb;
    private OcrHandler mHandler;
    boolean mDebugLog = false;
    boolean mIsPaused = false;
    boolean mOcrActivity_Finishing = false;
    public boolean mIsSipMode;
    public String mSipPackage;
    public int mSipInputType;
    protected int mOCRActionState;
    private boolean mColorPatternRequested;
    ToastPopupController mToastPopup;
    private AlertDialog mDialogE;
    private AlertDialog mLoadImageDialog;
    private int mHistoryCategory;
    String mPatternName;
    String[] mColorNames;
    private int[] mColorRatios;
    private String mThumbnailPath;
    protected AlertDialog mLowBatteryDialog;
    private ColorPatternResultLauncher mColorPatternLauncher;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("OCR", "[OCR] --onActivityResult--requestCode: " + requestCode);
        Log.v("OCR", "[OCR] --onActivityResult--resultCode: " + resultCode);
        Log.v("OCR", "[OCR] --onActivityResult--data: " + data);

        Bundle parameters = getIntent().getExtras();

        if (mUri == null && parameters != null) {
            mUri = (Uri) parameters.getParcelable(MediaStore.EXTRA_OUTPUT);
        }

        switch (requestCode) {
            case 1000:
                break;

            case 2007:
                // Case 2007 requires a saved path, and the temporary capture is deleted and media
                // scan is requested only when the delete succeeds. The text extra is read from
                // data without a null check, so this branch relies on a result intent being
                // present.
                if (resultCode == RESULT_OK && ocrEngine != null && ocrEngine.getLastSavedPath() != null) {
                    File deleteFile = new File(ocrEngine.getLastSavedPath());
                    if (deleteFile.exists() && deleteFile.delete()) {
                        sendBroadcast(new Intent("com.samsung.MEDIA_SCAN",
                                        Uri.fromFile(deleteFile)));
                    }
                    sipText = data.getStringExtra(Intent.EXTRA_TEXT);

                    Intent intent = new Intent("com.sec.android.app.ocr3.OCR_SIP_TEXT");
                    intent.putExtra("OCR_SIP_TYPE", sipType);
                    intent.putExtra("OCR_SIP_TEXT", sipText);
                    Log.v("OCR", "[OCR][SIP] replySIPOCRResult XXXX"
                        + " : type : " + sipType + ", mOCRSIPText : " + sipText);
                    sendBroadcast(intent);
                    // The activity finishes only after the broadcast has carried the text back to
                    // the input method.
                    finish();
                }
                return;

            case 2008:
                if (resultCode == RESULT_OK && data != null) {
                    if (data.getData() == null) {
                        Log.e("OCR", "[OCR] Something goes wrong!! Restart attach mode get data NULL");
                        return;
                    }

                    Uri imageUri = data.getData();
                    Cursor cursor = getContentResolver().query(imageUri, null, null, null, null);
                    // The album path comes from the DATA column of the picked row. If there is no
                    // row, the code logs and returns without showing the load dialog.
                    if (cursor != null && cursor.moveToFirst()) {
                        cursor.moveToFirst();
                        int idx = cursor.getColumnIndex(ImageColumns.DATA);
                        String myFile = cursor.getString(idx);
                        cursor.close();
                        Log.d("OCR", "[OCR] PICK_FROM_ALBUM myFile filepath:" + myFile);

                        Intent i = new Intent();
                        if (FeatureSettings.USE_POST_VIEW) {
                            i.setClass(this, PostViewActivity.class);
                            i.putExtra("THUMBNAIL_MODE", false);
                            i.putExtra("LOAD_IMAGE", true);
                            i.putExtra("WHERE", "SELECT_AREA");
                            i.putExtra("FILE_PATH", myFile);
                        } else {
                            i.setClass(this, GetTextActivity.class);
                            i.putExtra("OCR_GETTEXT_IMAGEPATH", myFile);
                            i.putExtra("LOAD_IMAGE_MODE", true);
                        }

                        i.putExtra("SIP_TYPE", sipType);
                        i.setData(data.getData());

                        // A new confirmation dialog replaces any earlier reference. The chosen
                        // image starts only when the user presses OK.
                        mLoadImageDialog = null;
                        mLoadImageDialog = new AlertDialog.Builder(this, FeatureSettings.DIALOG_THEME)
                                .setTitle(R.string.ocr_settings_loadimage)
                                .setMessage(R.string.ocr_loadimage_message)
                                .setNegativeButton(R.string.ocr_cancel,
                                    new LoadImageCancelClickListener(this))
                                .setPositiveButton(R.string.ocr_ok, new StartIntentClickListener(this, i))
                                .create();

                        if (mLoadImageDialog != null) {
                            mLoadImageDialog.show();
                        }
                        break;
                    }

                    Log.e("OCR", "[OCR] Something goes wrong!! Restart attach mode.");
                    if (cursor != null) {
                        cursor.close();
                    }
                    return;
                }
                // In case 2008 a cancel is only logged. The dialogs below are shown for the
                // request codes that break out of the switch, and here 2008 does, so a cancel
                // reaches them as well.
                if (resultCode == RESULT_CANCELED && data != null) {
                    Log.e("OCR", "[OCR] RESULT_CANCELED");
                    int result = data.getIntExtra("postview_result", -1);

                    if (result == 3) {
                        Log.e("OCR", "[OCR] RESULT_CANCELED and Size is too BIG BIG BIG BIG BIG BIG");
                    } else if (result == 4) {
                        Log.e("OCR", "[OCR] RESULT_CANCELED and unsupported image format");
                    }
                }
                break;

            case 2009:
                if (resultCode == RESULT_OK) {
                    Log.e("OCR", "[OCR] needDownloadDBData : DB copy result OK");
                    SharedPreferences.Editor editor =
                            PreferenceManager.getDefaultSharedPreferences(this).edit();
                    // This flag records that the asset database copy succeeded. The activity is
                    // then restarted with the same intent so that it starts up with the copied
                    // data.
                    editor.putBoolean("ocr_copied_asset_db_data_130519", true);
                    editor.commit();
                    Log.v("OCR", "[OCR] needDownloadDBData:Activity Restart");
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                    return;
                }
                if (resultCode == RESULT_CANCELED) {
                    Log.e("OCR", "[OCR] needDownloadDBData : DB copy result CANCEL");
                    finish();
                }
                return;

            default:
                return;
        }

        // Reports a failed image load from the camera or the album
        if (resultCode == RESULT_CANCELED && data != null) {
            Log.e("OCR", "[OCR] RESULT_CANCELED");
            int result = data.getIntExtra("postview_result", -1);

            if (result == 3) {
                Log.e("OCR", "[OCR] RESULT_CANCELED and Size is too BIG BIG BIG BIG BIG BIG");
                if (mDialogE != null) {
                    mDialogE.dismiss();
                }
                mDialogE = null;

                mDialogE = new AlertDialog.Builder(this, FeatureSettings.DIALOG_THEME)
                        .setTitle(R.string.ocr_settings_loadimage)
                        .setMessage(R.string.ocr_the_image_is_too_large)
                        .setPositiveButton(R.string.ocr_ok, null)
                        .show();
            } else if (result == 4) {
                Log.e("OCR", "[OCR] RESULT_CANCELED and unsupported image format");
                if (mDialogE != null) {
                    mDialogE.dismiss();
                }
                mDialogE = null;
                mDialogE = new AlertDialog.Builder(this, FeatureSettings.DIALOG_THEME)
                        .setTitle(R.string.ocr_settings_loadimage)
                        .setMessage(R.string.ocr_unsupported_image_format)
                        .setPositiveButton(R.string.ocr_ok, null)
                        .show();
            }
        }
    }

    @Override
    public void resetFocus() {
        if (ocrEngine != null) {
            if (ocrEngine.isTouchFocusActive()) {
                ocrEngine.clearTouchFocus();
            }
            // Focus state 1 is taken here as an autofocus in progress, which is cancelled before
            // the state is reset.
            if (ocrEngine.getFocusState() == 1) {
                ocrEngine.cancelAutoFocus();
            }
            ocrEngine.resetFocusState();
            setTouchAutoFocus(false);
        }
    }

    public void updateEngineState() {
        long remaining = getAvailableStorage();

        // A value of -2 from getAvailableStorage sets state 2. Otherwise state 1 means free space
        // is at or below what one picture of the current resolution and location needs, and state
        // 0 means there is room.
        if (remaining == -2L) {
            resourceState = 2;
        } else if (remaining - StorageUtils.getRequiredBytes(getEngine().getStorageLocation(),
                getEngine().getPictureResolution()) <= 0L) {
            resourceState = 1;
        } else {
            resourceState = 0;
        }
    }

    public void onEngineStateChanged(boolean isRunning, boolean hasStatusMessage) {
        // Once in state 2, storage is not checked again here.
        if (resourceState != 2) {
            updateEngineState();
        }
        toggleWaitingDialog();
    }

    public boolean isCapturing() {

        boolean ret;

        if (ocrEngine == null) {
            Log.e("OCR", "[OCR] isCapturing - mOCREngine is null");
            ret = false;
        } else {
            ret = ocrEngine.isCapturing();
        }

        return ret;
    }

    public boolean isPreviewStarted() {

        boolean ret;

        if (ocrEngine == null) {
            Log.e("OCR", "[OCR] isPreviewStarted - mOCREngine is null");
            ret = false;
        } else {
            ret = ocrEngine.isPreviewStarted();
        }

        return ret;
    }

    @Override
    public synchronized void playCaptureAnimation() {
        ImageView animationView = (ImageView) findViewById(R.id.capture_animation_view);
        animationView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.capture_animation));
        animationView.setVisibility(View.VISIBLE);
    }

    public void showToastPopup(int code) {
        if (mToastPopup != null && getEngine() != null) {
            if (!isToastPopupAvailable()) {
                Log.v("OCR", "[OCR] Toast popup is not available");
            } else if (getEngine().getMode() == 0 && mToastPopup.isPopupShowing()
                    || getEngine().getMode() == 2 && mToastPopup.isPopupShowing()
                    || getEngine().getMode() == 1 && mToastPopup.isPopupShowing()) {
                Log.v("OCR", "[OCR] Toast popup is not available because popup is shown");
            } else if (mToastPopup.isGettingResult()) {
                mToastPopup.showGettingResultToast();
            } else {
                mToastPopup.showGuideToast();
            }
        }
    }

    /**
     * This posts message 2 once after 300 ms. Any repeating is left to the handler.
     */
    private void startRefreshTimer() {
        Message message = Message.obtain();
        message.what = 2;
        if (mHandler != null) {
            mHandler.sendMessageDelayed(message, 300L);
        }
    }

    private void stopRefreshTimer() {
        if (mHandler != null) {
            mHandler.removeMessages(2);
        }
    }

    /**
     * Any pending detect message is removed first, so only one message 6 is queued.
     * useDetectDuration picks the first detect delay, while false picks the redetect delay.
     */
    private void startOCRDetectTimer(boolean useDetectDuration, int caller) {
        if (mDebugLog) {
            Log.v("OCR", "[OCR][mycheck] startOCRDetectTimer("
                    + (useDetectDuration ? sOcrDetectDuration : sOcrRedetectDuration) + ") [" + caller + "]");
            Log.v("OCR", "[OCR][mycheck] OCR_DETECT_DURATION : " + sOcrDetectDuration);
        }
        Message message = Message.obtain();
        stopOCRDetectTimer();
        message.what = 6;
        if (mHandler != null) {
            if (useDetectDuration) {
                mHandler.sendMessageDelayed(message, sOcrDetectDuration);
            } else {
                mHandler.sendMessageDelayed(message, sOcrRedetectDuration);
            }
        }
    }

    private void stopOCRDetectTimer() {
        if (mDebugLog) {
            Log.v("OCR", "[OCR][mycheck] stopOCRDetectTimer");
        }
        if (mHandler != null) {
            mHandler.removeMessages(6);
        }
    }

    public boolean isRecognitionBlocked() {
        return mOcrActivity_Finishing;
    }

    private void showPluggedLowBatteryDialog(boolean isLowTemp) {
        Log.v("OCR", "[OCR] handlePluggedLowBattery");

        // A dialog that is already showing is not built again. Recognition is paused, the popup
        // state is set and the engine is put into mode 0 before the dialog appears. The dialog
        // cannot be cancelled, so it must be closed with its button or the key listener.
        if (mLowBatteryDialog == null || !mLowBatteryDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.warning_msg);
            builder.setMessage((isLowTemp) ? R.string.low_temp_msg : R.string.plugged_low_batt_msg);
            builder.setPositiveButton(R.string.close, new SetFlagClickListener(this));
            builder.setCancelable(false);
            builder.setOnKeyListener(new LowBatteryKeyListener(this));

            PauseController.setPause(0, true);

            getUiController().setPopupState(2, 0, false);

            if (InactivityHandler.getMode() != 0) {
                getEngine().setMode(0, true);
            }

            mLowBatteryDialog = builder.create();

            mLowBatteryDialog.show();
        }
    }

    /**
     * Returning null makes any caller of these directories here see no external storage.
     */
    @Override
    public File getExternalCacheDir() {
        return null;
    }

    @Override
    public File getExternalFilesDir(String type) {
        return null;
    }

    public void startContinuousAutoFocus() {
        if (ocrEngine != null) {
            ocrEngine.startContinuousAF();
        }
    }

    /**
     * Popup mode 0 means popups are off, and any other value means they are on.
     */
    public boolean isPopupEnabled() {

        return (getEngine().getPopupMode() == 0) ? false : true;
    }

    /**
     * Both the global voice input setting and the per-feature voice input setting must be 1. A
     * missing setting counts as off.
     */
    public boolean isVoiceInputControlEnabled() {
        return (Settings.System.getInt(getContentResolver(),
                "voice_input_control",
                0) == 1)
                &&
                (Settings.System.getInt(getContentResolver(),
                        "voice_input_control_ocr",
                        0) == 1);
    }

    public int getActionState() {
        return mOCRActionState;
    }

    public void setActionState(int state) {
        Log.i("OCR", "[OCR] [mycheck]setOCRActionState(" + state + ")");
        mOCRActionState = state;

        // State 2 shows the getting-result toast only in engine modes 0, 1 and 2.
        if (state == 2) {
            if (getEngine().getMode() == 0) {
                mToastPopup.showGettingResultToast();
            } else if (getEngine().getMode() == 2) {
                mToastPopup.showGettingResultToast();
            } else if (getEngine().getMode() == 1) {
                mToastPopup.showGettingResultToast();
            }
        }
    }

    /**
     * This returns false only when the engine or its preview buffer is missing. It returns true
     * both after a recognition and when no colour pattern was requested, in which case the frame
     * is ignored.
     */
    private synchronized boolean recognizeColorPatternPreview(byte[] previewData) {
        if (ocrEngine == null) {
            Log.e("OCR", "[OCR] [Recognition]colorpatternRecognizePreviewData : mOCREngine is null"
                    + " => skip recognition !!");
            return false;
        } else if (ocrEngine.mPreviewData == null) {
            Log.e("OCR", "[OCR] [Recognition]colorpatternRecognizePreviewData : mOCREngine.mPreviewData is null"
                    + " => skip recognition !!");
            return false;
        }

        int orientation = DeviceOrientation.orientation;
        mPreviewWidth = ocrEngine.previewWidth;
        mPreviewHeight = ocrEngine.previewHeight;

        if (mColorPatternRequested) {
            Log.e("OCR", "[OCR] ColorPatternMode2:recog preview data");
            // The right and bottom edges are inclusive, so they are the size minus one. Example: a
            // 1280x720 preview gives the rectangle (0,0)-(1279,719).
            Rect recognitionRect = new Rect(0, 0, mPreviewWidth - 1, mPreviewHeight - 1);
            int[] colors = new int[10];
            int[] ratios = new int[10];
            // Each buffer holds ten entries, and colors.length is passed to the detector as the
            // capacity of the colour and ratio arrays.
            String[] colorNames = new String[10];
            int patternMode = isPortrait() ? 1 : 2;
            Log.i("OCR", "[OCR] colorpatternRecognizePreviewData: buffer:" + previewData + "," + mViewWidth + ","
                    + mViewHeight + "," + mPreviewWidth + "," + mPreviewHeight + ",0,0," + (mViewWidth - 1) + ","
                    + (mViewHeight - 1));
            // The arrays are cleared so that slots the detector leaves unwritten read as ratio 0
            // and stop the colour count below.
            for (int idx = 0; idx < colors.length; idx++) {
                colors[idx] = 0;
                ratios[idx] = 0;
            }
            Log.e("OCR", "[OCR] ColorPatternMode: preview buffer(" + mPreviewWidth + "x" + mPreviewHeight
                    + "), mRecognitionRect(" + recognitionRect.left + "," + recognitionRect.top + "-"
                    + recognitionRect.right + "," + recognitionRect.bottom + ")");
            // The preview callback is stopped before the slow native calls so that no new frame
            // arrives while this buffer is being read.
            ocrEngine.stopPreviewCallback();
            updateProgress(2, 0);
            Log.e("OCR", "[OCR] ColorPatternMode3:engine++");
            long startTime = System.currentTimeMillis();
            int pattern = ColorPatternDetectorLibs.GetDominantPatternInRect(previewData, mPreviewWidth,
                    mPreviewHeight, recognitionRect.left, recognitionRect.top, recognitionRect.right,
                    recognitionRect.bottom, patternMode);
            int dominantRatio = ColorPatternDetectorLibs.GetDominantColorAndRatioInRect(previewData,
                    mPreviewWidth, mPreviewHeight, recognitionRect.left, recognitionRect.top,
                    recognitionRect.right, recognitionRect.bottom, colors, ratios, colors.length, 3);
            Log.e("OCR", "[OCR] ColorPatternMode4:engine--(" + (System.currentTimeMillis() - startTime) + "ms)");

            // Up to three colours, each covering at least 2% of the frame
            int numColors = 0;
            // Colours are taken in order only while each covers at least 2 percent, so at most
            // three are kept and a colour under 2 percent ends the run even if a later one is
            // larger. Example: ratios 40, 1, 30 give one colour, not two.
            for (int idx = 0; idx < 3 && ratios[idx] >= 2; idx++) {
                numColors++;
                Log.i("OCR", "[OCR] ColorPatternMode : RecogColor(" + getColorName(colors[idx]) + ","
                        + ratios[idx] + "%)");
            }
            Log.i("OCR", "[OCR] ColorPatternMode : mRecogNumOfColor:" + numColors);

            // A dominant ratio above 60 reports only the first colour
            boolean singleColor = dominantRatio > 60;
            if (singleColor) {
                colorNames[0] = getColorName(colors[0]);
            } else {
                for (int idx = 0; idx < numColors; idx++) {
                    colorNames[idx] = getColorName(colors[idx]);
                }
            }
            mPatternName = getPatternName(pattern);
            mColorNames = new String[numColors];
            mColorRatios = new int[numColors];
            for (int idx = 0; idx < numColors; idx++) {
                mColorNames[idx] = colorNames[idx];
                mColorRatios[idx] = ratios[idx];
            }

            Log.e("OCR", "Make thumbnail image ++]");
            OutputStream stream = null;
            mThumbnailPath = null;
            long historyTime = System.currentTimeMillis();
            try {
                GregorianCalendar calendar = new GregorianCalendar();
                // The file name comes from the current time in the device time zone, so two
                // captures in the same time unit that createName uses get the same name and
                // overwrite one thread.
                calendar.setTimeZone(TimeZone.getTimeZone(new Time().timezone));
                long timeInMillis = calendar.getTimeInMillis();
                String fileName = FileNameUtil.createName(timeInMillis) + "_thumb.jpg";
                String thumbDir = getResources().getString(R.string.ocr_history_thumb_path);
                mThumbnailPath = thumbDir + "/" + fileName;
                File dir = new File(thumbDir);
                // The thumbnail directory is created on first use and made world readable and
                // traversable, so other processes can open files by path.
                if (!dir.exists()) {
                    dir.mkdirs();
                    dir.setReadable(true, false);
                    dir.setExecutable(true, false);
                }
                File file = new File(mThumbnailPath);
                // Format 17 is NV21, the default layout of camera preview frames. The JPEG crop
                // below uses the full size with exclusive edges, unlike the inclusive recognition
                // rectangle above.
                YuvImage image = new YuvImage(previewData, 17, mPreviewWidth, mPreviewHeight, null);
                stream = new FileOutputStream(file);
                if (image != null && stream != null) {
                    image.compressToJpeg(new Rect(0, 0, mPreviewWidth, mPreviewHeight),
                            FeatureSettings.JPEG_QUALITY, stream);
                    ExifInterface exif = new ExifInterface(mThumbnailPath);
                    if (exif != null) {
                        exif.setAttribute("Orientation",
                                Integer.toString(ocrEngine.getExifOrientation(orientation)));
                        exif.saveAttributes();
                    }
                    // Media scan is requested only after the EXIF orientation has been written, so
                    // the scanner sees the final file.
                    sendBroadcast(new Intent("com.samsung.MEDIA_SCAN", Uri.fromFile(file)));
                }
                file.setReadable(true, false);
                // The file time is set to the same instant used for the name, which keeps the name
                // and the modification time in step.
                file.setLastModified(timeInMillis);
            } catch (FileNotFoundException e) {
                // When the file cannot be opened, no thumbnail path is stored in history. Other
                // failures keep the path even if the file is incomplete.
                mThumbnailPath = null;
                Log.w("OCR", e);
            } catch (Exception e) {
                Log.w("OCR", e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("OCR", e);
                    }
                }
            }
            Log.e("OCR", "Make thumbnail image --]:" + mThumbnailPath);

            // Stored form is joined by '^', displayed form by ", "
            String historyData = mPatternName + "^";
            String historyText = mPatternName + "\n";
            if (mColorNames != null) {
                if (singleColor) {
                    historyData = historyData + mColorNames[0];
                    historyText = historyText + mColorNames[0];
                } else {
                    for (int idx = 0; idx < mColorNames.length; idx++) {
                        if (idx == mColorNames.length - 1) {
                            historyData = historyData + mColorNames[idx];
                            historyText = historyText + mColorNames[idx];
                        } else {
                            historyData = historyData + mColorNames[idx] + "^";
                            historyText = historyText + mColorNames[idx] + ", ";
                        }
                    }
                }
            }
            // A result of zero or less from the insert is only logged. Launching the result below
            // does not depend on the history write succeeding.
            if (mHistoryDb != null && mHistoryDb.insertHistory(2, 30, historyText, historyData,
                    mHistoryCategory, historyTime, mThumbnailPath) <= 0L) {
                Log.i("OCR", "[OCR] History DB insert : ignore (duplicate or ...) ");
            }

            // The launcher is used once and dropped. Clearing mColorPatternRequested means a later
            // preview frame will not be recognised until a new request sets it again.
            mColorPatternLauncher = new ColorPatternResultLauncher(this);
            mColorPatternLauncher.launchResult();
            Log.e("OCR", "[OCR] ColorPatternMode5:after onComplete()");
            mColorPatternLauncher = null;
            mColorPatternRequested = false;
            // This log reads index 0 of both arrays, which exist only when at least one colour
            // passed the 2 percent test. When numColors is 0 the arrays are empty.
            Log.v("OCR", "[OCR] colorpatternRecognizePreviewData: " + mColorNames[0] + "% " + mColorRatios[0]
                    + " " + mPatternName);
        }
        return true;
    }
}
