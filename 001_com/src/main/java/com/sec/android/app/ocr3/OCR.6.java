package com.sec.android.app.ocr3;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class OCR extends AbstractOcrActivity implements ScaleGestureDetector.OnScaleGestureListener,
		ErrorListener, IntValueListener, FrameListener, StateListener {
	public static int sipType = 0;
	private static final String TAG = "OCR";
	private static final String AX_TAG = "AXLOG";
	private static final String TAG_AX_SHOT2SHOT_START = "[OCR] Total-Shot2Shot**StartU[";
	private static final String TAG_AX_SHOT2SHOT_END = "]**";
	private static final String TAG_AX_SHUTTER_KEY_PRESSED = "[OCR] ShutterKeyPressed**Point[";
	public int ocrCounter;
	public int previewHeight;
	public int captureWidth;
	public int captureHeight;
	public int captureWidth2;
	public int captureHeight2;
	public int cropLeft;
	public int cropTop;
	public int cropRight;
	public int cropBottom;

	private TextView statusText;
	private Button captureButton;

	private ResultLauncher colorPatternTask;

	private RelativeLayout previewLayout;

	private SoundPool soundPoolA;
	private SoundPool soundPoolB;
	private AudioManager audioManager2;

	boolean destroyed = false;

	private float touchDistance;

	private int[] focusWindowA = new int[6];
	private int[] focusRegionHistory = new int[6];
	private boolean ready = false;

	private byte[] frameBuffer;

	public int actionStateCode;


	boolean previewRunning;

	@Override
	public void onDimensionsChanged(int soundIndex, int loopCount) {
		// Plays one of the six sounds loaded by initCameraSound. Indices 0 to 2 are in soundPoolA
		// and 3 to 5 are in soundPoolB. The returned stream id is stored per index.
		if (soundPoolA == null || soundPoolB == null) {
			Log.e(TAG, "[OCR] playCameraSound - mSoundPool is null");
			return;
		}

		if (isBusy()) {
			Log.e(TAG, "Sound shouldn't be occured during call");
			return;
		}
		// This is the fallback volume when there is no audio manager or the index has no lookup.
		touchDistance = (float) 15.0;

		if (audioManager2 != null) {
			float fVolume;
			switch (soundIndex) {
			case 0:
			case 1:
				// Float.parseFloat throws if the parameter string is not a number, and nothing
				// here catches it.
				fVolume = Float.parseFloat(audioManager2
						.getParameters("situation=4;device=0"));
				touchDistance = fVolume;
				break;
			case 2:
				fVolume = Float.parseFloat(audioManager2
						.getParameters("situation=3;device=0"));
				touchDistance = fVolume;
				break;
			}
		}

		Log.e(TAG, "[OCR] playCameraSound:" + soundIndex);

		if (soundIndex < 3) {
			focusRegionHistory[soundIndex] = soundPoolA.play(focusWindowA[soundIndex],
					touchDistance, touchDistance, 0, loopCount, 1.0f);
		} else {
			focusRegionHistory[soundIndex] = soundPoolB.play(focusWindowA[soundIndex],
					touchDistance, touchDistance, 0, loopCount, 1.0f);
		}
	}

	public void initCameraSound() {
		Log.v(TAG, "[OCR] Initialize Camera Sound");

		// The array positions must match the index ranges used in onDimensionsChanged: 0 to 2 in
		// pool A, 3 to 5 in pool B.
		soundPoolA = new SoundPool(3, 7, 0);
		soundPoolB = new SoundPool(3, AudioManager.STREAM_SYSTEM, 0);

		focusWindowA[0] = soundPoolA.load(getBaseContext(),
				R.raw.autofocus_ok, 0);
		focusWindowA[1] = soundPoolA.load(getBaseContext(),
				R.raw.autofocus_error, 0); 
		focusWindowA[2] = soundPoolA.load(getBaseContext(),
				R.raw.camera_click, 0);
		focusWindowA[3] = soundPoolB.load(getBaseContext(),
				R.raw.ocr_processing, 0);
		focusWindowA[4] = soundPoolB.load(getBaseContext(),
				R.raw.ocr_recognition, 0);
		focusWindowA[5] = soundPoolB.load(getBaseContext(),
				R.raw.ocr_complete, 0);
	}
	
	/**
	 * Keeps the rotated crop in frameBuffer, which is reused and only reallocated when the frame
	 * length changes. If the frame is empty, frameBuffer keeps its old value and the rotate call
	 * returns false on its zero-length check.
	 */
	public boolean setOrientationPreviewBuf(int rotation, final int left, final int top, final int right, final int bottom) {
		Log.v(TAG, "[OCR] OCR setOCROrientationPreviewBuf++ : " + rotation);
		boolean ret = false;
		
		int srcSize = screenRotation.frameData.length;
		// This only reallocates when the size changes, so a steady stream of frames of the same
		// size allocates once.
		if (srcSize > 0 && (frameBuffer == null || srcSize != frameBuffer.length))
			frameBuffer = new byte[srcSize];

		if (rotation == 90) {
			captureWidth2 = screenRotation.frameHeight;
			captureHeight2 = screenRotation.frameWidth;

			ocrCounter = screenRotation.frameHeight;
			previewHeight = screenRotation.frameWidth;

			// Both values were just set from the same frame dimension, so the ratio is always 1.
			// The borders pass through unchanged.
			if (captureWidth2 == ocrCounter) {
				cropLeft = left;
				cropTop = top;
				cropRight = right;
				cropBottom = bottom;
			} else {
				// This would scale the borders by captureWidth2/ocrCounter. For example, 640 * 40
				// / 320 = 80.
				cropLeft = captureWidth2 * left / ocrCounter;
				cropTop = captureWidth2 * top / ocrCounter;
				cropRight = captureWidth2 * right / ocrCounter;
				cropBottom = captureWidth2 * bottom / ocrCounter;
			}

			ret = rotateBuffer90(screenRotation.frameData,
					srcSize,
					frameBuffer,
					screenRotation.frameWidth,
					screenRotation.frameHeight,
					(int) (cropLeft),
					(int) (cropTop),
					(int) (cropRight),
					(int) (cropBottom));
		} else if (rotation == 180) {
			captureWidth2 = screenRotation.frameWidth;
			captureHeight2 = screenRotation.frameHeight;

			ocrCounter = screenRotation.frameWidth;
			previewHeight = screenRotation.frameHeight;

			if (captureWidth2 == ocrCounter) {
				cropLeft = left;
				cropTop = top;
				cropRight = right;
				cropBottom = bottom;
			} else {
				cropLeft = captureWidth2 * left / ocrCounter;
				cropTop = captureWidth2 * top / ocrCounter;
				cropRight = captureWidth2 * right / ocrCounter;
				cropBottom = captureWidth2 * bottom / ocrCounter;
			}

			ret = rotateBuffer180(screenRotation.frameData,
					srcSize,
					frameBuffer,
					screenRotation.frameWidth,
					screenRotation.frameHeight,
					(int) (cropLeft),
					(int) (cropTop),
					(int) (cropRight),
					(int) (cropBottom));
		} else {

			captureWidth2 = screenRotation.frameWidth;
			captureHeight2 = screenRotation.frameHeight;

			ocrCounter = screenRotation.frameWidth;
			previewHeight = screenRotation.frameHeight;

			if (captureWidth2 == ocrCounter) {
				cropLeft = left;
				cropTop = top;
				cropRight = right;
				cropBottom = bottom;
			} else {
				cropLeft = captureWidth2 * left / ocrCounter;
				cropTop = captureWidth2 * top / ocrCounter;
				cropRight = captureWidth2 * right / ocrCounter;
				cropBottom = captureWidth2 * bottom / ocrCounter;
			}
			ret = rotateBuffer0(screenRotation.frameData,
					srcSize,
					frameBuffer,
					screenRotation.frameWidth,
					screenRotation.frameHeight,
					(int) (cropLeft),
					(int) (cropTop),
					(int) (cropRight),
					(int) (cropBottom));
		}

		// The crop size is taken from the unscaled borders passed in
		captureWidth = captureWidth2 - left - right;
		captureHeight = captureHeight2 - top - bottom;

		Log.v(TAG, "[OCR] OCR setOCROrientationPreviewBuf--");

		return ret;
	}


	/**
	 * Copies the bordered crop of a luminance plane into tempBuf, rotated 90 degrees. It then
	 * copies the result back over the start of srcBuf. Returns false without touching srcBuf on
	 * bad sizes, a null buffer, an out-of-range index, or when the action state is not 2.
	 */
	public boolean rotateBuffer90(
			byte[] srcBuf,
			int srcBufLength,
			byte[] tempBuf,
			int srcWidth,
			int srcHeight,
			int srcBorderLeft,
			int srcBorderTop,
			int srcBorderRight,
			int srcBorderBottom) {

		Log.i(TAG, "[OCR] OCRByteArrayRotate90 : "
				+ "OCRByteArrayRotate90");

		if (srcWidth == 0 || srcHeight == 0 || srcBufLength == 0) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate90 : width(" + srcWidth
					+ ") or height(" + srcHeight + ") is null");
			return false;
		}

		// The check only requires width*height bytes, although the message says 1.5 times that.
		if (srcBufLength < (srcWidth * srcHeight)) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate90 : srcBufLength("
					+ srcBufLength + ") should be bigger than "
					+ "width*height*1.5(" + (srcWidth * srcHeight * 1.5) + ")");
			return false;
		}

		if ((srcBuf == null) || (tempBuf == null)) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate90 : "
					+ "srcBuf or tempBuf is null");
			return false;
		}

		if ((srcBuf.length < srcBufLength) || (tempBuf.length < srcBufLength)) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate90 : srcBuf.length("
					+ srcBuf.length + ") or tempBuf.length(" + tempBuf.length
					+ ") should be bigger than srcBufLength(" + srcBufLength
					+ ")");
			return false;
		}

		int xStart = 0;
		int yStart = 0;
		int xEnd = 0;
		int yEnd = 0;
		int destWidth = 0;
		int destHeight = 0;

		// The borders are taken from the rotated view. The destination's top border trims source
		// columns, and its right border trims source rows.
		xStart = srcBorderTop;
		yStart = srcBorderRight;
		xEnd = srcWidth - srcBorderBottom;
		yEnd = srcHeight - srcBorderLeft;

		destWidth = srcWidth - srcBorderTop - srcBorderBottom;
		destHeight = srcHeight - srcBorderLeft - srcBorderRight;

		// These are swapped because the output is rotated.
		captureWidth = destHeight;
		captureHeight = destWidth;

		if (destWidth <= 0 || destHeight <= 0 || xEnd <= 0 || yEnd <= 0) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate90 : invalid param"
					+ " : cropWidth=" + destWidth + ", cropHeight="
					+ destHeight + ", xEnd=" + xEnd + ", yEnd=" + yEnd);
			return false;
		}

		try {
			if (OcrFeature.halfSampling) {
				// Take every second pixel in both directions
				for (int i = yStart; i < yEnd; i += 2) {
					for (int j = xStart; j < xEnd; j += 2) {
						// Each source row i becomes a destination column, counted from the right,
						// and source column j selects the destination row. Example with a 4x3
						// source and no borders (destHeight 3): i=0, j=0 gives d = -1 + 1*3 = 2,
						// and i=2, j=0 gives d = 0.
						int d = (-1 - i + srcBorderLeft)
								+ (1 + (-1 * xStart) + j) * destHeight;
						// When every second pixel is taken in both directions, a quarter as many
						// bytes are written. The index is therefore divided by 4, and several
						// source positions can land on the same byte.
						tempBuf[d / 4] = srcBuf[(i * srcWidth) + j];
					}
				}
			} else {
				for (int i = yStart; i < yEnd; i++) {
					for (int j = xStart; j < xEnd; j++) {
						int s = (i * srcWidth) + j;
						int d = (-1 - i + srcBorderLeft)
								+ (1 + (-1 * xStart) + j) * destHeight;
						tempBuf[d] = srcBuf[s];
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.e(TAG, "[OCR] OCRByteArrayRotate90 : " + e + " => return");
			return false;
		}

		// The copy back happens only in action state 2. In any other state the result stays only
		// in tempBuf and the caller sees false.
		if (getActionState() != 2) {
			return false;
		}

		try {
			if (OcrFeature.halfSampling) {
				// The length is the number of bytes the crop produced: a quarter of the crop area
				// when half sampling, otherwise the whole area.
				System.arraycopy(tempBuf, 0, srcBuf, 0, (destWidth * destHeight) / 4);
			} else {
				System.arraycopy(tempBuf, 0, srcBuf, 0, destWidth * destHeight);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate90 : arraycopy error");
			return false;
		}

		return true;
	}

	/**
	 * Copies the bordered crop rotated 180 degrees by reading rows forward and writing from the
	 * end of the output backwards. The copy-back rules are the same as for the 90-degree rotation.
	 */
	public boolean rotateBuffer180(
			byte[] srcBuf,
			int srcBufLength,
			byte[] tempBuf,
			int srcWidth,
			int srcHeight,
			int srcBorderLeft,
			int srcBorderTop,
			int srcBorderRight,
			int srcBorderBottom) {

		Log.i(TAG, "[OCR] ===> OCRByteArrayRotate180 : "
				+ "OCRByteArrayRotate180");

		if (srcWidth == 0 || srcHeight == 0 || srcBufLength == 0) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate180 : width(" + srcWidth
					+ ") or height(" + srcHeight + ") is null");
			return false;
		}

		if (srcBufLength < (srcWidth * srcHeight)) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate180 : srcBufLength("
					+ srcBufLength + ") should be bigger than "
					+ "width*height*1.5(" + (srcWidth * srcHeight * 1.5) + ")");
			return false;
		}

		if ((srcBuf == null) || (tempBuf == null)) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate180 : srcBuf(" + srcBuf
					+ ") or tempBuf(" + tempBuf + ") is null");
			return false;
		}

		if ((srcBuf.length < srcBufLength) || (tempBuf.length < srcBufLength)) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate180 : srcBuf.length("
					+ srcBuf.length + ") or tempBuf.length(" + tempBuf.length
					+ ") should be bigger than srcBufLength(" + srcBufLength
					+ ")");
			return false;
		}

		int xStart = 0;
		int yStart = 0;
		int xEnd = 0;
		int yEnd = 0;
		int destWidth = 0;
		int destHeight = 0;

		// After a half turn the right and bottom borders lie at the start of the source.
		xStart = srcBorderRight;
		yStart = srcBorderBottom;
		xEnd = srcWidth - srcBorderLeft;
		yEnd = srcHeight - srcBorderTop;

		destWidth = srcWidth - srcBorderLeft - srcBorderRight;
		destHeight = srcHeight - srcBorderTop - srcBorderBottom;

		// Written from the last byte backwards
		int d = 0;
		if (OcrFeature.halfSampling) {
			// The index starts at the last output byte. For example, a 4x2 crop starts at d = 7,
			// or at d = 1 when half sampling.
			d = ((destWidth * destHeight) / 4) - 1;
		} else {
			d = (destWidth * destHeight) - 1;
		}

		captureWidth = destWidth;
		captureHeight = destHeight;

		if (destWidth <= 0 || destHeight <= 0 || xEnd <= 0 || yEnd <= 0) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate180 : invalid param"
					+ " : cropWidth=" + destWidth + ", cropHeight="
					+ destHeight + ", xEnd=" + xEnd + ", yEnd=" + yEnd);
			return false;
		}

		try {
			if (OcrFeature.halfSampling) {
				for (int i = yStart; i < yEnd; i += 2) {
					int s = i * srcWidth;
					for (int j = xStart; j < xEnd; j += 2) {
						tempBuf[d--] = srcBuf[s + j];
					}
				}
			} else {
				for (int i = yStart; i < yEnd; i++) {
					int s = i * srcWidth;
					for (int j = xStart; j < xEnd; j++) {
						tempBuf[d--] = srcBuf[s + j];
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.e(TAG, "[OCR] OCRByteArrayRotate180 : " + e + " => return");
			return false;
		}

		// The result is copied back to srcBuf only in action state 2.
		if (getActionState() != 2) {
			return false;
		}

		try {
			if (OcrFeature.halfSampling) {
				System.arraycopy(tempBuf, 0, srcBuf, 0, (destWidth * destHeight) / 4);
			} else {
				System.arraycopy(tempBuf, 0, srcBuf, 0, destWidth * destHeight);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate180 : arraycopy error");
			return false;
		}

		return true;
	}

	/**
	 * Copies the bordered crop without rotating it, row by row, into tempBuf, then back over
	 * srcBuf in action state 2.
	 */
	public boolean rotateBuffer0(
			byte[] srcBuf,
			int srcBufLength,
			byte[] tempBuf,
			int srcWidth,
			int srcHeight,
			int srcBorderLeft,
			int srcBorderTop,
			int srcBorderRight,
			int srcBorderBottom) {

		Log.i(TAG, "[OCR] ===> OCRImgRotate : OCRByteArrayRotate180");

		if (srcWidth == 0 || srcHeight == 0 || srcBufLength == 0) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate0 : width(" + srcWidth
					+ ") or height(" + srcHeight + ") is null");
			return false;
		}

		if (srcBufLength < (srcWidth * srcHeight)) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate0 : srcBufLength("
					+ srcBufLength + ") should be bigger than "
					+ "width*height*1.5(" + (srcWidth * srcHeight * 1.5) + ")");
			return false;
		}

		if ((srcBuf == null) || (tempBuf == null)) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate0 : srcBuf or "
					+ "tempBuf is null");
			return false;
		}

		if ((srcBuf.length < srcBufLength) || (tempBuf.length < srcBufLength)) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate0 : srcBuf.length("
					+ srcBuf.length + ") or tempBuf.length(" + tempBuf.length
					+ ") should be bigger than srcBufLength(" + srcBufLength
					+ ")");
			return false;
		}

		int xStart = 0;
		int yStart = 0;
		int xEnd = 0;
		int yEnd = 0;
		int cropWidth = 0;
		int cropHeight = 0;

		xStart = srcBorderLeft;
		yStart = srcBorderTop;
		xEnd = srcWidth - srcBorderRight;
		yEnd = srcHeight - srcBorderBottom;

		cropWidth = srcWidth - srcBorderLeft - srcBorderRight;
		cropHeight = srcHeight - srcBorderTop - srcBorderBottom;

		int d = 0;

		captureWidth = cropWidth;
		captureHeight = cropHeight;

		if (cropWidth <= 0 || cropHeight <= 0 || xEnd <= 0 || yEnd <= 0) {
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate0 : invalid param"
					+ " : cropWidth=" + cropWidth + ", cropHeight=" + cropHeight
					+ ", xEnd=" + xEnd + ", yEnd=" + yEnd);
			return false;
		}

		try {
			if (OcrFeature.halfSampling) {
				for (int i = yStart; i < yEnd; i += 2) {
					int s = i * srcWidth;
					for (int j = xStart; j < xEnd; j += 2) {
						tempBuf[d++] = srcBuf[s + j];
					}
				}
			} else {
				for (int i = yStart; i < yEnd; i++) {
					int s = i * srcWidth;
					for (int j = xStart; j < xEnd; j++) {
						tempBuf[d++] = srcBuf[s + j];
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.e(TAG, "[OCR] OCRByteArrayRotate0 : " + e + " => return");
			return false;
		}

		if (getActionState() != 2) {
			return false;
		}

		try {
			// This always copies the full crop area, including when half sampling, where only a
			// quarter of it was written this call.
			System.arraycopy(tempBuf, 0, srcBuf, 0, cropWidth * cropHeight);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "[OCR] ===> OCRByteArrayRotate0 : arraycopy error");
			return false;
		}

		return true;
	}

	protected void onImageStoringCompleted() {
		Log.v(TAG, "[OCR] onImageStoringCompleted");
		// Once the activity is destroyed, a late storing callback no longer changes the capture
		// state.
		if (!destroyed) {
			setCaptureState(2);
		}
	}

	private boolean handleShutterKey() {
		Log.v(TAG, "[OCR] handleShutterKey");

		Log.e(AX_TAG, TAG_AX_SHOT2SHOT_START + System.currentTimeMillis() + TAG_AX_SHOT2SHOT_END);
		Log.e(AX_TAG, TAG_AX_SHUTTER_KEY_PRESSED + System.currentTimeMillis() + TAG_AX_SHOT2SHOT_END);

		// While the preview is starting (state 3) the key is not consumed. While capturing it is
		// consumed so that no second capture starts.
		if (screenRotation.cameraState.getValue() == 3) {
			Log.e(TAG, "[OCR] handleShutterKey - CE_STATE_STARTING_PREVIEW");
			return false;
		}

		if (screenRotation.isCapturing()) {
			Log.i(TAG, "[OCR] returning because it is capturing..");
			return true;
		}

		if (getEngine().getMode() != 0 &&
				getEngine().getMode() != 3 &&
				getEngine().getMode() != 2 &&
				getEngine().getMode() != 1
				) {
			getEngine().getMode();
		}
		return false;
	}

	private boolean handleShutterKeyReleased() {
		Log.v(TAG, "[OCR] handleShutterKeyReleased");

		if (screenRotation.isCapturing()) {
			Log.i(TAG, "[OCR] handleShutterKeyReleased - returning because it is capturing..");
			return true;
		}

		if (getEngine().getMode() != 0 &&
				getEngine().getMode() != 3 &&
				getEngine().getMode() != 2 &&
				getEngine().getMode() != 1
				) {
			getEngine().getMode();
		}
		return false;
	}

	public void restartActivity() {
		Log.e(TAG, "OCR activity restart!!");
		Intent intent = getIntent();
		// The activity is finished either way. A new one is started with the same intent only if
		// the preview was running.
		finish();
		if (previewRunning) {
			Log.e(TAG, "OCR activity restart!! : preview restart ok");
			startActivity(intent);
		} else {
			Log.e(TAG, "OCR activity restart!! : PreviewState is false. preview start : skip!");
		}
	}

	public void launchPostForImage() {
		if (screenRotation == null) {
			Log.e(TAG, "[OCR] onLaunchPostForImage: OCR Engine is null : restart");
			restartActivity();
			return;
		}

		String dataTag = screenRotation.getFilePath();

		int orientation = screenRotation.getImageOrientation(screenRotation.getOrientation());
		Log.v(TAG, "[OCR] onLaunchPostForImage: orient:" + orientation);

		boolean bFromApp = false;
		Intent data_intent = new Intent();
		data_intent.setClass(this, PostViewActivity.class);
		data_intent.putExtra("FILE_PATH", dataTag);
		data_intent.putExtra("LOAD_IMAGE", bFromApp);
		data_intent.putExtra("WHERE", "SELECT_AREA");
		data_intent.putExtra("IMAGE_ORIENT", orientation);
		data_intent.putExtra("THUMBNAIL_MODE", false);
		data_intent.putExtra("SIP_TYPE", sipType);

		if (screenRotation.getImageUri() != null) {
			data_intent.setData(screenRotation.getImageUri());
		} else {
			data_intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}

		try {
			// Only mode 4 waits for a result, under request code 2007. Every other mode just
			// starts the post view.
			if (getEngine().getMode() == 4) {
				startActivityForResult(data_intent, 2007);
			} else {
				startActivity(data_intent);
			}
		} catch (ActivityNotFoundException e) {
			// One retry is made. If it fails again, or anything else is thrown, the activity is
			// restarted.
			Log.e(TAG, "[OCR] onComplted: Error : Activity not found (retry)");

			try {
				if (getEngine().getMode() == 4) {
					startActivityForResult(data_intent, 2007);
				} else {
					startActivity(data_intent);
				}
			} catch (ActivityNotFoundException e1) {
				Log.e(TAG, "[OCR] onComplted: Activity not found : " + e1);
				restartActivity();
			} catch (Exception ee1) {
				Log.e(TAG, "[OCR] onComplted: Exception : " + ee1);
				restartActivity();
			}
		} catch (Exception ee) {
			Log.e(TAG, "[OCR] onComplted: Exception : " + ee);
			restartActivity();
		}
	}

	public void launchPost() {
		Log.v(TAG, "onLaunchPost");

		if (screenRotation == null) {
			Log.e(TAG, "fatal:error:onLaunchPost - mOCREngine is null");
			restartActivity();
			return;
		}

		// The launcher is used once and then dropped, so cancelPost normally finds it null and
		// restarts the activity.
		colorPatternTask = new ResultLauncher(this);
		colorPatternTask.launchResult();
		colorPatternTask = null;
	}

	public void cancelPost() {
		if (colorPatternTask != null) {
			colorPatternTask.launchResult();
			colorPatternTask = null;
		} else {
			restartActivity();
		}
	}

	public boolean isReady2() {
		return ready;
	}

}
