/*
 * Draws the overlay of an OCR post-capture view from state held by its host activity. onDraw picks
 * one of three modes. While the perspective animation is on, it dims everything outside a quad
 * that moves from the detected corners (mScreenCornerPt) to a target area (mPersAniTransArea) over
 * several delayed redraws, then calls completePerspectiveAni. Otherwise, when
 * bAutoPerspectiveCorner is set, it dims the image outside the checked recognition rectangles and
 * frames each rectangle. Otherwise it outlines the corner quad and moves eight handle ImageViews
 * onto its corners and edge midpoints. setPerspectiveAniState(true) starts the animation and
 * setImageRect supplies the live bounds of the selected rectangle.
 */
package com.sec.android.app.ocrseg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.sec.cidt.HSPrep;

import java.util.ArrayList;

public class PostDrawingView extends PostviewView {

	private Context mContext;
	/**
	 * Host activity that supplies the corner arrays, margins and rectangle lists; the cast in the
	 * constructor throws ClassCastException if the view is inflated with any other kind of
	 * Context.
	 */
	private AbstractPostviewActivity mPostContext;
	private static final String TAG = "PostDrawingView";

	private Paint mRectLinePaint = null;
	private Paint mRectAlphaPaint = null;
	private Paint mCornerPaint = null;
	private Path mCornerPath = null;

	private RectF mCurrentImageRect = null;

	/**
	 * Only this bitmap's size is used: half its width and height centre every handle image on its
	 * point.
	 */
	private Bitmap mRotationPointer = null;

	/**
	 * Offset from the image's coordinates to this view's coordinates, computed as the image view
	 * rect's left/top minus nXLeftExtra/nYTopExtra; it is recomputed on every draw.
	 */
	private int mZoomLeftMargin = 0;
	private int mZoomTopMargin = 0;

	private int mCornerPickerStrokeWidth = 0;

	public PostDrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		// initializeResources reads mPostContext, so this assignment must come first.
		mPostContext = (AbstractPostviewActivity) mContext;
		
		// This must run before mCornerPaint is built below, because that paint reads
		// mCornerPickerStrokeWidth; without it the initial stroke width would be 0.
		initializeResources();

		mRectLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRectLinePaint.setStyle(Paint.Style.STROKE);
		mRectLinePaint.setStrokeWidth(4);

		mRectAlphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRectAlphaPaint.setColor(0xA0202020);

		mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCornerPaint.setStyle(Paint.Style.STROKE);
		mCornerPaint.setStrokeWidth(mCornerPickerStrokeWidth);
		mCornerPaint.setColor(0xff2fc6ff);

