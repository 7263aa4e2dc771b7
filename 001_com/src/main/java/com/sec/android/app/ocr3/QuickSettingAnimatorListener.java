/*
 * Animator listener that keeps the OCR activity and, when the animation it is attached to ends,
 * makes the activity's loadImageButton visible.
 */
package com.sec.android.app.ocr3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Shows the load-image button, which the close animation hid, once the quick settings are open. */
class QuickSettingAnimatorListener extends AnimatorListenerAdapter {
    final OCR activity;

    QuickSettingAnimatorListener(OCR activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // While the button field is still null, the end of the animation has no effect.
        if (activity.loadImageButton != null) activity.loadImageButton.setVisibility(View.VISIBLE);
    }
}
