/*
 * Draws one digit from 0 to 9 as a stroked outline of six cubic Bezier segments, and can morph one
 * digit into another over several redraws. Each digit is stored as seven anchor points and two
 * tables of six control points, all in the same unscaled units, so any two digits can be blended
 * point by point. The setters store the from and to digits, the draw type and the color, reset the
 * frame counter and invalidate. onDraw then builds the blended path, scales it with mMatrix and
 * shifts it sideways. In animation mode it keeps invalidating itself until the last frame.
 */
package com.sec.android.app.ocrseg;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class VectorNumberView extends View {

    /**
     * BITMAP_TYPE draws once with no frame advance; ANIMATION_TYPE keeps redrawing until the morph
     * reaches its target digit.
     */
    public static final int BITMAP_TYPE = 0;
    public static final int ANIMATION_TYPE = 1;

    /**
     * The morph spans MAX_VECTORFRAME steps after START_DELAYFRAME held frames: mFrame values 0 to
     * 2 give progress 0, and mFrame 7 gives 5 / 5 = 1, after which the animation stops.
     */
    final int MAX_VECTORFRAME = 5;
    final float MAX_VECTORFRAME_FLOAT = (float) MAX_VECTORFRAME;
    final int START_DELAYFRAME = 2;

    /**
     * Working copies of the digit indices, refreshed from mFromNumber and mToNumber at the start
     * of each draw.
     */
    private int mCurrent = 1;
    private int mNext = 0;

    private int mFromNumber = 0;
    private int mToNumber = 0;

    /**
     * Digit last given to setAniNumber or setPrevVectorNumber; it becomes the start of the next
     * animated change.
     */
    private int mPrevNumber = 0;
    private int mFrame = 0;
    private int currentFrame = 0;

    /**
     * Stays 0 unless attributes are supplied; the stored width extents are multiplied by it.
     */
    private float mScaleMatrix = 0;
    private int mDrawType = BITMAP_TYPE;
    private int mColor = Color.WHITE;
    private float mfontWidth = 0;
    private float mMinVectorPointsWidth = 0;
    private float mMaxVectorPointsWidth = 0;
    private Matrix mMatrix;
    private Matrix mTranslateMatrix;

    // scale 3.5 & dp
    private final float[][][] mPoints = {
            { { 1.0f, 19.0f }, { 12.0f, 1.0f }, { 21.1f, 8.3f }, { 22.9f, 19.0f }, { 20.5f, 31.4f }, { 12.0f, 37.2f },
                    { 1.0f, 19.0f } }, // 0
            { { 0.4f, 5.6f }, { 12.0f, 1.0f }, { 13.6f, 1.0f }, { 13.6f, 7.2f }, { 13.6f, 13.8f }, { 13.7f, 21.3f },
                    { 13.7f, 37.1f } }, // 1
            { { 1.3f, 8.5f }, { 11.2f, 1.0f }, { 20.5f, 11.2f }, { 10.1f, 22.3f }, { 2.1f, 30.5f }, { 1.0f, 36.8f },
                    { 21.3f, 36.8f } }, // 2
            { { 2.0f, 8.3f }, { 12.3f, 1.0f }, { 12.3f, 18.4f }, { 8.3f, 18.5f }, { 22.6f, 28.2f }, { 11.4f, 37.2f },
                    { 1.0f, 29.5f } }, // 3
            { { 25.3f, 27.1f }, { 1.1f, 27.1f }, { 1.0f, 26.4f }, { 18.4f, 1.0f }, { 19.9f, 1.0f }, { 19.9f, 18.6f },
                    { 19.9f, 37.1f } }, // 4
            { { 20.9f, 1.0f }, { 3.4f, 1.0f }, { 2.8f, 17.8f }, { 3.2f, 18.1f }, { 18.6f, 18.3f }, { 14.5f, 36.3f },
                    { 0.9f, 29.9f } }, // 5
            { { 21.0f, 7.1f }, { 12.3f, 1.0f }, { 1.0f, 20.8f }, { 13.2f, 37.2f }, { 22.0f, 24.7f }, { 10.5f, 16.3f },
                    { 1.4f, 24.2f } }, // 6
            { { 0.0f, 1.0f }, { 10.6f, 1.0f }, { 21.6f, 1.0f }, { 21.6f, 1.8f }, { 15.3f, 12.1f }, { 11.1f, 22.5f },
                    { 8.8f, 37.0f } }, // 7
            { { 12.0f, 18.3f }, { 21.7f, 9.7f }, { 12.0f, 1.0f }, { 2.2f, 9.7f }, { 11.7f, 18.3f }, { 11.6f, 37.4f },
                    { 12.0f, 18.3f } }, // 8
            { { 21.5f, 14.4f }, { 12.4f, 22.4f }, { 1.1f, 13.7f }, { 9.5f, 1.0f }, { 21.8f, 17.5f }, { 10.5f, 37.3f },
                    { 2.0f, 31.4f } } // 9
    };

    /**
     * First control point of each of the six segments per digit; entry i - 1 belongs to the
     * segment ending at anchor i.
     */
    private final float[][][] mControlPoint1 = {
            {
                    { 1.0f, 8.7f }, { 16.2f, 1.0f }, {
                            22.3f, 11.3f }, { 22.9f, 23.8f }, { 18.6f, 35.0f }, { 4.5f, 37.2f } }, // 0
            { { 12.0f, 1.0f }, { 13.6f, 1.0f }, { 13.6f, 7.2f }, { 13.6f, 13.8f }, { 13.7f, 21.3f }, { 13.7f, 37.1f }
            }, // 1
            { { 1.3f, 7.0f }, { 20.6f, 1.4f }, { 20.0f, 16.2f }, { 6.1f, 24.8f }, { 0.9f, 32.9f }, { 21.3f, 36.8f }
            }, // 2
            { { 2.0f, 7.1f }, { 23.8f, 1.3f }, { 10.9f, 18.6f }, { 8.3f, 18.5f }, { 22.6f, 34.4f }, { 1.0f, 37.1f }
            }, // 3
            { { 1.1f, 27.1f }, { 1.0f, 26.4f }, { 18.4f, 1.0f }, { 19.9f, 1.0f }, { 19.9f, 18.6f }, { 19.9f, 37.1f }
            }, // 4
            { { 3.4f, 1.0f }, { 2.8f, 17.8f }, { 3.2f, 18.1f }, { 3.2f, 18.1f }, { 24.2f, 23.0f }, { 7.5f, 38.1f } }, // 5
            { { 21.1f, 5.8f }, { 6.5f, 0.8f }, { 1.0f, 20.8f }, { 18.0f, 37.0f }, { 21.4f, 18.8f }, { 6.2f, 17.0f }
            }, // 6
            { { 10.6f, 1.0f }, { 21.6f, 1.0f }, { 21.6f, 1.8f }, { 21.6f, 1.8f }, { 13.8f, 15.1f }, { 9.8f, 26.9f } }, // 7
            { { 17.4f, 18.3f }, { 21.7f, 4.4f }, { 6.0f, 1.0f }, { 2.2f, 14.5f }, { 26.5f, 18.3f }, { -2.8f, 37.4f } }, // 8
            { { 19.2f, 19.0f }, { 6.1f, 23.4f }, { 0.2f, 6.2f }, { 22.0f, -0.4f }, { 22.2f, 33.2f }, { 4.4f, 37.1f }
            } // 9
    };

    /**
     * Second control point of each segment, indexed the same way as mControlPoint1.
     */
    private final float[][][] mControlPoint2 = {
            { { 4.7f, 1.0f }, { 19.4f, 3.8f }, {
                    22.9f, 14.9f }, { 22.0f, 28.1f }, { 15.8f, 37.2f }, { 1.0f, 29.2f } }, // 0
            { { 12.0f, 1.0f }, { 13.6f, 1.0f }, { 13.6f, 7.2f }, { 13.6f, 13.8f }, { 13.7f, 21.3f }, { 13.7f, 37.1f }
            }, // 1
            { { 3.3f, 0.6f }, { 20.8f, 8.9f }, { 16.4f, 18.2f }, { 3.9f, 27.0f }, { 1.0f, 36.8f }, { 21.3f, 36.8f }
            }, // 2
            { { 3.3f, 0.7f }, { 25.3f, 16.7f }, { 8.3f, 18.5f }, { 22.6f, 16.8f }, { 17.1f, 37.3f }, { 1.0f, 29.5f }
            }, // 3
            { { 1.1f, 27.1f }, { 1.0f, 26.4f }, { 18.4f, 1.0f }, { 19.9f, 1.0f }, { 19.9f, 18.6f }, { 19.9f, 37.1f }
            }, // 4
            { { 3.4f, 1.0f }, { 2.8f, 17.8f }, { 3.2f, 18.1f }, { 12.6f, 13.1f }, { 23.1f, 34.2f }, { 1.1f, 34.4f } }, // 5
            { { 18.1f, 1.1f }, { 0.6f, 5.3f }, {
                    0.5f, 37.9f }, { 22.9f, 33.0f }, { 16.7f, 15.3f }, { 3.8f, 19.6f } }, // 6
            { { 10.6f, 1.0f }, { 21.6f, 1.0f }, { 21.6f, 1.8f }, { 18.5f, 5.8f }, { 12.3f, 18.6f }, { 8.9f, 31.8f } }, // 7
            { { 21.7f, 14.5f }, { 17.4f, 1.0f }, { 2.2f, 4.4f }, { 6.2f, 18.3f }, { 27.1f, 37.4f }, { -2.6f, 18.4f }
            }, // 8
            { { 16.6f, 21.7f }, { 1.7f, 19.3f }, { 4.1f, 1.6f }, { 21.8f, 17.5f }, { 16.2f, 37.5f }, { 2.0f, 33.1f } } // 9
    };

    private final Paint mPaint;

    private final Interpolator mInterpolator;

    private final Path mPath;

    public VectorNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Eases the linear frame progress so the morph starts and ends slowly.
        mInterpolator = new AccelerateDecelerateInterpolator();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        // STROKE style draws only the outline of the path, at the width set below.
        mPaint.setStyle(Paint.Style.STROKE);
        mPath = new Path();
        mMatrix = new Matrix();

        // Without attributes a fixed 3.5 scale and a 10 pixel stroke are used, and mScaleMatrix
        // keeps its value of 0.
        if (attrs == null) {
            mMatrix.setScale(3.5f, 3.5f);
            mPaint.setStrokeWidth(10.0f);
        } else {

            TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.VectorFont);
            // Reads the first VectorFont attribute as the font size in pixels, 62 when it is
            // absent.
            float fontSizePixel = ar.getFloat(0, 62);
            // Example: 0.01881 * 62 is about 1.166, and with density 3 the scale is about 3.50.
            mScaleMatrix = convertPixelToMatrix(fontSizePixel);

            int delta = 6;

            // moving flow
            mMatrix.preTranslate(0, (int) (mScaleMatrix * delta));
            // preTranslate followed by preScale gives translate times scale, so points are scaled
            // first and then moved down by (int)(scale * 6) pixels, for example 20 px at scale
            // 3.498.
            mMatrix.preScale(mScaleMatrix, mScaleMatrix);

            // stroke width setting.
            mfontWidth = getVectorFontWidth();
            mPaint.setStrokeWidth(mfontWidth);

            // Returns the TypedArray once both attribute values have been read.
            ar.recycle();
        }
        // Must run after mScaleMatrix is set, because the extents are stored already scaled.
        getMinMaxVectorPointsWidth();
    }

    /**
     * Scans only the x values of anchor points across all ten digits; control points, which range
     * from -2.8 to 27.1, are left out. With these tables the minimum is 0.0 (digit 7) and the
     * maximum is 25.3 (digit 4). Any table x below the 1000 start value replaces it.
     */
    public void getMinMaxVectorPointsWidth() {
        float minValueWidth = 1000.0f;
        float maxValueWidth = 0.0f;

        for (int j = 0; j < mPoints.length; j++)
            for (int i = 0; i < mPoints[j].length; i++) {
                if (minValueWidth > mPoints[j][i][0])
                    minValueWidth = mPoints[j][i][0];
            }

        for (int j = 0; j < mPoints.length; j++)
            for (int i = 0; i < mPoints[j].length; i++) {
                if (maxValueWidth < mPoints[j][i][0])
                    maxValueWidth = mPoints[j][i][0];
            }
        mMinVectorPointsWidth = mScaleMatrix * minValueWidth;
        mMaxVectorPointsWidth = mScaleMatrix * maxValueWidth;
    }

    public float convertPixelToMatrix(float pixel) {
        // Scale factor equals pixel size times 0.01881 times density, as worked in the
        // constructor.
        return 0.01881f * pixel * getResources().getDisplayMetrics().density;
    }

    /**
     * Stroke grows with screen density, for example 3 * 3.33 = 9.99 px.
     */
    public float getVectorFontWidth() {
        // width automatic self-modifying
        return (getResources().getDisplayMetrics().density) * 3.33f;
    }

    /**
     * Shifts the path right by half the space left beside the widest anchor span. It runs after
     * mMatrix is applied, so the shift is in pixels and is not scaled. Example: width 200 and span
     * 25.3 * 3.5 = 88.55 give a shift of 55.725. When mScaleMatrix is 0 the span is 0 and the
     * shift is half the view width.
     */
    public void translateVectorNumber(Canvas canvas) {
        float TranslateWidth = (getWidth() - (mMaxVectorPointsWidth - mMinVectorPointsWidth)) / 2;
        mTranslateMatrix = new Matrix();
        mTranslateMatrix.setTranslate(TranslateWidth, 0);
        mPath.transform(mTranslateMatrix);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws into an offscreen layer that restoreToCount composites back at the end of the
        // method.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        super.onDraw(canvas);

        // Holds progress at 0 for the first START_DELAYFRAME frames.
        currentFrame = mFrame - START_DELAYFRAME;
        if (currentFrame < 0)
            currentFrame = 0;

        mCurrent = mFromNumber;
        mNext = mToNumber;
        // f runs from 0 (the from digit) to 1 (the to digit).
        final float f = mInterpolator.getInterpolation(currentFrame / MAX_VECTORFRAME_FLOAT);

        mPath.reset();

        // Both digit indices must be from 0 to 9 to index these tables.
        final float[][] current = mPoints[mCurrent];
        final float[][] next = mPoints[mNext];
        final float[][] curr1 = mControlPoint1[mCurrent];
        final float[][] next1 = mControlPoint1[mNext];
        final float[][] curr2 = mControlPoint2[mCurrent];
        final float[][] next2 = mControlPoint2[mNext];

        // Each coordinate is current + (next - current) * f; for 0 to 1 the first x at f = 0.5 is
        // 1.0 + (0.4 - 1.0) * 0.5 = 0.7.
        mPath.moveTo(current[0][0] + (next[0][0] - current[0][0]) * f,
                current[0][1] + (next[0][1] - current[0][1]) * f);

        // Seven anchors give six cubic segments, each using control entry i - 1; every digit must
        // keep this same count.
        for (int i = 1; i < mPoints[0].length; i++)
            mPath.cubicTo(curr1[i - 1][0] + (next1[i - 1][0] - curr1[i - 1][0]) * f,
                    curr1[i - 1][1] + (next1[i - 1][1] - curr1[i - 1][1]) * f,
                    curr2[i - 1][0] + (next2[i - 1][0] - curr2[i - 1][0]) * f,
                    curr2[i - 1][1] + (next2[i - 1][1] - curr2[i - 1][1]) * f,
                    current[i][0] + (next[i][0] - current[i][0]) * f,
                    current[i][1] + (next[i][1] - current[i][1]) * f);

        // Scaling must come before the centering shift, which is given in pixels.
        mPath.transform(mMatrix);

        translateVectorNumber(canvas);

        mPaint.setColor(mColor);
        canvas.drawPath(mPath, mPaint);
        canvas.restoreToCount(count);

        // Stops after the draw with mFrame 7; bitmap mode never advances, so it draws only once.
        if (mFrame < (MAX_VECTORFRAME + START_DELAYFRAME) && mDrawType == ANIMATION_TYPE) {
            mFrame++;

            invalidate();
        }
    }

    /**
     * No wrap is applied here, so both digits must be 0 to 9. With BITMAP_TYPE only the from digit
     * is shown, since f stays 0.
     */
    public void setNumber(int fromNumber, int toNumber, int type) {

        mDrawType = type;
        mFromNumber = fromNumber;
        mToNumber = toNumber;
        mFrame = 0;

        invalidate();
    }

    public void setNumber(int fromNumber, int toNumber, int type, int color) {
        mColor = color;
        setNumber(fromNumber, toNumber, type);
    }

    public void setAniNumber(int number, int color) {
        // When number equals the previous digit nothing changes, not even the color. mPrevNumber
        // starts at 0, so the first change animates from 0.
        if (mPrevNumber != number) {
            mFrame = 0;
            mColor = color;

            mFromNumber = mPrevNumber;
            mToNumber = number;
            mPrevNumber = number;
            mDrawType = ANIMATION_TYPE;

            invalidate();
        }
    }

    public void setBitmapNumber(int number, int color) {
        mColor = color;
        mFrame = 0;
        // Keeps the last digit of a non-negative number, for example 47 draws 7; the number must
        // not be negative, as a negative remainder is not a table index.
        mFromNumber = number % 10;
        mToNumber = number % 10;
        mDrawType = BITMAP_TYPE;

        invalidate();
    }

    /**
     * Sets the start digit of the next setAniNumber animation without redrawing.
     */
    public void setPrevVectorNumber(int number) {
        mPrevNumber = number;
    }

    /**
     * Redraws without resetting mFrame, so a finished animation is not replayed.
     */
    public void setTextColor(int selecColor) {
        mColor = selecColor;

        invalidate();
    }
}
