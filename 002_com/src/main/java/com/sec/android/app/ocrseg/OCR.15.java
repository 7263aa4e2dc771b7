package com.sec.android.app.ocrseg;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.PopupMenu;

public class OCR extends AbstractOCRActivity implements OCREngine.OnFocusStateChangedListener, OCREngine.OnErrorCallbackListener, ScaleGestureDetector.OnScaleGestureListener, OCREngine.OnRecognitionStateChangedListener, PopupMenu.OnMenuItemClickListener {

    private int mSecondScreenMargin = 0;
    private int mPreviewPerspectiveState = 0;
    /**
     * Corner snapshot taken at capture; the dim animation interpolates from here to
     * mPerspectiveCaptureAniCorner.
     */
    public int[] mPerspectiveCornerPtAtCapture = new int[8];//final state at capture
    public int[] mPerspectiveCaptureAniCorner = new int[8];//capture state for removing dim state
    public int[] mPerspectiveCornerPt = new int[8];
    public int[] mPerspectiveCornerPt_lastDrawn = new int[8];
    private int PREVIEW_SAME_EDGE_AREA_MARGIN = 0;

    /**
     * Overlay that dims everything outside the detected document quad and animates its corners
     * toward new positions. Each corner array holds four points as x,y pairs: p0 at 0-1, p1 at
     * 2-3, p2 at 4-5, p3 at 6-7.
     */
    private class PreviewView extends View {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Path mPath = new Path();
        int x, y;
        int refPt[] = new int[8];
        int indicator_size = 120;

        PreviewView(Context context) {
            super(context);
            x = (int)focus_position_x; //Initial focus point
            y = (int)focus_position_y;
        }

        @Override
        protected void onAnimationStart() {
            Log.v("OCR", "[perspective] Fade out animation start");
            super.onAnimationStart();

        }

        boolean isCapturePersDimAniState = false;
        boolean isWaitCapturePersDimAniComplete = false;
        int currentCapturePersDimAni = 0;
        long detectTime;
        float ratio;
        long startTime = System.currentTimeMillis();
        int width;
        int height;

        public void setCapturePersDimAniState(boolean bState) {
            Log.v("OCR", "[PreviewView] setCapturePersDimAniState:" + bState);
            isCapturePersDimAniState = bState;
            // Restarting at 0 and setting the wait flag makes the frame that reaches 100 post
            // message 23 exactly once.
            if (isCapturePersDimAniState) {
                changeCaptureAniPercent(0);
                isWaitCapturePersDimAniComplete = true;
            }else {
                isWaitCapturePersDimAniComplete = false;
            }
        }

        public void changeCaptureAniPercent(int i) {
            // Keeps the percent within 0..100 even after repeated +20 steps.
            if (i < 0) {
                i = 0;
            }else if (i > 100) {
                i = 100;
            }
            currentCapturePersDimAni = i;
        }

        public int getCaptureAniPercent() {
            return currentCapturePersDimAni;
        }

