/*
 * Wraps a native OCR engine whose library is loaded when the class loads, with all inputs and
 * results kept in static fields shared by every caller. Callers first set the source type, mode,
 * languages, data path and either preview bytes or image pixels with their crop or margins. They
 * then call startRecognize2 on the singleton, which initializes the engine, runs one recognition
 * under a lock and sets recogState. After a success, getSpecialWordResult and getWholeWordResult
 * copy words, rectangles, types and line and block indexes out of native calls into public static
 * arrays, and searchWordRects matches text against those stored arrays.
 */
package com.welrelio.ocr;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;

import com.sec.android.app.ocr3.FeatureSettings;
import com.sec.android.app.ocr3.ResolutionTable;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

public class SecMOCR {

	private final static String TAG = SecMOCR.class.getSimpleName();

	/**
	 * Computed once at class initialization from the configured resolution index. isSizeSupported
	 * compares width*height against it, and setJpegData compares the pixel array length against
	 * it.
	 */
	public static final int maxPixelCount = ResolutionTable.getWidthForIndex(FeatureSettings.ocrResolutionIndex)
			* ResolutionTable.getHeightForIndex(FeatureSettings.ocrResolutionIndex);

	private static volatile SecMOCR instance = null;
	/**
	 * Starts at 3, so every result getter returns 0 until a run succeeds. startRecognize2 sets 1
	 * while running, 0 on success, 2 when init fails and 3 when recognition fails or throws.
	 */
	protected static int recogState = 3;
	protected static ResultListener resultListener = null;
	/**
	 * 0 recognizes previewImageData, 1 recognizes jpegImageData, 2 runs no recognition call and
	 * still succeeds, and any other value counts as a failed run. Rect scaling in the result
	 * getters also happens only for 0.
	 */
	private static int recogSourceType = 0;
	/**
	 * Passed to MOCR_Init; value 1 also makes getWholeWordResult pull the original-word results
	 * through translateWholeOriginalResult.
	 */
	private static int recogMode = 1;

	/**
	 * Five slots passed unchanged to MOCR_Init, filled in order and ended by the first 0 entry.
	 */
	private static int[] recogLanguages = { 0x10, 0, 0, 0, 0 };
	private static String dataPath = null;
	private static String extraDataPath = null;

	private static byte[] previewImageData;
	private static int[] jpegImageData;
	public static int previewDataWidth;
	public static int previewDataHeight;
	public static int previewSensorWidth;
	public static int previewSensorHeight;
	public static int jpegWidth;
	public static int jpegHeight;
	public static int displayWidth;
	public static int displayHeight;
	/**
	 * Crop box passed straight to MOCR_Recognize_Image; it is used only for source type 1.
	 */
	private static int imageCropX = 0;
	private static int imageCropY = 0;
	private static int imageCropRight = 0;
	private static int imageCropBottom = 0;

	/**
	 * Used as the recognition bounds for sensor-sized preview runs, and added to every preview
	 * result rect before scaling, so they must describe the same frame the engine saw.
	 */
	public static int previewLeft = 0;
	public static int previewTop = 0;
	public static int previewRightMargin = 0;
	public static int previewBottomMargin = 0;
	/**
	 * Used only when previewUseDataSize is set, as bounds in data-size coordinates; result rects
	 * never use these.
	 */
	private static int previewLeftAlt = 0;
	private static int previewTopAlt = 0;
	private static int previewRightMarginAlt = 0;
	private static int previewBottomMarginAlt = 0;

	/**
	 * Selects which preview size and margin set startRecognize2 hands to the engine; setJpegData
	 * clears it.
	 */
	private static boolean previewUseDataSize = false;

	static  {
		// A load failure is only printed, so the class still loads, and the first native call
		// later throws UnsatisfiedLinkError.
		try {
			System.loadLibrary("INTSIGOCREngine3");
		} catch (UnsatisfiedLinkError link) {
			link.printStackTrace();
		}
	}

	public static SecMOCR getInstance() {

		// Double-checked locking: the volatile field lets the unlocked first check see a fully
		// built instance, and the second check inside the lock stops two threads from both
		// creating one.
		if (instance == null) {
			synchronized (SecMOCR.class) {
				if (instance == null)
					instance = new SecMOCR();
			}
		}

		return instance;
	}

	/**
	 * Per-instance lock that serializes the engine init, recognize and close sequence in
	 * startRecognize2.
	 */
	private final Lock recogLock = new ReentrantLock();

	/*************************************************************
	 * I/O set methods for SecMOCR
	 *************************************************************/

	public static void setRecogSourceType(int type) {
		recogSourceType = type;
	}

	public static void setRecogMode(int mode) {
		recogMode = mode;
	}

