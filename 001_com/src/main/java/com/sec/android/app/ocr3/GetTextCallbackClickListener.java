/*
 * Dialog button listener that opens the database installer detail screen for GetTextActivity
 * through OCRUtils.openDbInstallerDetail, whichever button index it receives.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class GetTextCallbackClickListener
  implements DialogInterface.OnClickListener
{
  final GetTextActivity activity;

  GetTextCallbackClickListener(GetTextActivity paramGetTextActivity)
  {
    this.activity = paramGetTextActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    OCRUtils.openDbInstallerDetail(this.activity);
  }
}