        public void onDrawCapturePerspectiveDimAni(Canvas canvas) {
            Log.v("OCR", "[OCR] onDrawCapturePerspectiveDimAni++ : " + getCaptureAniPercent());
            float pointPt[] = new float[8];
            // Without corner data nothing is drawn, but the percent still advances, or completion
            // is posted, so the capture flow never waits forever.
            if (canvas == null || mPerspectiveCornerPtAtCapture == null || mPerspectiveCaptureAniCorner == null) {
                if (isWaitCapturePersDimAniComplete) {
                    changeCaptureAniPercent(100);
                    isWaitCapturePersDimAniComplete = false;
                    Message message = Message.obtain();
                    message.what = 23;
                    if (mMainHandler != null) {
                        Handler handler2 = mMainHandler;
                        handler2.sendMessageDelayed(message, 0);
                    }
                }else {
                    changeCaptureAniPercent(getCaptureAniPercent() + 20);
                    invalidate();
                }
                return;
            }

            //calculate path between perspective points and capture dimAni corners
            if (getCaptureAniPercent() == 0) {
                for (int i = 0; i < pointPt.length; i++) {
                    pointPt[i] = mPerspectiveCornerPtAtCapture[i];
                }
            } else if (getCaptureAniPercent() >= 100) {
                changeCaptureAniPercent(100);
                for (int i = 0; i < pointPt.length; i++) {
                    pointPt[i] = mPerspectiveCaptureAniCorner[i];
                }
            } else {
                for (int i = 0; i < pointPt.length; i++) {
                    // Linear step from the capture corners toward the animation corners. A start
                    // of 100, an end of 300 and 40% give 100 + 200*0.4 = 180.
                    pointPt[i] = mPerspectiveCornerPtAtCapture[i] + ((mPerspectiveCaptureAniCorner[i] - mPerspectiveCornerPtAtCapture[i]) * getCaptureAniPercent()/100.f);
                }
            }

            mPath.reset();
            mPath.moveTo(pointPt[0], pointPt[1]);
            mPath.lineTo(pointPt[2], pointPt[3]);
            mPath.lineTo(pointPt[4], pointPt[5]);
            mPath.lineTo(pointPt[6], pointPt[7]);
            mPath.lineTo(pointPt[0], pointPt[1]);

            mPath.close();

            // INVERSE_EVEN_ODD fills everything outside the quad, so the document area stays clear
            // and the rest is dimmed.
            mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x65000000);//translucent black dim
            canvas.drawPath(mPath, paint);

            //invalidate only the area around the path
            int PATH_WIDTH_MARGIN = (int)Math.max(Math.max(Math.max(Math.max(Math.abs(refPt[0] - mPerspectiveCornerPtAtCapture[0]), Math.abs(refPt[2] - mPerspectiveCornerPtAtCapture[2]))
                    , Math.abs(refPt[4] - mPerspectiveCornerPtAtCapture[4])), Math.abs(refPt[6] - mPerspectiveCornerPtAtCapture[6])) * 0.3, canvas.getWidth()*0.1);
            // The margin is 30% of the largest corner movement on that axis, but at least 10% of
            // the canvas size. This keeps the invalidated box covering both the old and the new
            // outline.
            int PATH_HEIGHT_MARGIN = (int)Math.max(Math.max(Math.max(Math.max(Math.abs(refPt[1] - mPerspectiveCornerPtAtCapture[1]), Math.abs(refPt[3] - mPerspectiveCornerPtAtCapture[3]))
                    , Math.abs(refPt[5] - mPerspectiveCornerPtAtCapture[5])), Math.abs(refPt[7] - mPerspectiveCornerPtAtCapture[7])) * 0.3, canvas.getHeight()*0.1);
            // The box is clamped to the canvas so invalidate never gets negative or out-of-bounds
            // edges.
            int leftX = (int) Math.max(0, Math.min(Math.min(pointPt[0], refPt[0]), Math.min(pointPt[6], refPt[6])) - PATH_WIDTH_MARGIN);
            int topY = (int) Math.max(0, Math.min(Math.min(pointPt[1], refPt[1]), Math.min(pointPt[3], refPt[3])) - PATH_HEIGHT_MARGIN);
            int rightX = (int) Math.min(canvas.getWidth(), Math.max(Math.max(pointPt[2], refPt[2]), Math.max(pointPt[4], refPt[4])) + PATH_WIDTH_MARGIN);
            int bottomY = (int) Math.min(canvas.getHeight(), Math.max(Math.max(pointPt[5], refPt[5]), Math.max(pointPt[7], refPt[7])) + PATH_HEIGHT_MARGIN);

            if (getCaptureAniPercent() < 100) {
                // Steps of 20 give five redraws after the first frame (0, 20, 40, 60, 80, 100)
                // before completion is reported.
                changeCaptureAniPercent(getCaptureAniPercent() + 20);
                invalidate(leftX, topY, rightX, bottomY);
            }else {
                if (isWaitCapturePersDimAniComplete) {
                    changeCaptureAniPercent(100);
                    isWaitCapturePersDimAniComplete = false;
                    Message message = Message.obtain();
                    message.what = 23;
                    if (mMainHandler != null) {
                        Handler handler = mMainHandler;
                        handler.sendMessageDelayed(message, 0);
                    }
                }
            }
        }

