/*
 * Keeps one crop rectangle over a photo in screen-crop mode, lets the user resize or move it by
 * touch, and draws its edge plus the handle and popup views owned by the hosting activity. The
 * rectangle is a static RectF, so every instance of this view and every caller of its getters
 * share and mutate one selection. A touch-down asks getSide which handle, edge or interior was hit
 * and stores the touch point and rectangle. Move events then rewrite that shared rectangle,
 * clamped to the photo area and a minimum size, and push it to the activity's drawing view. Each
 * onDraw first shifts the photo area by the current zoom pan, then positions the handles, remove
 * button and segment popup around the rectangle.
 */
package com.sec.android.app.ocrseg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Touch state values: IDLE means the last touch-down fell outside the rectangle, ACTIVE means a
 * rectangle exists but nothing is being dragged, and the remaining eight name the corner, edge or
 * interior being dragged, as returned by getSide.
 */
public class PostviewView extends View {
    public static final int DETECT_RECT_STATE_IDLE = 0;
    public static final int DETECT_RECT_STATE_ACTIVE = 1;
    public static final int DETECT_RECT_STATE_LEFTTOP = 2;
    public static final int DETECT_RECT_STATE_TOP = 3;
    public static final int DETECT_RECT_STATE_RIGHTTOP = 4;
    public static final int DETECT_RECT_STATE_LEFT = 5;
    public static final int DETECT_RECT_STATE_CENTER = 6;
    public static final int DETECT_RECT_STATE_RIGHT = 7;
    public static final int DETECT_RECT_STATE_LEFTBOTTOM = 8;
    public static final int DETECT_RECT_STATE_BOTTOM = 9;
    public static final int DETECT_RECT_STATE_RIGHTBOTTOM = 10;

    private static final String TAG = PostviewView.class.getSimpleName();

    private Context mContext;

    /**
     * Public and static, so it is shared by all instances and may be changed from outside;
     * onTouchEvent reads it on every down, move and up event.
     */
    public static int mOCRCurrentRectState = DETECT_RECT_STATE_ACTIVE;

    /**
     * The shared selection in view coordinates; the constructor overwrites these starting values
     * with the photo area, so they only matter before any instance exists.
     */
    private static RectF mOCRCurrentRect = new RectF(320, 0, 959, 719); // 현재 Rect
    // state
    // 검사는
    // 모든
    // 터치
    // event
    // 에서
    // 검사한다.
    private static boolean mOCRCurrentRectLock = false;

    private RectF mPostViewFullRect; // 현재화면 포토 영역 크기 - zoom 상태 고려
    private RectF mPostViewOriginalFullRect; // 현재화면 포토 영역 크기 - zoom 미적용 원본

    /**
     * Stroke paint prepared by initResources; drawSelectedRecArea switches its colour between the
     * text and no-text looks.
     */
    private Paint mRectDrawingPaint;

    protected static final int POS_LEFT = 0;

    protected static final int POS_RIGHT = 1;
    protected static final int POS_TOP = 2;

    protected static final int POS_BOTTOM = 3;

    /**
     * Touch-down position, captured on ACTION_DOWN when a handle or the interior is hit; only the
     * centre-drag case uses it, to compute dx and dy.
     */
    private int mOCRDownX = 640;
    private int mOCRDownY = 320;

    /**
     * Copy of the rectangle at touch-down, so a centre drag offsets from a fixed start instead of
     * accumulating per-move deltas.
     */
    private RectF mOCRDownRect = new RectF(0, 0, 0, 0);

    /**
     * Scaled handle bitmap width; stays 0 until drawSelectedRecArea has run once, so getSide's
     * inner hit area equals the whole rectangle before the first draw.
     */
    private int mHandleWidth = 0;

    /**
     * The hosting activity, which supplies margins, zoom offsets, crop-mode flags and the child
     * views this class positions.
     */
    private AbstractPostviewActivity mPva;


    // Constructors

    public PostviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The cast throws ClassCastException unless the view is inflated inside an
        // AbstractPostviewActivity, and the activity's margin and image-size fields must already
        // be set because setPostViewFullRect() reads them next.
        mPva = (AbstractPostviewActivity) mContext;

        // Rect 초기화
        setPostViewFullRect();
        // Resets the shared static selection to the whole photo area each time an instance is
        // built, discarding any rectangle left by an earlier instance.
        mOCRCurrentRect.set(mPostViewFullRect);

