/*
 * On each primary clipboard change, logs the event and forces the activity's scroll view to
 * redraw.
 */
package com.sec.android.app.ocr3;

import android.content.ClipboardManager;
import android.util.Log;

class ClipChangeListener implements ClipboardManager.OnPrimaryClipChangedListener
{
   final GetTextActivity activity;

   ClipChangeListener(GetTextActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onPrimaryClipChanged()
   {
      Log.e("GetTextActivity", "clip changed");

      // If the activity has no scroll view, the change is only logged and nothing is redrawn.
      if (activity.scrollView == null) {
         Log.e("GetTextActivity", "clip changed mScrollView is null");
         return;
      }

      activity.scrollView.invalidate();
   } // onPrimaryClipChanged
}
