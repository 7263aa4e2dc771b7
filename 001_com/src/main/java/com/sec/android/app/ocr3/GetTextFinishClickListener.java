/*
 * Dialog click listener that ends GetTextActivity by calling finish, regardless of the dialog or
 * button index passed in.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class GetTextFinishClickListener
  implements DialogInterface.OnClickListener
{
  final GetTextActivity activity;

  GetTextFinishClickListener(GetTextActivity paramGetTextActivity)
  {
    this.activity = paramGetTextActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.activity.finish();
  }
}
