/*
 * Builds a horizontal pen-setting control: a seek bar between minus and plus image buttons, with a
 * caption text view and, for some types, a divider line. The constructors run initView, which lays
 * out the children before wiring their listeners. Dragging, button taps, long-press auto repeat
 * and D-pad keys all change the seek bar's progress, and one change listener forwards each change,
 * tagged with the seek bar type, to an optional SPenSeekBarChangeListner. The same listener
 * enables, disables or dims the buttons at either end. The mAutoIncrement and mAutoDecrement flags
 * are shared by the long-click, touch, key and Runnable handlers, and close releases the child
 * views.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.sdk.pen.SpenSettingViewInterface;

@SuppressLint({ "ClickableViewAccessibility", "ViewConstructor" })

class SPenSeekBarView extends RelativeLayout {
    
    protected Context mContext;

    protected SeekBar mSeekBar;
    
    // Static and non-final. The static path constants read it once at class initialisation, and
    // progressBgPath reads it at each construction, so changing it later affects only
    // progressBgPath of views built afterwards.
    protected static String mDefaultPath = "";
    
    // Height of the whole control, passed through mDrawableImg.getIntValueAppliedDensity before it
    // is used as the layout height.
    protected static final int SEEKBAR_LAYOUT_HEIGHT = 50;

    // Resource names handed to mDrawableImg and mImageLoader; the normal, press, focus and dim
    // sets feed the state drawables for the buttons and the thumb.
    private static final String lineDivider = mDefaultPath + "snote_popup_line";
    private static final String plusBgPath = mDefaultPath + "snote_popup_progress_btn_plus_normal";
    private static final String plusBgPressPath = mDefaultPath + "snote_popup_progress_btn_plus_press";
    private static final String plusBgFocusPath = mDefaultPath + "snote_popup_progress_btn_plus_focus";
    private static final String plusBgDimPath = mDefaultPath + "snote_popup_progress_btn_plus_dim";
    private static final String minusBgPath = mDefaultPath + "snote_popup_progress_btn_minus_normal";
    private static final String minusBgPressPath = mDefaultPath + "snote_popup_progress_btn_minus_press";
    private static final String minusBgFocusPath = mDefaultPath + "snote_popup_progress_btn_minus_focus";
    private static final String minusBgDimPath = mDefaultPath + "snote_popup_progress_btn_minus_dim";
    private static final String handelPath = mDefaultPath + "progress_handle_normal";
    private static final String handelPressPath = mDefaultPath + "progress_handle_press";
    private static final String handelFocusPath = mDefaultPath + "progress_handle_focus";
    private static final String progressShadowPath = mDefaultPath + "progress_shadow";
    // An instance field so the second constructor can replace it before initView reads it in
    // penSeekbar.
    private String progressBgPath = mDefaultPath + "progress_bg";
    
    // Background bitmap layer of the progress track, kept so setAlpha can fade it.
    private Drawable bgDrawable;

    private final SPenImageUtil mDrawableImg;
    protected SPenTextUtil mStringUtil;
    private ImageButton mMinusButton;
    private ImageButton mPlusButton;
    
    private TextView mPenSeekbarTextView;

    // Values of mSeekbarType. Every value above zero (2, 3, 4, 6) gets a left-aligned caption and
    // no shadow, while ALPHA (0) and SIZE (-1) get a centred caption, a divider line and a shadow
    // layer.
    protected static final int SPEN_SEEKBAR_TYPE_ALPHA = 0;
    protected static final int SPEN_SEEKBAR_TYPE_CURSIVE = 2;
    protected static final int SPEN_SEEKBAR_TYPE_SUSTENANCE = 3;
    protected static final int SPEN_SEEKBAR_TYPE_DUMMY = 4;
    protected static final int SPEN_SEEKBAR_TYPE_MODULATION = 6;
    protected static final int SPEN_SEEKBAR_TYPE_SIZE = -1;

    // Read once per instance to choose between setBackgroundDrawable and setBackground.
    private final int mSdkVersion = Build.VERSION.SDK_INT;
    private int mSeekbarType = SPEN_SEEKBAR_TYPE_ALPHA;

    // Optional receiver of progress events; every call on it is null-checked.
    private SPenSeekBarChangeListner mSPenSeekBarChangeListner;
    
    // Fill drawn inside the clip layer of the track; it stays transparent until a caller recolours
    // it through getSeekBarColor.
    private GradientDrawable mSeekBarColor;
    private final SpenImageLoader mImageLoader;
    
    // Both constructors store the type before initView, because seekbarLayout and penSeekbar
    // branch on it.
    public SPenSeekBarView(Context context, float factor, SpenImageLoader imageLoader, int type) {
        super(context);
        mContext = context;
        this.mDrawableImg = new SPenImageUtil(mContext, "", factor);
        this.mImageLoader = imageLoader;
        mStringUtil = new SPenTextUtil(mContext);        
        mSeekbarType = type;
        initView();
    }
    
    public SPenSeekBarView(Context context, float factor, SpenImageLoader imageLoader, int type, String strPrgress) {
        super(context);
        mContext = context;
        this.mDrawableImg = new SPenImageUtil(mContext, "", factor);
        this.mImageLoader = imageLoader;
        mStringUtil = new SPenTextUtil(mContext);        
        mSeekbarType = type;
        // Must be assigned before initView, since penSeekbar loads the track background from
        // progressBgPath.
        progressBgPath = strPrgress;
        initView();
    }
    
    // Layout comes first, then listeners: setSeekbarListener attaches only to views that
    // seekbarLayout has already created.
    protected void initView() {
        seekbarLayout();
        setSeekbarListener();
    }

    // Takes a Drawable alpha from 0 to 255 and applies it only to the track background layer,
    // leaving the fill, shadow, thumb and buttons unchanged.
    protected void setAlpha(int alpha) {
        bgDrawable.setAlpha(alpha);
    }
    
    protected SpenSettingViewInterface mCanvasView;
    protected void setSeekbarCanvas(SpenSettingViewInterface canvas) {
        mCanvasView = canvas;
    }
    
    public SeekBar getPenSeekbar() {
        return mSeekBar;
    }

    protected GradientDrawable getSeekBarColor() {
        return mSeekBarColor;
    }
    
    protected String getText() {
        return mPenSeekbarTextView.getText().toString();
    }

    protected void setText(String string) {
        mPenSeekbarTextView.setText(string);
    }
    
    protected void setTextXPosition(int x) {
        mPenSeekbarTextView.setX(x);
    }

    protected void setTextYPosition(int y) {
        mPenSeekbarTextView.setY(y);
    }

    // The null checks let this run even if an overriding initView skips part of the layout.
    private void setSeekbarListener() {
        if(mSeekBar != null){
            mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
            mSeekBar.setOnKeyListener(mSeekbarKeyListner);
        }
        if(mPlusButton != null){
            mPlusButton.setOnClickListener(mPlusButtonClickListener);
            mPlusButton.setOnLongClickListener(mPlusButtonLongClickListener);
            mPlusButton.setOnTouchListener(mPlusButtonOnTouchListener);
            mPlusButton.setOnKeyListener(mPlusButtonOnKeyListener);
        }
        if(mMinusButton != null){
            mMinusButton.setOnClickListener(mMinusButtonClickListener);
            mMinusButton.setOnLongClickListener(mMinusButtonLongClickListener);
            mMinusButton.setOnTouchListener(mMinusButtonOnTouchListener);
            mMinusButton.setOnKeyListener(mMinusButtonOnKeyListener);
        }
    }

    private void seekbarLayout(){
        // Full width and fixed height; the bottom padding of 8 leaves space under the
        // bottom-aligned buttons.
        LayoutParams sizeDisplayLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, this.mDrawableImg.getIntValueAppliedDensity(SEEKBAR_LAYOUT_HEIGHT));
        this.setLayoutParams(sizeDisplayLayoutParam);
        this.setPadding(0, 0, 0, this.mDrawableImg.getIntValueAppliedDensity(8));

        mPlusButton = new ImageButton(mContext);
        LayoutParams plusImageParam = new LayoutParams(this.mDrawableImg.getIntValueAppliedDensity(24), this.mDrawableImg.getIntValueAppliedDensity(24));
        plusImageParam.alignWithParent = true;
        // Plus sits on the right and minus on the left, both bottom-aligned; the seek bar's side
        // margins of 24 match the 24-wide buttons, so the track sits between them.
        plusImageParam.addRule(ALIGN_PARENT_RIGHT);
        plusImageParam.addRule(ALIGN_BOTTOM);
        mPlusButton.setLayoutParams(plusImageParam);
        mPlusButton.setContentDescription(mStringUtil.setString("string_plus"));

        // setBackground exists only from API level 16, so older platforms use the deprecated
        // setBackgroundDrawable with the same state drawable.
        if (mSdkVersion < 16) {
            @SuppressWarnings("deprecation")
            Drawable plusBtnbg = this.mDrawableImg.setDrawableDimImg(plusBgPath, plusBgPressPath, plusBgFocusPath, plusBgDimPath, 24, 24);
            mPlusButton.setBackgroundDrawable(plusBtnbg);
        } else {
            mPlusButton.setBackground(this.mDrawableImg.setDrawableDimImg(plusBgPath, plusBgPressPath, plusBgFocusPath, plusBgDimPath, 24, 24));
        }

        mMinusButton = new ImageButton(mContext);
        LayoutParams minusImageParam = new LayoutParams(this.mDrawableImg.getIntValueAppliedDensity(24), this.mDrawableImg.getIntValueAppliedDensity(24));
        minusImageParam.alignWithParent = true;
        minusImageParam.addRule(ALIGN_PARENT_LEFT);
        minusImageParam.addRule(ALIGN_BOTTOM);
        mMinusButton.setLayoutParams(minusImageParam);
        mMinusButton.setContentDescription(mStringUtil.setString("string_minus"));

        if (mSdkVersion < 16) {
            @SuppressWarnings("deprecation")
            Drawable minusBtnbg = this.mDrawableImg.setDrawableDimImg(minusBgPath, minusBgPressPath, minusBgFocusPath, minusBgDimPath, 24, 24);
            mMinusButton.setBackgroundDrawable(minusBtnbg);
        } else {
            mMinusButton.setBackground(this.mDrawableImg.setDrawableDimImg(minusBgPath, minusBgPressPath, minusBgFocusPath, minusBgDimPath, 24, 24));
        }

        // Seekbar progress color.
        mSeekBarColor = new GradientDrawable();
        mSeekBar = penSeekbar(mSeekBarColor);

        // Seekbar text view.
        mPenSeekbarTextView = new TextView(mContext);
        // Style 1 is Typeface.BOLD and unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size already
        // converted by mDrawableImg is used as raw pixels.
        mPenSeekbarTextView.setTypeface(Typeface.DEFAULT, 1);
        mPenSeekbarTextView.setTextColor(Color.rgb(86, 87, 91));
        mPenSeekbarTextView.setTextSize(0, mDrawableImg.getIntValueAppliedDensity(12));
        LayoutParams penSizeTextParam;

        // Types above zero show the caption at the top left, indented 35 past the minus button.
        // ALPHA and SIZE centre it in a 62-wide box and add a one-unit divider along the top edge.
        if (mSeekbarType > 0) {
            mPenSeekbarTextView.setGravity(Gravity.TOP | Gravity.LEFT);
            penSizeTextParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            penSizeTextParam.setMargins(mDrawableImg.getIntValueAppliedDensity(35), 0, 0, 0);
        } else {
            mPenSeekbarTextView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            penSizeTextParam = new LayoutParams(mDrawableImg.getIntValueAppliedDensity(62), LayoutParams.MATCH_PARENT);

            ImageView imgDivider = new ImageView(mContext);
            LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, this.mDrawableImg.getIntValueAppliedDensity(1));
            dividerParams.alignWithParent = true;
            dividerParams.addRule(ALIGN_TOP);
            dividerParams.topMargin = this.mDrawableImg.getIntValueAppliedDensity(1);
            dividerParams.leftMargin = this.mDrawableImg.getIntValueAppliedDensity(2);
            dividerParams.rightMargin = this.mDrawableImg.getIntValueAppliedDensity(2);
            imgDivider.setLayoutParams(dividerParams);
            // The divider's background image is applied through the shared mImageLoader rather
            // than set directly on the view.
            mImageLoader.addViewSetBackgroundImageLoad(imgDivider, lineDivider);

            addView(imgDivider);
        }
        penSizeTextParam.addRule(RelativeLayout.ALIGN_BASELINE);
        mPenSeekbarTextView.setLayoutParams(penSizeTextParam);
        addView(mPenSeekbarTextView);

        // Children added later are drawn above earlier ones, so the seek bar lies over the caption
        // and divider where they overlap.
        addView(mPlusButton);
        addView(mMinusButton);
        addView(mSeekBar);

    }

    // Builds the seek bar and its layered track; the passed GradientDrawable becomes the progress
    // fill, so later colour changes to it show in the track.
    private SeekBar penSeekbar(GradientDrawable mPenSeekbarColor) {

        SeekBar seekBar = new SeekBar(mContext);
        // Width is converted 196 minus 12 raw pixels and height is 22; the top margin of 19 places
        // the track below the caption line.
        LayoutParams seekBarParams = new LayoutParams(this.mDrawableImg.getIntValueAppliedDensity(196)- 12, this.mDrawableImg.getIntValueAppliedDensity(22));
        seekBarParams.setMargins(this.mDrawableImg.getIntValueAppliedDensity(24), this.mDrawableImg.getIntValueAppliedDensity(19), this.mDrawableImg.getIntValueAppliedDensity(24), 0);  
        seekBarParams.alignWithParent = true;
        seekBar.setLayoutParams(seekBarParams);

        // The horizontal padding is uneven (converted 2 plus 1 on the left, plus 2 on the right);
        // types above zero replace it below with 10 on each side.
        seekBar.setPadding(this.mDrawableImg.getIntValueAppliedDensity(2) + 1, 0, this.mDrawableImg.getIntValueAppliedDensity(2) + 2, 0);
        seekBar.setThumb(this.mDrawableImg.setDrawableSelectImg(handelPath, handelPressPath, handelFocusPath, 22, 22, true));
        // A thumb offset of 3 converted units lets the 22-square handle reach slightly past the
        // track ends.
        seekBar.setThumbOffset(this.mDrawableImg.getIntValueAppliedDensity(3));

        // Colour 0 is fully transparent for both fill and stroke, so the fill is invisible until a
        // caller sets a colour through getSeekBarColor.
        mPenSeekbarColor.setColor(0);
        mPenSeekbarColor.setStroke(this.mDrawableImg.getIntValueAppliedDensity(1), 0);
        mPenSeekbarColor.setCornerRadius(this.mDrawableImg.getIntValueAppliedDensity(4.5f));
        // Gravity 3 is Gravity.LEFT and orientation 1 is ClipDrawable.HORIZONTAL. The fill is
        // revealed from the left in proportion to the level the seek bar sets from its progress,
        // e.g. half the width at progress 50 of max 100.
        ClipDrawable localClipDrawable = new ClipDrawable(mPenSeekbarColor, 3, 1);

        bgDrawable = this.mDrawableImg.setDrawableImg(progressBgPath, 190, 9);
        InsetDrawable bgInsetDrawable = new InsetDrawable(bgDrawable, 0, 0, 0, 0);

        LayerDrawable localLayerDrawable;
        // Layer order is background, then fill, then (for ALPHA and SIZE) the shadow, which is
        // drawn over the fill.
        if (mSeekbarType > 0) {
            localLayerDrawable = new LayerDrawable(new Drawable[] { bgInsetDrawable, localClipDrawable });
            seekBar.setPadding(this.mDrawableImg.getIntValueAppliedDensity(10), 0, this.mDrawableImg.getIntValueAppliedDensity(10), 0);
        } else {
            Drawable shadowDrawable = this.mDrawableImg.setDrawableImg(progressShadowPath, 190, 9);
            InsetDrawable shadowInsetDrawable = new InsetDrawable(shadowDrawable, 0, 0, 0, 0);
            localLayerDrawable = new LayerDrawable(new Drawable[] { bgInsetDrawable, localClipDrawable, shadowInsetDrawable });
        }

        seekBar.setProgressDrawable(localLayerDrawable);
        // Marks the seek bar selected while a finger is down so its state drawables can show the
        // pressed look; returning false leaves the drag itself to the seek bar.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    seekBar.setSelected(true);
                    break;
                case MotionEvent.ACTION_UP: 
                    seekBar.setSelected(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    seekBar.setSelected(false);
                    break;
                default:
                    break;
                }
                return false;
            }
        });
        return seekBar;
    }

    // Last progress seen by the change listener; it is updated even when no external listener is
    // set.
    protected int mCurrentProcess = 0;

    private final SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekbar) {
            // Re-running onProgressChanged with fromUser false makes the listener receive
            // onUpdate(true, …) once a drag ends, unless an auto repeat is still running.
            mSeekBarChangeListener.onProgressChanged(mSeekBar, mSeekBar.getProgress(), false);
            if (mSPenSeekBarChangeListner != null) {
                mSPenSeekBarChangeListner.onStopTrackingTouch(seekbar, mSeekbarType);
            }
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekbar) {
            if (mSPenSeekBarChangeListner != null) {
                mSPenSeekBarChangeListner.onStartTrackingTouch(seekbar, mSeekbarType);
            }
        }
        
        @Override
        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {

            mCurrentProcess = progress;
            
            if (mSPenSeekBarChangeListner != null) {
                mSPenSeekBarChangeListner.onProgressChanged(seekbar, progress, fromUser, mSeekbarType);
            
                // onUpdate(true) marks a settled value, either a programmatic change or the end of
                // a drag with no repeat running. Drag steps and repeat steps report false, and the
                // touch release that ends a repeat sends the final true.
                if (!fromUser && !mAutoDecrement && !mAutoIncrement){
                    mSPenSeekBarChangeListner.onUpdate(true, mSeekBar.getProgress());

                }
                else {
                    mSPenSeekBarChangeListner.onUpdate(false, mSeekBar.getProgress());

                }
            }
            // At max the plus button loses its selected state. During an auto increment it stays
            // enabled and is only dimmed to 0.45, because a disabled view no longer passes touches
            // to its touch listener, which must see the release that clears mAutoIncrement.
            if(mSeekBar.getProgress() == mSeekBar.getMax() ){
                mPlusButton.setSelected(false);
                if(!mAutoIncrement){
                    mPlusButton.setEnabled(false);
                }
                else
                    mPlusButton.setAlpha(0.45f);
                
            }else{
                // Any value below max restores full opacity and re-enables the button, undoing
                // both the dim and the disable.
                mPlusButton.setAlpha(1f);
                mPlusButton.setEnabled(true);
                
            }
            // The same rule applies to the minus button at zero, with mAutoDecrement deciding
            // between disabling and dimming.
            if(mSeekBar.getProgress() == 0) {
                mMinusButton.setSelected(false);
                if(!mAutoDecrement){
                    mMinusButton.setEnabled(false);
                }
                else
                    mMinusButton.setAlpha(0.45f);
            }else{
                mMinusButton.setAlpha(1f);
                mMinusButton.setEnabled(true);
                
            }
        }
    };

    // Implemented by the owner of this view; the type argument tells which setting an event
    // belongs to.
    protected interface SPenSeekBarChangeListner {

        /**
         * An update value of true means the value has settled; false means it is still changing.
         */
        void onUpdate(boolean update, int progress);

        void onStartTrackingTouch(SeekBar seekBar, int mSeekbarType2);

        void onStopTrackingTouch(SeekBar seekBar, int mSeekbarType2);

        void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser, int mSeekbarType2);

    }
    
    // Set by the long-click handlers and cleared on touch release, touch cancel or Enter key up;
    // RptUpdater keeps stepping while either flag is set.
    private boolean mAutoDecrement = false;
    private boolean mAutoIncrement = false;
    // Milliseconds between repeat steps.
    private static final int REP_DELAY = 20;
    // Created on the constructing thread, so repeat steps run on that thread's looper.
    private final Handler repeatUpdateHandler = new Handler();

    // Each run steps once and posts a fresh instance after REP_DELAY, stopping on the first run
    // where both flags are clear. Holding plus from 40 of max 100 reaches 100 after 60 steps,
    // about 1.2 s; further steps are clamped by the seek bar and leave progress at max.
    class RptUpdater implements Runnable {
        @Override
        public void run() {
            if (mAutoIncrement) {
                mSeekBar.incrementProgressBy(1);
                repeatUpdateHandler.postDelayed(new RptUpdater(), REP_DELAY);
            } else if (mAutoDecrement) {
                mSeekBar.incrementProgressBy(-1);
                repeatUpdateHandler.postDelayed(new RptUpdater(), REP_DELAY);
            }
        }
    }
    
    private final View.OnClickListener mPlusButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // incrementProgressBy clamps the result to the range 0 to max.
            mSeekBar.incrementProgressBy(+1);
        }
    };

    private final View.OnClickListener mMinusButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSeekBar.incrementProgressBy(-1);
        }
    };
    private final View.OnLongClickListener mPlusButtonLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View arg0) {
            
            // The flag is set before posting so the first RptUpdater run steps at once. The repeat
            // continues until mPlusButtonOnTouchListener or mPlusButtonOnKeyListener clears the
            // flag.
            mAutoIncrement = true;
            mPlusButton.setSelected(true);

            repeatUpdateHandler.post(new RptUpdater());
            return false;
        }
    };
     
    // The minus counterpart of the plus long click, driving mAutoDecrement instead.
    private final View.OnLongClickListener mMinusButtonLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View arg0) {
            
            mAutoDecrement = true;
            mMinusButton.setSelected(true);

            repeatUpdateHandler.post(new RptUpdater());
            return false;
        }
    };

    // Ends a plus auto repeat on finger release or cancel and sends the settled value. If the
    // repeat stopped at max, it swaps the 0.45 dim for a disabled button at full opacity.
    private final View.OnTouchListener mPlusButtonOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View arg0, MotionEvent event) {

            if ((event.getAction() == MotionEvent.ACTION_UP)
                    || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                if (mAutoIncrement) {
                    mPlusButton.setSelected(false);
                    mAutoIncrement = false;
                    
                    if (mSPenSeekBarChangeListner != null) {
                        mSPenSeekBarChangeListner.onUpdate(true, mSeekBar.getProgress());
                    }
                    if(mSeekBar.getProgress() == mSeekBar.getMax() ){
                        mPlusButton.setAlpha(1f);
                        mPlusButton.setEnabled(false);
                    }
                }
            }
            // Returning false lets the button's own touch handling (press state, click and
            // long-click detection) proceed.
            return false;
        }
    };

    // The minus counterpart: it ends an auto decrement on release or cancel, and at zero it
    // replaces the dim with a disabled button.
    private final View.OnTouchListener mMinusButtonOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View arg0, MotionEvent event) {

            if ((event.getAction() == MotionEvent.ACTION_UP)
                    || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                if (mAutoDecrement) {
                    mMinusButton.setSelected(false);
                    mAutoDecrement = false;
                    if (mSPenSeekBarChangeListner != null) {
                        mSPenSeekBarChangeListner.onUpdate(true, mSeekBar.getProgress());
                    }
                    if(mSeekBar.getProgress() == 0) {
                        mMinusButton.setAlpha(1f);
                        mMinusButton.setEnabled(false);
                    }
                }
            }
            return false;
        }
    };
    // Ends a plus repeat started by a held Enter key when the key comes up. Unlike the touch path,
    // it sends no onUpdate and leaves the enabled state unchanged.
    private final View.OnKeyListener mPlusButtonOnKeyListener = new View.OnKeyListener(){

        @Override
        public boolean onKey(View arg0, int keyCode, KeyEvent event) {

            switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER :{
                if (mPlusButton.isSelected() && event.getAction() == KeyEvent.ACTION_UP) {
                    mPlusButton.setSelected(false);
                    mAutoIncrement = false;
                }
                break;
            }
            default : break;
            }
            return false;
        }
    };

    // The minus counterpart, clearing mAutoDecrement when Enter comes up on a selected minus
    // button.
    private final View.OnKeyListener mMinusButtonOnKeyListener = new View.OnKeyListener(){

        @Override
        public boolean onKey(View arg0, int keyCode, KeyEvent event) {

            switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER :{
                if (mMinusButton.isSelected() && event.getAction() == KeyEvent.ACTION_UP) {
                    mMinusButton.setSelected(false);
                    mAutoDecrement = false;
                }
                break;
            }
            default : break;
            }
            return false;
        }
    };
    
    // At either end of the range the key press is left unconsumed.
    private final View.OnKeyListener mSeekbarKeyListner = new View.OnKeyListener(){

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {

            // Starts as consumed, so key-up events and events while the seek bar is unfocused are
            // swallowed as well. Only an end-of-range press or another key code returns false.
            boolean isConsumed = true;
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            {
                if (mSeekBar.isFocused() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!(0 == mSeekBar.getProgress())) {
                        mSeekBar.incrementProgressBy(-1);
                    } else {
                        isConsumed = false;
                    }
                }
               break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            {
                if (mSeekBar.isFocused() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!(mSeekBar.getMax() == mSeekBar.getProgress())) {
                        mSeekBar.incrementProgressBy(1);
                    } else {
                        isConsumed = false;
                    }
                }
                break;
            }
            default : isConsumed = false;
                break;
            }
            return isConsumed;
        }
    };    

    // Unbinds the drawables of each child and drops the references. These fields are null
    // afterwards, so the accessors and listeners that read them apply only before close.
    protected void close(){

        mDrawableImg.unbindDrawables(mPenSeekbarTextView);
        mPenSeekbarTextView = null;

        mDrawableImg.unbindDrawables(mMinusButton);
        mMinusButton = null;

        mDrawableImg.unbindDrawables(mPlusButton);
        mPlusButton = null;
        
        
        mDrawableImg.unbindDrawables(mSeekBar);
        mSeekBar = null;
        mSeekBarColor = null;
    }
}
