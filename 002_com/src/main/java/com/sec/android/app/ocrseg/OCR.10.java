package com.sec.android.app.ocrseg;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.widget.PopupMenu;
import java.io.FileOutputStream;
import java.io.IOException;

public class OCR extends AbstractOCRActivity implements
		OCREngine.OnFocusStateChangedListener, OCREngine.OnErrorCallbackListener,
		ScaleGestureDetector.OnScaleGestureListener, OCREngine.OnRecognitionStateChangedListener,
		PopupMenu.OnMenuItemClickListener {

	public int nOCRPreviewSensorDetectWidth;
	public int nOCRPreviewSensorDetectHeight;
	private AlertDialog mLoadImageCanceled = null;
	private SoundPool mSoundPool;
	private float mStreamVolume;
	private boolean bOCRPreviewState = false;
	private Uri mSaveUri;

	private boolean bIsLoadImage = false;

	private boolean bIsDestroying = false;

	private int[] mSoundPoolId = new int[6];
	private int[] mStreamId = new int[6];
	private boolean mIsTouchDown = false;

	private String mRecogFilePath;
	private AudioManager mAudioManager = null;
	private MainHandler mMainHandler = null;

	private boolean waitCaptureLanunch = false;

	private LastContentUriCallback mLastContentUriCallback = null;

	public boolean OCRByteArrayRotate90(byte[] buf, int length, byte[] buf2,
			int nWidth, int nHeight, int nStartX, int nStartY, int nEndX,
			int nEndY) {
		/******************************************************
		 Rotate byte array 90 Degree

		 [Input]
		 buf = Input Source Array
		 length = input buffer length, at least nWidth * nHeight
		 buf2 = Temp buffer
		 nWidth = Preview Width or Input Source Width
		 nHeight = Preview Height or Input Source Height
		 nStartX = left margin
		 nStartY = top margin
		 nEndX = right margin
		 nEndY = bottom margin

		 [Output]
		 buf = Rotated OCRSrc

		 ********************************************************/
		Log.i("OCR", "[OCR] OCRByteArrayRotate90 : OCRByteArrayRotate90");
		boolean result = true;

		// Check zero sizes
		if (nWidth == 0 || nHeight == 0 || length == 0) {
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate90 : width(" + nWidth
					+ ") or height(" + nHeight + ") is null");
			// The message mentions 1.5 times width*height, but the check only requires length to
			// be at least width*height, so a luma plane alone passes.
			result = false;
		} else if (length < (nWidth * nHeight)) {
			// check buffer size
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate90 : srcBufLength("
					+ length + ") should be bigger than width*height*1.5("
					+ (nWidth * nHeight * 1.5) + ")");
			result = false;
		} else if (buf == null || buf2 == null) {
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate90 : srcBuf or tempBuf"
					+ " is null");
			result = false;
		} else if ((length > buf.length) || (length > buf2.length)) {
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate90 : srcBuf.length("
					+ buf.length + ") or tempBuf.length(" + buf2.length
					+ ") should be bigger than srcBufLength(" + length + ")");
			result = false;
		} else {
			// Crop bounds for the 90-degree case: the start of the row range comes from nEndX and
			// its end from nHeight - nStartX, so which margin trims which side here differs from
			// the 0 and 180 cases and must be kept in step with the loop below.
			int nSubHeight = nHeight - nStartX;
			int nSubWidth = nWidth - nEndY;
			int nOffsetHeight = nHeight - nStartX - nEndX;
			int nOffsetWidth = nWidth - nStartY - nEndY;
			int nCropWidth = nOffsetHeight, nCropHeight = nOffsetWidth;

			// The published detect size is the rotated crop, width taken from the row span and
			// height from the column span, and it is set even when the bounds check below then
			// rejects the input.
			nOCRPreviewSensorDetectWidth = nOffsetHeight;
			nOCRPreviewSensorDetectHeight = nOffsetWidth;

			if ((nOffsetWidth <= 0) || (nOffsetHeight <= 0)
					|| (nSubWidth <= 0) || (nSubHeight <= 0)) {
				// OCR : Invalid OCR Preview Mode Size!
				Log.e("OCR", "[OCR] ===> OCRByteArrayRotate90 : "
						+ "invalid param : cropWidth=" + nOffsetWidth
						+ ", cropHeight=" + nOffsetHeight + ", xEnd="
						+ nSubWidth + ", yEnd=" + nSubHeight);
				return false;
			}

			// Each source row j becomes a column of buf2, written from the right
			if (Feature.USE_PREVIEW_RECOG_FAST_MODE) {
				// Fast mode samples every second row and column, so the output has about a quarter
				// of the crop's pixels and every buf2 index is divided by 4.
				for (int j = nEndX; j < nSubHeight; j += 2) {
					// nShiftI maps column nStartY to output row 1, and nShiftJ makes the output
					// column run down from the right edge as j grows, which turns rows into
					// columns.
					int nShiftI = nStartY * -1 + 1;
					int nShiftJ = -1 - j + nStartX;
					for (int i = nStartY; i < nSubWidth; i += 2)
						buf2[((i + nShiftI) * nOffsetHeight + nShiftJ) / 4] = buf[j
								* nWidth + i];
				}
			} else {
				for (int j = nEndX; j < nSubHeight; j++) {
					int nShiftI = nStartY * -1 + 1;
					int nShiftJ = -1 - j + nStartX;
					for (int i = nStartY; i < nSubWidth; i++)
						buf2[(i + nShiftI) * nOffsetHeight + nShiftJ] = buf[j
								* nWidth + i];
				}
			}

			// Check Available Image Size
			if (getOCRActionState() != 2) {
				// OCR : Image isn't available full-frame state.
				result = false;
			} else {
				try {
					// The copy length must match the sampling used above: a quarter of the crop in
					// fast mode, the full crop otherwise. Copying a different length would move
					// stale bytes from buf2 or drop rotated ones.
					if (Feature.USE_PREVIEW_RECOG_FAST_MODE) {
						System.arraycopy(buf2, 0, buf, 0, (nCropWidth
								* nCropHeight / 4));
					} else {
						System.arraycopy(buf2, 0, buf, 0, (nCropWidth
								* nCropHeight));
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
					// OCR : arraycopy error
					Log.e("OCR", "[OCR] ===> OCRByteArrayRotate90 : "
							+ "arraycopy error");
				}
			}
		}

		return result;
	}

	public boolean OCRByteArrayRotate180(byte[] buf, int length, byte[] buf2,
			int nWidth, int nHeight, int nStartX, int nStartY, int nEndX,
			int nEndY) {
		/*****************************************************
		 Rotate byte array 180 Degree

		 [Input]
		 buf = Input Source Array
		 length = input buffer length, at least nWidth * nHeight
		 buf2 = Temp buffer
		 nWidth = Preview Width or Input Source Width
		 nHeight = Preview Height or Input Source Height
		 nStartX = left margin
		 nStartY = top margin
		 nEndX = right margin
		 nEndY = bottom margin

		 [Output]
		 buf = Rotated OCRSrc

		 ********************************************************/
		Log.i("OCR", "[OCR] ===> OCRByteArrayRotate180 : OCRByteArrayRotate180");
		boolean result = true;

		// Check zero sizes
		if (nWidth == 0 || nHeight == 0 || length == 0) {
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate180 : width(" + nWidth
					+ ") or height(" + nHeight + ") is null");
			result = false;
		} else if (length < (nWidth * nHeight)) {
			// check buffer size
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate180 : srcBufLength("
					+ length + ") should be bigger than width*height*1.5("
					+ (nWidth * nHeight * 1.5) + ")");
			result = false;
		} else if (buf == null || buf2 == null) {
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate180 : srcBuf(" + buf
					+ ") or tempBuf(" + buf2 + ") is null");
			result = false;
		} else if ((length > buf.length) || (length > buf2.length)) {
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate180 : srcBuf.length("
					+ buf.length + ") or tempBuf.length(" + buf2.length
					+ ") should be bigger than srcBufLength(" + length + ")");
			result = false;
		} else {
			// Example for the 180-degree crop: with a 640x480 source and 10 on every side, the
			// crop is 620x460 and n starts at 285199, the last buf2 index.
			int nOffsetWidth = nWidth - nEndX - nStartX;
			int nOffsetHeight = nHeight - nEndY - nStartY;
			int nCropWidth = nOffsetWidth, nCropHeight = nOffsetHeight;
			int nSubWidth = nWidth - nStartX;
			int nSubHeight = nHeight - nStartY;
			// n starts at one less than the output size and counts down, so the first source pixel
			// lands last and the last lands first, which reverses both axes.
			int n = -1;
			if (Feature.USE_PREVIEW_RECOG_FAST_MODE) {
				n += ((nOffsetWidth * nOffsetHeight) / 4);
			} else {
				n += (nOffsetWidth * nOffsetHeight);
			}

			nOCRPreviewSensorDetectWidth = nOffsetWidth;
			nOCRPreviewSensorDetectHeight = nOffsetHeight;

			if ((nOffsetWidth <= 0) || (nOffsetHeight <= 0)
					|| (nSubWidth <= 0) || (nSubHeight <= 0)) {
				// OCR : Invalid OCR Preview mode size!
				Log.e("OCR", "[OCR] ===> OCRByteArrayRotate180"
						+ " : invalid param : cropWidth=" + nCropWidth
						+ ", cropHeight=" + nCropHeight + ", xEnd="
						+ nSubWidth + ", yEnd=" + nSubHeight);
				return false;
			}

			if (Feature.USE_PREVIEW_RECOG_FAST_MODE) {
				// Rows run from nEndY and columns from nEndX, so under the 180-degree turn the
				// bottom and right margins are cut at the source's top and left.
				for (int i = nEndY; i < nSubHeight; i += 2) {
					int j = i * nWidth;
					for (int i2 = nEndX; i2 < nSubWidth; i2 += 2)
						buf2[n--] = buf[j + i2];
				}
			} else {
				for (int i = nEndY; i < nSubHeight; i++) {
					int  j = i * nWidth;
					for (int i2 = nEndX; i2 < nSubWidth; i2++)
						buf2[n--] = buf[j + i2];
				}
			}

			if (getOCRActionState() != 2) {
				// OCR : Image isn't available full-frame state.
				result = false;
			} else {
				try {
					if (Feature.USE_PREVIEW_RECOG_FAST_MODE) {
						System.arraycopy(buf2, 0, buf, 0, (nCropWidth
								* nCropHeight / 4));
					} else {
						System.arraycopy(buf2, 0, buf, 0, (nCropWidth
								* nCropHeight));
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
					Log.e("OCR", "[OCR] ===> OCRByteArrayRotate180"
							+ " : arraycopy error");
				}
			}
		}
		return result;
	}

	/**
	 * Crop only, with no turn: rows from nStartY to nHeight - nEndY and columns from nStartX to
	 * nWidth - nEndX are packed row by row into buf2, then copied back to buf.
	 */
	public boolean OCRByteArrayRotate0(byte[] buf, int length, byte[] buf2,
			int nWidth, int nHeight, int nStartX, int nStartY, int nEndX,
			int nEndY) {
		/*****************************************************
		 Rotate byte array 0 Degree- This is not rotated byte array. only crop

		 [Input]
		 buf = Input Source Array
		 length = input buffer length, at least nWidth * nHeight
		 buf2 = Temp buffer
		 nWidth = Preview Width or Input Source Width
		 nHeight = Preview Height or Input Source Height
		 nStartX = left margin
		 nStartY = top margin
		 nEndX = right margin
		 nEndY = bottom margin

		 [Output]
		 buf = Rotated OCRSrc

		 ********************************************************/

		Log.i("OCR", "[OCR] ===> OCRImgRotate : OCRByteArrayRotate180");
		boolean result = true;

		// Check zero sizes
		if (nWidth == 0 || nHeight == 0 || length == 0) {
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate0 : width(" + nWidth
					+ ") or height(" + nHeight + ") is null");
			result = false;
		} else if (length < (nWidth * nHeight)) {
			// check buffer size
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate0 : srcBufLength("
					+ length + ") should be bigger than width*height*1.5("
					+ (nWidth * nHeight * 1.5) + ")");
			result = false;
		} else if (buf == null || buf2 == null) {
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate0 : srcBuf or tempBuf"
					+ " is null");
			result = false;
		} else if ((length > buf.length) || (length > buf2.length)) {
			Log.e("OCR", "[OCR] ===> OCRByteArrayRotate0 : srcBuf.length("
					+ buf.length + ") or tempBuf.length(" + buf2.length
					+ ") should be bigger than srcBufLength(" + length + ")");
			result = false;
		} else {
			int nSubWidth = nWidth - nEndX;
			int nSubHeight = nHeight - nEndY;
			int nOffsetWidth = nWidth - nStartX - nEndX;
			int nOffsetHeight = nHeight - nStartY - nEndY;
			int nCropWidth = nOffsetWidth, nCropHeight = nOffsetHeight;
			int n = 0;

			nOCRPreviewSensorDetectWidth = nOffsetWidth;
			nOCRPreviewSensorDetectHeight = nOffsetHeight;

			if ((nOffsetWidth <= 0) || (nOffsetHeight <= 0)
					|| (nSubWidth <= 0) || (nSubHeight <= 0)) {
				// OCR : Invalid OCR Preview mode size!
				Log.e("OCR", "[OCR] ===> OCRByteArrayRotate0 : invalid"
						+ " param : cropWidth=" + nCropWidth
						+ ", cropHeight=" + nCropHeight + ", xEnd="
						+ nSubWidth + ", yEnd=" + nSubHeight);
				return false;
			}

			if (Feature.USE_PREVIEW_RECOG_FAST_MODE) {
				for (int i = nStartY; i < nSubHeight; i += 2) {
					int j = i * nWidth;
					for (int i2 = nStartX; i2 < nSubWidth; i2 += 2)
						buf2[n++] = buf[j + i2];
				}
			} else {
				for (int i = nStartY; i < nSubHeight; i++) {
					int j = i * nWidth;
					for (int i2 = nStartX; i2 < nSubWidth; i2++)
						buf2[n++] = buf[j + i2];
				}
			}

			// Check Available Image Size
			if (getOCRActionState() != 2) {
				// OCR : Image isn't available full-frame state.
				result = false;
			} else {
				// This copy always uses the full crop size, even in fast mode where only a quarter
				// of that was written to buf2, so the rest of the copied bytes come from whatever
				// buf2 held before.
				int nTemp = (nCropWidth * nCropHeight);
				try {
					System.arraycopy(buf2, 0, buf, 0, nTemp);
				} catch (Exception e) {
					result = false;
					e.printStackTrace();
					Log.e("OCR",
							"[OCR] "
									+ "===> OCRByteArrayRotate0"
									+ " : arraycopy error");
				}
			}
		}

		return result;
	}

	protected void onImageStoringCompleted() {
		Log.v("OCR", "[OCR] onImageStoringCompleted");

		if (!bIsDestroying)
			setCaptureStates(2);
	}

	public void onTextSearchPreviewCancelled() {
	}

	public void onTranslatorPreviewCancelled() {
	}

	public void onDirectLinkPreviewCancelled() {
	}

	public void initCameraSound() {
		Log.v("OCR", "[OCR] Initialize Camera Sound");

		// Up to 3 streams at once
		mSoundPool = new SoundPool(3, 7, 0);
		mSoundPoolId[0] = mSoundPool.load(getBaseContext(),
				R.raw.autofocus_ok, 0);
		mSoundPoolId[1] = mSoundPool.load(getBaseContext(),
				R.raw.autofocus_error, 0);
		mSoundPoolId[2] = mSoundPool.load(
				getBaseContext(), R.raw.camera_click, 0);

		mSoundPoolId[3] = mSoundPool.load(getBaseContext(),
				R.raw.ocr_processing, 0);
		mSoundPoolId[4] = mSoundPool.load(getBaseContext(),
				R.raw.ocr_recognition, 0);
		mSoundPoolId[5] = mSoundPool.load(getBaseContext(),
				R.raw.ocr_complete, 0);
	}

	@Override
	public void playCameraSound(int Sound, int loop) {
		if (mSoundPool == null) {
			Log.e("OCR", "[OCR] playCameraSound - mSoundPool is null");
			return;
		}

		// No sound is played while a call is active.
		if (isCalling()) {
			Log.e("OCR", "Sound shouldn't be occured during call");
			return;
		}

		// The default volume is used for sounds 3 to 5, or when there is no AudioManager. Sounds 0
		// to 2 take their level from an audio parameter string, which must parse as a float or
		// parseFloat throws.
		mStreamVolume = 15.0f;

		if (mAudioManager != null) {
			// parsing volume information
			switch (Sound) {
			case 0:
			case 1:
				mStreamVolume = Float.parseFloat(mAudioManager.getParameters(
						"situation=4;device=0"));
				break;

			case 2:
				mStreamVolume = Float.parseFloat(mAudioManager.getParameters(
						"situation=3;device=0"));
				break;
			}
		}

		Log.e("OCR", "[OCR] playCameraSound:" + Sound);

		// play effect sound
		mStreamId[Sound] = mSoundPool.play(mSoundPoolId[Sound], mStreamVolume,
				mStreamVolume, 0, loop, 1.0f);
	}

	@Override
	public void stopCameraSound(int Sound) {
		if (mSoundPool == null) {
			Log.e("OCR", "[OCR] stopCameraSound - mSoundPool is null");
			return;
		}

		if (mStreamId == null) {
			Log.e("OCR", "[OCR] stopCameraSound - mStreamId is null");
			return;
		}

		mSoundPool.stop(mStreamId[Sound]);
	}

	private boolean handleShutterKey() throws NullPointerException {
		Log.v("OCR", "[OCR] handleShutterKey");
		Log.e("AXLOG", "[OCR] Total-Shot2Shot**StartU["
				+ System.currentTimeMillis() + "]**");
		Log.e("AXLOG", "[OCR] ShutterKeyPressed**Point["
				+ System.currentTimeMillis() + "]**");

		// While the preview is starting (state id 3) the key is not consumed. During a capture it
		// is consumed, so a second shot cannot begin.
		if (mOCREngine.mCurrentState.getId() == 3) {
			Log.e("OCR", "[OCR] handleShutterKey - CE_STATE_STARTING_PREVIEW");
			return false;
		}

		if (mOCREngine.isCapturing()) {
			Log.i("OCR", "[OCR] returning because it is capturing..");
			return true;
		}

		return false;
	}

	private boolean handleShutterKeyReleased() {
		Log.v("OCR", "[OCR] handleShutterKeyReleased");

		if (mOCREngine.isCapturing()) {
			Log.i("OCR",
					"[OCR] handleShutterKeyReleased - returning because it is capturing..");
			return true;
		}

		return false;
	}

	public void onOCRRestart() {
		Log.e("OCR", "OCR activity restart!!");

		// The intent is read before finish() so the same launch can be started again. The activity
		// is restarted only if the preview had been running; otherwise it simply ends.
		Intent intent = getIntent();
		finish();

		if (bOCRPreviewState) {
			Log.e("OCR", "OCR activity restart!! : preview restart ok");
			startActivity(intent);
		} else {
			Log.e("OCR",
					"OCR activity restart!! : PreviewState is false. preview start : skip!");
		}
	}

	public void onLaunchPost() {
		Log.v("OCR", "onLaunchPost");
		if (mOCREngine == null) {
			Log.e("OCR", "fatal:error:onLaunchPost - mOCREngine is null");
			onOCRRestart();
			return;
		}

		// The callback runs at once and is then cleared. A later call to
		// onSearchingLastContentUriCompleted therefore finds null and restarts the activity.
		mLastContentUriCallback = new LastContentUriCallback();
		mLastContentUriCallback.onCompleted();
		mLastContentUriCallback = null;
	}

	public void onSearchingLastContentUriCompleted() {
		if (mLastContentUriCallback != null) {
			mLastContentUriCallback.onCompleted();
			mLastContentUriCallback = null;
		} else {
			onOCRRestart();
		}
	}

	@Override
	public void setLastContentUri(Uri Uri) {
		mOCREngine.setLastContentUri(Uri);
	}

	public boolean isTouchDown() {
		return mIsTouchDown;
	}

	@Override
	public void setLastCapturedTitle(String Title) {
		mOCREngine.setLastCapturedTitle(Title);
	}

	public boolean saveDataToFile(String filePath, byte[] data) {

		FileOutputStream f = null;
		boolean result = true;
		try {
			// An IOException while opening or writing gives false, and the stream is closed in
			// every case. Close errors are ignored and do not change the result.
			f = new FileOutputStream(filePath);
			f.write(data);
		} catch (IOException e) {
			result = false;
		} finally {
			if (f != null) {
				try {
					f.close();
				} catch (IOException e) {
				}
			}
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("OCR", "[OCR] --onActivityResult--requestCode: " + requestCode);
		Log.v("OCR", "[OCR] --onActivityResult--resultCode: " + resultCode);
		Log.v("OCR", "[OCR] --onActivityResult--data: " + data);

		Bundle extras = getIntent().getExtras();
		// The save target is taken from the launch intent's EXTRA_OUTPUT only once, and only if it
		// has not already been set.
		if (mSaveUri == null && extras != null) {
			mSaveUri = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
		}

		switch (requestCode) {

		case 1000:
			break;
		case 2008:
			if ((resultCode == RESULT_OK) && (data != null)) {
				if (data.getData() == null)
				{
					Log.e("OCR", "[OCR] Something goes wrong!!"
							+ " Restart attach mode get data NULL");
					return;
				}
				Uri mImageCaptureUri = data.getData();

				Cursor c = getContentResolver().query(mImageCaptureUri, null,
						null, null, null);

				// The picked image's file path is read from its DATA column. An empty or null
				// cursor aborts the request and closes the cursor if it exists.
				if (c != null && c.moveToFirst())
				{
					c.moveToFirst();
					String filepath = c.getString(c
							.getColumnIndex(MediaStore.MediaColumns.DATA));
					bIsLoadImage = true;

					mRecogFilePath = filepath;

					c.close();
					Log.d("OCR", "[OCR] PICK_FROM_ALBUM myFile filepath:"
							+ filepath);
					Intent intent = new Intent();
					intent.setClass(OCR.this, PostViewActivity.class);
					intent.putExtra("FILE_PATH", filepath);
					intent.putExtra("WHERE", "SHOW_IMAGE");
					intent.setData(data.getData());
					bIsLoadImage = true;
					bOCRCapturingState = true;
					waitCaptureLanunch = true;

					// A message is posted with no delay to open the result view. Its code depends
					// on the new-VI feature flag, and nothing is sent if there is no handler.
					Message msg = Message.obtain();
					if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
						msg.what = 19;
					} else {
						msg.what = 5;
					}
					if (mMainHandler != null) {
						mMainHandler.sendMessageDelayed(msg, 0);
					}

				} else {
					Log.e("OCR", "[OCR] Something goes wrong!!"
							+ " Restart attach mode.");
					if (c != null) {
						c.close();
					}
					return;
				}
			}

			// For request 2008 a cancel is logged here and handled again after the switch, where a
			// dialog is shown for postview_result 3 (image too large) or 4 (unsupported format).
			if ((resultCode == RESULT_CANCELED) && (data != null)) {
				Log.e("OCR", "[OCR] RESULT_CANCELED");
				int result2 = data.getIntExtra("postview_result", -1);
				if (result2 == 3) {
					Log.e("OCR",
							"[OCR] RESULT_CANCELED and Size is too BIG BIG BIG BIG BIG BIG");
				} else if (result2 == 4) {
					Log.e("OCR",
							"[OCR] RESULT_CANCELED and unsupported image format");
				}
			}

			break;
		case 2010:

			// A successful result is passed straight back to the caller and the activity finishes.
			// Every result for this request returns before the shared cancel handling below.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			}
			return;
		default:
			return;
		}

		if ((resultCode == RESULT_CANCELED) && (data != null)) {
			Log.e("OCR", "[OCR] RESULT_CANCELED");
			int result = data.getIntExtra("postview_result", -1);
			if (result == 3) {
				Log.e("OCR",
						"[OCR] RESULT_CANCELED and Size is too BIG BIG BIG BIG BIG BIG");
				// Any dialog already shown is dismissed first, so only one load-image error dialog
				// is visible at a time.
				if (mLoadImageCanceled != null) {
					mLoadImageCanceled.dismiss();
				}
				mLoadImageCanceled = null;
				mLoadImageCanceled = new AlertDialog.Builder(this,
						Feature.OCR_DIALOG_DEVICE_DEFAULT_THEME)
						.setTitle(R.string.ocr_settings_loadimage)
						.setMessage(R.string.ocr_the_image_is_too_large)
						.setPositiveButton(R.string.ocr_ok, null).show();
			} else if (result == 4) {
				Log.e("OCR",
						"[OCR] RESULT_CANCELED and unsupported image format");
				if (mLoadImageCanceled != null) {
					mLoadImageCanceled.dismiss();
				}
				mLoadImageCanceled = null;
				mLoadImageCanceled = new AlertDialog.Builder(this,
						Feature.OCR_DIALOG_DEVICE_DEFAULT_THEME)
						.setTitle(R.string.ocr_settings_loadimage)
						.setMessage(
								R.string.ocr_unsupported_image_format)
						.setPositiveButton(R.string.ocr_ok, null).show();
			}
		}
	}

	@Override
	public void resetTouchFocus() {
		if (mOCREngine != null) {
			if (mOCREngine.isTouchAutoFocusing()) {
				mOCREngine.stopTouchAutoFocus();
				if (Feature.CAMERA_TOUCH_AF) {
					mOCREngine.cancelAutoFocus();
				}
			}
			// Focus state 1 is cancelled even when no touch focus is active. Focus state is then
			// cleared and touch AF is marked inactive.
			if (mOCREngine.getFocusState() == 1) {
				mOCREngine.cancelAutoFocus();
			}
			mOCREngine.clearFocusState();
			setTouchAutoFocusActive(false);
		}
	}
}
