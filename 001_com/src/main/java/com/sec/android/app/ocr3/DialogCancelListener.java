/*
 * Cancel listener bound to a CancelableDialog that does nothing when the dialog is cancelled.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
   final CancelableDialog owner;
   
   DialogCancelListener(CancelableDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
   }
}
