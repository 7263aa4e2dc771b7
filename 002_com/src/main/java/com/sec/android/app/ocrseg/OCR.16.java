package com.sec.android.app.ocrseg;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.sec.android.app.IWSpeechRecognizer.BargeInRecognizer;
import com.sec.android.app.IWSpeechRecognizer.IWSpeechRecognizerListener;
import java.lang.ref.WeakReference;

public class OCR extends AbstractOCRActivity implements OCREngine.OnFocusStateChangedListener,
		OCREngine.OnErrorCallbackListener, ScaleGestureDetector.OnScaleGestureListener, OCREngine.OnRecognitionStateChangedListener,
		PopupMenu.OnMenuItemClickListener {
	private PreviewView mPreviewView = null;
	private TextView mPreviewPerspectiveGuideText = null;
	private boolean bIsAutoMode = false;

	public int[] mPerspectiveCornerPt = new int[8];

	public int[] mPerspectiveCornerPt_lastDrawn = new int[8];
	public boolean mPreviewPerspectiveValid = false;
	private boolean mPreviewPerspectiveLastDrawnValid = false;
	long time_edge_updated = System.currentTimeMillis();
	long time_edge_hide_ani_start = System.currentTimeMillis();
	int mSame_edge_ignore_count = 0;

	private BargeInRecognizer mBargeInRecognizer = null;
	Animation mAni_previewview_edge_hide = null;

	static class updateCheckHandler extends Handler {
		private final WeakReference<OCR> mOCRActivity;

		updateCheckHandler(OCR activity) {
			mOCRActivity = new WeakReference<OCR>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			OCR activity = mOCRActivity.get();
			if (activity != null) {
				activity.handleMessage2(msg);
			}
		}
	}

	private class PreviewView extends View {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Path mPath = new Path();
		int width, height;
		int indicator_size = 120;
		int x = (int) focus_position_x, y = (int) focus_position_y;
		float ratio;
		boolean animationOn = false;
		boolean isCapturePersDimAniState = false;
		long startTime = System.currentTimeMillis();
		long detectTime;
		int refPt[] = new int[8];

		public PreviewView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (isCapturePersDimAniState) {
				onDrawCapturePerspectiveDimAni(canvas);
				return;
			}
			long elapsedTime = System.currentTimeMillis() - startTime;

			if (!Feature.IS_PREVIEW_PERSPECTIVE_DETECT_ENABLED) {
				return;
			}

			// for Perspective recognition
			if ((mPreviewPerspectiveValid) && (mPerspectiveCornerPt != null)) {
				Log.v("OCR", "[perspective] update");

				// Only refresh the stored edge when the preview ratio is 1.
				if ((Math.abs(ratio - 1) < 0.00001)) {

					if (Feature.IS_PREVIEW_PERSPECTIVE_ENHANCE_ENABLED) {
						// Ignore a single changed edge and keep showing the last drawn one.
						if ((mSame_edge_ignore_count < 1)
								&& (mPreviewPerspectiveLastDrawnValid) && (isEdgeChanged(mPerspectiveCornerPt, mPerspectiveCornerPt_lastDrawn))
								&& (bOCRCapturingState != true)) {
							Log.v("OCR", "[perspective] The Edge object was changed:skip(< UPDATE COUNT)");
							onDrawEdge(canvas, mPerspectiveCornerPt_lastDrawn);
							mSame_edge_ignore_count++;
							return;
						}
						// An unchanged edge is redrawn from the stored copy, without restarting
						// the timer, until one second has passed since time_edge_updated;
						// capturing bypasses both skips so the newest corners are used.
						if ((mPreviewPerspectiveLastDrawnValid) && (isEdgeSame(mPerspectiveCornerPt, mPerspectiveCornerPt_lastDrawn))
								&& ((System.currentTimeMillis() - time_edge_updated) < 1000L)
								&& (bOCRCapturingState != true)) {
							Log.v("OCR", "[perspective] The Edge object was not changed:skip(< UPDATE TIME)");
							onDrawEdge(canvas, mPerspectiveCornerPt_lastDrawn);
							return;
						}
					}
					detectTime = System.currentTimeMillis();

					if (Feature.IS_PREVIEW_PERSPECTIVE_ENHANCE_ENABLED) {
						if (mPreviewPerspectiveGuideText != null) {
							mPreviewPerspectiveGuideText.setText(R.string.ocrseg_preview_toast_detect_edge);
						}
						// Save Perspective coord.
						if ((mPerspectiveCornerPt != null) && (mPerspectiveCornerPt_lastDrawn != null)
								&& (mPerspectiveCornerPt.length == mPerspectiveCornerPt_lastDrawn.length)) {
							for (int i = 0; i < mPerspectiveCornerPt.length; i++) {
								mPerspectiveCornerPt_lastDrawn[i] = mPerspectiveCornerPt[i];
							}
							mPreviewPerspectiveLastDrawnValid = true;
						}
					}
				}

				if (mPreviewPerspectiveLastDrawnValid) {
					onDrawEdge(canvas, mPerspectiveCornerPt_lastDrawn);
				} else {
					onDrawEdge(canvas, mPerspectiveCornerPt);
					time_edge_updated = System.currentTimeMillis();
					mSame_edge_ignore_count = 0;
				}
			} else {

				// To keep min time continue to show Perspect edge after
				// finding.
				if ((Feature.IS_PREVIEW_PERSPECTIVE_ENHANCE_ENABLED) && (mPreviewPerspectiveLastDrawnValid)
						&& ((System.currentTimeMillis() - time_edge_updated) < 1000L)
						&& (bOCRCapturingState != true)) {
					Log.e("OCR", "[perspective] < min time(" + (System.currentTimeMillis() - time_edge_updated) + "ms) : skip");
					onDrawEdge(canvas, mPerspectiveCornerPt_lastDrawn);
				}

				else if (animationOn && mPreviewPerspectiveLastDrawnValid && (bOCRCapturingState != true)) {
					onDrawEdge(canvas, mPerspectiveCornerPt_lastDrawn);

					if ((System.currentTimeMillis() - time_edge_hide_ani_start) > 1500) {
						if (mAni_previewview_edge_hide != null) {
							mAni_previewview_edge_hide.cancel();
						}
						animationOn = false;
						mPreviewPerspectiveLastDrawnValid = false;
					}
				} else {
					// Zeroing the timestamp makes the one-second hold above fail on the next
					// frame.
					time_edge_updated = 0;

					// During capture any fade-out is cancelled and no edge or box is drawn; the
					// view just asks to redraw again at once.
					if (bOCRCapturingState) {
						if (animationOn) {
							if (mAni_previewview_edge_hide != null) {
								mAni_previewview_edge_hide.cancel();
							}
						}

						detectTime = System.currentTimeMillis();

						if (Feature.IS_PREVIEW_PERSPECTIVE_ENHANCE_ENABLED) {
							mPreviewPerspectiveLastDrawnValid = false;
							if (mPreviewPerspectiveGuideText != null) {
								if (bIsAutoMode)
									mPreviewPerspectiveGuideText.setText(R.string.ocrseg_preview_toast_unable_detect_edge);
								else {
									mPreviewPerspectiveGuideText.setText(null);
								}
							}
							mSame_edge_ignore_count = 0;
						}

						postInvalidateDelayed(0);

						return;
					}

					// Finishing drawing Perspect, then remove edge with
					// fade_out animation.
					if (mPreviewPerspectiveLastDrawnValid && (!animationOn || ((System.currentTimeMillis() - time_edge_hide_ani_start) > 1500))) {

						Log.v("OCR", "[perspective]onDraw:edge hide animation:start");
						if (animationOn) {
							if (mAni_previewview_edge_hide != null) {
								mAni_previewview_edge_hide.cancel();
							}
						}

						time_edge_hide_ani_start = System.currentTimeMillis();
						onDrawEdge(canvas, mPerspectiveCornerPt_lastDrawn);
						animationOn = true;
						mAni_previewview_edge_hide = AnimationUtils.loadAnimation(OCR.this, R.anim.fade_out);
						mPreviewView.startAnimation(mAni_previewview_edge_hide);
					} else {

						mPath.reset();
						// elapsedTime / 200 % 4 gives an 800 ms cycle: 400 ms growing and 400 ms
						// shrinking, one pixel per frame, kept within 115..130. Example: at 1000
						// ms, 1000 / 200 = 5, 5 % 4 = 1, so the box grows.
						if ((elapsedTime / 200) % 4 < 2) {
							if (indicator_size < 130)
								indicator_size++;
						} else {
							if (indicator_size > 115)
								indicator_size--;
						}
						// x and y are swapped in portrait, so the box centre follows screen
						// orientation.
						width = isPortrait() ? y : x;
						height = isPortrait() ? x : y;
						// draw box
						mPath.moveTo(width - indicator_size, height - indicator_size);
						mPath.lineTo(width + indicator_size, height - indicator_size);
						mPath.lineTo(width + indicator_size, height + indicator_size);
						mPath.lineTo(width - indicator_size, height + indicator_size);
						mPath.lineTo(width - indicator_size, height - indicator_size);
						mPath.close();

						mPath.setFillType(Path.FillType.EVEN_ODD);

						// refPt holds the box corners clockwise from top-left, in the same 8-int
						// x,y layout as the perspective corners.
						refPt[0] = width - indicator_size;
						refPt[1] = height - indicator_size;

						refPt[2] = width + indicator_size;
						refPt[3] = height - indicator_size;

						refPt[4] = width + indicator_size;
						refPt[5] = height + indicator_size;

						refPt[6] = width - indicator_size;
						refPt[7] = height + indicator_size;

						// A wide translucent dark stroke is drawn first and a thinner white stroke
						// over it, giving the box an outline on any background.
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(getResources().getDimension(R.dimen.preview_perspective_stroke_line_width));
						paint.setColor(0xFF415259);
						paint.setAlpha(60);
						canvas.drawPath(mPath, paint);

						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(getResources().getDimension(R.dimen.preview_perspective_line_width));
						paint.setColor(0xFFFFFFFF);

						canvas.drawPath(mPath, paint);

						detectTime = System.currentTimeMillis();

						if (Feature.IS_PREVIEW_PERSPECTIVE_ENHANCE_ENABLED) {
							mPreviewPerspectiveLastDrawnValid = false;
							if (mPreviewPerspectiveGuideText != null) {
								if (bIsAutoMode)
									mPreviewPerspectiveGuideText.setText(R.string.ocrseg_preview_toast_unable_detect_edge);
								else {
									mPreviewPerspectiveGuideText.setText(null);
								}
							}
							mSame_edge_ignore_count = 0;
						}
						// Redrawing with no delay keeps the pulse animating every frame while no
						// edge is found.
						postInvalidateDelayed(0);
					}
				}
			}
		}

	}

	private class VoiceRecognizer implements IWSpeechRecognizerListener {
		@Override
		public void onResults(String[] strResult) {
			// -1 means no recognizer result; it takes the failure path below.
			int result = -1;

			if (mBargeInRecognizer != null) {
				result = mBargeInRecognizer.getIntBargeInResult();
			}
			Log.i("OCR", "###### VoiceRecognition result string : " + strResult[0] + " , result : " + result);
			if (result != -1) {
				switch (result) {

				case 1:
					break;

				case 2:
				case 5:
					break;

				case 3:
				case 4:
					restartInactivityTimer();
					if (isCaptureEnabled()) {
						onKeyDown(KeyEvent.KEYCODE_CAMERA, null);
						onKeyUp(KeyEvent.KEYCODE_CAMERA, null);
					} else {
						// This loop keeps calling processBack until capture becomes possible, so
						// it only ends if processBack eventually changes that state.
						while (isCaptureEnabled() != true) {
							processBack();
						}
					}
					break;

				default:
					Log.i("OCR", "###### VoiceRecognizer, VOICE_FAIL ");
					OCRVoiceIndicator(1, true);
					break;

				}
			} else {
				Log.i("OCR", "###### VoiceRecognizer, VOICE_FAIL ");
				OCRVoiceIndicator(1, true);

			}
		}

	}

}