	/**
	 * The list is copied up to the first 0 entry. Any language from 65 to 68 that is not preceded
	 * by 0x10 causes 0x10 to be appended when a slot is free. More than five entries overflow
	 * recogLanguages.
	 */
	public static void setRecognitionLanguage2(int[] lang) {
		if (lang != null) {

			// Clears all five slots first so a shorter list leaves no stale languages behind.
			for (int idx = 0; idx < recogLanguages.length; idx++)
				recogLanguages[idx] = 0;

			int idx = 0;
			boolean enainV16 = false;
			boolean kor_enainV16 = false;
			for (int idy = 0; idy < lang.length; idy++) {
				if (lang[idy] == 0)
					break;
				recogLanguages[idx++] = lang[idy];
				// Once 0x10 appears, any pending append is cancelled and later 65..68 entries no
				// longer request it. For example, {66, 0x10} stays {66, 0x10}, while {65, 0}
				// becomes {65, 0x10, 0, 0, 0}.
				if (lang[idy] == 0x10) {
					kor_enainV16 = false;
					enainV16 = true;
				}

				if (!enainV16
						&& (lang[idy] == 65
								|| lang[idy] == 66
								|| lang[idy] == 68 || lang[idy] == 67))
					kor_enainV16 = true;
			}
			// languages 65..68 without 0x10 in the list get 0x10 appended
			if (kor_enainV16 && idx < recogLanguages.length)
				recogLanguages[idx++] = 0x10;

			// Logs only when the caller passed exactly five entries.
			if (lang != null && lang.length == 5) {
				Log.v(TAG, "setRecognitionLanguage : " + recogLanguages[0]
						+ ", " + recogLanguages[1] + ", " + recogLanguages[2]
						+ ", " + recogLanguages[3] + ", " + recogLanguages[4]);
			}
		} else {
			Log.e(TAG, "[setRecognitionLanguage()] lang[] is null!!");
		}
	}

	public static void setResultListener(ResultListener listener) {
		// A null listener is ignored; clearResultListener is the only way to drop the stored one.
		if (listener != null) {
			resultListener = listener;
		}		
	}

	public static void clearResultListener() {
		resultListener = null;
	} 
	
	public static void setBusy(boolean state) {
		// startRecognize2 sets this true only while it waits to acquire recogLock.
		busy = state;
	}

	public static int getRecogSourceType() {
		return recogSourceType;
	}

	public static void setDataPath(String path) {
		dataPath = path;
	}

	public static void setExtraDataPath(String path) {
		extraDataPath = path;
	}

	public static boolean isSizeSupported(int width, int height) {

		// A product equal to maxPixelCount still passes; only larger ones are rejected. The int
		// product is not widened.
		boolean result = true;

		// maxPixelCount is the pixel count (width*height) of the configured resolution index.
		if ((width * height) > maxPixelCount) {
			Log.e(TAG, "Not supported size ");
			result = false;
		}

		return result;
	}

	public static boolean setJpegData(int[] imageData, int width, int height,
			int cropX, int cropY, int cropRight, int cropBottom) {

		boolean result = false;

		Log.e(TAG, "setJPEGData ");
		// A null array leaves the previous jpegImageData in place, while an oversized one clears
		// it; only the success branch stores width, height and crop.
		if (imageData == null) {
			Log.e(TAG, "ImgData is null!!!");
		} else if (imageData.length > maxPixelCount) {
			jpegImageData = null;
			Log.e(TAG, "Image is too big");
		} else {
			// The array is held by reference until startRecognize2 finishes a run and drops it.
			// Width and height are not checked against the array length.
			jpegImageData = imageData;
			jpegWidth = width;
			jpegHeight = height;

			imageCropX = cropX;
			imageCropY = cropY;
			imageCropRight = cropRight;
			imageCropBottom = cropBottom;

			// Zeroes every preview offset and margin and turns off previewUseDataSize, so preview
			// settings from an earlier run do not carry over.
			previewLeft = 0;
			previewTop = 0;
			previewRightMargin = 0;
			previewBottomMargin = 0;
			previewLeftAlt = 0;
			previewTopAlt = 0;
			previewRightMarginAlt = 0;
			previewBottomMarginAlt = 0;

			previewUseDataSize = false;

			result = true;
		}

		return result;
	}

	/*
	 * dataWidth,dataHeight : preview data width,height
	 * sensorWidth,sensorHeight : preview sensor width,height
	 * dispWidth,dispHeight : width,height the result rects are scaled to
	 */
	public static void setPreviewData(byte[] previewData, int dataWidth,
			int dataHeight, int sensorWidth, int sensorHeight, int dispWidth,
			int dispHeight, int left, int top, int rightMargin,
			int bottomMargin, int leftAlt, int topAlt, int rightMarginAlt,
			int bottomMarginAlt, boolean useDataSize) {

		// With null data every previous preview field stays unchanged, including the margins.
		if (previewData == null) {
			Log.e(TAG, "PrevData is null!!!");
		} else {
			// The buffer is held by reference and released at the end of the next recognition run,
			// so it must be set again before each run.
			previewImageData = previewData;
			previewSensorWidth = sensorWidth;
			previewSensorHeight = sensorHeight;
			displayWidth = dispWidth;
			displayHeight = dispHeight;

			previewDataWidth = dataWidth;
			previewDataHeight = dataHeight;

			previewLeft = left;
			previewTop = top;
			previewRightMargin = rightMargin;
			previewBottomMargin = bottomMargin;
			previewLeftAlt = leftAlt;
			previewTopAlt = topAlt;
			previewRightMarginAlt = rightMarginAlt;
			previewBottomMarginAlt = bottomMarginAlt;

			previewUseDataSize = useDataSize;
		}
	}

	public static void setPreviewUseDataSize(boolean flag) {
		previewUseDataSize = flag;
	}

	/*************************************************************
	 * native methods for SecMOCR / public static method
	 *************************************************************/

	public static synchronized native int MOCR_Init(int lang[], int recogMode,
			String initPath, boolean altFlag, Context context);

	public static synchronized native int MOCR_Recognize_Preview(
			byte[] previewData, int width, int height, int resLeft,
			int resTop, int resRight, int resBottom);

	public static native int MOCR_Recognize_Image(int[] imageData, int width,
			int height, int resLeft, int resTop, int resRight, int resBottom,
			boolean bBlackText, boolean bUseGrayscale);

	public native void MOCR_Close();

	/*************************************************************
	 * native methods for SecMOCR / public method
	 *************************************************************/