        private void onDrawEdge(Canvas canvas, int perspectiveCornerPt[]) {

            float pointPt[] = new float[8];
            if (canvas == null || perspectiveCornerPt == null || refPt == null)
                return;

            mPath.reset();
            // Width and height swap with orientation, because x and y come from the initial focus
            // point.
            width = isPortrait() ? y : x;
            height = isPortrait() ? x : y;
            // When p0's x sits at width - indicator_size the transition runs over 600 ms;
            // otherwise it runs over 400 ms.
            if(refPt[0] == width - indicator_size){
                ratio = (float) (System.currentTimeMillis() - detectTime)/600;
            }else{
                ratio = (float) (System.currentTimeMillis() - detectTime)/400;
            }

            // While capturing, the outline jumps straight to its target instead of animating.
            if (bOCRCapturingState) {
                ratio = 1.0f;
            }else {
                if (refPt[0] == width - indicator_size) {
                    if (ratio < 0.5f) {
                        // Overshoot: the first half is scaled by 2.2, so at 0.5 it reaches 1.1.
                        ratio = (float) (ratio * 2.2);
                    } else {
                        // Settles back from the overshoot. An input of 0.5 gives 1.1 and an input
                        // of 1.0 gives 1.0; later inputs stay clamped at 1.0.
                        ratio = Math.max(1 + (1 - ratio) / 5.0f, 1.0f);
                    }
                } else {
                    ratio = Math.min(ratio, 1.0f);
                }
            }

            for (int i = 0; i < 8; i++) {
                // Interpolates each coordinate from the last settled corners (refPt) toward the
                // new ones by ratio.
                pointPt[i] = refPt[i] +  ratio * (perspectiveCornerPt[i] - refPt[i]);
            }
            // Shifts p1 and p2 right in portrait, or p2 and p3 down in landscape, by the
            // extended-screen margin.
            if (Feature.IS_DEIVCE_HAVE_EXTENDED_SCREEN) {
                if (isPortrait()) {
                    pointPt[2] = pointPt[2] + mSecondScreenMargin;
                    pointPt[4] = pointPt[4] + mSecondScreenMargin;
                } else {
                    pointPt[5] = pointPt[5] + mSecondScreenMargin;
                    pointPt[7] = pointPt[7] + mSecondScreenMargin;
                }
            }

            mPath.moveTo(pointPt[0], pointPt[1]);
            mPath.lineTo(pointPt[2], pointPt[3]);
            mPath.lineTo(pointPt[4], pointPt[5]);
            mPath.lineTo(pointPt[6], pointPt[7]);
            mPath.lineTo(pointPt[0], pointPt[1]);
            mPath.close();

            mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x65000000);//translucent black dim
            canvas.drawPath(mPath, paint);

