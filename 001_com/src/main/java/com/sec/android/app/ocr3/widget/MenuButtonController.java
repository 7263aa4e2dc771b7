/*
 * Attaches a drop-down to a button. It builds a popup menu in mode 0 with select-all and
 * select-none entries, hands it the given selection listener and opens the menu on each click of
 * the button.
 */
package com.sec.android.app.ocr3.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.sec.android.app.ocr3.R;

public class MenuButtonController
  implements View.OnClickListener
{
  private final Context context;
  private final Button button;
  private final PopupMenu menu;

  public MenuButtonController(Context paramContext, Button paramButton, SelectionListener paramSelectionListener)
  {
    this.context = paramContext;

    this.button = paramButton;

    this.menu = new PopupMenu(this.context, this.button, 0);

    this.menu.addItem(R.id.action_select_all, paramContext.getString(R.string.ocr_history_menu_selectall));
    this.menu.addItem(R.id.action_unselect_all, paramContext.getString(R.string.ocr_history_menu_select_none));

    this.menu.setSelectionListener(paramSelectionListener);

    this.button.setOnClickListener(this);
  }

  public void onClick(View paramView) {
    // Opening is skipped when the menu has no items.
    if (this.menu.getItemCount() > 0)
      this.menu.show();
  }
}
