/*
 * Needs both toastPopup and ocr. It shows the popup anchored to popupContent at gravity 48,
 * Gravity.TOP, lowered by preview_popup_anchor_margin_top, and then invalidates PreviewView even
 * when popupContent is null.
 */
package com.sec.android.app.ocr3;

class ShowPopupRunnable
  implements Runnable
{
  final PreviewView owner;

  ShowPopupRunnable(PreviewView paramPreviewView)
{
  owner = paramPreviewView;
}

@Override
public void run()
{
  if ((owner.toastPopup != null) && (owner.ocr != null))
  {
              
    if(owner.popupContent != null)  {
      owner.toastPopup.showAtLocation(owner.popupContent, 48, 0, (int)owner.getResources().getDimension(
                                                                                            R.dimen.preview_popup_anchor_margin_top));
    }

    owner.invalidate();
  }
}
}
