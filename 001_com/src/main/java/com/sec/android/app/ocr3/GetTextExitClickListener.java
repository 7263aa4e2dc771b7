/*
 * Dialog button listener that finishes GetTextActivity on any click, ignoring which dialog or
 * button index reported it.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class GetTextExitClickListener
  implements DialogInterface.OnClickListener
{
  final GetTextActivity activity;

  GetTextExitClickListener(GetTextActivity paramGetTextActivity)
  {
    this.activity = paramGetTextActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.finish();
  }
}