	public native int MOCR_LookupSpecialWord();

	public native int MOCR_LookupWholeWord();

	public native String[] MOCR_GetSpecialWord();

	public native String[] MOCR_GetWholeWord();

	public native int[] MOCR_GetSpecialWordRect();

	public native int[] MOCR_GetWholeWordRect();

	public native int[] MOCR_GetLineIndexArray();

	public native int[] MOCR_GetLinePerWordCount();

	public native int[] MOCR_GetBlockIndexArray();

	public native int[] MOCR_GetSpecialWordType();

	public native int[] MOCR_GetWholeWordType();

	public native String[] MOCR_GetOriginalWholeWord();

	public native int[] MOCR_GetOriginalWholeWordRect();

	public native int[] MOCR_GetOriginalLineIndexArray();

	public native int[] MOCR_GetOriginalBlockIndexArray();
			
	public static native int[] MOCR_GetWholeWordLang();
	
	public static native byte[][] MOCR_GetOriginalWholeWordConfPercentage();

	// for special result
	public static String[] specialWords = null;
	/**
	 * One Rect per four ints from the engine (left, top, right, bottom), already scaled to display
	 * coordinates for preview runs.
	 */
	public static Rect[] specialWordRects = null;
	public static int[] specialWordTypes = null;

	public static int specialWordNum = 0;

	public static int[] specialLineIndexes = null;
	public static int[] specialBlockIndexes = null;

	// for whole result
	public static String[] wholeWords = null;
	public static Rect[] wholeWordRects = null;
	public static int[] wholeWordTypes = null;
	/**
	 * True where the matching whole-word type lies in 11..15.
	 */
	public static boolean wholeWordSpecialFlags[] = null;
	public static int wholeWordNum = 0;

	public static int wholeLineIndexes[] = null;
	public static int wholeBlockIndexes[] = null;
	public static int linePerWordCounts[] = null;

	/**
	 * Sized to the searched word count; only the first lookupCount entries are filled, and the
	 * rest stay null.
	 */
	public static Rect lookupRects[] = null;
	public static String[] originalWholeWords = null;
	public static Rect originalWordRects[] = null;
	public static int[] originalLineIndexes = null;
	public static int[] originalBlockIndexes = null;
	public static String[] originalWordConfTexts = null;
	public static int originalWholeWordNum = 0;
	public static String lookupWord = null;
	public static int lookupCount = 0;
	/**
	 * One entry per original word: false when that word's line has under 60% confident characters.
	 */
	public static boolean[] lineValid = null;
	public static int[] lineConfidences = null;
	public static boolean[] wholeWordValid = null;
	public static String validCheckWordLog = null;
	public static String validCheckCharLog = null;
	/**
	 * One byte per character across all original words laid end to end; wholeWordCharOffsets holds
	 * where each word starts.
	 */
	public static byte[] charFlagsPrimary = null;
	public static byte[] charFlagsSecondary = null;
	public static int[] wholeWordCharOffsets = null;

	public static int[] originalWordLangs = null;
	
	static boolean busy = false;

	/**
	 * 0 after a reset, 1 or 2 once a run ends, 3 when the whole-word lookup fails and 5 when
	 * overall character confidence is below 75. specialResultConf stays -1 until computed.
	 */
	public static int specialResultState = 0;
	public static int specialResultConf = -1;
	public static int wholeResultState = 0;
	public static int wholeResultConf = 0;

	/*************************************************************
	 * local methods for SecMOCR
	 *************************************************************/

	public static void resetRecogResult2() {
		Log.v(TAG, "[resetRecogResult()]!!");

		// Counts go to 0 first, so searchWordRects and callers see an empty result even before the
		// arrays are released.
		specialWordNum = 0;
		wholeWordNum = 0;
		lookupCount = 0;
		originalWholeWordNum = 0;

		specialWordRects = null;
		specialWords = null;
		specialWordTypes = null;
		specialLineIndexes = null;
		specialBlockIndexes = null;
		wholeWords = null;
		wholeWordRects = null;
		wholeWordTypes = null;
		wholeWordSpecialFlags = null;

		wholeLineIndexes = null;
		wholeBlockIndexes = null;

		// Validity logs and confidence fields are cleared only when their feature flags are on,
		// matching the flags that guard where they are filled.
		if (FeatureSettings.validCheckLogEnabled) {
			wholeWordValid = null;
			validCheckCharLog = null;
			validCheckWordLog = null;
		}

		if (FeatureSettings.confidenceCheckEnabled) {
			lineValid = null;
			lineConfidences = null;
			specialResultState = 0;
			specialResultConf = -1;

			charFlagsPrimary = null;
			charFlagsSecondary = null;
			wholeWordCharOffsets = null;
		}

		linePerWordCounts = null;

		lookupRects = null;
		lookupWord = null;
		originalWholeWords = null;

		if (originalWordRects != null) {
			// Each Rect slot is nulled before the array itself is dropped.
			for (int idx = 0; idx < originalWordRects.length; idx++)
				originalWordRects[idx] = null;
			originalWordRects = null;
		}

		originalLineIndexes = null;
		originalBlockIndexes = null;
		originalWordLangs = null;

		if (FeatureSettings.confidenceCheckEnabled) {
			specialResultState = 0;
			specialResultConf = -1;
		}
	}

	public String stripNonPhoneChars(String orinStr) {
		// Null or empty input returns "" rather than null.
		if (orinStr == null || orinStr.length() < 1) {
			Log.e(TAG,"getTextRemovedSpecialCharInPhoneNum:orinStr is null");
			return "";
		}

		// Keeps only digits, '+', '-', '_' and '.', so "Tel: 010-12.3" becomes "010-12.3".
		return orinStr.replaceAll("[^0-9+\\-_\\.]", "");
	}