            if (Feature.IS_SNAPNOTE_NEW_VI_ENABLED) {
                mPath.reset();
                final int length_ratio = 20;//line length ratio, 20 % of line length

                int line_length_01_23 = (int)Math.sqrt(Math.pow((double)(pointPt[0]-pointPt[2]), 2) + Math.pow((double)(pointPt[1]-pointPt[3]),2));
                int line_length_23_45 = (int)Math.sqrt(Math.pow((double)(pointPt[2]-pointPt[4]), 2) + Math.pow((double)(pointPt[3]-pointPt[5]),2));
                int line_length_45_67 = (int)Math.sqrt(Math.pow((double)(pointPt[4]-pointPt[6]), 2) + Math.pow((double)(pointPt[5]-pointPt[7]),2));
                int line_length_01_67 = (int)Math.sqrt(Math.pow((double)(pointPt[0]-pointPt[6]), 2) + Math.pow((double)(pointPt[1]-pointPt[7]),2));

                int min01 = line_length_01_23< line_length_01_67 ? line_length_01_23 : line_length_01_67;
                // Bracket arm length is 20% of the shorter of the two sides meeting at the corner.
                // Sides of 500 and 300 give 60.
                int edge_length_01 = min01*length_ratio/100;

                int min23 = line_length_01_23< line_length_23_45 ? line_length_01_23 : line_length_23_45;
                int edge_length_23 = min23*length_ratio/100;

                int min45 = line_length_23_45< line_length_45_67 ? line_length_23_45 : line_length_45_67;
                int edge_length_45 = min45*length_ratio/100;

                int min67 = line_length_01_67< line_length_45_67 ? line_length_01_67 : line_length_45_67;
                int edge_length_67 = min67*length_ratio/100;

                mPath.moveTo(pointPt[0], pointPt[1]);
                // Only short brackets are drawn at each corner. The arm is an integer percentage
                // of the side (edge*100/len), taken along the side from the corner.
                mPath.lineTo(pointPt[0] + (pointPt[2]-pointPt[0])*(edge_length_01*100/line_length_01_23)/100, pointPt[1] + (pointPt[3]-pointPt[1])*(edge_length_01*100/line_length_01_23)/100);
                mPath.moveTo(pointPt[2] - (pointPt[2]-pointPt[0])*(edge_length_23*100/line_length_01_23)/100, pointPt[3] - (pointPt[3]-pointPt[1])*(edge_length_23*100/line_length_01_23)/100);
                mPath.lineTo(pointPt[2], pointPt[3]);

                mPath.lineTo(pointPt[2] + (pointPt[4]-pointPt[2])*(edge_length_23*100/line_length_23_45)/100, pointPt[3] + (pointPt[5]-pointPt[3])*(edge_length_23*100/line_length_23_45)/100);
                mPath.moveTo(pointPt[4] - (pointPt[4]-pointPt[2])*(edge_length_45*100/line_length_23_45)/100, pointPt[5] - (pointPt[5]-pointPt[3])*(edge_length_45*100/line_length_23_45)/100);
                mPath.lineTo(pointPt[4], pointPt[5]);

                mPath.lineTo(pointPt[4] + (pointPt[6]-pointPt[4])*(edge_length_45*100/line_length_45_67)/100, pointPt[5] + (pointPt[7]-pointPt[5])*(edge_length_45*100/line_length_45_67)/100);
                mPath.moveTo(pointPt[6] - (pointPt[6]-pointPt[4])*(edge_length_67*100/line_length_45_67)/100, pointPt[7] - (pointPt[7]-pointPt[5])*(edge_length_67*100/line_length_45_67)/100);
                mPath.lineTo(pointPt[6], pointPt[7]);

                mPath.lineTo(pointPt[6] + (pointPt[0]-pointPt[6])*(edge_length_67*100/line_length_01_67)/100, pointPt[7] + (pointPt[1]-pointPt[7])*(edge_length_67*100/line_length_01_67)/100);
                mPath.moveTo(pointPt[0] - (pointPt[0]-pointPt[6])*(edge_length_01*100/line_length_01_67)/100, pointPt[1] - (pointPt[1]-pointPt[7])*(edge_length_01*100/line_length_01_67)/100);
                // The final arm stops half a line width above p0 and is clamped at y = 0, so the
                // stroke closes the corner cleanly without leaving the canvas.
                mPath.lineTo(pointPt[0], Math.max(pointPt[1] - getResources().getDimension(R.dimen.preview_perspective_line_width)/2, 0));
                mPath.close();

            }

            // First pass draws the bracket path with a faint wide transparent stroke. The coloured
            // pass below draws on top of it.
            paint.setStyle(Paint.Style.STROKE);

            paint.setStrokeWidth(getResources().getDimension(R.dimen.preview_perspective_stroke_line_width));
            paint.setColor(Color.TRANSPARENT);//transparent color
            paint.setAlpha(30);
            mPath.setFillType(Path.FillType.EVEN_ODD);
            canvas.drawPath(mPath, paint);

