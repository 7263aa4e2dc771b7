/*
 * Handles a tap on the capture button. First it unwinds pending states. Then, in shooting mode 1,
 * it starts a locked autofocus; in other modes it replays a camera key press.
 */
package com.sec.android.app.ocr3;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

class CaptureButtonClickListener implements View.OnClickListener {
    final OCR owner;

    CaptureButtonClickListener(OCR owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (!owner.isBackAllowed()) {
            // Pops states until isBackAllowed returns true, and the tap ends there without
            // capturing anything.
            while (!owner.isBackAllowed()) {
                owner.popState();
            }
            return;
        }

        if (owner.getEngine().getShootingMode() == 1) {
            Log.e("OCR", "[OCR] ColorPatternMode1:press capture button");
            if (!owner.mbLocked) {
                if ("KZOOM".equals(FeatureSettings.cameraModel)) {
                    owner.setPreviewEnabled(true);
                } else {
                    // The lock is set before focus starts, so later taps while mbLocked is true do
                    // not start another focus.
                    owner.mbLocked = true;
                    owner.setTouchAutoFocus(true);
                    owner.mTransform.scheduleAutoFocus();
                }
            }
        } else {
            // Other modes reuse the activity's own camera-key handling by sending a down and then
            // an up for KEYCODE_CAMERA, with no event object.
            owner.onKeyDown(KeyEvent.KEYCODE_CAMERA, null);
            owner.onKeyUp(KeyEvent.KEYCODE_CAMERA, null);
        }
    }
}
