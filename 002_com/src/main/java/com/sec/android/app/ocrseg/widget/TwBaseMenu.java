/*
 * A MenuBase preset with fixed constructor values. Back handling goes to the activity's
 * processBack and is silently ignored when no activity is set.
 */
package com.sec.android.app.ocrseg.widget;

import android.view.ViewGroup;

import com.sec.android.app.ocrseg.AbstractOCRActivity;
import com.sec.android.app.ocrseg.MenuBase;
import com.sec.android.app.ocrseg.MenuResourceDepot;

public class TwBaseMenu extends MenuBase {
	public TwBaseMenu(AbstractOCRActivity context, int layoutId,
			ViewGroup baseLayout, MenuResourceDepot depot) {
		super(context, layoutId, baseLayout, depot, 1, false);
	};
    
	@Override
	public void onBack() {
		if (mActivityContext != null) {
			mActivityContext.processBack();
		}
	}
}
