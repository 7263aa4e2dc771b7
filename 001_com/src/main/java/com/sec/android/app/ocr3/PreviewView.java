/*
 * Lets the user drag and resize a crop rectangle on this view, and drives a popup that shows the
 * text taken from the hosting activity's engine. A touch-down sorts the finger into a corner band,
 * a side band or the inside of the crop rectangle, and later moves resize that edge or shift the
 * whole rectangle inside fixed screen bounds, keeping at least 200 pixels per side. The popup
 * holds a title EditText whose text and type are read from the engine. The show, update,
 * finish-edit and cancel paths each reset the title's padding, line rules, color and size, then
 * show the popup or move it to a top offset. The crop rectangle, the region state and the lock
 * flag are static, so all instances share them.
 */
package com.sec.android.app.ocr3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.app.ocr3.widget.TwTextView;
import com.sec.android.compat.SecMembers;

public class PreviewView extends View {

    // Touch region of the crop rectangle being dragged; 0 = idle, 1 = ready for a new touch
    public static int rectState = 1;

    /**
     * Log tag used by every log call in this view.
     */
    static final String TAG = PreviewView.class.getSimpleName();

    /**
     * Dropped in release after its drawing cache is destroyed.
     */
    View overlayView;

    /**
     * Popup checked by isToastShowing and dismissed by hideToastPopUp2 and release.
     */
    PopupWindow toastPopup;

    /**
     * Input method service fetched in the constructor; hideSoftInput passes it to
     * SecMembers.forceHideSoftInput.
     */
    InputMethodManager inputMethodManager;

    /**
     * Window that holds popupContent. It is built unfocusable, and hideSoftInput and restoreFocus
     * toggle its focus. release sets it to null, and most popup methods then return early.
     */
    PopupWindow popup;

    Context context;

    /**
     * Region and state codes stored in rectState and returned by getTouchRegion: 0 idle after a
     * miss, 1 ready, 2 left-top, 3 top, 4 right-top, 5 left, 6 inside (move), 7 right, 8
     * left-bottom, 9 bottom, 10 right-bottom.
     */
    public final int code0 = 0;
    public final int code1 = 1;
    public final int code2 = 2;
    public final int code3 = 3;
    public final int code4 = 4;
    public final int code5 = 5;
    public final int code6 = 6;
    public final int code7 = 7;
    public final int code8 = 8;
    public final int code9 = 9;
    public final int code10 = 10;
    public final int code11 = 11;
    public final int code12 = 12;
    public final int code13 = 13;
    public final int code14 = 14;
    public final int code15 = 15;
    public final int code16 = 16;

    private boolean drawingEnabled = false;

    /**
     * Crop rectangle shared by all instances. The constructor and setPreviewFullRect2 overwrite
     * these starting numbers with screenBounds, and onTouchEvent changes it in place.
     */
    private static Rect currentRect = new Rect(320, 0, 959, 719);

    /**
     * Area the crop rectangle may not leave while dragging. Its right and bottom are the last
     * pixel, since the constructor subtracts 1 from the full size.
     */
    private Rect screenBounds;

    /**
     * Attach view in the popup; it shares clickListener with editButton.
     */
    private TextView attachView;

    /**
     * Container whose left and right padding count toward the measured popup width in layoutPopup.
     */
    private RelativeLayout titleContainer;

    /**
     * When true, onTouchEvent leaves rectState and the crop rectangle unchanged. It is static, so
     * a lock set through one instance holds for all of them.
     */
    private static boolean rectLocked = false;

    View popupContent;

    /**
     * Second text view in the popup, shown only by showWordPopup. layoutPopup sets its padding in
     * word mode.
     */
    private TwTextView wordView;

    /**
     * Type code read from the engine's getImageId. updateTitleText switches on it to choose how
     * the title is formatted: 11 to 13, 15, and all others.
     */
    int currentType = 0;

    /**
     * Copy of currentType taken each time showEditPopup lays out the popup.
     */
    int savedType;

    /**
     * Title text: either the engine's getImagePath value or the user's edit, copied in
     * saveTitleText.
     */
    String currentText = null;

    /**
     * When set and equal to currentText, showEditPopup returns without changing the popup. When
     * set and different, showEditPopup clears it.
     */
    private String lastText = null;

    /**
     * Copy of the engine's crop rectangle, taken with set so later changes to the engine's object
     * do not reach it.
     */
    private Rect savedRect = new Rect(0, 0, 0, 0);

    /**
     * Extra top offset for the popup: 0, or the QR dimension from setQrcodeExtraMargin. A nonzero
     * value also hides the edit button and selects the QR right padding in showEditPopup and
     * applyPopupState.
     */
    private int anchorMarginTop;

    /**
     * Popup width in pixels. It is recomputed from dimensions in layoutPopup and applyPopupState
     * before each show or update.
     */
    private int popupWidth = 0;

    private ImageView anchorImage;

    Button editButton;

    EditText titleEdit;

    EditText tempEdit;

    /**
     * Finger position at the last region-selecting touch-down. Only the inside-move case uses it,
     * as the origin for dx and dy. The defaults apply only before the first such touch.
     */
    private int touchDownX = 640;

    private int touchDownY = 320;

    /**
     * Snapshot of the crop rectangle at touch-down. The inside-move case adds the total finger
     * offset to this snapshot rather than to the live rectangle, so the bounds clamp works from a
     * fixed start.
     */
    private Rect rectAtTouch = new Rect(0,0,0,0);

    private NinePatchDrawable borderDrawable;

    /**
     * Together with ocr.popupMode, decides whether onDraw paints the border. hidePopupAndReset
     * clears it.
     */
    private boolean borderVisible = false;

    /**
     * Boxed flag for the title being edited. Comparisons such as editMode == false unbox it, so it
     * must never be set to null.
     */
    Boolean editMode = false;

    OCR ocr;

    public final int stateZero = 0;
    public final int stateOne = 1;
    public final int stateTwo = 2;
    public final int stateThree = 3;

    public final int width240 = 240;
    public final int width326 = 326;

