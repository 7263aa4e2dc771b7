/*
 * Registry of menus keyed by integer id, tied to the owning activity through a weak reference. The
 * clearing methods remove a menu from the map, ask the activity to removeMenu it, then call its
 * clear(). getMenuByLayoutId hands out a single lazily built EmptyView that is never put into
 * mMenus. onDestroy is the last call: it drops the activity reference, clears the EmptyView and
 * all menus, and nulls mMenus.
 */
package com.sec.android.app.ocrseg;

import android.util.Log;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

public class MenuResourceDepot 
{

	private static final String TAG = "MenuResourceDepot";
	/**
	 * Held weakly so the depot does not keep the activity alive.
	 */
	protected WeakReference<AbstractOCRActivity> mActivityContext = null;
	private EmptyView mEmptyView = null;
	public HashMap<Integer, MenuBase> mMenus = new HashMap<Integer, MenuBase>();
	

	public MenuResourceDepot(AbstractOCRActivity context) {
		mActivityContext = new WeakReference<AbstractOCRActivity>(context);

	}
	
	public void clearInvisibleViews() {
		Log.v(TAG, "clearInvisibleViews");
		
		// Keys come from a shallow clone so entries can be removed from mMenus inside the loop
		// without the HashMap iterator failing.
		HashMap<Integer, MenuBase> clone = (HashMap<Integer, MenuBase>) mMenus.clone();
		int key;
		MenuBase menu;
		Iterator<Integer> iter = clone.keySet().iterator();
		while (iter.hasNext()) {
			key = iter.next();
			menu = mMenus.get(key);
			// Only inactive menus are dropped; active ones stay registered.
			if (menu != null && !menu.isActive()) {
				mMenus.remove(key);
				if (mActivityContext != null) {
					(mActivityContext.get()).removeMenu(menu);
				}
				menu.clear();
			}
		}
	}
	
	public void closeVisibleViews() {
		Log.v(TAG, "closeVisibleViews");
		
		int key ;
		MenuBase menu;
		Iterator<Integer> iter = mMenus.keySet().iterator();
		while (iter.hasNext()) {
			key = iter.next();
			menu = mMenus.get(key);
			// Each visible menu with z-order above 1, except z-order 3, triggers one processBack;
			// the menu itself is not removed here.
			if (mActivityContext != null 
					&& menu.getVisibility() 
					&& menu.getZorder() > 1 
					&& menu.getZorder() != 3)  {
				(mActivityContext.get()).processBack();
			}
		}
	}
	
	/**
	 * Only id 3 is handled; any other id returns null.
	 */
	public MenuBase getMenuByLayoutId(int menuid, ViewGroup parent) {
		MenuBase menu = null;
		if (mActivityContext == null) {
			return menu;
		}

		AbstractOCRActivity context = mActivityContext.get();
		switch (menuid) {
		case 3:
			if (mEmptyView == null) {
				mEmptyView = new EmptyView(context,
						R.layout.emptyview, parent, this,
						5);
			}
			menu = mEmptyView;
			break;
		}
		return menu;
	}

	private void clearAllMenus(){
		Log.v(TAG, "clearAllMenus");
		MenuBase menu;
		int key;
		// Iterating the live map is fine here because entries are only cleared, not removed.
		Iterator<Integer> iter = mMenus.keySet().iterator();
		while (iter.hasNext()) {
			key = iter.next();
			menu = mMenus.get(key);
			if (menu != null)
				menu.clear();

			Log.v(TAG, "clearing...");
		}
	}
	
	public void clearAllMenusForRotate(){
		Log.v(TAG, "clearAllMenusForRotate");
		MenuBase menu;
		int key;
		// Unlike clearInvisibleViews, every non-null menu is removed regardless of whether it is
		// active.
		HashMap<Integer, MenuBase> clone = (HashMap<Integer, MenuBase>) mMenus.clone();
		Iterator<Integer> iter = clone.keySet().iterator();
		while (iter.hasNext()) {
			key = iter.next();
			menu = mMenus.get(key);
			if (menu != null) {
				mMenus.remove(key);
				if (mActivityContext != null) {
					(mActivityContext.get()).removeMenu(menu);
				}
				menu.clear();
			}
		}
	}

	public void onDestroy() {
		Log.v(TAG, "onDestroy");
		//WeakReference
		mActivityContext = null;

		//EmptyView
		if (mEmptyView != null) {
			mEmptyView.clear();
		}
		mEmptyView = null;
		
		//All Menu
		if (mMenus != null) {
			clearAllMenus();
			mMenus.clear();
		}
		mMenus = null;
		
	}
}
