package com.sec.android.app.ocr3;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.DVFSHelper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrelio.ocr.SecMOCR;
import com.sec.barcode.QrCodeRecognizer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Activity that turns the engine's per-frame word and link results into a focus bracket, a
 * direct-link or translator popup, or a QR-code action, and drives the recognition sounds.
 */
public class OCR extends AbstractOcrActivity implements ScaleGestureDetector.OnScaleGestureListener, ErrorListener, IntValueListener, FrameListener, StateListener {
	private static int minDistance = 0;
	
	public PopupWindow popupWindow;
	public TextView focusHelpText;

	EditText inputField;
    private long lastDetectTime;
	private SoundPool soundPoolB;
	private ImageView focusBracketView;
    private MainHandler2 uiHandler;

    protected DVFSHelper dvfsHelper = null;

    boolean debugEnabled = false;
    private final Lock stateLock = new ReentrantLock();

    private int batteryCheckFlag = 0;
	boolean flashDimmed = false;
    private long lastPopupTime;

    private boolean recogSoundEnabled;
	public String lastResultText;
	private CharSequence dictionaryResult;

    public int actionStateCode;

    private int popupIndex;
    public int popupMode;
    public boolean directLinkFound;
	
	private String lastDetectedText;
	private String pendingTitle;
	boolean cameraReadyFlag;
	Rect clipRect;
	int focusSize;

	public TextToSpeechHelper cameraHelper;
	private boolean windowFocused;
	private int cropLeft2;
	private int cropTop2;
	PreviewView previewView;
	private int bracketState;

	Handler captureHandler;
	int countB;

