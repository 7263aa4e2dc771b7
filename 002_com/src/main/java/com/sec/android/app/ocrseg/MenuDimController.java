/*
 * Keeps three per-button dim flags and three flash-mode flags, and turns them into view visibility
 * for the activity's button menu. setFlashState ORs all flash flags into the dim flag at slot 2.
 * refreshButtonDim sets the hide-all flag, adjusts slots 1 and 2 from Feature switches, then asks
 * the activity to redraw its menu. After clear() both lists are null, so every setter returns
 * early, both getters return false, and init() no longer resets anything.
 */
package com.sec.android.app.ocrseg;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class MenuDimController {
	
	private static final String TAG = "OCRMenuDimController";
	/**
	 * Dimmed buttons are removed from layout (GONE) rather than shown greyed out.
	 */
	public static final int DIM_STATE_VISIBILITY = View.GONE;
	private ArrayList<Boolean> mDimArray;
	private ArrayList<Boolean> mFlashStateArray;
	private static final boolean DEBUG = false;
	private AbstractOCRActivity mActivityContext;
	/**
	 * When true it overrides every per-button flag, so getVisibility returns DIM_STATE_VISIBILITY
	 * for any id; only refreshButtonDim writes it.
	 */
	public boolean mbHideAllMenu = false;
	
	public MenuDimController(AbstractOCRActivity context) {
		mActivityContext = context;
		
		// Slots are indexed by button id; slot 2 is the one driven by the flash flags.
		mDimArray = new ArrayList<Boolean>();
		for (int i = 0; i < 3; i++) {
			mDimArray.add(false);
		}
		
		mFlashStateArray = new ArrayList<Boolean>();
		for (int i = 0; i < 3; i++) {
			mFlashStateArray.add(false);
		}
	}
	
	/**
	 * Resets the flags to false but keeps both lists at three entries.
	 */
	public void init() {
		if (mDimArray != null) {
			for (int i = 0; i < mDimArray.size(); i++)
				mDimArray.set(i, false);
		}
		
		if (mFlashStateArray != null) {
			for (int i = 0; i < mFlashStateArray.size(); i++)
				mFlashStateArray.set(i, false);
		}
	}
	
	public void restore() {
	}
	
	public void clear() {
		Log.d(TAG, "clear");
		if (mDimArray != null) {
			mDimArray.clear();
		}
		mDimArray = null;
		
		if (mFlashStateArray != null) {
			mFlashStateArray.clear();
		}
		mFlashStateArray = null;
	}
	
	public void setDim(int id, boolean dim) {
		if (mDimArray == null || mDimArray.size() < id) {
			return;
		}
		mDimArray.set(id, dim);
	}
	
	public void setDimMulti(int... args) {
		for (int id : args) {
			setDim(id, true);
		}
	}
	
	public void setDimAll() {
		if (mDimArray == null) {
			return;
		}
		
		for (int i = 0; i < mDimArray.size(); i++) {
			setDim(i, true);
		}
	}
	
	public boolean getDim(int id) {
		if (mDimArray == null || mDimArray.size() < id)
			return false;
		
		return mDimArray.get(id);
	}
	
	/**
	 * Example: mbHideAllMenu false and getDim(1) true gives GONE; both false gives VISIBLE.
	 */
	public int getVisibility(int id) {
		return ((mbHideAllMenu || getDim(id)) ? DIM_STATE_VISIBILITY : View.VISIBLE);
	}
	
	public void setFlashState(int mode, boolean dim) {
		if (mFlashStateArray == null || mFlashStateArray.size() < mode) {
			return;
		}
		
		mFlashStateArray.set(mode, dim);
		
		// The flash menu is dimmed if any flash state is set
		boolean enableFlash = false;
		// Example: flags [false, true, false] OR to true, so setDim(2, true) dims the flash
		// button.
		for (int i = 0; i < mFlashStateArray.size(); i++) {
			enableFlash = enableFlash | mFlashStateArray.get(i);
		}
		
		setDim(2, enableFlash);
	}
	
	public boolean getFlashState(int mode) {
		if (mFlashStateArray == null || mFlashStateArray.size() < mode)
			return false;
		
		return mFlashStateArray.get(mode);
	}
	
	public void refreshButtonDim(int state, int mode, boolean bHideAll) {
		
		if (mActivityContext == null) {
			Log.d(TAG, "can not refresh menu-button because activity is null");
			return;
		}
		
		// With bHideAll true the per-button flags are left as they were; only the override flag
		// changes.
		if (bHideAll) {
			mbHideAllMenu = true;
			refreshButtonMenu();
		} else {
			mbHideAllMenu = false;
			switch (state) {
			case 0:
				setDim(1, false);
			}
		
			// These run after the state switch, so a missing feature re-dims slot 1 even when
			// state 0 just undimmed it.
			if (!Feature.OCR_WIDE_CAPTURE_SUPPORT) {
				setDimMulti(1);
			}
			if (!Feature.CAMERA_FLASH) {
				setDimMulti(2);
			}
			refreshButtonMenu();
		}
	}
	
	/**
	 * Does nothing once no activity is held.
	 */
	public void refreshButtonMenu() {
		if (mActivityContext != null) {
			mActivityContext.refreshButtonMenu();
		}
	}
}
