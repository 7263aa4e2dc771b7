/*
 * Dialog click listener that dismisses the owning activity's about dialog, if one is set, when any
 * dialog button is pressed.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class AboutDismissListener implements DialogInterface.OnClickListener {
   final AboutActivity activity;

   AboutDismissListener(AboutActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      if(this.activity.aboutDialog != null) {
         this.activity.aboutDialog.dismiss();
      }

   }
}
