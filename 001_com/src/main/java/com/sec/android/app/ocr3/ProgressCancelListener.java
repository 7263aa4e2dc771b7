/*
 * Cancel listener that ProgressDialogHelper attaches to its dialog. It keeps the helper so
 * onCancel can reach the helper's dialog.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class ProgressCancelListener
  implements DialogInterface.OnCancelListener
{
  final ProgressDialogHelper owner;

  ProgressCancelListener(ProgressDialogHelper paramProgressDialogHelper)
{
  owner = paramProgressDialogHelper;
}

@Override
public void onCancel(DialogInterface paramDialogInterface)
{
  if (owner.dialog.isShowing())
  {
  }
}
}
