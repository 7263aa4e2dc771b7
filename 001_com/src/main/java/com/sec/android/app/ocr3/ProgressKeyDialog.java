/*
 * A progress dialog that consumes the menu and back keys on key-up. Back also stops the work of
 * the owning helper's context: it calls stopOcrEngine for an OCR activity or cancelRecognition for
 * a GetTextActivity. All other keys go to ProgressDialog's default handling.
 */
package com.sec.android.app.ocr3;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

class ProgressKeyDialog extends ProgressDialog {

    ProgressKeyDialog( ProgressDialogHelper helper, Context context )
    {
        super( context );
        this.owner = helper;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            result = true;
            break;
        case KeyEvent.KEYCODE_BACK:
            result = true;
            // For any other context type, back is consumed and nothing is stopped.
            if( owner.context instanceof OCR )
            {
                ( (OCR) owner.context ).stopOcrEngine();
            }
            else if( owner.context instanceof GetTextActivity )
            {
                ( (GetTextActivity) owner.context ).cancelRecognition();
            }
        
            break;
        default:
            result = super.onKeyUp(keyCode, event);
            break;
        }
        return result;
    }

    final ProgressDialogHelper owner;
}