        initResources();
    }

    /**
     * After this, getPostviewFullRect returns null and setPostViewFullRect(RectF) only logs an
     * error until setPostViewFullRect() rebuilds the rectangle.
     */
    public void onDestroy() {
        mPostViewFullRect = null;
    }


    // Get , Set Methods

    public RectF getPostviewCurrentRect() {
        // Returns the shared static object itself, so a caller that mutates it changes the live
        // selection.
        return mOCRCurrentRect;
    }

    public RectF getPostviewFullRect() {
        return mPostViewFullRect;
    }

    public RectF getPostViewOriginalFullRect() {
        return mPostViewOriginalFullRect;
    }

    /**
     * Copies the values into the existing object rather than replacing it, so references handed
     * out earlier by getPostviewFullRect see the new bounds.
     */
    public void setPostViewFullRect(RectF rect) {
        if (mPostViewFullRect != null) {
            mPostViewFullRect.set(rect);
        } else {
            Log.e(TAG, "mPostViewFullRect is null");
        }
    }

    public void setPostViewOriginalFullRect(RectF rect) {
        if (mPostViewOriginalFullRect != null) {
            mPostViewOriginalFullRect.set(rect);
        } else {
            Log.e(TAG, "mPostViewOriginalFullRect is null");
        }
    }



    /**
     * Derives the photo area from the activity's image size minus its margins; for example width
     * 1000 with left 20 and right 30 margins gives left 20 and right 970.
     */
    public void setPostViewFullRect() {
        int l, t, r, b;
        if (mPva.isPortrait()) {
            l = mPva.mPerspectImageMarginLeft;
            t = mPva.mPerspectImageMarginTop;
            r = mPva.mImageWidthInImageView - mPva.mPerspectImageMarginRight;
            b = mPva.mImageHeightInImageView - mPva.mPerspectImageMarginBottom;
        }else {
            l = mPva.mPerspectImageMarginLeft;
            t = mPva.mPerspectImageMarginTop;
            r = mPva.mImageWidthInImageView - mPva.mPerspectImageMarginRight;
            b = mPva.mImageHeightInImageView - mPva.mPerspectImageMarginBottom;
        }

        Log.i(TAG, "!!!@@@ setPostViewFullRect margin : "+mPva.mPerspectImageMarginLeft+","+mPva.mPerspectImageMarginTop+","+mPva.mPerspectImageMarginRight
        +","+mPva.mPerspectImageMarginBottom );
        Log.i(TAG, "!!!@@@ setPostViewFullRect margin real : "+l+","+t+","+r+","+b );

        // Two distinct objects are needed because onDraw rewrites the full rectangle each frame as
        // the original shifted by the zoom pan; sharing one object would compound the shift.
        mPostViewFullRect = new RectF(l, t, r, b);
        mPostViewOriginalFullRect = new RectF(l, t, r, b);
        Log.d(TAG, "mPreviewFullRect: " + mPostViewFullRect);

    }


    // Actions
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        // Outside screen-crop mode nothing is handled and false is returned, so the touch passes
        // to other views.
        if(mPva.getIsScreenCropMode()){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Every new touch clears the side-touch flag first; it is set again below only
                    // when a handle or the interior is hit.
                    mPva.setOnTouchRectSide(false);

                    // Unless a rectangle was just added, the drawing view's image rectangle is
                    // cleared at the start of each touch; ACTION_MOVE sets it again while
                    // dragging.
                    if (!(mPva.getIsRectJustAdded())) {
                        // 터치를 했으면 기존의 Rect 는 없앤다.
                        mPva.mDrawingView.setImageRect(null);
                    }

                    if (!mOCRCurrentRectLock) {

                        // IDLE comes from an earlier down outside the rectangle; a touch inside
                        // the photo area then only re-arms the ACTIVE state without recording a
                        // drag start.
                        if (mOCRCurrentRectState == DETECT_RECT_STATE_IDLE) {
                            // 화면 범위 밖을 터치하면 리턴
                            if (!mPostViewFullRect.contains((int) event.getX(), (int) event.getY())) {
                                return super.onTouchEvent(event);
                            }
                            // 화면 안을 터치하면 state 첫 액션
                            mOCRCurrentRectState = DETECT_RECT_STATE_ACTIVE;
                        } else {
                            // getSide returns ACTIVE only when the point hits no handle and lies
                            // outside the rectangle, which this code turns into IDLE.
                            int side = getSide((int) event.getX(), (int) event.getY());
                            if (side != DETECT_RECT_STATE_ACTIVE) {
                                mOCRCurrentRectState = side;

                                mPva.setOnTouchRectSide(true);

                                // Grabbing the rectangle ends its just-added status, and the
                                // options menu is rebuilt so it can reflect that change.
                                if (mPva.getIsRectJustAdded()) {
                                    mPva.setIsRectJustAdded(false);
                                    mPva.invalidateOptionsMenu();
                                }

                            } else { // Rect 밖을 터치 했으면
                                mOCRCurrentRectState = DETECT_RECT_STATE_IDLE;
                            }
                            // Stored for both outcomes, but only the centre drag reads these
                            // values on later moves.
                            mOCRDownX = (int) event.getX();
                            mOCRDownY = (int) event.getY();
                            mOCRDownRect.set(mOCRCurrentRect);
                        }

                        invalidate();
                    }


                    break;

                // Lifting or cancelling always returns the state to ACTIVE, so drag states never
                // outlive their gesture; that path returns the superclass result, while an
                // already-ACTIVE state falls through to redraw and return true.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!mOCRCurrentRectLock) {
                        if (mOCRCurrentRectState != DETECT_RECT_STATE_ACTIVE) {
                            mOCRCurrentRectState = DETECT_RECT_STATE_ACTIVE;
                            Log.i(TAG, "[PreviewView] rect state change () : " + mOCRCurrentRectState);
                            return super.onTouchEvent(event);
                        }
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE: {

                    if (!mOCRCurrentRectLock) {
                        // Smallest allowed width and height while resizing, in view pixels.
                        int RECT_MINIMUM_SIZE = 100;
                        // Without a grabbed handle or interior, a move changes nothing.
                        if (mOCRCurrentRectState == DETECT_RECT_STATE_IDLE
                                || mOCRCurrentRectState == DETECT_RECT_STATE_ACTIVE) {
                            return super.onTouchEvent(event);
                        }
                        // Offsets from the touch-down point, used only by the centre drag; handle
                        // drags use the absolute touch position instead.
                        float dx = event.getX() - mOCRDownX;
                        float dy = event.getY() - mOCRDownY;

                        switch (mOCRCurrentRectState) {
                            case DETECT_RECT_STATE_LEFTTOP:
                                Log.i(TAG, "rectTest!! DETECT_RECT_STATE_LEFTTOP");
                                // Each edge follows the finger but first keeps the minimum size,
                                // then stops at the photo area. Example with right 600 and photo
                                // left 0: touch x 550 gives 650 >= 600, so left becomes 500; touch
                                // x -10 gives left 0; touch x 300 gives left 300.
                                if ((int) event.getX() + RECT_MINIMUM_SIZE >= mOCRCurrentRect.right) {
                                    mOCRCurrentRect.left = mOCRCurrentRect.right - RECT_MINIMUM_SIZE;
                                } else if ((int) event.getX() <= mPostViewFullRect.left) {
                                    mOCRCurrentRect.left = mPostViewFullRect.left;
                                } else {
                                    mOCRCurrentRect.left = (int) event.getX();
                                }

                                if ((int) event.getY() + RECT_MINIMUM_SIZE >= mOCRCurrentRect.bottom) {
                                    mOCRCurrentRect.top = mOCRCurrentRect.bottom - RECT_MINIMUM_SIZE;
                                } else if ((int) event.getY() <= mPostViewFullRect.top) {
                                    mOCRCurrentRect.top = mPostViewFullRect.top;
                                } else {
                                    mOCRCurrentRect.top = (int) event.getY();
                                }
                                break;
                            // Same rules mirrored: the right edge stays at least 100 right of the
                            // left edge and no further right than the photo area, and the top edge
                            // follows the corner rules above.
                            case DETECT_RECT_STATE_RIGHTTOP:
                                Log.i(TAG, "rectTest!! DETECT_RECT_STATE_RIGHTTOP");
                                if ((int) event.getX() - RECT_MINIMUM_SIZE <= mOCRCurrentRect.left) {
                                    mOCRCurrentRect.right = mOCRCurrentRect.left + RECT_MINIMUM_SIZE;
                                } else if ((int) event.getX() >= mPostViewFullRect.right) {
                                    mOCRCurrentRect.right = mPostViewFullRect.right;
                                } else {
                                    mOCRCurrentRect.right = (int) event.getX();
                                }

                                if ((int) event.getY() + RECT_MINIMUM_SIZE >= mOCRCurrentRect.bottom) {
                                    mOCRCurrentRect.top = mOCRCurrentRect.bottom - RECT_MINIMUM_SIZE;
                                } else if ((int) event.getY() <= mPostViewFullRect.top) {
                                    mOCRCurrentRect.top = mPostViewFullRect.top;
                                } else {
                                    mOCRCurrentRect.top = (int) event.getY();
                                }
                                break;
                            // The minimum-size check runs before the boundary check, so when both
                            // apply the minimum size wins.
                            case DETECT_RECT_STATE_LEFTBOTTOM:
                                if ((int) event.getX() + RECT_MINIMUM_SIZE >= mOCRCurrentRect.right) {
                                    mOCRCurrentRect.left = mOCRCurrentRect.right - RECT_MINIMUM_SIZE;
                                } else if ((int) event.getX() <= mPostViewFullRect.left) {
                                    mOCRCurrentRect.left = mPostViewFullRect.left;
                                } else {
                                    mOCRCurrentRect.left = (int) event.getX();
                                }

                                if ((int) event.getY() - RECT_MINIMUM_SIZE <= mOCRCurrentRect.top) {
                                    mOCRCurrentRect.bottom = mOCRCurrentRect.top + RECT_MINIMUM_SIZE;
                                } else if ((int) event.getY() >= mPostViewFullRect.bottom) {
                                    mOCRCurrentRect.bottom = mPostViewFullRect.bottom;
                                } else {
                                    mOCRCurrentRect.bottom = (int) event.getY();
                                }
                                break;
                            case DETECT_RECT_STATE_RIGHTBOTTOM:

                                if ((int) event.getX() - RECT_MINIMUM_SIZE <= mOCRCurrentRect.left) {
                                    mOCRCurrentRect.right = mOCRCurrentRect.left + RECT_MINIMUM_SIZE;
                                } else if ((int) event.getX() >= mPostViewFullRect.right) {
                                    mOCRCurrentRect.right = mPostViewFullRect.right;
                                } else {
                                    mOCRCurrentRect.right = (int) event.getX();
                                }


                                if ((int) event.getY() - RECT_MINIMUM_SIZE <= mOCRCurrentRect.top) {
                                    mOCRCurrentRect.bottom = mOCRCurrentRect.top + RECT_MINIMUM_SIZE;
                                } else if ((int) event.getY() >= mPostViewFullRect.bottom) {
                                    mOCRCurrentRect.bottom = mPostViewFullRect.bottom;
                                } else {
                                    mOCRCurrentRect.bottom = (int) event.getY();
                                }
                                break;

                            // The whole rectangle moves by the offset, reduced so the far edge
                            // stops at the photo area while size is kept. Example: start right
                            // 900, photo right 959, dx 100; 1000 >= 959, so dx becomes 59 and both
                            // edges shift by 59.
                            case DETECT_RECT_STATE_CENTER:
                                if (dx > 0) {
                                    if ((mOCRDownRect.right + dx) >= mPostViewFullRect.right) {
                                        dx = mPostViewFullRect.right - mOCRDownRect.right;
                                    }
                                    mOCRCurrentRect.left = mOCRDownRect.left + dx;
                                    mOCRCurrentRect.right = mOCRDownRect.right + dx;
                                } else if (dx < 0) {
                                    if ((mOCRDownRect.left + dx) <= mPostViewFullRect.left) {
                                        dx = mPostViewFullRect.left - mOCRDownRect.left;
                                    }
                                    mOCRCurrentRect.left = mOCRDownRect.left + dx;
                                    mOCRCurrentRect.right = mOCRDownRect.right + dx;
                                }

                                if (dy > 0) {
                                    if ((mOCRDownRect.bottom + dy) >= mPostViewFullRect.bottom) {
                                        dy = mPostViewFullRect.bottom - mOCRDownRect.bottom;
                                    }
                                    mOCRCurrentRect.top = mOCRDownRect.top + dy;
                                    mOCRCurrentRect.bottom = mOCRDownRect.bottom + dy;
                                } else if (dy < 0) {
                                    if ((mOCRDownRect.top + dy) <= mPostViewFullRect.top) {
                                        dy = mPostViewFullRect.top - mOCRDownRect.top;
                                    }
                                    mOCRCurrentRect.top = mOCRDownRect.top + dy;
                                    mOCRCurrentRect.bottom = mOCRDownRect.bottom + dy;
                                }
                                break;

                            // Edge-centre handles move only their one edge, using the same
                            // minimum-size-then-boundary order as the corners.
                            case DETECT_RECT_STATE_LEFT:
                                Log.i(TAG, "rectTest!! DETECT_RECT_STATE_LEFT");
                                if ((int) event.getX() + RECT_MINIMUM_SIZE >= mOCRCurrentRect.right) {
                                    mOCRCurrentRect.left = mOCRCurrentRect.right - RECT_MINIMUM_SIZE;
                                } else if ((int) event.getX() <= mPostViewFullRect.left) {
                                    mOCRCurrentRect.left = mPostViewFullRect.left;
                                } else {
                                    mOCRCurrentRect.left = (int) event.getX();
                                }

                                break;
                            case DETECT_RECT_STATE_RIGHT:
                                if ((int) event.getX() - RECT_MINIMUM_SIZE <= mOCRCurrentRect.left) {
                                    mOCRCurrentRect.right = mOCRCurrentRect.left + RECT_MINIMUM_SIZE;
                                } else if ((int) event.getX() >= mPostViewFullRect.right) {
                                    mOCRCurrentRect.right = mPostViewFullRect.right;
                                } else {
                                    mOCRCurrentRect.right = (int) event.getX();
                                }

                                break;
                            case DETECT_RECT_STATE_TOP:
                                Log.i(TAG, "rectTest!! DETECT_RECT_STATE_TOP");
                                if ((int) event.getY() + RECT_MINIMUM_SIZE >= mOCRCurrentRect.bottom) {
                                    mOCRCurrentRect.top = mOCRCurrentRect.bottom - RECT_MINIMUM_SIZE;
                                } else if ((int) event.getY() <= mPostViewFullRect.top) {
                                    mOCRCurrentRect.top = mPostViewFullRect.top;
                                } else {
                                    mOCRCurrentRect.top = (int) event.getY();
                                }

                                break;
                            case DETECT_RECT_STATE_BOTTOM:

                                if ((int) event.getY() - RECT_MINIMUM_SIZE <= mOCRCurrentRect.top) {
                                    mOCRCurrentRect.bottom = mOCRCurrentRect.top + RECT_MINIMUM_SIZE;
                                } else if ((int) event.getY() >= mPostViewFullRect.bottom) {
                                    mOCRCurrentRect.bottom = mPostViewFullRect.bottom;
                                } else {
                                    mOCRCurrentRect.bottom = (int) event.getY();
                                }

                                break;
                        }

                        // Pushes the updated rectangle to the drawing view and redraws it, as well
                        // as this view, on every drag move.
                        mPva.mDrawingView.setImageRect(mOCRCurrentRect);
                        mPva.mDrawingView.invalidate();

                        invalidate();
                    }
                }

                // Reached only by ACTION_MOVE; down and up break out of the switch to the consumed
                // path below.
                return super.onTouchEvent(event);
            }

            // Down, up and any unmatched action report the event as consumed, so the view keeps
            // receiving the rest of the gesture.
            consumed = true;


        }

        return consumed;
    }



    /**
     * Maps a point to a handle or region of the current rectangle using 60-pixel-square hit boxes
     * centred on each handle; the first matching test wins, so the check order decides overlaps.
     */
    public int getSide(int x, int y) {
        int ON_SIDE = 30;
        // These starting values are overwritten by the set call below before any test uses the
        // rectangle.
        RectF localRect = new RectF(0, 0, 1279, 719);
        float dh = mOCRCurrentRect.height();
        float dw = mOCRCurrentRect.width();
        float cx = (mOCRCurrentRect.left + mOCRCurrentRect.right) / 2;
        float cy = (mOCRCurrentRect.top + mOCRCurrentRect.bottom) / 2;

        // When the rectangle is 100 pixels or less in height or width, the handle boxes overlap
        // the interior, so a point inside the rectangle inset by half a handle is taken as a move.
        // Example: rectangle 0 to 100 with handle width 40 yields 20 to 80, and a touch at 50,50
        // returns CENTER.
        localRect.set(mOCRCurrentRect.left + mHandleWidth / 2, mOCRCurrentRect.top + mHandleWidth / 2,
                mOCRCurrentRect.right - mHandleWidth / 2, mOCRCurrentRect.bottom - mHandleWidth / 2);
        // 높이나 너비가 100 이하이면 handle 안쪽 영역 터치는 중심점 이동으로만 처리한다.

        if (dh <= 100 || dw <= 100) {
            if (localRect.contains(x, y)) {
                return DETECT_RECT_STATE_CENTER;
            }
        }

        // bottom right handle
        {
            // Corners are tested before edge centres; with overlapping boxes the bottom-right
            // corner takes priority, then top-right, top-left and bottom-left.
            localRect.set(mOCRCurrentRect.right - ON_SIDE, mOCRCurrentRect.bottom - ON_SIDE, mOCRCurrentRect.right
                    + ON_SIDE, mOCRCurrentRect.bottom + ON_SIDE);
            if (localRect.contains(x, y)) {
                return DETECT_RECT_STATE_RIGHTBOTTOM;
            }
        }

        // top right handle
        {
            localRect.set(mOCRCurrentRect.right - ON_SIDE, mOCRCurrentRect.top - ON_SIDE, mOCRCurrentRect.right
                    + ON_SIDE, mOCRCurrentRect.top + ON_SIDE);
            if (localRect.contains(x, y)) {
                return DETECT_RECT_STATE_RIGHTTOP;
            }
        }

        // top left handle
        {
            localRect.set(mOCRCurrentRect.left - ON_SIDE, mOCRCurrentRect.top - ON_SIDE, mOCRCurrentRect.left
                    + ON_SIDE, mOCRCurrentRect.top + ON_SIDE);
            if (localRect.contains(x, y)) {
                return DETECT_RECT_STATE_LEFTTOP;
            }
        }

        // left bottom handle
        {
            localRect.set(mOCRCurrentRect.left - ON_SIDE, mOCRCurrentRect.bottom - ON_SIDE, mOCRCurrentRect.left
                    + ON_SIDE, mOCRCurrentRect.bottom + ON_SIDE);
            if (localRect.contains(x, y)) {
                return DETECT_RECT_STATE_LEFTBOTTOM;
            }
        }

        // right center handle
        {
            // Edge-centre boxes sit at the vertical midpoint cy or horizontal midpoint cx, so a
            // rectangle at least 60 pixels wide or tall keeps them clear of the corners.
            localRect.set(mOCRCurrentRect.right - ON_SIDE, cy - ON_SIDE, mOCRCurrentRect.right + ON_SIDE, cy + ON_SIDE);
            if (localRect.contains(x, y)) {
                return DETECT_RECT_STATE_RIGHT;
            }
        }

        // left center handle
        {
            localRect.set(mOCRCurrentRect.left - ON_SIDE, cy - ON_SIDE, mOCRCurrentRect.left + ON_SIDE, cy + ON_SIDE);
            if (localRect.contains(x, y)) {
                return DETECT_RECT_STATE_LEFT;
            }
        }

        // Bottom center handle
        {
            localRect.set(cx - ON_SIDE, mOCRCurrentRect.bottom - ON_SIDE, cx + ON_SIDE, mOCRCurrentRect.bottom
                    + ON_SIDE);
            if (localRect.contains(x, y)) {
                return DETECT_RECT_STATE_BOTTOM;
            }
        }

        // Top center handle
        {
            localRect.set(cx - ON_SIDE, mOCRCurrentRect.top - ON_SIDE, cx + ON_SIDE, mOCRCurrentRect.top + ON_SIDE);
            if (localRect.contains(x, y)) {
                return DETECT_RECT_STATE_TOP;
            }
        }


        // Points past every handle test are classified by the rectangle itself: inside means move,
        // outside means no hit.
        localRect.set(mOCRCurrentRect.left, mOCRCurrentRect.top, mOCRCurrentRect.right, mOCRCurrentRect.bottom);

        if (localRect.contains(x, y))
            return DETECT_RECT_STATE_CENTER;
        else
            return DETECT_RECT_STATE_ACTIVE;

    }

    /**
     * Recomputes the panned photo area and, in crop mode only, draws the selection;
     * mPostViewOriginalFullRect must be set before the first draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // zoom 으로 이동한 만큼 포토 영역을 옮긴다.
        if (mPva != null) {

            // The pan offset is the image view's current left and top minus the fixed left and top
            // display extras.
            float zoomPreX = (mPva.getImageViewRect().left -mPva. nXLeftExtra);
            float zoomPreY = (mPva.getImageViewRect().top - mPva.nYTopExtra) ;

            // Rebuilt from the unshifted original every frame, so repeated draws do not add the
            // pan more than once.
            mPostViewFullRect.set(
                    mPostViewOriginalFullRect.left + zoomPreX,
                    mPostViewOriginalFullRect.top + zoomPreY,
                    mPostViewOriginalFullRect.right + zoomPreX,
                    mPostViewOriginalFullRect.bottom + zoomPreY
            );
        }




        if (mPva != null && mPva.getIsScreenCropMode()) {
            drawSelectedRecArea(canvas, true);
        }

    }

    /**
     * Draws the edge image and places the handle, remove-button and popup views around the shared
     * rectangle; the selected flag gates all view placement.
     */
    protected void drawSelectedRecArea(Canvas canvas, boolean selected) {

        if (mContext != null) {

            // Indexed by the activity's selected rectangle index below, so the list must have a
            // non-null entry at that index or unboxing throws.
            ArrayList<Boolean> isImageContainText = mPva.getCropImageContainTexts();


            Bitmap cropRemoveHandle = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.snap_note_pointer_remove))
                    .getBitmap();
            Bitmap cropHandle = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.snap_note_pointer))
                    .getBitmap();

            ImageButton mRemoveRectButton = mPva.getmRemoveRectButton();
            RelativeLayout mSelectRectGroup = mPva.getmSelectRectGroup();
            RelativeLayout mSegPopup = mPva.getmSegSwitchPopup();

            // The eight-handle layout has no top-left ImageView here; that corner is covered by
            // the remove button placed below.
            ImageView mEditSelectedCTHandle = (ImageView) mPva.findViewById(R.id.selectrect_middle_top);
            ImageView mEditSelectedRTHandle = (ImageView) mPva.findViewById(R.id.selectrect_right_top);
            ImageView mEditSelectedRCHandle = (ImageView) mPva.findViewById(R.id.selectrect_right_middle);
            ImageView mEditSelectedRBHandle = (ImageView) mPva.findViewById(R.id.selectrect_right_bottom);
            ImageView mEditSelectedCBHandle = (ImageView) mPva.findViewById(R.id.selectrect_middle_bottom);
            ImageView mEditSelectedLBHandle = (ImageView) mPva.findViewById(R.id.selectrect_left_bottom);
            ImageView mEditSelectedLCHandle = (ImageView) mPva.findViewById(R.id.selectrect_left_middle);


            Drawable edgeLineImg;

            // Rectangles without text get the white handles, white paint and the disabled edge
            // image; all others get the coloured set.
            if (isImageContainText.get(mPva.getSelectedRectIndex()) == false) {

                mEditSelectedCTHandle.setBackground(mContext.getResources().getDrawable(R.drawable.snap_note_pointer_white));
                mEditSelectedRTHandle.setBackground(mContext.getResources().getDrawable(R.drawable.snap_note_pointer_white));
                mEditSelectedRCHandle.setBackground(mContext.getResources().getDrawable(R.drawable.snap_note_pointer_white));
                mEditSelectedRBHandle.setBackground(mContext.getResources().getDrawable(R.drawable.snap_note_pointer_white));
                mEditSelectedCBHandle.setBackground(mContext.getResources().getDrawable(R.drawable.snap_note_pointer_white));
                mEditSelectedLBHandle.setBackground(mContext.getResources().getDrawable(R.drawable.snap_note_pointer_white));
                mEditSelectedLCHandle.setBackground(mContext.getResources().getDrawable(R.drawable.snap_note_pointer_white));


                mRectDrawingPaint.setColor(0xFFFFFFFF);

                edgeLineImg = getResources().getDrawable(R.drawable.snap_note_effect_disable_line_select);
            } else {

                mEditSelectedCTHandle.setBackground(mContext.getResources().getDrawable(R.drawable.snap_note_pointer));
                mEditSelectedRTHandle.setBackground(mContext.getResources().getDrawable(R.drawable.snap_note_pointer));
                mEditSelectedRCHandle.setBackground(mContext.getResources().getDrawable(R.drawable.snap_note_pointer));
                mEditSelectedRBHandle.setBackground(mContext.getResources().getDrawable(R.drawable.snap_note_pointer));
                mEditSelectedCBHandle.setBackground(mContext.getResources().getDrawable(R.drawable.snap_note_pointer));
                mEditSelectedLBHandle.setBackground(mContext.getResources().getDrawable(R.drawable.snap_note_pointer));
                mEditSelectedLCHandle.setBackground(mContext.getResources().getDrawable(R.drawable.snap_note_pointer));

                mRectDrawingPaint.setColor(0xFF2FC6FF);

                edgeLineImg =  getResources().getDrawable(R.drawable.snap_note_effect_enable_line_select);
            }


            RectF rect = mOCRCurrentRect;

            // Cached for getSide, which uses half of it as the inner hit-area inset.
            mHandleWidth = cropHandle.getScaledWidth(canvas);
            int mHandleOffset_X = mHandleWidth / 2;
            int mHandleOffset_Y = mHandleWidth / 2;
            // Half the remove button bitmap's height centres it on the top-left corner in both
            // axes.
            int mbuttonHandleOffset_X = cropRemoveHandle.getScaledHeight(canvas) / 2;
            int mbuttonHandleOffset_Y = cropRemoveHandle.getScaledHeight(canvas) / 2;
            // Half the popup width lets the popup be centred on the rectangle's horizontal
            // midpoint.
            int mSegPopupOffsetX = mSegPopup.getWidth() / 2;
            int mSegPopupOffSetY = (int) getResources().getDimension(R.dimen.postview_segment_popup_padding);

            float popupCenterX = (rect.left + rect.right) / 2;

            // 이미지가 확대/축소된 상태인지
            boolean mIsFittingModeMode = (Math.abs(mPva.mImageView.getScale() - 1.0f) > 1e-05f);


            // The usable image area is the display size minus the four extras; handles outside it
            // are hidden when zoomed.
            int whole_x = mPva.nWholeDisplayWidth;
            int whole_y = mPva.nWholeDisplayHeight;

            int width = whole_x - mPva.nXLeftExtra - mPva.nXRightExtra;
            int height = whole_y - mPva.nYTopExtra - mPva.nYBottomExtra;



            // Every view defaults to visible; only the zoomed case can switch one to INVISIBLE.
            int TopHandleVisible = View.VISIBLE;
            int RightTopHandleVisible = View.VISIBLE;
            int RightCenterHandleVisible = View.VISIBLE;
            int RightBottomHandleVisible = View.VISIBLE;
            int BottomHandleVisible = View.VISIBLE;
            int LeftBottomHandleVisible = View.VISIBLE;
            int LeftCenterHandleVisible = View.VISIBLE;
            int RemoveRectButtonVisible = View.VISIBLE;
            int SegPopupVisible = View.VISIBLE;

            // Half the line width widens the edge drawable on each side so its stroke straddles
            // the rectangle border.
            int minimun_offset = (int) getResources().getDimension(R.dimen.perspective_rotation_line_width);
            minimun_offset = minimun_offset / 2;

            float left = rect.left - minimun_offset;
            float top = rect.top - minimun_offset;
            float right = rect.right + minimun_offset;
            float bottom = rect.bottom + minimun_offset;

            edgeLineImg.setBounds(
                    (int) (left),
                    (int) (top),
                    (int) (right),
                    (int) (bottom));

            edgeLineImg.draw(canvas);

            if (selected) {

                float sx = (rect.left + rect.right) / 2;
                float sy = rect.top;

                // mEditSelectedCTHandle position
                {
                    // View coordinates become layout coordinates by adding the left or top extra
                    // and image-view margin, minus half a handle so the handle image centres on
                    // its anchor point.
                    mEditSelectedCTHandle
                            .setX((rect.left + rect.right) / 2 - mHandleOffset_X + mPva.nXLeftExtra + mPva.mIVMarginLeft);
                    mEditSelectedCTHandle
                            .setY(rect.top - mHandleOffset_Y + mPva.nYTopExtra + mPva.mIVMarginTop);

                    // The visibility test uses the unshifted anchor sx, sy against the 0..width
                    // and 0..height area; for example, with width 1000 an anchor at x 1010 hides
                    // the handle.
                    if (mIsFittingModeMode) {
                        if (sx >= 0 && sy >= 0 && sx <= width && sy <= height) {
                            TopHandleVisible = View.VISIBLE;
                        } else TopHandleVisible = View.INVISIBLE;
                    }
                }


                sx = rect.right;
                sy = rect.top;

                mEditSelectedRTHandle
                        .setX(rect.right - mHandleOffset_X + mPva.nXLeftExtra + mPva.mIVMarginLeft);
                mEditSelectedRTHandle
                        .setY(rect.top - mHandleOffset_Y + mPva.nYTopExtra + mPva.mIVMarginTop);
                if (mIsFittingModeMode) {
                    if (sx >= 0 && sy >= 0 && sx <= width && sy <= height) {
                        RightTopHandleVisible = View.VISIBLE;
                    }
                    else RightTopHandleVisible = View.INVISIBLE;

                }

                sx = rect.right;
                sy = (rect.top + rect.bottom) / 2;

                mEditSelectedRCHandle
                        .setX(rect.right - mHandleOffset_X + mPva.nXLeftExtra + mPva.mIVMarginLeft);
                mEditSelectedRCHandle
                        .setY((rect.top + rect.bottom) / 2 - mHandleOffset_Y + mPva.nYTopExtra + mPva.mIVMarginTop);
                if (mIsFittingModeMode) {
                    if (sx >= 0 && sy >= 0 && sx <= width && sy <= height) {
                        RightCenterHandleVisible = View.VISIBLE;
                    }
                    else RightCenterHandleVisible = View.INVISIBLE;

                }

                sx = rect.right;
                sy = rect.bottom;

                mEditSelectedRBHandle
                        .setX(rect.right - mHandleOffset_X + mPva.nXLeftExtra + mPva.mIVMarginLeft);
                mEditSelectedRBHandle
                        .setY(rect.bottom - mHandleOffset_Y + mPva.nYTopExtra + mPva.mIVMarginTop);
                if (mIsFittingModeMode) {
                    if (sx >= 0 && sy >= 0 && sx <= width && sy <= height) {
                        RightBottomHandleVisible = View.VISIBLE;
                    }
                    else RightBottomHandleVisible = View.INVISIBLE;

                }


                sx = (rect.left + rect.right) / 2;
                sy = rect.bottom;


                mEditSelectedCBHandle
                        .setX((rect.left + rect.right) / 2 - mHandleOffset_X + mPva.nXLeftExtra + mPva.mIVMarginLeft);
                mEditSelectedCBHandle
                        .setY(rect.bottom - mHandleOffset_Y + mPva.nYTopExtra + mPva.mIVMarginTop);
                if (mIsFittingModeMode) {
                    if (sx >= 0 && sy >= 0 && sx <= width && sy <= height) {
                        BottomHandleVisible = View.VISIBLE;
                    }
                    else BottomHandleVisible = View.INVISIBLE;

                }


                sx = rect.left;
                sy = rect.bottom;

                mEditSelectedLBHandle
                        .setX(rect.left - mHandleOffset_X + mPva.nXLeftExtra + mPva.mIVMarginLeft);
                mEditSelectedLBHandle
                        .setY(rect.bottom - mHandleOffset_Y + mPva.nYTopExtra + mPva.mIVMarginTop);
                if (mIsFittingModeMode) {
                    if (sx >= 0 && sy >= 0 && sx <= width && sy <= height) {
                        LeftBottomHandleVisible = View.VISIBLE;
                    }
                    else LeftBottomHandleVisible = View.INVISIBLE;

                }


                sx = rect.left;
                sy = (rect.top + rect.bottom) / 2;

                mEditSelectedLCHandle
                        .setX(rect.left - mHandleOffset_X + mPva.nXLeftExtra + mPva.mIVMarginLeft);
                mEditSelectedLCHandle
                        .setY((rect.top + rect.bottom) / 2 - mHandleOffset_Y + mPva.nYTopExtra + mPva.mIVMarginTop);
                if (mIsFittingModeMode) {
                    if (sx >= 0 && sy >= 0 && sx <= width && sy <= height) {
                        LeftCenterHandleVisible = View.VISIBLE;
                    }
                    else LeftCenterHandleVisible = View.INVISIBLE;

                }


                mEditSelectedCTHandle.setVisibility(TopHandleVisible);
                mEditSelectedRTHandle.setVisibility(RightTopHandleVisible);
                mEditSelectedRCHandle.setVisibility(RightCenterHandleVisible);
                mEditSelectedRBHandle.setVisibility(RightBottomHandleVisible);
                mEditSelectedCBHandle.setVisibility(BottomHandleVisible);
                mEditSelectedLBHandle.setVisibility(LeftBottomHandleVisible);
                mEditSelectedLCHandle.setVisibility(LeftCenterHandleVisible);


                // The group holding the handles is shown whenever a selected rectangle is drawn.
                mSelectRectGroup.setVisibility(View.VISIBLE);


                sx = rect.left - mbuttonHandleOffset_X + mPva.nXLeftExtra + mPva.mIVMarginLeft;
                sy = rect.top - mbuttonHandleOffset_Y + mPva.nYTopExtra + mPva.mIVMarginTop;

                mRemoveRectButton.setX(sx);
                mRemoveRectButton.setY(sy);
                // When zoomed, the button is hidden once the rectangle's left or top edge goes
                // negative.
                if (mIsFittingModeMode) {
                    if (rect.left >= 0 && rect.top >= 0) {
                        RemoveRectButtonVisible = View.VISIBLE;
                    }
                    else RemoveRectButtonVisible = View.INVISIBLE;

                }

                mRemoveRectButton.setVisibility(RemoveRectButtonVisible);


                // Centres the popup under the rectangle when that midpoint leaves room on both
                // sides; otherwise it is pinned to 0 at the left or to the display width minus the
                // popup width at the right.
                if (popupCenterX > mPostViewFullRect.left + mSegPopupOffsetX - mPva.nXLeftExtra - mPva.mIVMarginLeft
                        && popupCenterX < mPostViewFullRect.right - mSegPopupOffsetX + mPva.nXLeftExtra + mPva.mIVMarginLeft)
                {
                    sx = (rect.left + rect.right) / 2 - mSegPopupOffsetX + mPva.nXLeftExtra + mPva.mIVMarginLeft;
                }
                else if (popupCenterX < mPostViewFullRect.left + mSegPopupOffsetX)
                {
                    sx = 0;
                }
                else if (popupCenterX > mPostViewFullRect.right - mSegPopupOffsetX)
                {
                    sx =  mPva.nOriginDisplayWidth - (mSegPopupOffsetX * 2);
                }

                // A photo area narrower than the popup centres the popup on the area; otherwise
                // the popup is clamped to lie within the area's screen span.
                if (mPostViewFullRect.width() < mSegPopup.getWidth()){
                    sx = (mPostViewFullRect.left + mPostViewFullRect.right) /2   - mSegPopupOffsetX+ mPva.nXLeftExtra + mPva.mIVMarginLeft;
                }
                else
                {
                    if(sx < mPostViewFullRect.left + mPva.nXLeftExtra + mPva.mIVMarginLeft)
                        sx = mPostViewFullRect.left + mPva.nXLeftExtra + mPva.mIVMarginLeft;
                    else if(sx + mSegPopupOffsetX*2 > mPostViewFullRect.left + mPostViewFullRect.width()+ mPva.nXLeftExtra + mPva.mIVMarginLeft)
                        sx = mPostViewFullRect.right - mSegPopupOffsetX*2+ mPva.nXLeftExtra + mPva.mIVMarginLeft;
                }


                // When zoomed, a final clamp keeps the popup within 0 and the original display
                // width.
                if (mIsFittingModeMode) {
                    if (sx < 0)
                        sx = 0;
                    else if (sx + mSegPopupOffsetX*2 > mPva.nOriginDisplayWidth)
                        sx = mPva.nOriginDisplayWidth - mSegPopupOffsetX*2;
                }
                mSegPopup.setX((int)sx);


                float tmp = rect.bottom;
                // Vertical choice: below the rectangle when it fits above the display bottom, else
                // above the rectangle when there is room, else just inside the rectangle's bottom
                // edge.
                if (rect.bottom < mPva.nOriginDiaplayHeight - mSegPopup.getHeight() - mSegPopupOffSetY - mPva.nYTopExtra - mPva.mIVMarginTop)
                {
                    sy = tmp + mSegPopupOffSetY + mPva.nYTopExtra + mPva.mIVMarginTop;
                }
                else if (rect.top > mSegPopup.getHeight() + mSegPopupOffSetY - mPva.nYTopExtra - mPva.mIVMarginTop)
                {
                    float tmpskewCorrectionButtonPos = rect.top - mSegPopup.getHeight() - mSegPopupOffSetY + mPva.nYTopExtra + mPva.mIVMarginTop;
                    sy = tmpskewCorrectionButtonPos;
                }
                else
                {
                    sy = rect.bottom - mSegPopup.getHeight() - mSegPopupOffSetY+ mPva.nYTopExtra + mPva.mIVMarginTop;

                    // When zoomed, the inside placement is kept from extending past the bottom of
                    // the usable image area.
                    if (mIsFittingModeMode) {
                        if (sy + mSegPopup.getHeight() > mPva.mIVMarginTop + height)
                            sy = mPva.mIVMarginTop + height - mSegPopup.getHeight();
                    }
                }

                mSegPopup.setY((int) sy);
                // When zoomed, the popup is hidden once the rectangle lies entirely outside the
                // 0..width by 0..height area.
                if (mIsFittingModeMode) {
                    if (rect.right < 0 || rect.bottom < 0 ||
                            rect.left > width || rect.top > height)
                        SegPopupVisible = View.INVISIBLE;
                    else
                        SegPopupVisible = View.VISIBLE;
                }
                mSegPopup.setVisibility(SegPopupVisible);

            }

        }
    }


    /**
     * Same shared object as getPostviewCurrentRect; mutating it changes the live selection.
     */
    public RectF getOCRCurrentRect() {
        return mOCRCurrentRect;
    }

    /**
     * Returns a fresh copy, so callers can keep or change it without affecting the selection.
     */
    public RectF getOCRCurrentRectF() {
        return new RectF(mOCRCurrentRect.left, mOCRCurrentRect.top, mOCRCurrentRect.right, mOCRCurrentRect.bottom);
    }

    public void setOCRCurrentRect(Rect rect){
        mOCRCurrentRect.set(rect);
    }

    /**
     * Truncates each coordinate toward zero before storing, for example 10.7 becomes 10 and -0.5
     * becomes 0.
     */
    public void setOCRCurrentRect(RectF rect) {
        mOCRCurrentRect.set((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
    }

    /**
     * Copies the current panned photo area, which onDraw updates, into the shared selection.
     */
    public void setOCRCurrentRectToFullRect() {
        mOCRCurrentRect.set(mPostViewFullRect);
    }

    /**
     * Called by the constructor; the stroke width uses the same dimension that drawSelectedRecArea
     * halves when sizing the edge image.
     */
    public void initResources() {
        mRectDrawingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectDrawingPaint.setStyle(Paint.Style.STROKE);
        mRectDrawingPaint.setStrokeWidth((int) getResources().getDimension(R.dimen.perspective_rotation_line_width));
        mRectDrawingPaint.setShadowLayer(1, 0, 0, 0xFF000000);
        mRectDrawingPaint.setColor(0xFF2FC6FF);
    }

}