            // State 2 selects the high colour; every other state uses the low colour.
            if (mPreviewPerspectiveState == 2) {
                paint.setColor(getResources().getColor(R.color.preview_perspective_high_color));
            } else {
                paint.setColor(getResources().getColor(R.color.preview_perspective_low_color));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(getResources().getDimension(R.dimen.preview_perspective_line_width));
            mPath.setFillType(Path.FillType.EVEN_ODD);
            canvas.drawPath(mPath, paint);

            //invalidate only the area around the path
            int PATH_WIDTH_MARGIN = (int)Math.max(Math.max(Math.max(Math.max(Math.abs(refPt[0] - perspectiveCornerPt[0]), Math.abs(refPt[2] - perspectiveCornerPt[2]))
                    , Math.abs(refPt[4] - perspectiveCornerPt[4])), Math.abs(refPt[6] - perspectiveCornerPt[6])) * 0.3, canvas.getWidth()*0.1);
            int PATH_HEIGHT_MARGIN = (int)Math.max(Math.max(Math.max(Math.max(Math.abs(refPt[1] - perspectiveCornerPt[1]), Math.abs(refPt[3] - perspectiveCornerPt[3]))
                    , Math.abs(refPt[5] - perspectiveCornerPt[5])), Math.abs(refPt[7] - perspectiveCornerPt[7])) * 0.3, canvas.getHeight()*0.1);
            int leftX = (int) Math.max(0, Math.min(Math.min(pointPt[0], refPt[0]), Math.min(pointPt[6], refPt[6])) - PATH_WIDTH_MARGIN);
            int topY = (int) Math.max(0, Math.min(Math.min(pointPt[1], refPt[1]), Math.min(pointPt[3], refPt[3])) - PATH_HEIGHT_MARGIN);
            int rightX = (int) Math.min(canvas.getWidth(), Math.max(Math.max(pointPt[2], refPt[2]), Math.max(pointPt[4], refPt[4])) + PATH_WIDTH_MARGIN);
            int bottomY = (int) Math.min(canvas.getHeight(), Math.max(Math.max(pointPt[5], refPt[5]), Math.max(pointPt[7], refPt[7])) + PATH_HEIGHT_MARGIN);
            // While ratio is not yet 1, only the affected box is redrawn for the next frame. At 1
            // the target is copied into refPt, so the next animation starts from the outline just
            // drawn.
            if (Math.abs(ratio - 1.0f) > 0.00001f) {
                invalidate(leftX, topY, rightX, bottomY);
                startTime = System.currentTimeMillis();
            } else{
                Log.e("OCR", "onDrawEdgeradio : radio:1 ");
                System.arraycopy(perspectiveCornerPt, 0, refPt, 0, refPt.length);
            }
        }