	public int getSpecialWordResult() {
		Log.i(TAG, "[getRecogResult()] START");

		specialWordNum = 0;

		// Results exist only after a successful startRecognize2, which leaves the engine open for
		// these native getters.
		if (recogState != 0) {
			Log.e(TAG, "[getRecogResult()] first, do recognize!!");
			return specialWordNum;
		}

		// previewSensorWidth is the divisor in the rect scaling below, so preview results cannot
		// be scaled while it is 0.
		if ((recogSourceType == 0) && (previewSensorWidth == 0)) {
			Log.e(TAG,
					"getRecogResult(), mpreviewSensorWidth is not set (== 0)");
			return specialWordNum;
		}

		int specialWordFlag = 0;

		// 0 means the engine found special words; any other value leaves every special array as it
		// was and returns 0.
		specialWordFlag = MOCR_LookupSpecialWord();
		if (specialWordFlag == 0) {
			// Types are copied before words because the word loop reads specialWordTypes by word
			// index; words are stored only when types exist.
			int[] swTypes = MOCR_GetSpecialWordType();
			if (swTypes != null) {
				specialWordTypes = new int[swTypes.length];
				for (int idx = 0; idx < swTypes.length; idx++) {
					specialWordTypes[idx] = swTypes[idx];
					Log.i(TAG, "[mSpecialWordType(" + idx + ")] "
							+ specialWordTypes[idx]);
				}
			}

			String[] words = MOCR_GetSpecialWord();
			if (words != null && specialWordTypes != null) {
				specialWordNum = words.length;

				specialWords = new String[words.length];
				for (int idx = 0; idx < words.length; idx++) {
					// types 11, 12 and 13 keep only number-like characters
					if (specialWordTypes[idx] == 11
							|| specialWordTypes[idx] == 12
							|| specialWordTypes[idx] == 13) {
						specialWords[idx] = stripNonPhoneChars(words[idx]);
					} else
						specialWords[idx] = words[idx];
					Log.i(TAG, "[mSpecialWordText(" + idx + ")] "
							+ specialWords[idx]);
				}
			}
	
			int[] rects = MOCR_GetSpecialWordRect();
			if (rects != null) {
				specialWordRects = new Rect[(int) (rects.length / 4)];
				if (recogSourceType == 0) {
					// Engine x values are multiplied by 4 and y values by 2, then shifted by the
					// preview offsets. Both axes scale by displayWidth/previewSensorWidth, with
					// multiplication before the truncating division: x=100 with previewLeft 0,
					// displayWidth 1080 and sensor width 1440 gives 400*1080/1440 = 300.
					if (FeatureSettings.scaledPreviewCoords) {
						for (int idx = 0; idx < rects.length; idx += 4) {
							specialWordRects[(int) (idx / 4)] = new Rect(
									(int) ((rects[idx] * 4 + previewLeft)
											* displayWidth / previewSensorWidth),
									(int) ((rects[idx + 1] * 2 + previewTop)
											* displayWidth / previewSensorWidth),
									(int) ((rects[idx + 2] * 4 + previewLeft)
											* displayWidth / previewSensorWidth),
									(int) ((rects[idx + 3] * 2 + previewTop)
											* displayWidth / previewSensorWidth));
						}
					} else {
						for (int idx = 0; idx < rects.length; idx += 4) {
							// Same scaling without the 4 and 2 factors: x=100 gives 100*1080/1440
							// = 75.
							specialWordRects[(int) (idx / 4)] = new Rect(
									(int) ((rects[idx] + previewLeft)
											* displayWidth / previewSensorWidth),
									(int) ((rects[idx + 1] + previewTop)
											* displayWidth / previewSensorWidth),
									(int) ((rects[idx + 2] + previewLeft)
											* displayWidth / previewSensorWidth),
									(int) ((rects[idx + 3] + previewTop)
											* displayWidth / previewSensorWidth));
						}
					}
				} else {
					// Image-source rects are kept in engine coordinates without scaling.
					for (int idx = 0; idx < rects.length; idx += 4) {
						specialWordRects[(int) (idx / 4)] = new Rect(
								rects[idx], rects[idx + 1], rects[idx + 2],
								rects[idx + 3]);
					}
				}
			}

			// Line and block indexes are copied element by element into arrays owned by this
			// class.
			int[] lineIdx = MOCR_GetLineIndexArray();
			if (lineIdx != null) {
				specialLineIndexes = new int[lineIdx.length];
				for (int idx = 0; idx < lineIdx.length; idx++) {
					specialLineIndexes[idx] = lineIdx[idx];
				}
			}

			int[] blocksIdx = MOCR_GetBlockIndexArray();
			if (blocksIdx != null) {
				specialBlockIndexes = new int[blocksIdx.length];
				for (int idx = 0; idx < blocksIdx.length; idx++) {
					specialBlockIndexes[idx] = blocksIdx[idx];
				}
			}
		} else {
			// Nothing is cleared here, so arrays from an earlier call stay set while the count
			// reads 0.
			specialWordNum = 0;
			Log.i(TAG, "mSpecialWordNum = 0");
		}

		Log.i(TAG, "[getRecogResult()] END");			

		return specialWordNum;

	}

