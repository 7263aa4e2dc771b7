/*
 * Drives the update-check dialogs from the messages it receives, and ignores every message while
 * the controller is null or not running. Message 10 opens a cancellable progress dialog wired to
 * the cancel, dismiss and key listeners. Messages 0, 1 and 3 replace that dialog with an
 * up-to-date alert. Message 2 closes it and opens the app's detail page through OCRUtils, and
 * message 4 shows a network toast.
 */
package com.sec.android.app.ocr3;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

class UpdateCheckHandler extends Handler
{
	final OCR activity;

	UpdateCheckHandler(OCR aocr)
	{
		activity = aocr;
	}

	@Override
	public void handleMessage(Message message)
	{
		Log.i("OCR", (new StringBuilder())
				.append("[OCR] updateCheckHandler Message: what= ")
				.append(message.what).toString());
		// A message that arrives when the controller is absent, or reports that it is not running,
		// is only logged, so no dialog opens for it.
		if (activity.controller == null || !activity.controller.isRunning())
		{
			Log.e("OCR",
					"[OCR] updateCheckHandler Message: updateCheck thread is not running");
		} else
		{
			switch (message.what)
			{
			case 0:
			case 1:
			case 3:
				// The progress dialog and any earlier alertDialog3 are dismissed and cleared
				// first, so alertDialog3 holds at most one result alert.
				if (activity.progressDialog != null)
					if (activity.progressDialog.isShowing())
						activity.progressDialog.dismiss();
				activity.progressDialog = null;
				if (activity.alertDialog3 != null)
					if (activity.alertDialog3.isShowing())
						activity.alertDialog3.dismiss();
				activity.alertDialog3 = null;
				activity.alertDialog3 = (new android.app.AlertDialog.Builder(
						activity, FeatureSettings.dialogTheme))
						.setTitle(R.string.ocr_settings_update)
						.setMessage(R.string.ocr_sw_update_latest_version)
						.setNegativeButton(R.string.ocr_ok,
								new NoOpDialogClickListener2(this)).show();
				break;

			// Case 2 leaves alertDialog3 untouched and only removes the progress dialog before
			// going to the detail page.
			case 2:
				if (activity.progressDialog != null)
					if (activity.progressDialog.isShowing())
						activity.progressDialog.dismiss();
				activity.progressDialog = null;
				OCRUtils.openOcrAppDetail(activity);
				break;

			case 4:
				// Case 4 leaves any progress dialog showing.
				Toast.makeText(activity, R.string.ocr_update_unable_network, Toast.LENGTH_SHORT).show();
				break;

			case 10:
				if (activity.progressDialog != null)
					if (activity.progressDialog.isShowing())
						activity.progressDialog.dismiss();
				// A progress dialog that is still showing is dismissed before the new one replaces
				// the field, so a repeated message 10 does not stack dialogs.
				activity.progressDialog = new ProgressDialog(activity, FeatureSettings.dialogTheme);
				activity.progressDialog.setTitle(R.string.ocr_settings_update);
				activity.progressDialog.setMessage(activity
						.getString(R.string.ocr_update_connecting_to_server));
				activity.progressDialog
						.setOnCancelListener(new UpdateCancelListener(this));
				activity.progressDialog.setButton(
						activity.getString(R.string.ocr_cancel),
						new UpdateCancelButtonListener(this));
				activity.progressDialog
						.setOnDismissListener(new UpdateDismissListener(this));
				activity.progressDialog.setOnKeyListener(new OcrBackKeyListener(
						this));
				activity.progressDialog.show();
				break;

			default:
				Log.e("OCR",
						(new StringBuilder())
								.append("updateCheckHandler : Unknown message : ")
								.append(message.what).toString());
				break;
			}
		}
	}
}
