/*
 * On each layout pass of the anchor's view tree, re-measures the open popup's list and updates the
 * window so it follows layout changes.
 */
package com.sec.android.app.ocr3.widget;

import android.view.ViewTreeObserver;

class GlobalLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
final PopupMenu menu;

GlobalLayoutListener(PopupMenu paramPopupMenu)
{
this.menu = paramPopupMenu;
}

public void onGlobalLayout()
{
if (this.menu.popupWindow != null) {
this.menu.measureContent();
this.menu.popupWindow.update();
}
}
}
