/*
 * Draws and edits a rectangular selection over the image for PostViewActivity's crop or select
 * mode. The selection lives in the static currentRect and is bounded by previewFullRect, which is
 * built from the activity's display sizes and offsets. A touch-down picks a handle through
 * getTouchedHandle and keeps it in rectState. Move events then resize or drag currentRect, keeping
 * it inside previewFullRect and, when resizing, at least drawingRectMargin wide and tall, and
 * touch-up returns to idle. relativeRect holds the selection as fractions of previewFullRect, so
 * refresh can carry it across a change of bounds.
 */
package com.sec.android.app.ocr3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class PostDrawingView extends View {
	private static final String TAG = PostDrawingView.class.getSimpleName();

	private Context context;
    /**
     * The same object as context, cast in the constructor; a context that is not a
     * PostViewActivity makes the constructor throw ClassCastException.
     */
    private PostViewActivity activity;

    /**
     * Static, so every PostDrawingView shares one selection and it outlives any single view. The
     * literal bounds are only a start value, replaced when the constructor calls
     * setOCRInitCurrentRect. Both getters hand out this instance itself, so changes made through
     * them alter the selection.
     */
    private static Rect currentRect = new Rect(320,0,959,719);
    /* 1: idle, 0: last touch missed every handle, 2..10: handle being dragged (see getTouchedHandle) */
    public static int rectState = 1;
    /**
     * Becomes true once any drag move has run the resize or move code.
     */
    private static boolean rectModified = false;
    /**
     * While true, down and up events change no state but still count as handled, and move events
     * still pass to super.
     */
    private static boolean touchLocked = false;

    /**
     * The constructor overwrites all four from dimension resources when given a context, so these
     * literals apply only before that. drawingRectMargin is the least width and height a resize
     * leaves. magnetMargin is the distance within which a dragged edge snaps to previewFullRect.
     * initMargin is the inset of the first selection, and detectMargin is the half-size of each
     * handle's hit area.
     */
    private static int drawingRectMargin = 100;
    private static int magnetMargin = 0;
    private static int initMargin = 0;
    private static int detectMargin = 40;

    /**
     * Touch-down point, paired with the savedRect snapshot: a whole-rect move (state 6) shifts
     * savedRect by the finger's total offset from this point, not by per-event steps.
     */
    private int lastTouchX = 640;
    private int lastTouchY = 320;
    private Rect savedRect = new Rect(0,0,0,0);

    /**
     * Left and top are fractions measured from previewFullRect's left and top, right and bottom
     * from its right and bottom, so a selection inside the preview has right and bottom at or
     * below zero.
     */
    private RectF relativeRect = new RectF();

    /**
     * Null after resetPreviewFullRect until updatePreviewFullRect runs again; the methods that
     * read it dereference it directly.
     */
    private Rect previewFullRect;

    public PostDrawingView(Context context) {
        super(context);
        this.context = context;
        this.activity = (PostViewActivity)this.context;

        if (context != null) {
            drawingRectMargin = (int)this.getResources().getDimension(R.dimen.postview_drawing_rect_margin);
            magnetMargin = (int)this.getResources().getDimension(R.dimen.postview_drawing_magnet_margin);
            initMargin = (int)this.getResources().getDimension(R.dimen.postview_drawing_init_margin);
            detectMargin = (int)this.getResources().getDimension(R.dimen.postview_drawing_detect_margin);
        }

        // Order matters: the fractions are zeroed and previewFullRect is built before
        // setOCRInitCurrentRect(true) reads both, so the first selection is previewFullRect inset
        // by initMargin on each side. Example: preview (0,40,720,1320) with initMargin 50 gives
        // (50,90,670,1270).
        clearRelativeRect();
        updatePreviewFullRect();
        setOCRInitCurrentRect(true);
        
    }

    public void resetPreviewFullRect() {
    	previewFullRect = null;
    }

    public Rect getPostviewCurrentRect() {
   		 return currentRect;
    }

    public Rect getPostviewFullRect() {
    	return previewFullRect;
    }

    public void updatePreviewFullRect() {
        RectF zoomRect = null;
        if (zoomRect == null) {
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;

            // Portrait uses the activity's displayWidthLand and displayHeightLand fields, while
            // other orientations use the Port fields. Example: not portrait, offsetLeft 0,
            // offsetTop 40, displayWidthPort 720 and displayHeightPort 1280 give (0,40,720,1320).
            // With offsetTop 0 the middle branch yields the same rect the last branch would.
            if (activity.isPortrait()) {
    	    	left = activity.offsetLeft;
    	    	top = activity.offsetTop;
    	    	right = activity.offsetLeft + activity.displayWidthLand;
    	    	bottom = activity.displayHeightLand + activity.offsetTop;
    		} else if (activity.offsetTop == 0) {
        	    left = activity.offsetLeft;
    	    	top = 0;
    	    	right = activity.offsetLeft + activity.displayWidthPort;
    	    	bottom = activity.displayHeightPort;
            } else {
        	    left = activity.offsetLeft;
    	    	top = activity.offsetTop;
    	    	right = activity.offsetLeft + activity.displayWidthPort;
    	    	bottom = activity.displayHeightPort + activity.offsetTop;
            }
            previewFullRect = new Rect(left, top, right, bottom);
        } else {
            previewFullRect = new Rect((int)zoomRect.left, (int)zoomRect.top, (int)zoomRect.right, (int)zoomRect.bottom);
        }
        Log.d(TAG, "mPreviewFullRect: " + previewFullRect.left +"/"+ previewFullRect.top +"/"+ previewFullRect.right +"/"+ previewFullRect.bottom);
    }
    
    public void refresh() {
        // Order matters: updateRelativeRect must read the old previewFullRect before it is
        // rebuilt. resetOCRCurrentRect then maps the stored fractions onto the new bounds with no
        // inset, so the selection keeps its proportional place across a change of size or
        // orientation.
        updateRelativeRect();
        updatePreviewFullRect();
        resetOCRCurrentRect();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Outside crop or select mode every event returns false. Inside it, down and up events
        // that break out of the switch report true, while move events return super's result.
        if (this.activity.isCropOrSelectMode()) {
            // Any touch in these modes hides the translate help first.
            this.activity.hideTranslateHelp();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!touchLocked) {
                    // State 0 follows a down that hit no handle. The next down outside
                    // previewFullRect goes to super, while one inside only returns to idle without
                    // picking a handle, so another down is needed to start a drag.
                    if (rectState == 0) {
                        if (!previewFullRect.contains((int)event.getX(), (int)event.getY())) {
                            Log.i(TAG, "ACTION_DOWN ::::::::::::::::return to super");
                            return super.onTouchEvent(event);
                        } else {
                            Log.i(TAG, "ACTION_DOWN ::::::::::::::::set Full rect");
                            rectState = 1;
                        }
                    } else if (rectState == 1) {
                        int state = getTouchedHandle((int)event.getX(),(int)event.getY());
                        // A miss (1) becomes state 0 and a hit stores the handle number. Both
                        // record the down point and snapshot currentRect for a later whole-rect
                        // move.
                        if (state != 1) {
                            rectState =state;
                        } else {
                            rectState = 0;
                        }
                        lastTouchX = (int)event.getX();
                        lastTouchY = (int)event.getY();
                        savedRect.set(currentRect);
                    }

                    Log.i(TAG, "rect state change () : " + rectState);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!touchLocked) {
                    // Ending a drag or a missed touch returns to idle and reports super's result
                    // instead of true; an up while already idle only redraws.
                    if (rectState != 1) {
                        rectState = 1;
                        Log.i(TAG, "[PreviewView] rect state change () : " + rectState);
                        return super.onTouchEvent(event);
                    }

                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchLocked) {
                    int margin = drawingRectMargin;
                    int magnet = magnetMargin;
                    // Only states 2 to 10 change the rect; the idle and missed states ignore
                    // moves.
                    if (rectState != 0 && rectState != 1) {
                        int deltaX = (int)event.getX() - lastTouchX;
                        int deltaY = (int)event.getY() - lastTouchY;

                        switch (rectState) {
                            case 6: // move whole rect
                                // The offset is clamped so the shifted savedRect stays inside
                                // previewFullRect and keeps its size. Example: savedRect.right
                                // 900, previewFullRect.right 960 and deltaX 100 clamp to 60, and
                                // both sides move by 60.
                                if (deltaX > 0) {
                                    if (savedRect.right + deltaX >= previewFullRect.right)
                                        deltaX = previewFullRect.right - savedRect.right;
                                    currentRect.left = savedRect.left + deltaX;
                                    currentRect.right = savedRect.right + deltaX;
                                } else if (deltaX < 0) {
                                    if (savedRect.left + deltaX <= previewFullRect.left)
                                        deltaX = previewFullRect.left - savedRect.left;
                                    currentRect.left = savedRect.left + deltaX;
                                    currentRect.right = savedRect.right + deltaX;
                                }
                                if (deltaY > 0) {
                                    if (savedRect.bottom + deltaY >= previewFullRect.bottom)
                                        deltaY = previewFullRect.bottom - savedRect.bottom;
                                    currentRect.top = savedRect.top + deltaY;
                                    currentRect.bottom = savedRect.bottom + deltaY;
                                } else if (deltaY < 0) {
                                    if (savedRect.top + deltaY <= previewFullRect.top)
                                        deltaY = previewFullRect.top - savedRect.top;
                                    currentRect.top = savedRect.top + deltaY;
                                    currentRect.bottom = savedRect.bottom + deltaY;
                                }
                                break;
                            case 8: // bottom-left corner
                                // Corner and edge cases set edges to the finger's absolute
                                // position. The minimum size comes first: a finger within margin
                                // of the opposite edge stops this edge exactly margin away.
                                // Otherwise a finger within magnet of the previewFullRect side, or
                                // past it, snaps the edge to that side. Example: right 959, margin
                                // 100 and finger x 900 give left 859.
                                if ((int)event.getX() + margin >= currentRect.right) currentRect.left = currentRect.right - margin;
                                else {
                                    if ((int) event.getX() <= previewFullRect.left + magnet) currentRect.left = previewFullRect.left;
                                    else
                                        currentRect.left = (int) event.getX();
                                }
                                // The bottom edge stays at least margin below top and snaps to
                                // previewFullRect.bottom when the finger is within magnet of it or
                                // below it.
                                if ((int)event.getY() - margin <= currentRect.top) {
                                    currentRect.bottom = currentRect.top + margin;
                                } else {
                                    if ((int) event.getY() >= previewFullRect.bottom - magnet) currentRect.bottom = previewFullRect.bottom;
                                    else
                                        currentRect.bottom = (int) event.getY();
                                }
                                break;
                            case 9: // bottom line
                                if ((int)event.getY() - margin <= currentRect.top) {
                                    currentRect.bottom = currentRect.top + margin;
                                } else {
                                    if ((int) event.getY() >= previewFullRect.bottom - magnet) currentRect.bottom = previewFullRect.bottom;
                                    else
                                        currentRect.bottom = (int) event.getY();
                                }
                                break;
                            case 10: // bottom-right corner
                                // Mirror of the left-edge rule: right stays at least margin past
                                // left and snaps to previewFullRect.right when the finger is
                                // within magnet of it or beyond it.
                                if ((int)event.getX() - margin <= currentRect.left) {
                                    currentRect.right = currentRect.left + margin;
                                } else {
                                    if ((int) event.getX() >= previewFullRect.right - magnet) currentRect.right = previewFullRect.right;
                                    else
                                        currentRect.right = (int) event.getX();
                                }

                                if ((int)event.getY() - margin <= currentRect.top) {
                                    currentRect.bottom = currentRect.top + margin;
                                } else {
                                    if ((int) event.getY() >= previewFullRect.bottom - magnet) currentRect.bottom = previewFullRect.bottom;
                                    else
                                        currentRect.bottom = (int) event.getY();
                                }
                                break;
                            case 7: // right line
                                if ((int)event.getX() - margin <= currentRect.left) {
                                    currentRect.right = currentRect.left + margin;
                                } else {
                                    if ((int) event.getX() >= previewFullRect.right - magnet) currentRect.right = previewFullRect.right;
                                    else
                                        currentRect.right = (int) event.getX();
                                }
                                break;
                            case 4: // top-right corner
                                if ((int)event.getX() - margin <= currentRect.left) {
                                    currentRect.right = currentRect.left + margin;
                                } else {
                                    if ((int) event.getX() >= previewFullRect.right - magnet) currentRect.right = previewFullRect.right;
                                    else
                                        currentRect.right = (int) event.getX();
                                }

                                // Top stays at least margin above bottom and snaps to
                                // previewFullRect.top when the finger is within magnet of it or
                                // above it.
                                if ((int)event.getY() + margin >= currentRect.bottom) {
                                    currentRect.top = currentRect.bottom - margin;
                                } else {
                                    if ((int) event.getY() <= previewFullRect.top + magnet) currentRect.top = previewFullRect.top;
                                    else
                                        currentRect.top = (int) event.getY();
                                }
                                break;
                            case 3: // top line
                                if ((int)event.getY() + margin >= currentRect.bottom) {
                                    currentRect.top = currentRect.bottom - margin;
                                } else {
                                    if ((int) event.getY() <= previewFullRect.top + magnet) currentRect.top = previewFullRect.top;
                                    else
                                        currentRect.top = (int) event.getY();
                                }
                                break;
                            case 2: // top-left corner
                                if ((int)event.getX() + margin >= currentRect.right) {
                                    currentRect.left = currentRect.right - margin;
                                } else {
                                    if ((int) event.getX() <= previewFullRect.left + magnet) currentRect.left = previewFullRect.left;
                                    else
                                        currentRect.left = (int) event.getX();
                                }

                                if ((int)event.getY() + margin >= currentRect.bottom) {
                                    currentRect.top = currentRect.bottom - margin;
                                } else {
                                    if ((int) event.getY() <= previewFullRect.top + magnet) currentRect.top = previewFullRect.top;
                                    else
                                        currentRect.top = (int) event.getY();
                                }
                                break;
                            case 5: // left line
                                if ((int)event.getX() + margin >= currentRect.right) {
                                    currentRect.left = currentRect.right - margin;
                                } else {
                                    if ((int) event.getX() <= previewFullRect.left + magnet) currentRect.left = previewFullRect.left;
                                    else
                                        currentRect.left = (int) event.getX();
                                }
                                break;
                            default:
                                break;
                            };
                        // Set after any handle drag, even when the clamps left the rect unchanged.
                        rectModified = true;
                        invalidate();
                    }
                }
                // Move events return super's result whether or not a drag is in progress.
                return super.onTouchEvent(event);
            default:
                break;
            }
            handled = true;
        }

        return handled;
    }

    /* Returns the handle nearest to the touch point (2..10), or 1 when none is hit. */
    public int getTouchedHandle(int x, int y) {
        // rtn stays 1 unless some hit area contains the point; distance holds the best score so
        // far and is only compared once handleSet is true.
        int rtn = 1;
        boolean handleSet = false;
        int distance = 0xffff;
        int hitRectMargin = detectMargin;
        Rect handle = new Rect(0,0,1279,719);

        if (currentRect != null) {
            int width = currentRect.right - currentRect.left;
            int height = currentRect.bottom - currentRect.top;
            int centerX = currentRect.left + width / 2;
            int centerY = currentRect.top + height / 2;

           // Corners are checked first, in the order bottom-right, top-right, top-left,
           // bottom-left. Each is a square of side 2*detectMargin centred on the corner and scored
           // by Manhattan distance, and Rect.contains excludes the right and bottom edges.
           // Example: currentRect (320,0,959,719), detectMargin 40 and touch (950,10) miss
           // bottom-right but hit top-right with score 9+10=19, so the result is 4.
           handle.set(currentRect.right - hitRectMargin, currentRect.bottom - hitRectMargin, currentRect.right + hitRectMargin, currentRect.bottom + hitRectMargin);
           if (handle.contains(x, y)) {
               distance = Math.abs(currentRect.right - x) + Math.abs(currentRect.bottom - y);
               rtn = 10;
               handleSet = true;
           }

           handle.set(currentRect.right - hitRectMargin, currentRect.top - hitRectMargin, currentRect.right + hitRectMargin, currentRect.top + hitRectMargin);
           if (handle.contains(x, y)){
               // A later area replaces an earlier hit only with a strictly smaller score, so on a
               // tie the handle checked first wins.
               if (!handleSet || distance > Math.abs(currentRect.right - x) + Math.abs(currentRect.top - y)) {
                   distance = Math.abs(currentRect.right - x) + Math.abs(currentRect.top - y);
                   rtn = 4;
                   handleSet = true;
               }
           }

           handle.set(currentRect.left - hitRectMargin, currentRect.top - hitRectMargin, currentRect.left + hitRectMargin, currentRect.top + hitRectMargin);
           if (handle.contains(x, y)) {
               if (!handleSet || distance > Math.abs(currentRect.left - x) + Math.abs(currentRect.top - y)) {
                   distance = Math.abs(currentRect.left - x) + Math.abs(currentRect.top - y);
                   rtn = 2;
                   handleSet = true;
               }
           }

           handle.set(currentRect.left - hitRectMargin, currentRect.bottom - hitRectMargin, currentRect.left + hitRectMargin, currentRect.bottom + hitRectMargin);
           if (handle.contains(x, y)) {
               if (!handleSet || distance > Math.abs(currentRect.left - x) + Math.abs(currentRect.bottom - y)) {
                   distance = Math.abs(currentRect.left - x) + Math.abs(currentRect.bottom - y);
                   rtn = 8;
                   handleSet = true;
               }
           }

           // Edge strips lie between the corner squares, so they overlap corner squares or each
           // other only when the rect is narrower or shorter than 2*detectMargin. Their score is
           // twice the distance to the edge, so where areas overlap an edge wins only when that
           // doubled distance is smaller.
           handle.set(currentRect.right - hitRectMargin, currentRect.top + hitRectMargin, currentRect.right + hitRectMargin, currentRect.bottom - hitRectMargin);
           if (handle.contains(x, y)) {
               if (!handleSet || distance > Math.abs(currentRect.right - x) * 2) {
                   distance = Math.abs(currentRect.right - x) * 2;
                   rtn = 7;
                   handleSet = true;
               }
           }

           handle.set(currentRect.left - hitRectMargin, currentRect.top + hitRectMargin, currentRect.left + hitRectMargin, currentRect.bottom - hitRectMargin);
           if (handle.contains(x, y)) {
               if (!handleSet || distance > Math.abs(currentRect.left - x) * 2) {
                   distance = Math.abs(currentRect.left - x) * 2;
                   rtn = 5;
                   handleSet = true;
               }
           }

           handle.set(currentRect.left + hitRectMargin, currentRect.bottom - hitRectMargin, currentRect.right - hitRectMargin, currentRect.bottom + hitRectMargin);
           if (handle.contains(x, y)) {
               if (!handleSet || distance > Math.abs(currentRect.bottom - y) * 2) {
                   distance = Math.abs(currentRect.bottom - y) * 2;
                   rtn = 9;
                   handleSet = true;
               }
           }

           handle.set(currentRect.left + hitRectMargin, currentRect.top - hitRectMargin, currentRect.right - hitRectMargin, currentRect.top + hitRectMargin);;
           if (handle.contains(x, y)) {
               if (!handleSet || distance > Math.abs(currentRect.top - y) * 2) {
                   distance = Math.abs(currentRect.top - y) * 2;
                   rtn = 3;
                   handleSet = true;
               }
           }

           // The interior gives 6 (drag whole rect) only when no handle was hit, so handle areas
           // reaching inside the rect take precedence.
           handle.set(currentRect.left, currentRect.top, currentRect.right, currentRect.bottom);
           if (handle.contains(x, y)) {
               if (!handleSet) {
                   rtn = 6;
                   handleSet = true;
               }
           }
        }
        return rtn;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        Log.e(TAG,"[selectedRect] PostDrawingView onDraw");
        // The frame and its markers are drawn on every pass once activity is set.
        if (activity != null) {
        	Log.e(TAG,"[selectedRect] PostDrawingView onDraw 1");
        	drawSelectionRect(canvas, true);
        }
    }
    
    protected void drawSelectionRect(Canvas canvas,boolean drawBlock) {
    	// Without a context there are no resources, so nothing is drawn.
    	if (context == null) return;
    	
        final Resources resources = context.getResources();
        // The bitmaps and the nine-patch are fetched on each draw; the casts throw
        // ClassCastException if a resource is some other drawable type.
        Bitmap selectDot = ((BitmapDrawable)resources.getDrawable(R.drawable.photo_reade_seltect_block_02)).getBitmap();
        Bitmap selectDot2 = ((BitmapDrawable)resources.getDrawable(R.drawable.photo_reade_seltect_block_01)).getBitmap();
        NinePatchDrawable dropping_drawable = (NinePatchDrawable)resources.getDrawable(R.drawable.photo_reade_seltect_block_line);
    	// halfW comes from selectDot's scaled width and positions both bitmaps.
    	int dotWidth = selectDot.getScaledWidth(canvas);
        int halfW = dotWidth / 2;
     
        int rLeft = currentRect.left;
        int rRight = (int)currentRect.right;
        int rTop = (int)currentRect.top;
        int rBottom = (int)currentRect.bottom;
        
        // The nine-patch frame is stretched to exactly currentRect.
        dropping_drawable.setBounds(rLeft, rTop, rRight, rBottom);
        dropping_drawable.draw(canvas);
        // Eight markers are drawn: selectDot2 on the corners and selectDot on the edge midpoints.
        // The top-left corner is offset by halfW/2 on both axes, while the other corners mix halfW
        // and halfW/2 offsets.
        if (drawBlock) {
            canvas.drawBitmap(selectDot2, rLeft - halfW / 2, rTop - halfW / 2, null); //photo_reade_seltect_block_01
            canvas.drawBitmap(selectDot, (rLeft + rRight) / 2 - halfW, rTop - halfW, null); //photo_reade_seltect_block_02 
            canvas.drawBitmap(selectDot, (rLeft + rRight) / 2 - halfW, rBottom - halfW, null); //photo_reade_seltect_block_02
            canvas.drawBitmap(selectDot, rLeft - halfW, (rTop + rBottom) / 2 - halfW, null); //photo_reade_seltect_block_02 
            canvas.drawBitmap(selectDot, rRight - halfW, (rTop + rBottom) / 2 - halfW, null); //photo_reade_seltect_block_02
            canvas.drawBitmap(selectDot2, rRight - halfW, rTop - halfW / 2, null); // photo_reade_seltect_block_01
            canvas.drawBitmap(selectDot2, rLeft - halfW / 2, rBottom - halfW, null); // photo_reade_seltect_block_01
            canvas.drawBitmap(selectDot2, rRight - halfW, rBottom - halfW, null);// photo_reade_seltect_block_01
            
        }
    }
    
    public Rect getOCRCurrentRect() {
        // The same shared instance that getPostviewCurrentRect returns.
        return currentRect;
    }

    public void setOCRCurrentRect(Rect rect) {
        // Copies the coordinates into the shared rect, keeping the instance the getters handed
        // out; the touch clamps do not apply to values set this way.
        currentRect.set(rect);
    }

    public void resetOCRCurrentRect() {
    	setOCRInitCurrentRect(false);
    }

	public void setOCRInitCurrentRect(boolean init) {
    	int width = previewFullRect.right - previewFullRect.left;
        int height = previewFullRect.bottom - previewFullRect.top;
        int inset1;
        
        if (init) {
        	inset1 = initMargin;
        } else {
        	inset1 = 0;
        }

        // Maps relativeRect back onto previewFullRect, adding initMargin on each side when init is
        // true. Example: preview (0,0,2000,1600) and fractions (0.1,0.1,-0.1,-0.1) give
        // (200,160,1800,1440).
        int left = previewFullRect.left + inset1 + (int)(width * relativeRect.left);
        int top = previewFullRect.top + inset1 + (int)(height * relativeRect.top);
        int right = previewFullRect.right - inset1 + (int)(width * relativeRect.right);
	    int bottom = previewFullRect.bottom - inset1 + (int)(height * relativeRect.bottom);

        currentRect.set(left,top,right,bottom);
    }
    
	public void updateRelativeRect() {
        float width = previewFullRect.right - previewFullRect.left;
        float height = previewFullRect.bottom - previewFullRect.top;

        // Example: preview (0,0,1000,800) and selection (100,80,900,720) store
        // (0.1,0.1,-0.1,-0.1). A zero-width or zero-height preview gives infinite or NaN
        // fractions, since float division does not throw.
        relativeRect.left = (float)(currentRect.left - previewFullRect.left) / width;
        relativeRect.top = (float)(currentRect.top - previewFullRect.top) / height;
        relativeRect.right = (float)(currentRect.right - previewFullRect.right) / width;
        relativeRect.bottom = (float)(currentRect.bottom - previewFullRect.bottom) / height;
    }
    
    public void clearRelativeRect() {
        // Zero fractions map back to exactly previewFullRect, before any init inset.
        relativeRect.left = 0;
        relativeRect.top = 0;
        relativeRect.right = 0;
        relativeRect.bottom = 0;
    }
}
