/*
 * Callback that receives the id of the item chosen in a popup menu.
 */
package com.sec.android.app.ocr3.widget;

public   interface SelectionListener
{
  public abstract boolean onSelect(int paramInt);
}