	public int getWholeWordResult() {
		Log.i(TAG, "[getWholeRecogResult()] START");

		wholeWordNum = 0;

		// Same preconditions as getSpecialWordResult: a successful run, and a non-zero sensor
		// width for preview sources.
		if (recogState != 0) {
			Log.e(TAG, "[getWholeRecogResult()] first, do recognize!!");
			return wholeWordNum;
		}

		if ((recogSourceType == 0) && (previewSensorWidth == 0)) {
			Log.e(TAG,
					"getWholeRecogResult(), mpreviewSensorWidth is not set (== 0)");
			return wholeWordNum;
		}

		int wholeWordFlag = 0;
		wholeWordFlag = MOCR_LookupWholeWord();
		if (wholeWordFlag == 0) {
			String[] words = MOCR_GetWholeWord();
			if (words != null) {
				wholeWordNum = words.length;
				wholeWords = new String[words.length];
				for (int idx = 0; idx < words.length; idx++) {
					wholeWords[idx] = words[idx];

				}
			}

			int[] rects = MOCR_GetWholeWordRect();
			// Requires at least one full rect of four ints, so a shorter array leaves
			// wholeWordRects as it was.
			if (rects != null && rects.length >= 4) {
				wholeWordRects = new Rect[(int) (rects.length / 4)];
				if (recogSourceType == 0) {
					// Same preview scaling as the special rects: x times 4 and y times 2, plus
					// offsets, then times displayWidth/previewSensorWidth.
					if (FeatureSettings.scaledPreviewCoords) {
						for (int idx = 0; idx < rects.length; idx += 4) {
							wholeWordRects[(int) (idx / 4)] = new Rect(
									(rects[idx] * 4 + previewLeft)
											* displayWidth / previewSensorWidth,
									(rects[idx + 1] * 2 + previewTop)
											* displayWidth / previewSensorWidth,
									(rects[idx + 2] * 4 + previewLeft)
											* displayWidth / previewSensorWidth,
									(rects[idx + 3] * 2 + previewTop)
											* displayWidth / previewSensorWidth);
						}
					} else {
						for (int idx = 0; idx < rects.length; idx += 4) {
							wholeWordRects[(int) (idx / 4)] = new Rect(
									(rects[idx] + previewLeft) * displayWidth
											/ previewSensorWidth,
									(rects[idx + 1] + previewTop)
											* displayWidth / previewSensorWidth,
									(rects[idx + 2] + previewLeft)
											* displayWidth / previewSensorWidth,
									(rects[idx + 3] + previewTop)
											* displayWidth / previewSensorWidth);
						}
					}
				} else {
					for (int idx = 0; idx < rects.length; idx += 4) {
						wholeWordRects[(int) (idx / 4)] = new Rect(
								rects[idx], rects[idx + 1], rects[idx + 2],
								rects[idx + 3]);
					}
				}
			}

			int[] swTypes = MOCR_GetWholeWordType();
			if (swTypes != null) {
				wholeWordSpecialFlags = new boolean[swTypes.length];
				wholeWordTypes = new int[swTypes.length];
				for (int idx = 0; idx < swTypes.length; idx++) {
					wholeWordTypes[idx] = swTypes[idx];
					// Types 11 through 15 mark a whole word as special.
					if (swTypes[idx] >= 11
							&& swTypes[idx] <= 15) {
						wholeWordSpecialFlags[idx] = true;
					} else {
						wholeWordSpecialFlags[idx] = false;

					}
				}
			}

			int[] lineIdx = MOCR_GetLineIndexArray();
			if (lineIdx != null) {
				wholeLineIndexes = new int[lineIdx.length];
				for (int i = 0; i < lineIdx.length; i++) {
					wholeLineIndexes[i] = lineIdx[i];
				}
			}

			int[] blocksIdx = MOCR_GetBlockIndexArray();
			if (blocksIdx != null) {
				wholeBlockIndexes = new int[blocksIdx.length];
				for (int i = 0; i < blocksIdx.length; i++) {
					wholeBlockIndexes[i] = blocksIdx[i];
				}
			}

			// Per-line word counts, copied in the same way as the line and block indexes.
			int[] wordCount = MOCR_GetLinePerWordCount();
			if (wordCount != null) {
				linePerWordCounts = new int[wordCount.length];
				for (int i = 0; i < wordCount.length; i++) {
					linePerWordCounts[i] = wordCount[i];
				}
			}

			// In mode 1 the original-word arrays and, when the flags are enabled, the confidence
			// statistics are filled as part of this call.
			if (recogMode == 1)
				translateWholeOriginalResult();

		} else {
			wholeWordNum = 0;

			// A failed whole-word lookup sets specialResultState to 3, overriding the value
			// startRecognize2 left.
			if (FeatureSettings.confidenceCheckEnabled) {
				specialResultState = 3;
			}
		}

		Log.i(TAG, "[getWholeRecogResult()] END");
		return wholeWordNum;

	}


