/*
 * Shows the zoom menu when executed. It builds the menu on first use and caches it in the depot's
 * menu map under this command's id, so later runs reuse the same menu. Nothing happens while the
 * activity is capturing.
 */
package com.sec.android.app.ocrseg.command;

import android.util.Log;
import android.view.ViewGroup;

import com.sec.android.app.ocrseg.AbstractOCRActivity;
import com.sec.android.app.ocrseg.MenuResourceDepot;
import com.sec.android.app.ocrseg.R;
import com.sec.android.app.ocrseg.widget.TwZoomMenu;

public class LaunchZoomMenuCommand extends MenuCommand {
	private static final String TAG = "LaunchZoomMenuCommand";
	private int mId = CommandIdMap.MENUID_EMPTY;
	private AbstractOCRActivity mActivityContext = null;
	private ViewGroup mParentView = null;
	private MenuResourceDepot mMenuDepot = null;
	private int mSlideDirection = 0;

	public LaunchZoomMenuCommand(int id, AbstractOCRActivity context,
			ViewGroup parentView, MenuResourceDepot depot) {
		mId = id;
		mActivityContext = context;
		mParentView = parentView;
		mMenuDepot = depot;
	}

	public void setSliderDirection(int sliderDir) {
		mSlideDirection = sliderDir;
	}

	@Override
	public void execute() {
		if (mActivityContext.isCapturing()) {
			Log.v(TAG, "return isCapturing..");
			return;
		}
		// The cast assumes the entry stored under this id is a TwZoomMenu. The direction from
		// setSliderDirection only takes effect when the menu is first built here; a cached menu
		// keeps its original direction.
		TwZoomMenu menu = (TwZoomMenu) mMenuDepot.mMenus.get(mId);
		if (menu == null) {
			menu = new TwZoomMenu(mActivityContext, R.layout.zoom_menu,
					mParentView, mMenuDepot, mZOrder, mSlideDirection);
			mMenuDepot.mMenus.put(mId, menu);
		}
		// The z-order is applied on every run because a reused menu may have been built with a
		// different value.
		menu.setZorder(mZOrder);
		if (!menu.isActive()) {
			menu.showMenu();
		}
	}

}