        private boolean isEdgeChanged(int[] perspectiveCornerPt, int[] perspectiveCornerPt_lastDrawn) {
            boolean isChanged = false;
            if (mPerspectiveCornerPt == null || mPerspectiveCornerPt_lastDrawn == null) {
                return isChanged;
            }

            // Each side length uses one axis only: x spans for top and bottom, y spans for left
            // and right.
            int topLineLength = Math.abs(perspectiveCornerPt[2] - perspectiveCornerPt[0]);    //p0->p1
            int bottomLineLength = Math.abs(perspectiveCornerPt[4] - perspectiveCornerPt[6]); //p2->p3
            int leftLineLength = Math.abs(perspectiveCornerPt[7] - perspectiveCornerPt[1]);   //p0->p3
            int rightLineLength = Math.abs(perspectiveCornerPt[5] - perspectiveCornerPt[3]);  //p1->p2

            int topLineLength_lastDrawn = Math.abs(perspectiveCornerPt_lastDrawn[2] - perspectiveCornerPt_lastDrawn[0]);    //p0->p1
            int bottomLineLength_lastDrawn = Math.abs(perspectiveCornerPt_lastDrawn[4] - perspectiveCornerPt_lastDrawn[6]); //p2->p3
            int leftLineLength_lastDrawn = Math.abs(perspectiveCornerPt_lastDrawn[7] - perspectiveCornerPt_lastDrawn[1]);   //p0->p3
            int rightLineLength_lastDrawn = Math.abs(perspectiveCornerPt_lastDrawn[5] - perspectiveCornerPt_lastDrawn[3]);  //p1->p2

            // A zero-length side in either quad makes no ratio possible, so it counts as
            // unchanged.
            if (topLineLength_lastDrawn == 0 || bottomLineLength_lastDrawn == 0 || leftLineLength_lastDrawn == 0 || rightLineLength_lastDrawn == 0) {
                return isChanged;
            }
            if (topLineLength == 0 || bottomLineLength == 0 || leftLineLength == 0 || rightLineLength == 0) {
                return isChanged;
            }

            // Ratios are integer percentages, so top 200 and bottom 100 give 200. The zero checks
            // above keep every divisor nonzero.
            int ratioA = (topLineLength * 100) / bottomLineLength;
            int ratioA_drawn = (topLineLength_lastDrawn * 100) / bottomLineLength_lastDrawn;
            int ratioB = (leftLineLength * 100) / rightLineLength;
            int ratioB_drawn = (leftLineLength_lastDrawn * 100) / rightLineLength_lastDrawn;
            int ratioC = (leftLineLength * 100) / topLineLength;
            int ratioC_drawn = (leftLineLength_lastDrawn * 100) / topLineLength_lastDrawn;

            // Threshold is in percentage points. Ratios of 200 and 215 differ by 15 and count as
            // the same shape; 200 and 225 do not.
            int threshold = 20;                                                               //use difference method
            if (Math.abs(ratioA - ratioA_drawn) > threshold) {
                isChanged = true;
            } else if (Math.abs(ratioB - ratioB_drawn) > threshold) {
                isChanged = true;
            } else if (Math.abs(ratioC - ratioC_drawn) > threshold) {
                isChanged = true;
            }

            return isChanged;
        }

        private boolean isEdgeSame(int perspectiveCornerPt[], int[] perspectiveCornerPt_lastDrawn) {
            if (mPerspectiveCornerPt == null || mPerspectiveCornerPt_lastDrawn == null) {
                return false;
            }

            // Same only when all eight coordinates are within the margin. With a margin of 0 this
            // means exact equality.
            if(Math.abs(perspectiveCornerPt[0] - perspectiveCornerPt_lastDrawn[0]) <= PREVIEW_SAME_EDGE_AREA_MARGIN && Math.abs(perspectiveCornerPt[1] - perspectiveCornerPt_lastDrawn[1]) <= PREVIEW_SAME_EDGE_AREA_MARGIN
                    && Math.abs(perspectiveCornerPt[2] - perspectiveCornerPt_lastDrawn[2]) <= PREVIEW_SAME_EDGE_AREA_MARGIN && Math.abs(perspectiveCornerPt[3] - perspectiveCornerPt_lastDrawn[3]) <= PREVIEW_SAME_EDGE_AREA_MARGIN
                    && Math.abs(perspectiveCornerPt[4] - perspectiveCornerPt_lastDrawn[4]) <= PREVIEW_SAME_EDGE_AREA_MARGIN && Math.abs(perspectiveCornerPt[5] - perspectiveCornerPt_lastDrawn[5]) <= PREVIEW_SAME_EDGE_AREA_MARGIN
                    && Math.abs(perspectiveCornerPt[6] - perspectiveCornerPt_lastDrawn[6]) <= PREVIEW_SAME_EDGE_AREA_MARGIN && Math.abs(perspectiveCornerPt[7] - perspectiveCornerPt_lastDrawn[7]) <= PREVIEW_SAME_EDGE_AREA_MARGIN)
                return true;

            return false;
        }
    }

    private MainHandler mMainHandler = null;
}