	public void setWholeCharConfFlags(byte[][] wholeOriginalWordConfPercentage) {
		// The three outputs are nulled first, so null or empty input leaves no flags from an
		// earlier result.
		charFlagsPrimary = null;
		charFlagsSecondary = null;
		wholeWordCharOffsets = null;
		if (wholeOriginalWordConfPercentage == null) {
			Log.e(TAG, "[getWholeOrinCharConf: parameter is null !!");
			return;
		}
		if (wholeOriginalWordConfPercentage.length == 0) {
			Log.e(TAG,"[getWholeOrinCharConf: wholeOriginalWordConfPercentage size is 0 !!");
			return;
		}
		int bytes = 0;
		int idx = 0;
		// First pass sums every word's character count to size the flat arrays.
		for (idx = 0; idx < wholeOriginalWordConfPercentage.length; idx++)
			bytes += wholeOriginalWordConfPercentage[idx].length;

		charFlagsPrimary = new byte[bytes];
		charFlagsSecondary = new byte[bytes];
		wholeWordCharOffsets = new int[wholeOriginalWordConfPercentage.length];
		int startPos = 0;
		// A byte becomes 1 when that character's confidence is below its threshold. With
		// thresholds 60 and 80, input [[90,40],[70]] gives primary [0,1,0], secondary [0,1,1] and
		// offsets [0,2].
		for (idx = 0; idx < wholeOriginalWordConfPercentage.length; idx++) {
			wholeWordCharOffsets[idx] = startPos;
			for (int idx1 = 0; idx1 < wholeOriginalWordConfPercentage[idx].length; idx1++) {
				charFlagsPrimary[startPos] = (byte) ((wholeOriginalWordConfPercentage[idx][idx1] < FeatureSettings.charConfThreshold) ? 1
						: 0);
				charFlagsSecondary[startPos] = (byte) ((wholeOriginalWordConfPercentage[idx][idx1] < FeatureSettings.secondaryCharConfThreshold) ? 1
						: 0);
				startPos++;
			}
		}
	}

