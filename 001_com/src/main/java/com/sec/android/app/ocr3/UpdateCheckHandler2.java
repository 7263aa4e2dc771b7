/*
 * Handles messages from SettingsActivity's connectThread, but only while that thread exists and
 * reports running; other messages are logged and dropped. Message 10 opens a cancellable
 * connecting dialog. Messages 0, 1 and 3 replace it with a latest-version result dialog. Message 2
 * closes it and calls OCRUtils.openOcrAppDetail. Message 4 closes it and shows a network toast.
 * Any other value is only logged.
 */
package com.sec.android.app.ocr3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

/**
 * Handler class to process the messages generated from SW update thread. 
 */
class UpdateCheckHandler2 extends Handler
{
  final SettingsActivity owner;

  UpdateCheckHandler2(SettingsActivity paramSettingsActivity)
  {
    owner = paramSettingsActivity;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    Log.i("SettingsActivity", "[OCR] updateCheckHandler Message: what= " + paramMessage.what);
    // A message that arrives after the thread is cleared or stops running is ignored, so a late
    // reply cannot reopen dialogs.
    if ((owner.connectThread != null) && (owner.connectThread.isRunning()))
    {
      switch (paramMessage.what)
      {
      default:
    	  Log.e("SettingsActivity", "updateCheckHandler : Unknown message : " + paramMessage.what);
    	  break;
      // Both the progress dialog and any earlier result dialog are closed and nulled first, so at
      // most one result dialog is shown.
      case 0: 
      case 1:
      case 3:
          if (owner.updateProgressDialog != null) {
              if (owner.updateProgressDialog.isShowing()) {
            	  owner.updateProgressDialog.dismiss();
              }
            }
            owner.updateProgressDialog = null;

            if (owner.updateResultDialog != null) {
                if (owner.updateResultDialog.isShowing()) {
                	owner.updateResultDialog.dismiss();
                }
              }
            owner.updateResultDialog = null;

            owner.updateResultDialog = new AlertDialog.Builder(owner, FeatureSettings.dialogTheme).
            setTitle(R.string.ocr_settings_update).
            setMessage(R.string.ocr_sw_update_latest_version).
            setNegativeButton( R.string.ocr_ok,  new ConnectCancelClickListener(this)).show();
            break;
            
      case 2:
    	   if (owner.updateProgressDialog != null) {
    		   if (owner.updateProgressDialog.isShowing()) {
    			   owner.updateProgressDialog.dismiss();
    		   }
    	   }
    	   owner.updateProgressDialog = null;
    	   // The progress dialog is closed before the activity is handed to
    	   // OCRUtils.openOcrAppDetail.
    	   OCRUtils.openOcrAppDetail( owner );

    	   break;
      // On a network failure the progress dialog closes and a toast is shown.
      case 4:// Connection failed.
          if (owner.updateProgressDialog != null) {
              if (owner.updateProgressDialog.isShowing()) {
                  owner.updateProgressDialog.dismiss();
              }
          }
          owner.updateProgressDialog = null;
          Toast.makeText(owner, R.string.ocr_update_unable_network, Toast.LENGTH_SHORT).show();
          break;
          // Any showing progress dialog is dismissed before being replaced, so repeated 10
          // messages do not stack dialogs.
          case 10:
              if (owner.updateProgressDialog != null) {
                  if (owner.updateProgressDialog.isShowing()) {
                	  owner.updateProgressDialog.dismiss();
                  }
                }
                owner.updateProgressDialog = new ProgressDialog(owner, FeatureSettings.dialogTheme);
                owner.updateProgressDialog.setTitle(R.string.ocr_settings_update);
                owner.updateProgressDialog.setMessage(owner.getString(R.string.ocr_update_connecting_to_server));
                owner.updateProgressDialog.setOnCancelListener(new UpdateCancelListener2(this));
                // The cancel button's listener cancels and interrupts connectThread when it
                // exists; once the thread no longer reports running, later messages are dropped.
                owner.updateProgressDialog.setButton(owner.getString(R.string.ocr_cancel), new UpdateCancelButtonListener2(this));
                owner.updateProgressDialog.setOnDismissListener(new UpdateDismissListener2(this));
                owner.updateProgressDialog.setOnKeyListener(new BackKeyListener4(this));
                owner.updateProgressDialog.show();
                break;
      }      
    }
    else {
      Log.e("SettingsActivity", "[OCR] updateCheckHandler Message: updateCheck thread is not running");
    }
  }
}