	/**
	 * Handles one recognition result. The first match wins: a QR code when no usable word exists,
	 * then a direct link in the focus, then the special brand word, then the focused word for the
	 * translator. Returns true when the frame was consumed or is being tracked, false when nothing
	 * was shown.
	 */
	public boolean updateAutoDetect() {
		Log.i("OCR", "[OCR] onUpdateAutoDetectChanged");
		boolean sameText = false;
		boolean noLinkText = false;
		directLinkFound = false;

		RelativeLayout.LayoutParams bracketParams = (RelativeLayout.LayoutParams) this.focusBracketView.getLayoutParams();
		this.previewView.setQrcodeExtraMargin(false);
		this.cameraReadyFlag = false;

		if (this.glRenderer == null) {
			Log.e("OCR", "[OCR] onUpdateAutoDetectChanged - mMenuResourceData is null");
			return false;
		}

		if (getEngine() == null) {
			Log.e("OCR", "[OCR] onUpdateAutoDetectChanged - OCRSettings is null");
			return false;
		}
		
		// With no words at all, only a QR code can be shown. Otherwise the default toast appears,
		// unless a popup is already up.
		if (SecMOCR.wholeWordNum < 1) {
			Log.e("OCR", "[OCR] onUpdateDirectLinkDetectChanged : NO LINK TEXT in directlink");
			if (QrCodeRecognizer.startRecognition() && QrCodeRecognizer.results != null && QrCodeRecognizer.getQrRect() != null) {
				int qrType;
				directLinkFound = true;
				String[] decodedTexts = QrCodeRecognizer.getDecodedTexts();
				Rect qrRect = QrCodeRecognizer.getQrRect();
				int[] qrTypes = QrCodeRecognizer.getQrTypes();
				// The QR result is used only when every part is present and the QR rect maps to a
				// popup index.
				if (!(decodedTexts == null || qrRect == null || qrTypes == null || findQRPopupIndex(qrRect) == -1)) {
					String qrText;
					this.previewView.setQrcodeExtraMargin(true);
					// A single code maps its type to a direct-link type. Unknown types fall back
					// to 31.
					if (qrTypes.length == 1) {
						switch (qrTypes[0]) {
						case 1:
							qrType = 15;
							break;
						case 2:
							qrType = 14;
							break;
						case 3:
							qrType = 11;
							break;
						default:
							qrType = 31;
							break;
						}
					} else {
						// Several codes: when two or more have types 1 to 4 the result is 32,
						// otherwise 31. An empty type array also ends here and gives 31.
						int qrTextCount = 0;
						for (int index = 0; index < qrTypes.length; index++) {
							if (qrTypes[index] == 2 || qrTypes[index] == 1 || qrTypes[index] == 3 || qrTypes[index] == 4) {
								qrTextCount++;
							}
						}
						if (qrTextCount >= 2) {
							qrType = 32;
						} else {
							qrType = 31;
						}
					}
					// Types 31 and 32 show all decoded texts joined. Single-type results use only
					// the first text.
					if (qrType == 31 || qrType == 32) {
						qrText = joinLines(decodedTexts);
					} else {
						qrText = new String(decodedTexts[0]);
					}
					// The rect is copied, so the link is not tied to the recognizer's own Rect
					// object.
					Rect qrWordRect = new Rect(qrRect.left, qrRect.top, qrRect.right, qrRect.bottom);
					Log.e("OCR", "[OCR] onUpdateAutoDetectChanged : QRCode found");
					this.popupMode = 0;
					return updateDirectLink(qrType, qrText, qrWordRect, true);
				}
			}

			if (!this.previewView.isPopupShowing()){
				this.showToastPopup(R.string.traslate_default_popup);
			}
			return false;
		}

		int linkIndex = findDLPopupIndex();

		if (linkIndex >= 0) {
			this.popupMode = 0;
			return updateDirectLink(SecMOCR.specialWordTypes[linkIndex], 
					SecMOCR.specialWords[linkIndex], SecMOCR.specialWordRects[linkIndex], false);
		}

		this.popupIndex = findFocusedPopupIndex();
		// A focused word of one character or less is treated as no text and a QR code is tried. If
		// no QR code is shown, the word is still used below as long as the index is valid.
		if (this.popupIndex < 0 || (SecMOCR.wholeWords[this.popupIndex] != null && SecMOCR.wholeWords[this.popupIndex].length() <= 1)) {
			noLinkText = true;
			Log.e("OCR", "[OCR] onUpdateDirectLinkDetectChanged : NO LINK TEXT in directlink");
			if (QrCodeRecognizer.startRecognition() && QrCodeRecognizer.results != null && QrCodeRecognizer.getQrRect() != null) {
				int qrType;
				directLinkFound = true;
				String[] decodedTexts = QrCodeRecognizer.getDecodedTexts();
				Rect qrRect = QrCodeRecognizer.getQrRect();
				int[] qrTypes = QrCodeRecognizer.getQrTypes();
				if (!(decodedTexts == null || qrRect == null || qrTypes == null || findQRPopupIndex(qrRect) == -1)) {
					String qrText;
					this.previewView.setQrcodeExtraMargin(true);
					if (qrTypes.length == 1) {
						switch (qrTypes[0]) {
						case 1:
							qrType = 15;
							break;
						case 2:
							qrType = 14;
							break;
						case 3:
							qrType = 11;
							break;
						default:
							qrType = 31;
							break;
						}
					} else {
						int qrTextCount = 0;
						for (int index = 0; index < qrTypes.length; index++) {
							if (qrTypes[index] == 2 || qrTypes[index] == 1 || qrTypes[index] == 3 || qrTypes[index] == 4) {
								qrTextCount++;
							}
						}
						if (qrTextCount >= 2) {
							qrType = 32;
						} else {
							qrType = 31;
						}
					}
					if (qrType == 31 || qrType == 32) {
						qrText = joinLines(decodedTexts);
					} else {
						qrText = new String(decodedTexts[0]);
					}
					Rect qrWordRect = new Rect(qrRect.left, qrRect.top, qrRect.right, qrRect.bottom);
					Log.e("OCR", "[OCR] onUpdateAutoDetectChanged : QRCode found");
					this.popupMode = 0;
					return updateDirectLink(qrType, qrText, qrWordRect, true);
				}
			}
		}

		if (this.popupIndex < 0) {
			Log.v("OCR", "[OCR] onUpdateAutoDetectChanged : not found word and QR code");
			return false;
		}

		this.popupMode = 1;

		if (this.popupIndex < 0) {
			Log.e("OCR", "[OCR] NO TEXT in translator");
			if (!this.previewView.isPopupShowing()) {
				this.showToastPopup(R.string.traslate_default_popup);
			}
			return false;
		}
		String strText = SecMOCR.wholeWords[this.popupIndex];
		Rect rect = SecMOCR.wholeWordRects[this.popupIndex];

		// With the brand-link feature on, this word opens a direct link instead of the translator.
		if (FeatureSettings.brandLinkEnabled && strText.equalsIgnoreCase("SAMSUNG")) {
			this.popupMode = 0;
			return updateDirectLink(14, strText, rect, false);
		}

		this.lastDetectTime = System.currentTimeMillis();
		// Repeating the word seen last only tracks the bracket. When it also equals pendingTitle,
		// cameraReadyFlag is set and the method returns false below. Unless allowSameWord is set,
		// a repeat returns at once.
		if (this.lastDetectedText != null && this.lastDetectedText.equals(strText)) {
			sameText = true;
			if (this.pendingTitle != null && this.pendingTitle.equals(strText)) {
				this.cameraReadyFlag = true;
			}
			if (!FeatureSettings.allowSameWord) {
				return false;
			}
		}
		int lastCenterX = this.cropLeft2;
		int lastCenterY = this.cropTop2;
		if (rect != null) {
			int halfWidth = (rect.right - rect.left) / 2;
			int halfHeight = (rect.bottom - rect.top) / 2;
			int centerX = (rect.right + rect.left) / 2;
			int centerY = (rect.bottom + rect.top) / 2;
			// The tolerance box is five half-sizes around the word centre. For a 100x40 rect,
			// boundaryX = 250 and boundaryY = 100.
			int boundaryX = (halfWidth * 500) / 100;
			int boundaryY = (halfHeight * 500) / 100;
			int maxBoundaryY = (halfHeight * 50) / 100;
			if (sameText) {
				// the same word again: only move the bracket when it has drifted away from the last position
				boolean farCenter;
				if (lastCenterY >= centerY - boundaryY && lastCenterY <= centerY + boundaryY &&
						lastCenterX >= centerX - boundaryX && lastCenterX <= centerX + boundaryX) {
					farCenter = false;
				} else {
					farCenter = true;
				}
				// In bracket states 2 and 4, a word still inside the tolerance box leaves the
				// bracket where it is.
				if ((this.bracketState == 2 || this.bracketState == 4) && !farCenter) {
					Log.e("OCR", "[OCR][braket] duplicate : no action");
				} else {
					if (rect != null) {
						int ratio;
						if (FeatureSettings.useResolutionScaling) {
							ratio = (ResolutionTable.getWidthForIndex(ResolutionTable.getIndexForSize(FeatureSettings.screenResolution)) * 
									100) / ResolutionTable.getWidthForIndex(ResolutionTable.getIndexForSize(FeatureSettings.previewResolution));
							// The bracket is widened by the margin on both sides and heightened by
							// one margin, with half of it above. For a rect at (100,50) of size
							// 200x40 and a margin of 10: left 90, top 45, width 220, height 50.
							bracketParams.leftMargin = (rect.left * ratio / 100) - (int) getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
							bracketParams.topMargin = ((rect.top * ratio / 100) - ((int) getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin) / 2));
							bracketParams.width = (rect.width() * ratio / 100) + (((int) getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin)) * 2);
							bracketParams.height = ((rect.height() * ratio / 100) + ((int) getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin)));
						} else {
							bracketParams.leftMargin = rect.left - (int) getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
							bracketParams.topMargin = (rect.top - ((int) getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin) / 2));
							bracketParams.width = (rect.width() + (((int) getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin)) * 2));
							bracketParams.height = ((rect.height() + ((int) getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin))));
						}
						this.focusBracketView.setLayoutParams(bracketParams);
						// The new centre is stored, so the next repeat is measured against where
						// the bracket now is.
						this.cropLeft2 = centerX;
						this.cropTop2 = centerY;
					}
					Log.e("OCR", "[OCR][braket] duplicate : thresholdout");
				}
				// For a repeat, true means "still tracking". It is false only when cameraReadyFlag
				// was set above.
				if (!this.cameraReadyFlag) {
					return true;
				}
				return false;
			}
			Log.e("OCR", "[OCR][braket] draw");
		}
		TextView popupWord = (TextView) this.previewView.popupContent.findViewById(R.id.translator_popup_word);
		if (FeatureSettings.debugLog) {
			Log.e("OCR", "[OCR] onOCRFuncModeTranslatorChangeSelected : Translator : " + strText);
		}

		this.dictionaryResult = null;

		if (this.dictionaryResult != null) {
			this.actionStateCode = 2;
		} else if (!noLinkText && this.dictionaryResult == null) {
			Log.e("OCR", "[OCR]onUpdateAutoDetectChanged : not int the dictionary (diodic and w2w)");
			Log.v("OCR", "[OCR]onUpdateAutoDetectChanged : QR ++");
			Log.v("OCR", "[OCR]onUpdateAutoDetectChanged : QR --");
		}
		if (rect != null) {
			int margin = (int) getApplicationContext().getResources().getDimension(R.dimen.focus_additional_margin);
			if (FeatureSettings.useResolutionScaling) {
				// The ratio is screen width over preview width, so preview-space rects are scaled
				// up to screen space. With a 1280 preview and a 1920 screen, ratio = 150.
				int ratio = (ResolutionTable.getWidthForIndex(ResolutionTable.getIndexForSize(FeatureSettings.screenResolution)) * 100) / ResolutionTable.getWidthForIndex(ResolutionTable.getIndexForSize(FeatureSettings.previewResolution));
				bracketParams.leftMargin = rect.left * ratio / 100 - margin;
				bracketParams.topMargin = rect.top * ratio / 100 - margin / 2;
				bracketParams.width = rect.width() * ratio / 100 + margin * 2;
				bracketParams.height = margin + ratio * rect.height() / 100;
			} else {
				bracketParams.leftMargin = rect.left - margin;
				bracketParams.topMargin = rect.top - margin / 2;
				bracketParams.width = rect.width() + margin * 2;
				bracketParams.height = margin + rect.height();
			}
			this.focusBracketView.setLayoutParams(bracketParams);
			this.cropLeft2 = (rect.right + rect.left) / 2;
			this.cropTop2 = (rect.bottom + rect.top) / 2;
		}
		// Popups are throttled: within popupInterval milliseconds of the last popup only the
		// bracket moves, yet the frame still counts as handled.
		if (System.currentTimeMillis() - this.lastPopupTime < FeatureSettings.popupInterval) {
			return true;
		}
		if (sameText) {
			return true;
		}
		onDimensionsChanged(4, 0);
		if (getEngine() == null) {
			Log.e("OCR", "[OCR] onUpdateAutoDetectChanged : Setting is null !!");
		}
		if (rect != null) {
			// The popup is shown only while the window has focus and recognition may start.
			// Otherwise the word is not recorded as detected.
			if (this.windowFocused && canStartRecognition()) {
				this.previewView.hideToastPopUp2();
				
				getEngine().showTranslatorPopup(strText, this.dictionaryResult, this.dictionaryResult, rect, 30, false);

				if (this.inputField != null && popupWord != null) {
					this.inputField.setText(strText);
					popupWord.setText(this.dictionaryResult);
				}

				// The word is remembered here and compared on the next frame to detect repeats.
				this.lastDetectedText = new String(strText);
				if (this.lastResultText == null || !this.lastResultText.equals(strText)) {
					this.lastResultText = new String(strText);
				}
				// The throttle window starts from the moment this popup is shown.
				this.lastPopupTime = System.currentTimeMillis();
				if (this.previewView.isPopupShowing()) {
					this.previewView.dismissPopup();
					this.focusHelpText.setVisibility(View.VISIBLE);
				}
				showDialog2(SecMOCR.wholeWords, SecMOCR.wholeWordNum, null);
			} else {
				Log.v("OCR", "[OCR] onUpdateAutoDetectChanged : Popup is not available");
			}
		} else {
			Log.e("OCR", "[OCR] onUpdateAutoDetectChanged : rect is null!!");
		}
		return true;
	}

	public int findFocusedPopupIndex() {
		// minDistance is the starting "best so far" value: a candidate is taken only when its
		// distance is strictly below the current best.
		int currentNearestValue = minDistance;
		int focusL = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_left);
		int focusT = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_top);
		int focusR = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_right);
		int focusB = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_bottom);
		int rangeTopValue = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_boundary_up);
		int rangeBottomValue = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_boundary_down);
		int focusX = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_x);
		int focusY = (int) getApplicationContext().getResources().getDimension(R.dimen.preview_focus_y);
		// This ratio is preview width over screen width, the inverse of the one in
		// updateAutoDetect, because the focus dimensions are in screen units and the word rects
		// are in preview units. With a 1280 preview and a 1920 screen, ratio = 66, so a focusL of
		// 300 becomes 198.
		if (FeatureSettings.useResolutionScaling) {
			int ratio = (ResolutionTable.getWidthForIndex(ResolutionTable.getIndexForSize(FeatureSettings.previewResolution)) * 100) / ResolutionTable.getWidthForIndex(ResolutionTable.getIndexForSize(FeatureSettings.screenResolution));
			focusL = (focusL * ratio) / 100;
			focusT = (focusT * ratio) / 100;
			focusR = (focusR * ratio) / 100;
			focusB = (focusB * ratio) / 100;
			rangeTopValue = (rangeTopValue * ratio) / 100;
			rangeBottomValue = (rangeBottomValue * ratio) / 100;
			focusX = (focusX * ratio) / 100;
			focusY = (focusY * ratio) / 100;
		}
		
		Rect focusArea = new Rect(focusL, focusT, focusR, focusB);
		// Same horizontal span as the focus area, stretched upward and downward by the boundary
		// values.
		Rect focusExtra = new Rect(focusL, focusT - rangeTopValue, focusR, focusB + rangeBottomValue);
		Log.v("OCR", "[OCR]***getOCRTRPopupIndex : rangeTopValue = " + rangeTopValue + ", rangeBottomValue = " + rangeBottomValue);
		Log.v("OCR", "[OCR]getOCRTRPopupIndex : focus (left,top) - (right-bottom) : focusX,focusY => (" + focusL + "," + focusT + ") - (" + focusR + "," + focusB + ") : " + focusX + "," + focusY);
		Log.v("OCR", "[OCR]getOCRTRPopupIndex : limit (left,top) - (right-bottom)  => (" + focusL + "," + (focusT - rangeTopValue) + ") - (" + focusR + "," + (focusB + rangeBottomValue) + ")");

		boolean filled = false;
		int index2 = -1;
		for (int i2 = 0; i2 < SecMOCR.wholeWordNum; i2++) {
			if (this.debugEnabled) {
				Log.v("OCR", "[OCR]getOCRTRPopupIndex : [" + i2 + "] : Text = " + SecMOCR.wholeWords[i2] + ", mode = " + SecMOCR.wholeWordTypes[i2] + " (" + SecMOCR.wholeWordRects[i2].left + "," + SecMOCR.wholeWordRects[i2].top + "),(" + SecMOCR.wholeWordRects[i2].right + "," + SecMOCR.wholeWordRects[i2].bottom + ")");
			}

			boolean candidate = false;
			if (Rect.intersects(SecMOCR.wholeWordRects[i2], focusArea)) {
				candidate = true;
				if (!filled) {
					// the first word inside the focus area restarts the nearest-word search
					currentNearestValue = minDistance;
					filled = true;
				}
				if (this.debugEnabled) {
					Log.v("OCR", "[OCR]getOCRTRPopupIndex : O ===> in Focus");
				}
			} else if (!filled && Rect.intersects(SecMOCR.wholeWordRects[i2], focusExtra)) {
				candidate = true;
				if (this.debugEnabled) {
					Log.v("OCR", "[OCR]getOCRTRPopupIndex : O ===> in LimitFocus");
				}
			} else {
				if (this.debugEnabled) {
					Log.v("OCR", "[OCR]getOCRTRPopupIndex : X");
				}
			}

			if (candidate) {
				// The distance on each axis is 0 when the focus point lies within the word's span,
				// otherwise the gap to the nearer edge. For a word spanning x 100..200, focusX 250
				// gives 50 and focusX 150 gives 0.
				int distanceX = (focusX < SecMOCR.wholeWordRects[i2].left || focusX > SecMOCR.wholeWordRects[i2].right) ?
						Math.min(Math.abs(SecMOCR.wholeWordRects[i2].left - focusX), Math.abs(SecMOCR.wholeWordRects[i2].right - focusX)) : 0;
				int distanceY;
				if (focusY < SecMOCR.wholeWordRects[i2].top || focusY > SecMOCR.wholeWordRects[i2].bottom) {
					distanceY = Math.min(Math.abs(SecMOCR.wholeWordRects[i2].top - focusY), Math.abs(SecMOCR.wholeWordRects[i2].bottom - focusY));
				} else {
					distanceY = 0;
				}
				// Sum of the two axis gaps. For gaps of 50 and 10 it is 60.
				int distance = distanceX + distanceY;
				// Strict comparison: on a tie, the earlier word wins.
				if (distance < currentNearestValue) {
					currentNearestValue = distance;
					index2 = i2;
				}
			}
		}

		if (index2 >= 0 && FeatureSettings.debugLog) {
			Log.e("OCR", "[OCR] getOCRTRPopupIndex : popupData[" + index2 + "] => string:" + SecMOCR.wholeWords[index2]);
			Log.e("OCR", "[OCR] getOCRTRPopupIndex : popupData[" + index2 + "] => Rect:(" + SecMOCR.wholeWordRects[index2].left + "," + SecMOCR.wholeWordRects[index2].top
					+ ")-(" + SecMOCR.wholeWordRects[index2].right + "," + SecMOCR.wholeWordRects[index2].bottom + ")");
		} else {
			Log.e("OCR", "[OCR] getOCRTRPopupIndex : no match !!");
		}
		// -1 when no candidate beat the starting value.
		return index2;
	}

	/**
	 * @param isFinalResult whether to show the detected counts in a toast
	 **/
	public void showDetectedResult(final boolean isFinalResult) {
		Log.i("OCR", "[OCR] ShowOCRDetectedResult");
		String strOCRSpecialData = "";
		Log.e("OCR", "[OCR] OCR Link Detected Num: " + SecMOCR.specialWordNum + "\n");
		for (int i = 0; i < SecMOCR.specialWordNum; i++) {
			if (this.debugEnabled) {
				Log.e("OCR",
						"[OCR] [" + i + "]  type:" + SecMOCR.specialWordTypes[i] + "," + "rect:(" + SecMOCR.specialWordRects[i].left + "," + SecMOCR.specialWordRects[i].top + ")~("
								+ (SecMOCR.specialWordRects[i].right) + "," + (SecMOCR.specialWordRects[i].bottom) + ")" + ", text:" + SecMOCR.specialWords[i]);
				strOCRSpecialData += ("\n  [" + i + "]  type:" + SecMOCR.specialWordTypes[i] + "," + "rect:(" + SecMOCR.specialWordRects[i].left + ","
					+ SecMOCR.specialWordRects[i].top + ")~(" + (SecMOCR.specialWordRects[i].right) + "," + (SecMOCR.specialWordRects[i].bottom) + ")" + ", text:" + SecMOCR.specialWords[i]);
			}
		}

		Log.e("OCR", "[OCR] OCR Text Detected Num: " + SecMOCR.wholeWordNum + "\n");
		String strOCRWholeData = strOCRSpecialData + "\nOCR Text Detected Num:" + SecMOCR.wholeWordNum;
		if (this.debugEnabled) {
			if (SecMOCR.originalWholeWordNum > 0) {
				for (int j = 0; j < SecMOCR.originalWholeWordNum; j++) {
					Log.e("OCR", "[OCR] [" + j + "]  whole orin rect:(" + SecMOCR.originalWordRects[j].left + "," + SecMOCR.originalWordRects[j].top + ")~(" + SecMOCR.originalWordRects[j].right + ","
							+ SecMOCR.originalWordRects[j].bottom + ")" + ", text:" + SecMOCR.originalWholeWords[j]);
				}
			}
			if (SecMOCR.wholeWordNum > 0) {
				for (int j = 0; j < SecMOCR.wholeWordNum; j++) {
					Log.e("OCR", "[OCR] [" + j + "]  whole rect:(" + SecMOCR.wholeWordRects[j].left + "," + SecMOCR.wholeWordRects[j].top + ")~(" + SecMOCR.wholeWordRects[j].right
							+ "," + SecMOCR.wholeWordRects[j].bottom + ")" + ", text:" + SecMOCR.wholeWords[j]);
				}
			}
		}

		if (isFinalResult) {
			Toast.makeText(OCR.this, "Detected Num: " + SecMOCR.specialWordNum + "\n" + strOCRWholeData, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Calls must be paired: every "on" takes the lock once more and every "off" releases one hold.
	 * The counter mirrors the hold count for logging. A ReentrantLock must be released by the
	 * thread that took it, and releasing a lock that is not held throws
	 * IllegalMonitorStateException.
	 */
	private void setRecognizeLock(boolean on) {
		if (on) {
			this.batteryCheckFlag++;
			Log.v("OCR", "[OCR] [Recognition] Set RecognizeLock[" + this.batteryCheckFlag + "] ++");
			this.stateLock.lock();
			return;
		}
		Log.v("OCR", "[OCR] [Recognition] Set RecognizeLock[" + this.batteryCheckFlag + "] --");
		this.batteryCheckFlag--;
		this.stateLock.unlock();
	}

	/**
	 * Nothing happens when captureHandler is null. Type 5 (stop) removes a pending message 3 and
	 * posts 5 without checking recogSoundEnabled. Other types play only while recognition sound is
	 * enabled.
	 */
	final void playDetectingSound(int soundType) {
		if (this.captureHandler != null) {
			if (soundType == 5) {
				if (this.captureHandler.hasMessages(3)) {
					this.captureHandler.removeMessages(3);
				}
				this.captureHandler.sendEmptyMessageDelayed(5, 0);
			} else if (!this.recogSoundEnabled) {
				Log.e("OCR", "[OCR] playOCRDetectingSound : recog sound state:" + this.recogSoundEnabled + ", ignore");
			} else {
				boolean isTalkBackEnabled;
				// When TalkBack is on, only the first sound after countB is reset waits 2000 ms,
				// presumably to let speech output go first. Later sounds start at once.
				if (!OcrUtil.isTalkBackEnabled(this) || this.countB != 0) {
					isTalkBackEnabled = false;
				} else {
					isTalkBackEnabled = true;
				}
				new Handler(Looper.getMainLooper()).postDelayed(new DelayedMessageTask(this), isTalkBackEnabled ? 2000 : 0);
				this.countB++;
			}
		}
	}

	public void startRecognition() {
		// The flag is set before the sound request, so the start sound passes the
		// recogSoundEnabled check.
		this.recogSoundEnabled = true;
		Message msg = Message.obtain();
		msg.what = 9;
		if (this.uiHandler != null) {
			this.uiHandler.sendMessageDelayed(msg, 0);
		}
		playDetectingSound(3);
	}

	private void stopRecognition() {
		Message msg = Message.obtain();
		msg.what = 10;
		if (this.uiHandler != null) {
			this.uiHandler.sendMessageDelayed(msg, 0);
		}
		// The stop sound is sent while the flag is still set. Type 5 skips that check anyway. The
		// flag is cleared afterwards, so later non-stop sounds are ignored.
		playDetectingSound(5);
		this.recogSoundEnabled = false;
	}
}
