/*
 * Stores the clicked row's item id as the menu's selection. If the popup is open, it dismisses it
 * and passes the id to the selection listener, if one is set.
 */
package com.sec.android.app.ocr3.widget;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener
  implements AdapterView.OnItemClickListener {
final PopupMenu menu;

ItemClickListener(PopupMenu paramPopupMenu) {
this.menu = paramPopupMenu;
}

public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
{
this.menu.selectedId = ((int)paramLong);
if (this.menu.popupWindow != null) {
this.menu.popupWindow.dismiss();
if (this.menu.selectionListener != null)
this.menu.selectionListener.onSelect((int)paramLong);
}
}
}