	public void translateWholeOriginalResult() {
		Log.i(TAG, "[getWholeRecogOriginalResultTranslator()] START");

		// Reset so a null word array from the engine leaves the count at 0.
		originalWholeWordNum = 0;

		String[] words = MOCR_GetOriginalWholeWord();
		if (words != null) {
			originalWholeWordNum = words.length;

			originalWholeWords = new String[words.length];
			originalWordConfTexts = new String[words.length];
			for (int idx = 0; idx < words.length; idx++) {
				originalWholeWords[idx] = words[idx];

			}
			// One language per word; when the engine returns fewer entries, the remaining words
			// keep 0.
			if(FeatureSettings.wordLangEnabled){
				int[] lang = MOCR_GetWholeWordLang();
				originalWordLangs = new int[words.length];
				for(int idx = 0;idx < words.length;idx++){
					if(idx < lang.length)
						originalWordLangs[idx] = lang[idx];
				}	
			}
		}

		int[] rects = MOCR_GetOriginalWholeWordRect();
		if (rects != null) {
			originalWordRects = new Rect[(int) (rects.length / 4)];
			if (recogSourceType == 0) {
				for (int idx = 0; idx < rects.length; idx += 4) {
					// Unlike the special and whole rects, original rects double both x and y here
					// before the offset and display scaling.
					if (FeatureSettings.scaledPreviewCoords) {
						originalWordRects[(int) (idx / 4)] = new Rect(
								(rects[idx] * 2 + previewLeft) * displayWidth
										/ previewSensorWidth,
								(rects[idx + 1] * 2 + previewTop)
										* displayWidth / previewSensorWidth,
								(rects[idx + 2] * 2 + previewLeft)
										* displayWidth / previewSensorWidth,
								(rects[idx + 3] * 2 + previewTop)
										* displayWidth / previewSensorWidth);
					} else {
						originalWordRects[(int) (idx / 4)] = new Rect(
								(rects[idx] + previewLeft) * displayWidth
										/ previewSensorWidth,
								(rects[idx + 1] + previewTop) * displayWidth
										/ previewSensorWidth,
								(rects[idx + 2] + previewLeft) * displayWidth
										/ previewSensorWidth,
								(rects[idx + 3] + previewTop) * displayWidth
										/ previewSensorWidth);
					}
				}
			} else {
				for (int idx = 0; idx < rects.length; idx += 4) {
					originalWordRects[(int) (idx / 4)] = new Rect(rects[idx],
							rects[idx + 1], rects[idx + 2], rects[idx + 3]);
				}
			}
		}

		int[] lineIdx = MOCR_GetOriginalLineIndexArray();
		if (lineIdx != null) {
			originalLineIndexes = new int[lineIdx.length];
			for (int idx = 0; idx < lineIdx.length; idx++) {
				originalLineIndexes[idx] = lineIdx[idx];

			}
		}

		int[] blocksIdx = MOCR_GetOriginalBlockIndexArray();
		if (blocksIdx != null) {
			originalBlockIndexes = new int[blocksIdx.length];
			for (int idx = 0; idx < blocksIdx.length; idx++) {
				originalBlockIndexes[idx] = blocksIdx[idx];

			}
		}

		// Everything below needs the confidence feature, a non-empty confidence array and the word
		// array. It reads originalLineIndexes by word index, so it relies on one line index per
		// confidence row.
		if (FeatureSettings.confidenceCheckEnabled) {
			byte[][] wholeOriginalWordConfPercentage = MOCR_GetOriginalWholeWordConfPercentage();
			if (wholeOriginalWordConfPercentage != null) {
				if (wholeOriginalWordConfPercentage.length > 0) {
					if (words != null) {
						if (FeatureSettings.validCheckLogEnabled) {
							wholeWordValid = new boolean[wholeOriginalWordConfPercentage.length];
							StringBuilder sbI = new StringBuilder();
							StringBuilder sbJ = new StringBuilder();

							sbI.append("[Valid check char] : ");
							sbJ.append("[Valid check word] : ");
							// A word is valid when at least half its characters reach
							// charConfThreshold: 3 of 5 gives 60 and is valid, 2 of 5 gives 40 and
							// is not. charSet is read at each confidence index, so rows are
							// expected to match word lengths.
							for (int idx = 0; idx < wholeOriginalWordConfPercentage.length; idx++) {
								char[] charSet = words[idx].toCharArray();
								int validCount = 0;
								originalWordConfTexts[idx] = "";
								for (int idx1 = 0; idx1 < wholeOriginalWordConfPercentage[idx].length; idx1++) {
									originalWordConfTexts[idx] += wholeOriginalWordConfPercentage[idx][idx1]
											+ " ";
									if (wholeOriginalWordConfPercentage[idx][idx1] >= FeatureSettings.charConfThreshold) {
										validCount++;
										sbI.append("" + charSet[idx1]
												+ wholeOriginalWordConfPercentage[idx][idx1]);
									} else {
										sbI.append("["
												+ charSet[idx1]
												+ (int) wholeOriginalWordConfPercentage[idx][idx1]
												+ "]");
									}
								}
								sbI.append(" ");

								if (((validCount * 100) / wholeOriginalWordConfPercentage[idx].length) < 50) {
									wholeWordValid[idx] = false;
									sbJ.append("["
											+ originalWholeWords[idx] + "] ");
								} else {
									wholeWordValid[idx] = true;
									sbJ.append(originalWholeWords[idx] + " ");
								}
							}
							validCheckCharLog = sbI.toString();
							validCheckWordLog = sbJ.toString();
						}
						// check valid line
						lineValid = new boolean[wholeOriginalWordConfPercentage.length];
						lineConfidences = new int[wholeOriginalWordConfPercentage.length];

						for (int idx = 0; idx < wholeOriginalWordConfPercentage.length; idx++) {
							lineValid[idx] = true;
							lineConfidences[idx] = 0;
						}

						// Words are grouped by runs of equal line index. startIdx -1 means no line
						// is open yet, so the first word opens one without closing anything.
						int startIdx = -1;
						int curLineIdx = -1;
						int lenCnt = 0;
						int confCnt = 0;
						int totalLen = 0;
						int totalConf = 0;

						for (int idx = 0; idx < wholeOriginalWordConfPercentage.length; idx++) {
							int confLen = wholeOriginalWordConfPercentage[idx].length;
							if (curLineIdx != originalLineIndexes[idx]) {
								if (startIdx != -1) {

									if (lenCnt > 0) {
										// Closing a line scores it as confident characters*100/all
										// characters: 5 of 10 gives 50, below 60, so every word of
										// that line is marked invalid and gets confidence 50.
										int my_conf = (confCnt * 100) / lenCnt;
										if (my_conf < 60) {
											for (int i = startIdx; i < idx; i++)
												lineValid[i] = false;
										}
									}

									for (int i = startIdx; i < idx; i++) {
										// A line made only of empty words keeps confidence 0.
										lineConfidences[i] = lenCnt > 0 ? (confCnt * 100)
												/ lenCnt : 0;
									}

								}
								curLineIdx = originalLineIndexes[idx];
								lenCnt = 0;
								confCnt = 0;
								startIdx = idx;

							}

							for (int idy = 0; idy < confLen; idy++) {

								// Counts feed both the current line and the totals over all words.
								if (wholeOriginalWordConfPercentage[idx][idy] >= FeatureSettings.charConfThreshold) {
									confCnt++;
									totalConf++;
								}
								lenCnt++;
								totalLen++;
							}

						}

						// The last line has no following index change, so it is closed here after
						// the loop with the same rule.
						if (lenCnt > 0) {
							int my_conf = (confCnt * 100) / lenCnt;
							if (my_conf < 60) {
								for (int i = startIdx; i < wholeOriginalWordConfPercentage.length; i++)
									lineValid[i] = false;
							}
						}

						for (int i = startIdx; i < wholeOriginalWordConfPercentage.length; i++) {
							lineConfidences[i] = lenCnt > 0 ? (confCnt * 100) / lenCnt : 0;
						}

						// Overall confidence over all characters: 30 confident of 50 gives 60,
						// which is below 75, so specialResultState becomes 5. With no characters,
						// specialResultConf keeps its earlier value.
						if (totalLen > 0)
							specialResultConf = (totalConf * 100) / totalLen;

						if (totalLen > 0
								&& specialResultConf < 75)
							specialResultState = 5;

						StringBuilder sbSpecial = new StringBuilder();
						sbSpecial.append("[whole value] : "
								+ specialResultConf);

						// Builds one log entry with a header per line showing line index, validity
						// and confidence, followed by that line's words and optionally their raw
						// confidences.
						int preLine = -1;
						if (originalWholeWords != null
								&& originalLineIndexes != null
								&& lineValid != null && lineConfidences != null) {
							String lineLog = "";
							for (int idx = 0; idx < originalWholeWords.length; idx++) {
								if (originalLineIndexes[idx] != preLine) {
									preLine = originalLineIndexes[idx];
									if (FeatureSettings.validCheckLogEnabled) {
										sbSpecial.append("\n=>               "
												+ lineLog);
										lineLog = "";
									}
									sbSpecial.append("\n["
											+ String.format("%3d", preLine)
											+ ":" + lineValid[idx] + ","
											+ lineConfidences[idx] + "]");
								}
								sbSpecial.append(originalWholeWords[idx] + " ");

								if (FeatureSettings.validCheckLogEnabled) {
									lineLog += originalWordConfTexts[idx] + " ";
								}

							}

							if (FeatureSettings.validCheckLogEnabled) {
								sbSpecial.append("\n=>             " + lineLog);
							}

						}
						Log.i(TAG, sbSpecial.toString());
						// Flat character flags are rebuilt last from the same confidence array.
						setWholeCharConfFlags(wholeOriginalWordConfPercentage);
					}
				}
			}
		}
		Log.i(TAG, "[getWholeRecogOriginalResultTranslator()] END");

	}

