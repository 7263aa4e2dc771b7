/*
 * Supplies the popup menu's list rows from its item list, using each item's id as the row id. Mode
 * 1 inflates a history-style row whose text color marks the item matching the menu's selected id;
 * any other mode inflates a plain row. Each call inflates a fresh view and does not reuse the
 * recycled one.
 */
package com.sec.android.app.ocr3.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sec.android.app.ocr3.R;

class MenuAdapter
  extends BaseAdapter
{
final PopupMenu menu;

MenuAdapter(PopupMenu paramPopupMenu)
{
this.menu = paramPopupMenu;
}

public int getCount()
{
return this.menu.items.size();
}

public Object getItem(int paramInt)
{
return this.menu.items.get(paramInt);
}

public long getItemId(int paramInt)
{
return ((MenuItem2)this.menu.items.get(paramInt)).id;
}

public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
{
if (this.menu.mode == 1) {

View localView = LayoutInflater.from(this.menu.context).inflate(R.layout.popup_list_item_history_mode, null);
TextView localTextView = (TextView)localView.findViewById(android.R.id.text1);
localTextView.setText(((MenuItem2)this.menu.items.get(paramInt)).title);

// Rows are matched by item id, not position, against selectedId, which starts at -1.
if (((MenuItem2)this.menu.items.get(paramInt)).id == this.menu.selectedId) {
localTextView.setTextColor(this.menu.context.getResources().getColor(R.color.history_type_selected_color));
} else {
localTextView.setTextColor(this.menu.context.getResources().getColor(R.color.history_type_defalt_color));
}

return localView;
}

View localView = LayoutInflater.from(this.menu.context).inflate(R.layout.popup_list_item, null);
TextView localTextView = (TextView)localView.findViewById(android.R.id.text1);
localTextView.setText(((MenuItem2)this.menu.items.get(paramInt)).title);

return localView;
}
}
