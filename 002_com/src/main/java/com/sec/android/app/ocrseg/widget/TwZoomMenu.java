/*
 * Runs the zoom control menu: a seek bar, plus and minus buttons and a level label that edit the
 * activity's zoom value. Every change goes through setProgress, which restarts a 3-second hide
 * timer, updates the bar and label, and passes the value to the activity for changes made in this
 * menu. Holding a button repeats its click every 100 ms through the handler until the touch is
 * released or slides off the button. The menu also observes settings, so the bar follows zoom
 * changes made elsewhere. clear unregisters that observer and removes pending messages.
 */
package com.sec.android.app.ocrseg.widget;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.android.app.ocrseg.AbstractOCRActivity;
import com.sec.android.app.ocrseg.Feature;
import com.sec.android.app.ocrseg.MenuBase;
import com.sec.android.app.ocrseg.MenuResourceDepot;
import com.sec.android.app.ocrseg.OCRSettings;
import com.sec.android.app.ocrseg.R;
import com.sec.android.app.ocrseg.Util;
import com.sec.android.touchwiz.widget.TwSeekBar;

public class TwZoomMenu extends MenuBase implements View.OnTouchListener, View.OnLongClickListener, 
TwSeekBar.OnTwSeekBarChangeListener, OCRSettings.OnOCRSettingsChangedObserver {
	protected static final String TAG = TwZoomMenu.class.getSimpleName();
	
	private static final int HANDLER_MENU_HIDE = 0;
	private static final int HANDLER_REPEAT_CLICK = 1;
	/**
	 * Message codes run from 0 to NUM_OF_MAX_HANDLER - 1, and clear relies on this range to remove
	 * each pending message.
	 */
	private static final int NUM_OF_MAX_HANDLER = 2;
	
	private static final int MENU_HIDE_DURATION = 3000;
	private static final int REPEAT_CLICK_DURATION = 100;
	
	private ImageView mPlusButton;
	private ImageView mMinusButton;
	private TextView mLevelText;
	private TwSeekBar mSeekBar = null;
	
	/**
	 * True only between a button's touch-down and its release or slide-off. The repeat loop stops
	 * at its next tick once this is false.
	 */
	private boolean mIsRepeatClickAvailable = false;
	
	private Handler mHandler =new Handler() {
    	public void handleMessage(Message msg) {
    		// Messages that arrive after the activity starts finishing are dropped.
    		if ((mActivityContext != null) && (!mActivityContext.isFinishing())) {
	    		try{
		    		switch (msg.what) {
							case HANDLER_MENU_HIDE:
								mActivityContext.processBack();
								break;
							case HANDLER_REPEAT_CLICK: // long click
								if(mIsRepeatClickAvailable) {
									View view = (View) msg.obj;
									onClick(view);
									// Each tick schedules the next one, so the repeat runs until
									// mIsRepeatClickAvailable is cleared.
									mHandler.sendMessageDelayed(Message.obtain(mHandler, HANDLER_REPEAT_CLICK, view), REPEAT_CLICK_DURATION);
								}
								break;
							default:
								break;
					}
	    		}catch (NullPointerException e){
	    		}
    		}
    	}
	};
	
	public TwZoomMenu(AbstractOCRActivity activityContext, int layoutId, ViewGroup baseLayout,
			MenuResourceDepot menuResourceDepot, int zOrder, int slideDirection) {
		super(activityContext, layoutId, baseLayout, menuResourceDepot, zOrder, false);	
		
		// This registration is undone in clear.
		activityContext.getOCRSettings().registerOCRSettingsChangedObserver(this);
		
		setShowAnimation(Util.getSlideInAnimation(slideDirection, true));	
		setHideAnimation(Util.getSlideOutAnimation(slideDirection, true));		
		
		init();
	}
	
	private void init(){			
		
		mSeekBar = (TwSeekBar)mMainView.findViewById(R.id.seekbar);		
		mSeekBar.setOnTwSeekBarChangeListener(this);
		
		mPlusButton = (ImageView)mMainView.findViewById(R.id.plus_button);
		mPlusButton.setOnClickListener(this);
		mPlusButton.setOnTouchListener(this);
		mPlusButton.setOnLongClickListener(this);
		
		mMinusButton = (ImageView)mMainView.findViewById(R.id.minus_button);
		mMinusButton.setOnClickListener(this);
		mMinusButton.setOnTouchListener(this);
		mMinusButton.setOnLongClickListener(this);
		
		mLevelText = (TextView)mMainView.findViewById(R.id.level_text);
	}
	
	protected void onShow() {	
		// Shows the stored zoom value without writing it back, and starts the hide timer.
		setProgress(mActivityContext.getOCRSettings().getZoomValue(), false);
	}
	
	protected void onHide() {
		if(mHandler!=null){
			// Cancels the pending hide so it cannot fire after the menu is already hidden.
			mHandler.removeMessages(HANDLER_MENU_HIDE);
		}
		if(Feature.CAMERA_CONTINUOUS_AF) {
			mActivityContext.startContinuousAF();
		}
		
		mActivityContext.hideZoomBarAction();
	}
	
	public void onPause(){
		mActivityContext.processBack();
	}

	public void clear(){
		
		mActivityContext.getOCRSettings().unregisterOCRSettingsChangedObserver(this);
		
		if(mHandler != null) {
			for (int i=0; i<NUM_OF_MAX_HANDLER; i++) {
				if (mHandler.hasMessages(i)) {
					mHandler.removeMessages(i);
				}
			}
			// From here on, setProgress skips the hide timer.
			mHandler = null;
		}
		
		super.clear();
	}
	
	public boolean onActivityTouchEvent(MotionEvent event) {
		// Releasing a touch anywhere on the activity invokes processBack. Returning true consumes
		// every event passed here.
		if(event.getAction() == MotionEvent.ACTION_UP){
			mActivityContext.processBack();
		}
		
		return true;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean handled = true;
		// Volume, equals/minus and keypad plus/minus keys act as the buttons. Any other key
		// returns false so the caller can handle it.
		switch(keyCode){
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_EQUALS:
			case KeyEvent.KEYCODE_NUMPAD_ADD:
				onClick(mPlusButton);
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_MINUS:
			case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
				onClick(mMinusButton);
				break;
			default:
				handled = false;
				break;
		}
		
		return handled;
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event){
		
		boolean handled = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			mActivityContext.processBack();
			handled = true;
		}
		
		return handled;
	}
	

	public void onClick(View view) {
		if (isActive() && mSeekBar != null) {
			int value = mSeekBar.getProgress();
			
			switch (view.getId()) {
				case R.id.plus_button:
					// The value is clamped to 0..max. At a limit it stays the same, but
					// setProgress still runs, which restarts the hide timer and sends the value
					// again.
					if (value < mSeekBar.getMax()) value ++;
					break;
				case R.id.minus_button:
					if (value > 0) value --;
					break;
				default:
					break;
			}
			
			setProgress(value, true);
			
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		
		switch (event.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			mIsRepeatClickAvailable = true;
    			break;
    		case MotionEvent.ACTION_UP:
    			mIsRepeatClickAvailable = false;
    			break;
    		case MotionEvent.ACTION_MOVE:
    			// Sliding off the button leaves it unpressed, which stops the repeat.
    			if(view.isPressed() == false) {
	    			mIsRepeatClickAvailable = false;
	    		}
    			break;
    		default:
    			break;
		}
		
		// Returning false lets click and long-click detection continue.
		return false;
	}

	@Override
	public boolean onLongClick(View view) {
		// Starts the repeat one interval after the long press. Returning true consumes the long
		// click, so no ordinary click follows on release.
		mHandler.sendMessageDelayed(Message.obtain(mHandler, HANDLER_REPEAT_CLICK, view), REPEAT_CLICK_DURATION);
		return true;
	}

	@Override
	public void onProgressChanged(TwSeekBar seekbar, int progress, boolean fromUser) {
		// Only user-originated changes are applied and saved; other progress changes are ignored
		// here.
		if(fromUser) {
			setProgress(progress, true);
		}
	}

	@Override
	public void onStartTrackingTouch(TwSeekBar seekbar) {}

	@Override
	public void onStopTrackingTouch(TwSeekBar seekbar) {}

	@Override
	public void onOCRSettingsChanged(int menuid, int modeid) {
		if(isActive() && mActivityContext != null && !mActivityContext.isFinishing()) {
			switch(menuid) {
				case 18: // zoom menu item
					// Equal values are skipped, so a matching external change does not restart the
					// hide timer.
					if(mSeekBar.getProgress() != modeid) {
						setProgress(modeid, false);
					}
					break;
			}
		}
	}
	
	private void setProgress(int progress, boolean isSetting) {
		if(mHandler!=null){
			mHandler.removeMessages(HANDLER_MENU_HIDE);
			mHandler.sendEmptyMessageDelayed(HANDLER_MENU_HIDE, MENU_HIDE_DURATION);
		}
		mSeekBar.setProgress(progress);
		// Uses Float.toString without fixed decimals. With a ZOOM_STEP of 1.5, progress 3 gives "x
		// 3.0".
		String text = "x " + Float.toString(1f + ((float)progress / TwScaleZoomRect.ZOOM_STEP));
		// The label is set only when its text differs from the current one.
		if(!text.equalsIgnoreCase(mLevelText.getText().toString())) {
			mLevelText.setText(text);
		}
		
    	// Only changes made in this menu are passed on to the activity.
    	if(isSetting) {
    		mActivityContext.setZoomValue(progress);
    	}
	}
}