		mCornerPath = new Path();
	}

	// perspective animation invalidate delay time
	private static final int PERSPECTIVE_INVALIDATE_DELAY_TIME_PER_TICK = 20; // ms

	// perspective animation percent increase per tick
	private static final int PERSPECTIVE_PERCENT_PER_TICK = 10;

	Path mPath = new Path();
	/**
	 * isWaitPerspectiveAniComplete makes sure completePerspectiveAni is called at most once for
	 * each animation started.
	 */
	boolean isPerspectiveAniState = false;
	boolean isWaitPerspectiveAniComplete = false;
	int currentPersAniPercent = 0;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * set Perspective animation state. (enable or disable)
	 *
	 * @param boolean bEnable: the value of set animation state
	 *
	 * @return void type.
	 */
	public void setPerspectiveAniState(boolean bEnable) {
		Log.v(TAG, "setPerspectiveAniState:" + bEnable);
		// Enabling resets progress to 0 and arms the completion callback; disabling disarms it
		// without calling completePerspectiveAni.
		isPerspectiveAniState = bEnable;
		if (bEnable) {
			changeCaptureAniPercent(0);
			isWaitPerspectiveAniComplete = true;
		} else {
			isWaitPerspectiveAniComplete = false;
		}
	}

	/**
	 * Set current progress percent of animation, clamped to 0..100
	 *
	 * @param int percent: value of current percent
	 *
	 * @return void type.
	 */
	public void changeCaptureAniPercent(int percent) {
		if (percent < 0) {
			percent = 0;
		} else if (percent > 100) {
			percent = 100;
		}
		currentPersAniPercent = percent;
	}

	/**
	 * Draw perspective animation.
	 *
	 * @param Canvas canvas: canvas of current activity
	 *
	 * @return void type.
	 */
	public void onDrawPerspectiveAni(Canvas canvas) {
		// Four corners stored as x,y pairs in the order top-left, top-right, bottom-right,
		// bottom-left, going by the inset signs used below.
		float[] pointPt = new float[8];

		// If any input is missing, the else branch ends the animation instead of drawing it.
		if (canvas != null && mPostContext != null
				&& mPostContext.mScreenCornerPt != null
				&& mPostContext.mPersAniTransArea != null
				&& mPostContext.getImageViewRect() != null && paint != null) {
			// set rect points
			if (currentPersAniPercent == 0) {
				// just cropped points
				for (int i = 0; i < pointPt.length; i++)
					pointPt[i] = mPostContext.mScreenCornerPt[i];
			} else if (currentPersAniPercent >= 100) {
				// final rect points
				changeCaptureAniPercent(100);
				// At 0 the quad is exactly the detected corners and at 100 exactly the target. In
				// between each coordinate is interpolated linearly: a corner at 100 with a target
				// of 200 at 30 percent gives 100 + 100 * 30 / 100 = 130.
				for (int i = 0; i < pointPt.length; i++)
					pointPt[i] = mPostContext.mPersAniTransArea[i];
			} else {
				// animation process
				for (int i = 0; i < pointPt.length; i++)
					pointPt[i] = mPostContext.mScreenCornerPt[i] + (mPostContext.mPersAniTransArea[i] - mPostContext.mScreenCornerPt[i])
							* currentPersAniPercent / 100.0f;
			}

			mZoomLeftMargin = (int) (mPostContext.getImageViewRect().left - mPostContext.nXLeftExtra);
			mZoomTopMargin = (int) (mPostContext.getImageViewRect().top- mPostContext.nYTopExtra);

			// Each corner is moved inward by half the stroke width; the sign of the adjustment
			// depends on which corner it is.
			int strokeMargin = mCornerPickerStrokeWidth / 2;
			mPath.reset();
			mPath.moveTo(pointPt[0] + mZoomLeftMargin + strokeMargin, pointPt[1]
					+ mZoomTopMargin + strokeMargin);
			mPath.lineTo(pointPt[2] + mZoomLeftMargin - strokeMargin, pointPt[3]
					+ mZoomTopMargin + strokeMargin);
			mPath.lineTo(pointPt[4] + mZoomLeftMargin - strokeMargin, pointPt[5]
					+ mZoomTopMargin - strokeMargin);
			mPath.lineTo(pointPt[6] + mZoomLeftMargin + strokeMargin, pointPt[7]
					+ mZoomTopMargin - strokeMargin);
			mPath.lineTo(pointPt[0] + mZoomLeftMargin + strokeMargin, pointPt[1]
					+ mZoomTopMargin + strokeMargin);
			mPath.close();

			// fill black color inverse except rect area.
			mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x65000000);// semi-transparent black
			canvas.drawPath(mPath, paint);

			// once animation reaches 100 percent, notify completion
			if (currentPersAniPercent < 100) {
				// Progress goes 0, 10, …, 100. That is eleven draws with ten 20 ms delays, so the
				// animation lasts at least 200 ms before the 100 percent draw fires completion.
				changeCaptureAniPercent(currentPersAniPercent
						+ PERSPECTIVE_PERCENT_PER_TICK);
				postInvalidateDelayed(PERSPECTIVE_INVALIDATE_DELAY_TIME_PER_TICK);
			} else if (isWaitPerspectiveAniComplete && mPostContext != null) {
				changeCaptureAniPercent(100);
				isWaitPerspectiveAniComplete = false;
				mPostContext.completePerspectiveAni();
			}
		} else {
			// Completion is still reported so the host is not left waiting, then the animation is
			// switched off and a redraw 10 ms later goes through the normal drawing path.
			Log.v(TAG, "onDrawPerspectiveAni:invalid state");
			if (isWaitPerspectiveAniComplete && mPostContext != null) {
				isWaitPerspectiveAniComplete = false;
				mPostContext.completePerspectiveAni();
			}
			setPerspectiveAniState(false);
			postInvalidateDelayed(10);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isPerspectiveAniState) {
			/*
			 * Draw perspective animation.
			 */
			onDrawPerspectiveAni(canvas);
		} else {
			/*
			 * Create a new drawing on the canvas
			 */
			if (mPostContext.getImageViewRect() != null) {
				mZoomLeftMargin = (int) (mPostContext.getImageViewRect().left - mPostContext.nXLeftExtra);
				mZoomTopMargin = (int) (mPostContext.getImageViewRect().top - mPostContext.nYTopExtra);
				if (mPostContext.bAutoPerspectiveCorner) {
					DisplayLineARea(canvas, mRectLinePaint, mPostContext.iPage, 0xff9cd2e6);

					// The parent draws after the dimming and borders, so its content appears on
					// top of them.
					super.onDraw(canvas);
				} else {
					int strokeMargin = mCornerPickerStrokeWidth / 2;
					mCornerPaint.setStyle(Paint.Style.STROKE);
					mCornerPaint.setStrokeWidth(mCornerPickerStrokeWidth);
					// The outline turns red when the host has flagged a wrong edge detection, and
					// is blue otherwise.
					if(mPostContext.mIsDetectWrongEdge)
						mCornerPaint.setColor(0xffff0000);
					else 
						mCornerPaint.setColor(0xff2fc6ff);
					mCornerPath.reset();
					// The outline uses the same half-stroke inset per corner as the animation
					// path.
					mCornerPath.moveTo(
							mPostContext.mScreenCornerPt[0] + mZoomLeftMargin + strokeMargin,
							mPostContext.mScreenCornerPt[1] + mZoomTopMargin + strokeMargin);
					mCornerPath.lineTo(
							mPostContext.mScreenCornerPt[2] + mZoomLeftMargin - strokeMargin,
							mPostContext.mScreenCornerPt[3] + mZoomTopMargin + strokeMargin);
					mCornerPath.lineTo(
							mPostContext.mScreenCornerPt[4] + mZoomLeftMargin - strokeMargin,
							mPostContext.mScreenCornerPt[5] + mZoomTopMargin - strokeMargin);
					mCornerPath.lineTo(
							mPostContext.mScreenCornerPt[6] + mZoomLeftMargin + strokeMargin,
							mPostContext.mScreenCornerPt[7] + mZoomTopMargin - strokeMargin);
					mCornerPath.lineTo(
							mPostContext.mScreenCornerPt[0] + mZoomLeftMargin + strokeMargin,
							mPostContext.mScreenCornerPt[1] + mZoomTopMargin + strokeMargin);
					canvas.drawPath(mCornerPath, mCornerPaint);

					drawPickerImages(canvas, mPostContext.mScreenCornerPt);
				}
			}
		}
	}

	/*
	 * Draws Lines/Rectangles of recording area on the screen
	 * 
	 * @param Canvas canvas : Takes the canvas
	 * 
	 * @param Paint paint : Paint to be used on the canvas
	 * 
	 * @param HSPrep.cIdPage iPage : Page holding the image and screen sizes
	 * 
	 * @param int wColor : Color of the rectangles drawn for Recording Area
	 * 
	 * @return int type. 0 for success and -1 for failure.
	 */
	public int DisplayLineARea(Canvas canvas, Paint paint, HSPrep.cIdPage iPage,
			int wColor) {
		// Converts each checked rectangle from image to screen coordinates, writing into the RectF
		// objects of the host's screen list. It clips away the area outside the image and the
		// checked rectangles, dims what remains, restores the clip, and draws border drawables for
		// the rectangles that are not selected. It returns -1 only when the page or its blocks are
		// null.
		int i = 0;
		int sx = 0, sy = 0, ex = 0, ey = 0;

		if (iPage == null || iPage.Blocks == null)
			return -1;

		// Image-to-screen scale factors. For example, an image width of 2000 on a screen width of
		// 1000 gives xRat 0.5, so an image left of 400 maps to 200 plus the left margin.
		float xRat = ((float) iPage.Screen_width)/ ((float) iPage.width);
		float yRat = ((float) iPage.Screen_height)/ ((float) iPage.height);

		ArrayList<RectF> screenRect = mPostContext.getScreenRect();
		ArrayList<RectF> imageRect = mPostContext.getImageRect();
		ArrayList<Boolean> cropImageContainText = mPostContext.getCropImageContainTexts();

		// The starting clip bounds are saved so that the REPLACE clip further down can restore
		// them after the dimming.
		Rect rect = canvas.getClipBounds();

		/* Taking care of screen height ratio */
		yRat = yRat / iPage.adjSbarRat;

		paint.setColor(wColor);

		float zoomLeftMargin = mPostContext.getImageViewRect().left - mPostContext.nXLeftExtra;
		float zoomTopMargin = mPostContext.getImageViewRect().top - mPostContext.nYTopExtra;

		// These four DIFFERENCE clips remove the strips to the left of, above, right of and below
		// the shifted original full rect, so the dimming stays over the image.
		canvas.clipRect(rect.left, rect.top, getPostViewOriginalFullRect().left + zoomLeftMargin,rect.bottom, Region.Op.DIFFERENCE);
		canvas.clipRect(rect.left, rect.top,rect.right, getPostViewOriginalFullRect().top + zoomTopMargin, Region.Op.DIFFERENCE);
		canvas.clipRect(getPostViewOriginalFullRect().right + zoomLeftMargin,rect.top, rect.right, rect.bottom, Region.Op.DIFFERENCE);
		canvas.clipRect(rect.left,getPostViewOriginalFullRect().bottom + zoomTopMargin,rect.right, rect.bottom, Region.Op.DIFFERENCE);

		// Exclude valid areas from the dimmed background
		for (i = 0; i < screenRect.size(); i++) {
			if ((Boolean) mPostContext.getIsCheckedValidRect().get(i)) {
				// Taking care of margins
				screenRect.get(i).left =
						(int) (imageRect.get(i).left * xRat) + mZoomLeftMargin;
				screenRect.get(i).top =
						(int) (imageRect.get(i).top * yRat) + mZoomTopMargin;
				screenRect.get(i).right =
						(int) (imageRect.get(i).right * xRat) + mZoomLeftMargin;
				screenRect.get(i).bottom =
						(int) (imageRect.get(i).bottom * yRat) + mZoomTopMargin;

				sx = (int) screenRect.get(i).left;
				sy = (int) screenRect.get(i).top;
				ex = (int) screenRect.get(i).right;
				ey = (int) screenRect.get(i).bottom;
				// For the selected rectangle, the undimmed hole follows mCurrentImageRect while it
				// is non-empty, so it tracks the live rectangle; otherwise it falls back to the
				// mapped rectangle.
				if (mPostContext.getSelectedRectIndex() != i) {
					canvas.clipRect(sx, sy, ex, ey, Region.Op.DIFFERENCE);
				} else if (mCurrentImageRect == null
						|| mCurrentImageRect.width() == 0
						|| mCurrentImageRect.height() == 0) {
					canvas.clipRect(sx, sy, ex, ey, Region.Op.DIFFERENCE);
				} else {
					canvas.clipRect(mCurrentImageRect.left,
							mCurrentImageRect.top, mCurrentImageRect.right,
							mCurrentImageRect.bottom, Region.Op.DIFFERENCE);
				}
			}
		}

		// drawColor fills only what survives the clips above, so the checked rectangles and the
		// area outside the image stay undimmed.
		canvas.drawColor(0x4C000000);

		canvas.clipRect(rect, Region.Op.REPLACE);

		// Drawing area (border and handles) except selected one.
		int rectDrawGap = (int) getResources().getDimension(R.dimen.perspective_rotation_line_width) / 2;

		for (i = 0; i < screenRect.size(); i++) {
			if ((Boolean) mPostContext.getIsCheckedValidRect().get(i)) {
				sx = (int) screenRect.get(i).left;
				sy = (int) screenRect.get(i).top;
				ex = (int) screenRect.get(i).right;
				ey = (int) screenRect.get(i).bottom;

				Drawable drawable;
				// The border style depends on whether that crop was found to contain text.
				if (cropImageContainText.get(i)) {
					drawable = getResources().getDrawable(R.drawable.snap_note_effect_enable_line_normal);
				} else {
					drawable = getResources().getDrawable(R.drawable.snap_note_effect_disable_line_normal);
				}
				// The selected rectangle gets no border here.
				if (mPostContext.getSelectedRectIndex() != i) {
					drawable.setBounds(sx - rectDrawGap, sy - rectDrawGap, ex + rectDrawGap, ey + rectDrawGap);
					drawable.draw(canvas);
				}
			}
		}

		// The lists go back to the host with screenRect's entries updated in place.
		mPostContext.setImageRect(imageRect);
		mPostContext.setScreenRect(screenRect);

		return 0;
	}

	/** Position the corner and edge picker images.
	 *
	 * @param Canvas canvas : Takes the canvas
	 * @param int[] cornerPt : 4 corner points
	 * @return void type.
	 * */
	private void drawPickerImages(Canvas canvas, int[] cornerPt) {
		// All eight handle views are looked up on every draw; the calls below throw if any of
		// these ids is missing from the host layout.
		ImageView topLeft = (ImageView) mPostContext.findViewById(R.id.cornerpicker_left_top);
		ImageView topRight = (ImageView) mPostContext.findViewById(R.id.cornerpicker_right_top);
		ImageView bottomRight = (ImageView) mPostContext.findViewById(R.id.cornerpicker_right_bottom);
		ImageView bottomLeft = (ImageView) mPostContext.findViewById(R.id.cornerpicker_left_bottom);

		ImageView left = (ImageView) mPostContext.findViewById(R.id.cornerpicker_left);
		ImageView top = (ImageView) mPostContext.findViewById(R.id.cornerpicker_top);
		ImageView right = (ImageView) mPostContext.findViewById(R.id.cornerpicker_right);
		ImageView bottom = (ImageView) mPostContext.findViewById(R.id.cornerpicker_bottom);

		if (cornerPt != null) {
			int pointerLeftMargin = mRotationPointer.getWidth() / 2;
			int pointerTopMargin = mRotationPointer.getHeight() / 2;
			final Rect rect = mPostContext.getThumbnailRect();
			// Each handle goes to its point plus the host's extra offset and image view margin,
			// minus half the pointer size so that it is centred on the point.
			topLeft.setX(cornerPt[0] - pointerLeftMargin
				+ mPostContext.nXLeftExtra + mPostContext.mIVMarginLeft);
			topLeft.setY(cornerPt[1] - pointerTopMargin + mPostContext.nYTopExtra + mPostContext.mIVCropMarginTop);

			// A handle is hidden when its position lies strictly inside the thumbnail rect. The
			// test uses the view's top-left after setX/setY, and a position exactly on the border
			// stays visible.
			if (rect != null && topLeft.getX() > rect.left
					&& topLeft.getX() < rect.right && topLeft.getY() > rect.top
					&& topLeft.getY() < rect.bottom) {
				topLeft.setVisibility(View.GONE);
			} else {
				topLeft.setVisibility(View.VISIBLE);
			}

			topRight.setX(cornerPt[2] - pointerLeftMargin + mPostContext.nXLeftExtra + mPostContext.mIVMarginLeft);
			topRight.setY(cornerPt[3] - pointerTopMargin + mPostContext.nYTopExtra + mPostContext.mIVCropMarginTop);

			if (rect != null && topRight.getX() > rect.left
					&& topRight.getX() < rect.right
					&& topRight.getY() > rect.top
					&& topRight.getY() < rect.bottom) {
				topRight.setVisibility(View.GONE);
			} else {
				topRight.setVisibility(View.VISIBLE);
			}

			bottomRight.setX(cornerPt[4] - pointerLeftMargin+ mPostContext.nXLeftExtra + mPostContext.mIVMarginLeft);
			bottomRight.setY(cornerPt[5] - pointerTopMargin+ mPostContext.nYTopExtra + mPostContext.mIVCropMarginTop);

			if (rect != null && bottomRight.getX() > rect.left && bottomRight.getX() < rect.right && bottomRight.getY() > rect.top && bottomRight.getY() < rect.bottom) {
				bottomRight.setVisibility(View.GONE);
			} else {
				bottomRight.setVisibility(View.VISIBLE);
			}

			bottomLeft.setX(cornerPt[6] - pointerLeftMargin + mPostContext.nXLeftExtra + mPostContext.mIVMarginLeft);
			bottomLeft.setY(cornerPt[7] - pointerTopMargin + mPostContext.nYTopExtra + mPostContext.mIVCropMarginTop);

			if (rect != null && bottomLeft.getX() > rect.left && bottomLeft.getX() < rect.right && bottomLeft.getY() > rect.top && bottomLeft.getY() < rect.bottom) {
				bottomLeft.setVisibility(View.GONE);
			} else {
				bottomLeft.setVisibility(View.VISIBLE);
			}

			// The edge handles sit at the midpoint of two adjacent corners. Each coordinate is
			// halved with integer division before adding, so 101 and 201 give 50 + 100 = 150
			// rather than 151.
			left.setX(cornerPt[6] / 2 + cornerPt[0] / 2 - pointerLeftMargin
					+ mPostContext.nXLeftExtra + mPostContext.mIVMarginLeft);
			left.setY(cornerPt[7] / 2 + cornerPt[1] / 2 - pointerTopMargin
					+ mPostContext.nYTopExtra + mPostContext.mIVCropMarginTop);

			if (rect != null && left.getX() > rect.left
					&& left.getX() < rect.right && left.getY() > rect.top
					&& left.getY() < rect.bottom) {
				left.setVisibility(View.GONE);
			} else {
				left.setVisibility(View.VISIBLE);
			}

			top.setX(cornerPt[0] / 2 + cornerPt[2] / 2 - pointerLeftMargin
					+ mPostContext.nXLeftExtra + mPostContext.mIVMarginLeft);
			top.setY(cornerPt[1] / 2 + cornerPt[3] / 2 - pointerTopMargin
					+ mPostContext.nYTopExtra + mPostContext.mIVCropMarginTop);

			if (rect != null && top.getX() > rect.left && top.getX() < rect.right
					&& top.getY() > rect.top
					&& top.getY() < rect.bottom) {
				top.setVisibility(View.GONE);
			} else {
				top.setVisibility(View.VISIBLE);
			}

			right.setX(cornerPt[2] / 2 + cornerPt[4] / 2 - pointerLeftMargin
					+ mPostContext.nXLeftExtra + mPostContext.mIVMarginLeft);
			right.setY(cornerPt[3] / 2 + cornerPt[5] / 2 - pointerTopMargin
					+ mPostContext.nYTopExtra + mPostContext.mIVCropMarginTop);

			if (rect != null && right.getX() > rect.left && right.getX() < rect.right
					&& right.getY() > rect.top && right.getY() < rect.bottom) {
				right.setVisibility(View.GONE);
			} else {
				right.setVisibility(View.VISIBLE);
			}

			bottom.setX(cornerPt[4] / 2 + cornerPt[6] / 2 - pointerLeftMargin
					+ mPostContext.nXLeftExtra + mPostContext.mIVMarginLeft);
			bottom.setY(cornerPt[7] / 2 + cornerPt[5] / 2 - pointerTopMargin
					+ mPostContext.nYTopExtra + mPostContext.mIVCropMarginTop);

			if (rect != null && bottom.getX() > rect.left
					&& bottom.getX() < rect.right && bottom.getY() > rect.top
					&& bottom.getY() < rect.bottom) {
				bottom.setVisibility(View.GONE);
			} else {
				bottom.setVisibility(View.VISIBLE);
			}
		}
	}

	public void initializeResources() {
		DisplayMetrics dm = new DisplayMetrics();
		mPostContext.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The cast assumes this drawable resource is a bitmap drawable; otherwise it throws
		// ClassCastException.
		mRotationPointer = ((BitmapDrawable) mContext
				.getResources().getDrawable(R.drawable.snap_note_pointer))
				.getBitmap();

		mCornerPickerStrokeWidth = (int) getResources().getDimension(
				R.dimen.perspective_rotation_line_width);
	}

	/**
	 * Refresh current RectF (original image coordination)
	 * 
	 * @param RectF rect : original image rectangle.
	 * @return void type.
	 */
	public void setImageRect(RectF rect) {
		// The rect is copied into this view's own RectF, reused when one already exists, so later
		// changes to the caller's object do not move the hole. Passing null makes DisplayLineARea
		// fall back to the mapped screen rectangle.
		if (rect == null) {
			mCurrentImageRect = null;
		} else if (mCurrentImageRect == null) {
			mCurrentImageRect = new RectF(rect.left, rect.top, rect.right,rect.bottom);
		} else {
			mCurrentImageRect.left = rect.left;
			mCurrentImageRect.top = rect.top;
			mCurrentImageRect.right = rect.right;
			mCurrentImageRect.bottom = rect.bottom;
		}
	}
}
