/*
 * Confirms the share dialog from two checkbox flags: index 0 selects the image and index 1 the
 * text.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class HistoryShareClickListener
  implements DialogInterface.OnClickListener
{
  final History history;
  private final boolean[] checked;
  private final String textPath;
  private final String imagePath;

  HistoryShareClickListener(History paramHistory, boolean[] paramArrayOfBoolean, String paramString1, String paramString2)
  {
    this.history = paramHistory;
    this.checked = paramArrayOfBoolean;
    this.textPath = paramString1;
    this.imagePath = paramString2;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Both flags open a combined share popup for text and image, and a single flag shares only
    // that item; with neither checked, nothing is shared and the dialog stays open.
    if ((this.checked[0]) && (this.checked[1]))
    {
      ShareDialogHelper localShareDialogHelper = new ShareDialogHelper(this.history, this.textPath, this.imagePath);
      if (localShareDialogHelper != null) {
        localShareDialogHelper.showSharePopup();
      }
      paramDialogInterface.dismiss();
    }
    else if ((this.checked[0]) && (!this.checked[1]))
    {
      OCRUtils.shareTextOrImage(this.history, null, this.imagePath);
      paramDialogInterface.dismiss();
    }
    else if ((!this.checked[0]) && (this.checked[1]))
    {
      OCRUtils.shareTextOrImage(this.history, this.textPath, null);
      paramDialogInterface.dismiss();
    }
  }
}
