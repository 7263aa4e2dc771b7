/*
 * When the popup closes, clears the menu's window reference so the next show builds a new window,
 * and removes the menu's layout listener from the anchor's observer if that observer is still
 * alive.
 */
package com.sec.android.app.ocr3.widget;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

class DismissListener
  implements PopupWindow.OnDismissListener
{
final PopupMenu menu;

DismissListener(PopupMenu paramPopupMenu)
{
this.menu = paramPopupMenu;
}

public void onDismiss()
{
if (this.menu.popupWindow != null)
{
this.menu.popupWindow = null;
ViewTreeObserver localViewTreeObserver = this.menu.anchor.getViewTreeObserver();
if (localViewTreeObserver.isAlive())
localViewTreeObserver.removeGlobalOnLayoutListener(this.menu.layoutListener);
}
}
}
