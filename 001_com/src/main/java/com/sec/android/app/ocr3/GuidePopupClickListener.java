/*
 * Click listener that dismisses the activity's popup window; it does nothing while no popup
 * exists.
 */
package com.sec.android.app.ocr3;

import android.view.View;

/** Closes the guide popup when its title button is tapped. */
class GuidePopupClickListener implements View.OnClickListener {
    final OCR activity;

    GuidePopupClickListener(OCR activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.popupWindow != null) activity.popupWindow.dismiss();
    }
}