    /**
     * Listener objects are built once with this view and then attached in initViews. clickListener
     * serves both editButton and attachView.
     */
    private View.OnClickListener clickListener = new DirectLinkClickListener(this);

    private View.OnTouchListener touchListener = new EditTouchListener(this);

    private TextView.OnEditorActionListener editorActionListener = new EditorActionListener(this);


    /**
     * The context must be the OCR activity, because the cast below throws a ClassCastException for
     * any other context.
     */
    public PreviewView(Context context, CameraEngine engine) {
        super(context);
        this.context = context;

        this.ocr = (OCR) this.context;

        LayoutInflater inflate = LayoutInflater.from(ocr);
        popupContent = inflate.inflate(R.layout.photo_reader_preview_popup, null);

        // The default width is read before the popup is built, because the PopupWindow constructor
        // needs it. The last argument, false, makes the popup start unfocusable.
        popupWidth = (int) getResources().getDimension(R.dimen.preview_popup_width);

        popup = new PopupWindow(popupContent, this.popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        this.popup.setWindowLayoutType(2);
        this.popup.setAnimationStyle(R.style.SlidingAnimation);

        this.inputMethodManager = (InputMethodManager) ocr.getSystemService(Context.INPUT_METHOD_SERVICE);

        // initViews looks views up inside popupContent, so it must run after the inflate above.
        initViews();

        // In display mode 1 the bounds are inset left and right by the side-menu border width. In
        // other modes they are inset top and bottom. For example, with width W and border B in
        // mode 1, left is B and right is W - B - 1.
        if (AbstractOcrActivity.getDisplayMode() == 1) {
            screenBounds = new Rect((int)getResources().getDimension(R.dimen.sidemenu_border_width), 0,
                    ((int)ocr.getResources().getDimension(R.dimen.screen_width)) -  ((int)ocr.getResources().getDimension(R.dimen.sidemenu_border_width)) - 1, (int)(ocr.getResources().getDimension(R.dimen.screen_height) - 1.0f));
        } else {
            screenBounds = new Rect(0,(int)ocr.getResources().getDimension(R.dimen.sidemenu_border_width),(int)(ocr.getResources().getDimension(R.dimen.screen_width) - 1.0f),((int)ocr.getResources().getDimension(R.dimen.screen_height)) - ((int)ocr.getResources().getDimension(R.dimen.sidemenu_border_width)) - 1);
        }
        // The crop rectangle starts as the whole allowed area, and the touch state starts ready
        // for a new touch.
        currentRect.set(screenBounds);
        rectState = code1;
    }

    /**
     * Tears down the popups and views. Each step is guarded, so calling it twice is harmless.
     * After this call, methods that check popup for null return early.
     */
    public void release() {
        if(this.popup!=null)
        {
            this.popup.dismiss();
            this.popup = null;
        }
        if(toastPopup!=null)
        {
            toastPopup.dismiss();
            toastPopup = null;
        }
        if(titleEdit!=null)
        {
            this.titleEdit.destroyDrawingCache();
            this.titleEdit = null;
        }
        if(tempEdit!=null)
        {
            this.tempEdit.destroyDrawingCache();
            this.tempEdit = null;
        }
        // popupContent is handed to OcrUtil.releaseView rather than set to null, so the field
        // keeps its reference.
        if(popupContent!=null)
        {
            this.popupContent.destroyDrawingCache();
            OcrUtil.releaseView(popupContent);
        }
        if(overlayView!=null)
        {
            this.overlayView.destroyDrawingCache();
            this.overlayView = null;
        }
    }

    /**
     * Looks up the popup's child views and wires the listeners. The title starts disabled, which
     * means it is shown as read-only text until editing begins.
     */
    private void initViews() {
        titleEdit = (EditText) popupContent.findViewById(R.id.preview_popup_title);
        titleEdit.setEnabled(false);
        tempEdit = new EditText(ocr);

        editButton = (Button) popupContent.findViewById(R.id.directlink_popup_edit);
        editButton.setOnClickListener(this.clickListener);

        titleEdit.setOnTouchListener(this.touchListener);
        titleEdit.setOnEditorActionListener(this.editorActionListener);
        titleEdit.addOnLayoutChangeListener(new TextTruncateListener(PreviewView.this));
        titleEdit.addTextChangedListener(new LinkTypeTextWatcher(this));
        titleEdit.setOnKeyListener(new BackKeyListener3(this));

        attachView = (TextView) popupContent.findViewById(R.id.preview_sip_popup_attach);
        attachView.setOnClickListener(this.clickListener);

        titleContainer = (RelativeLayout) popupContent.findViewById(R.id.preview_popup_title_container);
        wordView = (TwTextView) popupContent.findViewById(R.id.translator_popup_word);
        anchorImage = (ImageView) popupContent.findViewById(R.id.preview_popup_anchor);

    }

    /**
     * Ends title editing: hides the keyboard, saves the text, restores the read-only two-line
     * accent style, and moves a live popup back to its anchor offset. The keyboard is hidden
     * before the null check, so it still runs after release.
     */
    final void finishTitleEdit() {

        hideSoftInput();

        if (editButton == null || titleEdit == null) {
            return;
        }

        editButton.setVisibility(View.VISIBLE);

        // Runs before the style reset, so currentText keeps the user's edit.
        saveTitleText();

        titleEdit.setAutoLinkMask(0);
        titleEdit.setSingleLine(false);
        titleEdit.setMaxLines(2);
        titleEdit.setEnabled(false);
        titleEdit.setEllipsize(TextUtils.TruncateAt.END);
        titleEdit.setSelected(true);
        titleEdit.setTextColor(Color.parseColor(FeatureSettings.accentColor));
        titleEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
        titleEdit.setBackgroundResource(android.R.color.transparent);

        titleEdit.setPadding(
                (int) getResources().getDimension(R.dimen.preview_popup_title_padding_left),
                titleEdit.getPaddingTop(),
                (int) getResources().getDimension(R.dimen.preview_popup_title_padding_right_dl),
                titleEdit.getPaddingBottom()
        );

        editMode = false;

        // Moves the popup to its anchor y (QR offset plus the anchor margin) at the default width.
        if (popup != null) {
            popup.update(
                    0,
                    anchorMarginTop + (int) getResources().getDimension(R.dimen.preview_popup_anchor_margin_top),
                    popupWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }

    }

    /**
     * Saves the edited title and restores the read-only style, as finishTitleEdit does, then
     * refreshes the popup. These fields are not null-checked, so it must not be called after
     * release.
     */
    public void applyTitleEdit(Boolean refresh) {

        hideSoftInput();

        editButton.setVisibility(View.VISIBLE);

        saveTitleText();

        titleEdit.setAutoLinkMask(0);
        titleEdit.setSingleLine(false);
        titleEdit.setMaxLines(2);
        titleEdit.setEllipsize(TextUtils.TruncateAt.END);
        titleEdit.setSelected(true);
        titleEdit.setEnabled(false);
        titleEdit.setTextColor(Color.parseColor(FeatureSettings.accentColor));
        titleEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
        titleEdit.setBackgroundResource(android.R.color.transparent);

        titleEdit.setPadding(
                (int) getResources().getDimension(R.dimen.preview_popup_title_padding_left),
                titleEdit.getPaddingTop(),
                (int) getResources().getDimension(R.dimen.preview_popup_title_padding_right_dl),
                titleEdit.getPaddingBottom()
        );

        editMode = false;

        // In any func mode other than 4, showEditPopup re-lays out the popup with the new text. In
        // mode 4, the text goes back to the engine together with its own id, crop rect,
        // orientation and mirror flag, and updateTitleText then reloads title and type from the
        // engine.
        if (ocr.getEngine().getOCRFuncMode() != 4) {

            showEditPopup();

        } else {

            ocr.getEngine().setImageInfo(ocr.getEngine().getImageId(), this.currentText, ocr.getEngine().getCropRect(), ocr.getEngine().getImageOrientation(), ocr.getEngine().isImageMirrored());

            updateTitleText();
        }
    }

    /**
     * Leaves edit mode without calling saveTitleText, so currentText keeps its value from before
     * the edit. popup.update is called without a null check, so the popup must still exist.
     */
    public void cancelPopupEditMode() {

        Log.i(PreviewView.TAG, "cancelPopupEditMode()");

        hideSoftInput();

        editButton.setVisibility(View.VISIBLE);

        titleEdit.setBackgroundResource(android.R.color.transparent);

        invalidate();

        titleEdit.setAutoLinkMask(0);

        editMode = false;

        titleEdit.setSingleLine(false);
        titleEdit.setEnabled(false);
        titleEdit.setMaxLines(2);

        titleEdit.setTextColor(Color.parseColor(FeatureSettings.accentColor));
        titleEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
        titleEdit.setEllipsize(TextUtils.TruncateAt.END);

        titleEdit.setPadding(
                (int) getResources().getDimension(R.dimen.preview_popup_title_padding_left),
                titleEdit.getPaddingTop(),
                (int) getResources().getDimension(R.dimen.preview_popup_title_padding_right_dl),
                titleEdit.getPaddingBottom()
        );

        titleEdit.setSelected(true);

        popup.update(
                0,
                anchorMarginTop + (int) getResources().getDimension(R.dimen.preview_popup_anchor_margin_top),
                popupWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

    }

    /**
     * Copies the editable text into currentText and writes it back as a plain String, so spans on
     * the old content are not carried over. Always returns true.
     */
    private Boolean saveTitleText() {

        this.currentText = this.titleEdit.getText().toString();

        this.titleEdit.setText(currentText);

        return true;
    }

    /**
     * Classifies the title as a link type. The default is 16. If a clickable span touches offset
     * 0, the URL of the first URLSpan inside that span replaces the plain text.
     */
    public int getTitleLinkType(EditText v) {

        int linkType = 16;

        if (v != null && v.getText() != null) {

            String linkText = v.getText().toString();

            Spannable text = (Spannable) v.getText();

            // getSpans over the empty range 0..0 returns only spans that touch the first
            // character, so links later in the text are ignored.
            ClickableSpan[] list = text.getSpans(0, 0, ClickableSpan.class);

            if (list != null) {
                if (list.length > 0) {

                    CharSequence chars = text.subSequence(text.getSpanStart(list[0]), text.getSpanEnd(list[0]));

                    Spanned spanned = (Spanned) chars;

                    URLSpan[] flowerList = spanned.getSpans(0, chars.length(), URLSpan.class);

                    linkText = flowerList[0].getURL();
                }
            }

            if (FeatureSettings.brandKeywordEnabled && "SAMSUNG".equalsIgnoreCase(linkText)) {

                linkType = 14;

            } else if (linkText.startsWith("mailto:")) {

                linkType = 15;
            } else if (linkText.startsWith("tel:")) {
                linkType = 11;
            } else if (linkText.startsWith("http://")) {
                linkType = 14;
            } else {
                linkType = 16;
            }
        }

        return linkType;
    }

    /**
     * Reading the flag also resets it: if the popup is gone or hidden, editMode becomes false
     * before it is returned.
     */
    public Boolean getIsPopUpTitleEditMode() {

        if ( popup != null && popup.isShowing() ) {
        } else {
            editMode = false;
        }
        return editMode;
    }

    /**
     * Hides the keyboard and the title cursor. A focusable popup is switched back to unfocusable,
     * and update() is needed for that change to reach a popup that is already showing.
     */
    public void hideSoftInput() {

        SecMembers.forceHideSoftInput(inputMethodManager);

        if (titleEdit != null) {
            titleEdit.setCursorVisible(false);
        }
        if ( popup != null && popup.isFocusable() ) {
            popup.setFocusable(false);
            popup.update();
        }
    }

    /**
     * Makes the popup focusable again without calling update, then posts a runnable to the title
     * 100 ms later.
     */
    public void restoreFocus() {

        if (popup != null) {
            popup.setFocusable(true);
        }

        if (titleEdit != null) {
            titleEdit.postDelayed(new ShowKeyboardRunnable2(this), 100);
        }
    }


    /**
     * The border is drawn only when borderVisible is set. Popup mode 5 outlines the engine's crop
     * rect and mode 1 outlines its frame rect. Any other mode draws nothing beyond the base View.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (ocr != null && ocr.getEngine() != null) {

            if (borderVisible && ocr.popupMode == 5) {

                drawBorder(ocr.getEngine().getCropRect(), canvas);

            } else if (borderVisible && ocr.popupMode == 1) {

                drawBorder(ocr.getEngine().getFrameRect(), canvas);
            }

        } else {
            Log.e(PreviewView.TAG, "onDraw : ptr or ptr.mOCRSettings is null !!");
        }

    }

    /**
     * Grows the rectangle by 5 pixels on each side before drawing. For example, (100,50,400,300)
     * becomes bounds (95,45,405,305). Edges come from getRectEdge, where 0 is left, 2 top, 1 right
     * and 3 bottom.
     */
    private void drawBorder(Rect r, Canvas cv) {

        this.borderDrawable.setBounds(getRectEdge(0, r) - 5, getRectEdge(2, r) - 5, getRectEdge(1, r) + 5, getRectEdge(3, r) + 5);
        this.borderDrawable.draw(cv);

    }

    public void redraw() {
        invalidate();
    }

    /**
     * Replaces the allowed area and resets the crop rectangle to fill it. Width and height must be
     * positive (l < r and t < b). Otherwise only an error is logged and both rectangles stay as
     * they were. No redraw is requested.
     */
    public void setPreviewFullRect2(int l, int t, int r, int b) {

        if (l < r && t < b) {
            this.screenBounds.set(l, t, r, b);
            currentRect.set(this.screenBounds);
            rectState = code1;
        } else {
            Log.e(TAG, "[PreviewView] setPreviewFullRect() : invalid param(" + l + "," + t + "-" + r + "," + b + ")");
        }
    }

    /**
     * Returns the shared static rectangle itself, not a copy, so a caller that changes it also
     * changes what dragging works on.
     */
    public Rect getCurrentRect() {
        Log.i(TAG, "[PreviewView] mPreviewFullRect() : (" + screenBounds.left + "," + screenBounds.top + "-" + screenBounds.right + "," + screenBounds.bottom + ")");
        Log.i(TAG, "[PreviewView] getCurrentRect() : (" + currentRect.left + "," + currentRect.top + "-" + currentRect.right + "," + currentRect.bottom + ")");
        return currentRect;
    }

    public void setRectLocked(boolean locked) {
        rectLocked = locked;
    }

    /**
     * Maps a touch point to a region code using 50-pixel bands around the crop rectangle. Corners
     * are tested before sides, and sides before the inside, so a point near a corner counts as
     * that corner even when it is inside the rectangle. Returns code1 when nothing matches.
     */
    public int getTouchRegion(int x, int y){
        // This starting value is overwritten before its first contains test.
        Rect r = new Rect(0,0,1279,719);
        int touched = code1;
        int offset = 50;

        // right bottom
        r.set(currentRect.right - offset, currentRect.bottom - offset, currentRect.right + offset, currentRect.bottom + offset);
        // Rect.contains excludes the right and bottom edges. With crop rectangle
        // (100,100,600,500), the point (590,490) falls in the 550..650 by 450..550 band and gives
        // code10.
        if (r.contains(x,y)) {
            touched = code10;
        } else {
            // right top
            r.set(currentRect.right - offset, currentRect.top - offset, currentRect.right + offset, currentRect.top + offset);
            if (r.contains(x,y)) {
                touched = code4;
            } else {
                // left top
                r.set(currentRect.left - offset, currentRect.top - offset, currentRect.left + offset, currentRect.top + offset);
                if (r.contains(x,y)) {
                    touched = code2;
                } else {
                    // left bottom
                    r.set(currentRect.left - offset, currentRect.bottom - offset, currentRect.left + offset, currentRect.bottom + offset);
                    if (r.contains(x,y)) {
                        touched = code8;
                    } else {
                        // right side
                        r.set(currentRect.right - offset, currentRect.top + offset, currentRect.right + offset, currentRect.bottom - offset);
                        if (r.contains(x,y)) {
                            touched = code7;
                        } else {
                            // left side
                            r.set(currentRect.left - offset, currentRect.top + offset, currentRect.left + offset, currentRect.bottom - offset);
                            if (r.contains(x,y)) {
                                touched = code5;
                            } else {
                                // bottom side
                                r.set(currentRect.left + offset, currentRect.bottom - offset, currentRect.right - offset, currentRect.bottom + offset);
                                if (r.contains(x,y)) {
                                    touched = code9;
                                } else {
                                    // top side
                                    r.set(currentRect.left + offset, currentRect.top - offset, currentRect.right - offset, currentRect.top + offset);
                                    if (r.contains(x,y)) {
                                        touched = code3;
                                    } else {
                                        // inner rect
                                        r.set(currentRect.left, currentRect.top, currentRect.right, currentRect.bottom);
                                        if (r.contains(x,y)) {
                                            touched = code6;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return touched;
    }

    /**
     * Drives the crop rectangle through rectState: a down picks a region, a move resizes or shifts
     * it, and an up returns to ready. Every branch returns whatever the base View reports for the
     * event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "[PreviewView] onTouchEvent() : " + event.getAction());

        // Minimum width and height the crop rectangle keeps while an edge is dragged.
        int lenDiff = 200;
        boolean consumed = false;
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
            {
                if (rectLocked == false) {
                    // In state 0, a down inside screenBounds only returns to ready. The drag
                    // itself begins on a later down. A down outside the bounds goes straight to
                    // the base View and skips the redraw.
                    if (rectState == code0) {
                        if (screenBounds.contains((int)event.getX(), (int)event.getY()) == false) {
                            consumed = super.onTouchEvent(event);
                            break;
                        } else {
                            rectState = code1;
                        }
                    } else if (rectState == code1) {
                        // A miss on every region sets idle state 0. A hit stores the region, the
                        // down point and a snapshot of the rectangle for the move step.
                        int state = getTouchRegion((int) event.getX(), (int) event.getY());
                        if (state == code1) {
                            rectState = code0;
                        } else {
                            rectState = state;
                        }
                        touchDownX = (int) event.getX();
                        touchDownY = (int) event.getY();
                        rectAtTouch.set(currentRect);
                    }
                    Log.i(TAG, "[PreviewView] rect state change () : " + rectState);
                    this.invalidate();
                }
                consumed = super.onTouchEvent(event);
            }
            break;
            case MotionEvent.ACTION_MOVE:
            {
                // Only region states 2 to 10 respond to moves. States 0 and 1 ignore them.
                if (rectLocked == false && rectState != code0 && rectState != code1) {
                    int dx = (int) event.getX() - touchDownX;
                    int dy = (int) event.getY() - touchDownY;

                    switch (rectState) {
                        case code2:
                            // Edge pattern used in every resize case: the minimum-size test comes
                            // first, then the screen-bounds clamp, then the edge follows the
                            // finger. For example, with right at 900 and the finger at x 750, 750
                            // + 200 >= 900, so left becomes 700.
                            if (((int) event.getX() + lenDiff ) >= currentRect.right) {
                                currentRect.left = currentRect.right - lenDiff;
                            } else if ((int) event.getX() <= screenBounds.left) {
                                currentRect.left = screenBounds.left;
                            } else {
                                currentRect.left = (int) event.getX();
                            }
                            if (((int) event.getY() + lenDiff) >= currentRect.bottom) {
                                currentRect.top = currentRect.bottom - lenDiff;
                            } else if ((int) event.getY() <= screenBounds.top) {
                                currentRect.top = screenBounds.top;
                            } else {
                                currentRect.top = (int) event.getY();
                            }
                            break;
                        case code3:
                            if (((int) event.getY() + lenDiff) >= currentRect.bottom) {
                                currentRect.top = currentRect.bottom - lenDiff;
                            } else if ((int) event.getY() <= screenBounds.top) {
                                currentRect.top = screenBounds.top;
                            } else {
                                currentRect.top = (int) event.getY();
                            }
                            break;
                        case code4:
                            if (((int) event.getX() - lenDiff) <= currentRect.left) {
                                currentRect.right = currentRect.left + lenDiff;
                            } else if ((int) event.getX() >= screenBounds.right) {
                                currentRect.right = screenBounds.right;
                            } else {
                                currentRect.right = (int) event.getX();
                            }
                            if (((int) event.getY() + lenDiff) >= currentRect.bottom) {
                                currentRect.top = currentRect.bottom - lenDiff;
                            } else if ((int) event.getY() <= screenBounds.top) {
                                currentRect.top = screenBounds.top;
                            } else {
                                currentRect.top = (int) event.getY();
                            }
                            break;
                        case code5:
                            if (((int) event.getX() + lenDiff) >= currentRect.right) {
                                currentRect.left = currentRect.right - lenDiff;
                            } else if ((int) event.getX() <= screenBounds.left) {
                                currentRect.left = screenBounds.left;
                            } else {
                                currentRect.left = (int) event.getX();
                            }
                            break;
                        case code6:
                        {
                            // Moves the whole rectangle by the total offset from the down point,
                            // shrinking the offset so the snapshot stays inside the bounds. For
                            // example, with snapshot right 1000, bounds right 1100 and dx 150, dx
                            // becomes 100 and both sides shift by 100. An axis with zero offset
                            // keeps its current position.
                            if (dx > 0) {
                                if ((rectAtTouch.right + dx) >= screenBounds.right) {
                                    dx = screenBounds.right - rectAtTouch.right;
                                }
                                currentRect.left = rectAtTouch.left + dx;
                                currentRect.right = rectAtTouch.right + dx;
                            } else if (dx < 0) {
                                if ((rectAtTouch.left + dx) <= screenBounds.left) {
                                    dx = screenBounds.left - rectAtTouch.left;
                                }
                                currentRect.left = rectAtTouch.left + dx;
                                currentRect.right = rectAtTouch.right + dx;
                            }
                            if (dy > 0) {
                                if ((rectAtTouch.bottom + dy) >= screenBounds.bottom) {
                                    dy = screenBounds.bottom - rectAtTouch.bottom;
                                }
                                currentRect.top = rectAtTouch.top + dy;
                                currentRect.bottom = rectAtTouch.bottom + dy;
                            } else if (dy < 0) {
                                if ((rectAtTouch.top + dy) <= screenBounds.top) {
                                    dy = screenBounds.top - rectAtTouch.top;
                                }
                                currentRect.top = rectAtTouch.top + dy;
                                currentRect.bottom = rectAtTouch.bottom + dy;
                            }
                        }
                        break;
                        case code7:
                            if (((int) event.getX() - lenDiff) <= currentRect.left) {
                                currentRect.right = currentRect.left + lenDiff;
                            } else if ((int) event.getX() >= screenBounds.right) {
                                currentRect.right = screenBounds.right;
                            } else {
                                currentRect.right = (int) event.getX();
                            }
                            break;
                        case code8:
                            if (((int) event.getX() + lenDiff) >= currentRect.right) {
                                currentRect.left = currentRect.right - lenDiff;
                            } else if ((int) event.getX() <= screenBounds.left) {
                                currentRect.left = screenBounds.left;
                            } else {
                                currentRect.left = (int) event.getX();
                            }
                            if (((int) event.getY() - lenDiff) <= currentRect.top) {
                                currentRect.bottom = currentRect.top + lenDiff;
                            } else if ((int) event.getY() >= screenBounds.bottom) {
                                currentRect.bottom = screenBounds.bottom;
                            } else {
                                currentRect.bottom = (int) event.getY();
                            }
                            break;
                        case code9:
                            if (((int) event.getY() - lenDiff) <= currentRect.top) {
                                currentRect.bottom  = currentRect.top + lenDiff;
                            } else if ((int) event.getY() >= screenBounds.bottom) {
                                currentRect.bottom = screenBounds.bottom;
                            } else {
                                currentRect.bottom = (int) event.getY();
                            }
                            break;
                        case code10:
                            if (((int) event.getX() - lenDiff) <= currentRect.left) {
                                currentRect.right = currentRect.left + lenDiff;
                            } else if ((int) event.getX() >= screenBounds.right) {
                                currentRect.right = screenBounds.right;
                            } else {
                                currentRect.right = (int) event.getX();
                            }
                            if (((int) event.getY() - lenDiff) <= currentRect.top) {
                                currentRect.bottom  = currentRect.top + lenDiff;
                            } else if ((int) event.getY() >= screenBounds.bottom) {
                                currentRect.bottom = screenBounds.bottom;
                            } else {
                                currentRect.bottom = (int) event.getY();
                            }
                            break;
                        default:
                            break;
                    }
                    this.invalidate();
                }
                consumed = super.onTouchEvent(event);
            }
            break;
            case MotionEvent.ACTION_UP:
            {
                if (rectLocked == false) {
                    if (rectState != code0) {
                        // State 0 survives an up, so after a miss the next down inside the bounds
                        // only brings the state back to ready.
                        rectState = code1;
                        Log.i(TAG, "[PreviewView] rect state change () : " + rectState);
                    }
                    this.invalidate();
                }
                consumed = super.onTouchEvent(event);
            }
            break;
            default:
                consumed = super.onTouchEvent(event);
                break;
        }

        return consumed;

    }

    /**
     * Stores the flag and requests a redraw.
     */
    public void setDrawingEnabled(boolean drawingEnabled) {
        this.drawingEnabled = drawingEnabled;
        invalidate();
    }

    /**
     * Dismisses the toast popup if it is showing. dismiss may throw IllegalArgumentException,
     * which is logged and swallowed so the redraw still happens.
     */
    public void hideToastPopUp2() {
        if (toastPopup != null) {

            try {
                if (this.toastPopup.isShowing()) {
                    this.toastPopup.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Log.e(TAG, "hideToastPopUp() : IllegalArgumentException");
            }
            invalidate();
        }
    }

    public boolean isToastShowing() {
        return  this.toastPopup == null ? false : this.toastPopup.isShowing();
    }

    /**
     * Posts a ShowPopupRunnable for this view instead of showing the popup directly, and only when
     * the feature flag is on and the popup is not already showing. new Handler() binds to the
     * calling thread's Looper, so this must be called on a thread that has one.
     */
    public void showPopupLater() {
        if (popup != null && FeatureSettings.popupEnabled && !this.popup.isShowing()) {
            new Handler().post(new ShowPopupRunnable(this));
        }
    }

    /**
     * Dismisses a showing popup and leaves edit mode if it was active. When the popup object
     * exists, the border is hidden and the view redrawn even if the popup was not showing.
     */
    public void hidePopupAndReset() {
        if (popup != null) {

            if (popup.isShowing()) {
               this.popup.dismiss();
               if (editMode) {
                   cancelPopupEditMode();
               }
            }

            this.borderVisible = false;
            invalidate();
        }
    }

    /**
     * Copies the engine's type, text and crop rectangle into this view without touching the popup.
     */
    public void syncFromOcr() {
        this.currentType = ocr.getEngine().getImageId();
        this.currentText = ocr.getEngine().getImagePath();
        this.savedRect.set(ocr.getEngine().getCropRect());
    }

    public void clearLastText() {
        if (lastText != null) {
            lastText = null;
        }
    }


    /**
     * Same as the dismissal in hidePopupAndReset, but leaves the border flag and the view
     * untouched.
     */
    public void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            if (editMode) {
                cancelPopupEditMode();
            }
        }
    }

    public boolean isPopupShowing() {
        return popup != null && popup.isShowing();
    }


    /**
     * Shows the popup in title-only form at a width fitted to the text. It returns early when
     * lastText matches currentText. It does not set the title text itself, so titleEdit must
     * already hold what should appear.
     */
    public void showEditPopup() {

        if (ocr == null || popup == null) {
            return;
        }

        if (lastText != null) {
            if (lastText.equals(currentText)) {
                return;
            } else {
                lastText = null;
            }
        }

        titleEdit.setVisibility(View.VISIBLE);
        wordView.setVisibility(View.GONE);
        attachView.setVisibility(View.GONE);
        ocr.focusHelpText.setVisibility(View.GONE);

        // Edit mode uses the left padding on both sides. Otherwise a QR offset hides the edit
        // button and uses the QR right padding, and no offset shows the button with the right
        // padding for that case.
        if (editMode) {

            titleEdit.setPadding(
                    (int) getResources().getDimension(R.dimen.preview_popup_title_padding_left),
                    titleEdit.getPaddingTop(),
                    (int) getResources().getDimension(R.dimen.preview_popup_title_padding_left),
                    titleEdit.getPaddingBottom()
            );

        } else {

            if (this.anchorMarginTop != 0) {

                editButton.setVisibility(View.GONE);

                titleEdit.setPadding(
                        (int) getResources().getDimension(R.dimen.preview_popup_title_padding_left),
                        titleEdit.getPaddingTop(),
                        (int) getResources().getDimension(R.dimen.preview_popup_title_padding_right_qr),
                        titleEdit.getPaddingBottom()
                );

            } else {

                editButton.setVisibility(View.VISIBLE);

                titleEdit.setPadding(
                        (int) getResources().getDimension(R.dimen.preview_popup_title_padding_left),
                        titleEdit.getPaddingTop(),
                        (int) getResources().getDimension(R.dimen.preview_popup_title_padding_right_dl),
                        titleEdit.getPaddingBottom()
                );
            }

        }

        this.savedType = this.currentType;

        try {
            // Layout failures are printed and swallowed, so the caller still returns normally.
            layoutPopup(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the title on one line together with the word view, at the default width, with the
     * attach view and edit button hidden.
     */
    public void showWordPopup() {

        if (ocr == null || popup == null) {
            return;
        }

        titleEdit.setPadding(
                (int) getResources().getDimension(R.dimen.preview_popup_title_padding_left),
                titleEdit.getPaddingTop(),
                (int) getResources().getDimension(R.dimen.preview_popup_title_padding_right_tr),
                titleEdit.getPaddingBottom()
        );

        titleEdit.setVisibility(View.VISIBLE);
        wordView.setVisibility(View.VISIBLE);
        ocr.focusHelpText.setVisibility(View.GONE);

        attachView.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);

        try {
            layoutPopup(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Outside edit mode the title shows OcrUtil's email display form of the text. While editing,
     * it shows the raw text so the user edits the real value.
     */
    private void setPopUpTitleTextEmailType(String title) {

        CharSequence displayTitle = title;
        if (! editMode.booleanValue()) {
            displayTitle = OcrUtil.getEmailDisplayName(context, title);
        }
        titleEdit.setText(displayTitle);

    }

    /**
     * Sets the phone title the same way as the email version. The line count it returns can be 0
     * if the view has not been laid out yet, because TextView reports no lines without a layout.
     */
    private int setTitleAndGetLineCount(String title) {

        CharSequence displayTitle = title;
        if (! editMode.booleanValue()) {
            displayTitle = OcrUtil.getPhoneDisplayName(context, title);
        }
        titleEdit.setText(displayTitle);
        return titleEdit.getLineCount();
    }

    /**
     * Reloads title text and type from the engine, formats the title by type, then reapplies the
     * popup state. Types 11 to 13 go through the phone path, 15 through the email path, and 14, 31
     * and every other type are set as given.
     */
    public void updateTitleText() {

        if (ocr == null || popup == null) {
            return;
        }

        this.currentText = ocr.getEngine().getImagePath();
        this.currentType = ocr.getEngine().getImageId();


        try {

            switch (this.currentType) {

                case 11:
                case 12:
                case 13:
                {
                    setTitleAndGetLineCount(this.currentText);
                }
                break;

                case 14:
                {
                    titleEdit.setText(this.currentText);
                }
                break;

                case 15:
                {
                    setPopUpTitleTextEmailType(this.currentText);
                }
                break;

                case 31:
                {
                    titleEdit.setText(this.currentText);
                }
                break;

                default:
                {
                    titleEdit.setText(this.currentText);
                }
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // A failed applyPopupState is retried once. If the retry also throws, the exception leaves
        // this method.
        try {
            this.applyPopupState();
        } catch (Exception e) {
            e.printStackTrace();
            this.applyPopupState();
        }
    }


    /**
     * Returns one edge of r by index: 0 left, 1 right, 2 top, 3 bottom. Both display-mode branches
     * use the same mapping. A null ocr or r, or any other index, gives -1 and an error log.
     */
    public int getRectEdge(final int pos, final Rect r) {

        int res = -1;

        if (ocr == null || r == null) {
            Log.e(PreviewView.TAG, "convertRecognizedPosToRealPos : ptr or rect is null");
            return res;
        }

        if (AbstractOcrActivity.getDisplayMode() == 1) {

            if (pos == 0) {
                res = r.left;
            } else if (pos == 2) {
                res = r.top;
            } else if (pos == 1) {
                res = r.right;
            } else if (pos == 3) {
                res = r.bottom;
            } else {
                Log.e(PreviewView.TAG, "Wrong pos was inserted. Only 0,1,2,3(left,top,rigt,bottom) permitted");
            }

        } else {

            if (pos == 0) {
                res = r.left;
            } else if (pos == 2) {
                res = r.top;
            } else if (pos == 1) {
                res = r.right;
            } else if (pos == 3) {
                res = r.bottom;
            } else {
                Log.e(PreviewView.TAG, "Wrong pos was inserted. Only 0,1,2,3(left,top,rigt,bottom) permitted");
            }
        }
        return res;
    }

    /**
     * Dismisses a showing popup, shows the focus help text again and displays a short toast.
     * Nothing happens when no popup is showing.
     */
    public void handleBackPress() {
        Log.d(TAG, "onBackPressed");
        if (this.popup != null && this.popup.isShowing()) {
            this.popup.dismiss();
            ocr.focusHelpText.setVisibility(View.VISIBLE);
            Toast.makeText(ocr, ocr.getResources().getString(R.string.preview_press_back_key_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies the shared popup layout, then updates a showing popup in place or shows a hidden one
     * at the top with y equal to anchorMarginTop plus the anchor margin. Wrap mode sizes the width
     * to the title; word mode uses single-line titles.
     */
    private void layoutPopup(boolean isWrapMode) {

        anchorImage.setVisibility(View.VISIBLE);
        titleEdit.setTypeface(null, Typeface.BOLD);

        this.popupWidth = (int) getResources().getDimension(R.dimen.preview_popup_width);

        if (isWrapMode) {

            if (AbstractOcrActivity.getDisplayMode() != 1) {

                // The text is measured as one line, even though the title may wrap to two. The sum
                // of paddings and text width is clamped between the minimum and maximum body
                // widths, and then two side margins are added. For example, paddings 60 plus text
                // 300 gives 360; with min 200 and max 500 it stays 360, and margins of 16 make
                // 392.
                float titleWidth = titleEdit.getPaint().measureText(titleEdit.getText().toString());

                this.popupWidth = titleContainer.getPaddingLeft() +
                        titleContainer.getPaddingRight() +
                        titleEdit.getPaddingLeft() +
                        titleEdit.getPaddingRight() +
                        (int) titleWidth;

                this.popupWidth = Math.max(
                            this.popupWidth,
                            (int) getResources().getDimension(R.dimen.preview_popup_dl_min_body_width)
                        );

                this.popupWidth = Math.min(
                            this.popupWidth,
                            (int) getResources().getDimension(R.dimen.preview_popup_dl_body_width)
                    );

                this.popupWidth += ((int) getResources().getDimension(R.dimen.preview_popup_side_margin)) * 2;

            }
            titleEdit.setSingleLine(false);

        } else {

            titleEdit.setSingleLine(true);

            // Both branches align the word view to the top left. Action state 2 only swaps the top
            // padding for the dictionary value.
            if (ocr.getEngine() != null && ocr.actionStateCode == 2) {

                wordView.setGravity(Gravity.TOP|Gravity.LEFT);

                wordView.setPadding(
                        (int) getResources().getDimension(R.dimen.preview_popup_tr_default_padding),
                        (int) getResources().getDimension(R.dimen.preview_popup_tr_dic_top_padding),
                        (int) getResources().getDimension(R.dimen.preview_popup_tr_default_padding),
                        (int) getResources().getDimension(R.dimen.preview_popup_tr_default_padding)
                );

            } else {

                wordView.setGravity(Gravity.TOP|Gravity.LEFT);

                wordView.setPadding(
                        (int) getResources().getDimension(R.dimen.preview_popup_tr_default_padding),
                        (int) getResources().getDimension(R.dimen.preview_popup_tr_default_padding),
                        (int) getResources().getDimension(R.dimen.preview_popup_tr_default_padding),
                        (int) getResources().getDimension(R.dimen.preview_popup_tr_default_padding)
                );
            }
        }

        titleEdit.setTextColor(Color.parseColor(FeatureSettings.accentColor));

        titleEdit.setMaxLines(2);

        if (this.popup.isShowing()) {

            this.popup.update(
                    0,
                    anchorMarginTop + (int) getResources().getDimension(R.dimen.preview_popup_anchor_margin_top),
                    popupWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

        } else {

            // Hidden popups need setWidth before showAtLocation, because update only applies to a
            // window that is already showing.
            this.popup.setWidth(popupWidth);

            if (popupContent != null) {
                this.popup.showAtLocation(popupContent, Gravity.TOP, 0, anchorMarginTop + (int) getResources().getDimension(R.dimen.preview_popup_anchor_margin_top));
            }
        }
    }

    /**
     * Refreshes the type and crop copy from the engine, resets the title and buttons to the normal
     * popup look at the default width, then shows or moves the popup. It does nothing without the
     * OCR activity, the popup or its content.
     */
    private void applyPopupState() {

        if (ocr == null || popup == null || popupContent == null) {
            return;
        }

        this.currentType = ocr.getEngine().getImageId();
        this.savedRect.set(ocr.getEngine().getCropRect());

        titleEdit.setVisibility(View.VISIBLE);
        titleEdit.setTypeface(null, Typeface.BOLD);
        titleEdit.setTextColor(Color.parseColor(FeatureSettings.accentColor));

        // The attach view is hidden here and made visible again a few lines below, so it ends up
        // visible.
        attachView.setVisibility(View.GONE);
        anchorImage.setVisibility(View.VISIBLE);
        ocr.focusHelpText.setVisibility(View.GONE);

        wordView.setVisibility(View.GONE);
        attachView.setVisibility(View.VISIBLE);

        titleEdit.setSingleLine(false);
        titleEdit.setMaxLines(2);

        if (this.editMode || ocr.getEngine().isImageMirrored()) {
            editButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
        }

        // Padding and button rules match showEditPopup. In non-edit mode, the QR-offset branch
        // below makes the final choice of edit-button visibility.
        if (editMode) {

            titleEdit.setPadding(
                    (int) getResources().getDimension(R.dimen.preview_popup_title_padding_left),
                    titleEdit.getPaddingTop(),
                    (int) getResources().getDimension(R.dimen.preview_popup_title_padding_left),
                    titleEdit.getPaddingBottom()
            );

        } else {

            if (anchorMarginTop != 0) {

                editButton.setVisibility(View.GONE);

                titleEdit.setPadding(
                        (int) getResources().getDimension(R.dimen.preview_popup_title_padding_left),
                        titleEdit.getPaddingTop(),
                        (int) getResources().getDimension(R.dimen.preview_popup_title_padding_right_qr),
                        titleEdit.getPaddingBottom()
                );

            } else {

                editButton.setVisibility(View.VISIBLE);

                titleEdit.setPadding(
                        (int) getResources().getDimension(R.dimen.preview_popup_title_padding_left),
                        titleEdit.getPaddingTop(),
                        (int) getResources().getDimension(R.dimen.preview_popup_title_padding_right_dl),
                        titleEdit.getPaddingBottom()
                );
            }

        }

        popupWidth = (int) getResources().getDimension(R.dimen.preview_popup_width);

        if (this.popup.isShowing()) {

            // A showing popup is moved back to its anchor only outside edit mode, so a popup being
            // edited stays where it is.
            if (editMode == false) {
                this.popup.update(
                        0,
                        anchorMarginTop + (int) getResources().getDimension(R.dimen.preview_popup_anchor_margin_top),
                        popupWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
            }

        } else {

            // A hidden popup opened in edit mode goes to the fixed edit margin and ignores the QR
            // offset. Otherwise it opens at the anchor offset.
            if (editMode) {

                this.popup.setWidth(this.popupWidth);

                if (popupContent != null) {
                    this.popup.showAtLocation(
                            popupContent,
                            Gravity.TOP,
                            0,
                            (int) getResources().getDimension(R.dimen.preview_popup_edit_margin_top)
                    );
                }

            } else {

                this.popup.setWidth(this.popupWidth);

                if (popupContent != null) {
                    this.popup.showAtLocation(
                            popupContent,
                            Gravity.TOP,
                            0,
                            anchorMarginTop + (int) getResources().getDimension(R.dimen.preview_popup_anchor_margin_top)
                    );
                }
            }

        }
    }

    /**
     * Only stores the offset. It takes effect the next time the popup is shown, updated or laid
     * out.
     */
    public void setQrcodeExtraMargin(boolean extra) {
        if (extra) {
            anchorMarginTop = (int) getResources().getDimension(R.dimen.preview_popup_qrcode_extra_margin_top);
        } else {
            anchorMarginTop = 0;
        }
    }
}