	public static int searchWordRects(String aWord) {
		int err = 0;

		lookupCount = 0;

		// Searching requires a successful run and at least one stored whole or original word.
		if (recogState != 0) {
			Log.e(TAG, "[getLookUpWord()] first, do recognize!!");
			return lookupCount;
		}

		if ((wholeWordNum == 0) && (originalWholeWordNum == 0)) {
			Log.e(TAG,
					"[getLookUpWord()] mWholeWordNum and mWholeOrinWordNum is 0");
			return lookupCount;
		}

		lookupWord = aWord;
		lookupCount = 0;

		// Original words are searched when any exist, otherwise whole words. The returned rects
		// come from the matching array, in display coordinates for preview runs.
		if (originalWholeWordNum > 0) {
			lookupRects = new Rect[originalWholeWordNum];

			Log.i(TAG, "[getLookUpWord] => " + lookupWord);

			// An empty search string returns 0 after lookupRects is allocated and lookupWord is
			// set.
			if (!aWord.equals("")) {
				for (int idx = 0; idx < originalWholeWordNum; idx++) {
					// Pattern.quote makes the search text literal, and (?i) makes the match a
					// case-insensitive substring test: "hel" in ["Hello","world","HELP"] gives a
					// count of 2 with the rects of words 0 and 2.
					err = originalWholeWords[idx].matches("(?i).*" + Pattern.quote(aWord)
							+ ".*") ? 1 : 0;
					if (err == 1) {
						lookupRects[lookupCount++] = originalWordRects[idx];
					}
					// Stops once every word has matched, since lookupRects has no room beyond the
					// word count.
					if (lookupCount >= originalWholeWordNum)
						break;
				}
				Log.i(TAG, "[getLookUpWord()] END");
				return lookupCount;
			}
		} else {
			lookupRects = new Rect[wholeWordNum];

			Log.i(TAG, "[getLookUpWord] => " + lookupWord);

			if (!aWord.equals("")) {
				for (int idx = 0; idx < wholeWordNum; idx++) {
					err = wholeWords[idx].matches("(?i).*" + Pattern.quote(aWord) + ".*") ? 1
							: 0;
					if (err == 1) {
						lookupRects[lookupCount++] = wholeWordRects[idx];
					}
					if (lookupCount >= wholeWordNum)
						break;
				}
				Log.i(TAG, "[getLookUpWord()] END");
				return lookupCount;
			}
		}
		return lookupCount;
	}

	public void startRecognize2(Context ctx) {
		int err = 0;

		Log.i(TAG, "[startRecognize()] START : " + recogMode);

		// A run already in progress is rejected before locking; a second caller that passes this
		// check waits on the lock instead.
		if (recogState == 1) {
			Log.e(TAG, "[startRecognize()] error!! now processing....");
			return;
		}

		setBusy(true);
		recogLock.lock();
		setBusy(false);
		
		
		// Confidence results are reset before the run so values from an earlier run are not
		// reported for this one.
		if (FeatureSettings.confidenceCheckEnabled) {
			specialResultState = 0;
			specialResultConf = -1;
		}

		try {
			recogState = 1;
			// The engine is initialized anew on every run with the current languages, mode and
			// data path.
			int initErr = MOCR_Init(recogLanguages, recogMode, dataPath, true, ctx);
			// A failed init sets recogState to 2, closes the engine and ends the run without
			// recognizing.
			if (initErr != 0) {
				Log.e(TAG, "Initial Error: " + initErr);

				// This early return still runs the finally block. Because the state is 2 rather
				// than 3, specialResultState becomes 1, and the buffer release after the try is
				// skipped.
				recogState = 2;
				MOCR_Close();
				return;
			}

			if (recogSourceType == 0) {				
				// Bounds are inclusive, so the right and bottom edges subtract 1: a 1440x1080
				// sensor with zero margins gives right 1439 and bottom 1079.
				if (previewUseDataSize) {
					err = MOCR_Recognize_Preview(previewImageData,
							previewDataWidth, previewDataHeight,
							previewLeftAlt, previewTopAlt,
							previewDataWidth - previewRightMarginAlt - 1,
							previewDataHeight - previewBottomMarginAlt - 1);
				} else {
					err = MOCR_Recognize_Preview(previewImageData,
							previewSensorWidth, previewSensorHeight,
							previewLeft, previewTop, previewSensorWidth
									- previewRightMargin - 1,
							previewSensorHeight - previewBottomMargin - 1);
				}
				
			} else if (recogSourceType == 1) {
				
				err = MOCR_Recognize_Image(jpegImageData, jpegWidth,
						jpegHeight, imageCropX, imageCropY, imageCropRight,
						imageCropBottom, false, true);
				
			} else if (recogSourceType != 2) {
				// source type 2 runs no recognition call
				err = 1;
			}

			// On success the engine stays open, because the result getters query it afterwards.
			if (err == 0) {
				Log.i(TAG, "Recognization success : " + err);
				recogState = 0;
			} else if (err != 0) {
				Log.w(TAG, "Recognization fail : " + err);

				// A failure clears earlier results, marks state 3 and closes the engine, so the
				// getters return 0.
				resetRecogResult2();

				recogState = 3;
				MOCR_Close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "startRecognize() Exception error!");

			recogState = 3;
			MOCR_Close();
		} finally {
			// specialResultState becomes 2 only for state 3; every other ending state, including 0
			// and 2, gives 1.
			if (FeatureSettings.confidenceCheckEnabled) {
				if (recogState == 3)
					specialResultState = 2;
				else
					specialResultState = 1;
			}
			recogLock.unlock();
		}

		// for memory garbage
		previewImageData = null;
		jpegImageData = null;

		Log.i(TAG, "[startRecognize()] END");

	}
	

} // end of class SecMOCR
