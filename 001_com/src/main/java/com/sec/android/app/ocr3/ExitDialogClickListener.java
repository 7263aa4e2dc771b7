/*
 * Handles the exit dialog's button the same way whichever button was pressed. With a result view
 * and a page selected (pageIndex not -1), it saves the result, moves to state 3 and goes back.
 * Otherwise it just finishes the activity.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;
import android.util.Log;

class ExitDialogClickListener implements DialogInterface.OnClickListener{
final GetTextActivity activity;

ExitDialogClickListener(GetTextActivity activity) {
   this.activity = activity;
}

@Override
public void onClick(DialogInterface dialog, int which){
   if (activity.resultView != null && activity.pageIndex != -1) {
      activity.saveResult();
      activity.setState(3);

      try {
         // If going back throws IllegalStateException, the error is logged and the activity is
         // finished directly instead.
         activity.onBackPressed();
      } catch (IllegalStateException e) {
         Log.e("GetTextActivity", "onOptionsItemSelected() error");
         e.printStackTrace();
         activity.finish();
      }
   } else {
      activity.finish();
   }

}
}
