/*
 * Keeps the header check box's tint in step with its state: the on color list when checked and the
 * off list otherwise. It always tints the stored box, not the button passed to the callback.
 */
package com.sec.android.app.ocr3.widget;

import android.widget.CompoundButton;

import com.sec.android.app.ocr3.R;

class HeaderCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
final HeaderCheckBox checkBox;

HeaderCheckListener(HeaderCheckBox paramHeaderCheckBox)
{
this.checkBox = paramHeaderCheckBox;
}

@Override
public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
{
if (paramBoolean)
this.checkBox.setButtonTintList(this.checkBox.getResources().getColorStateList(
R.color.select_all_list_checkbox_on));
else
this.checkBox.setButtonTintList(this.checkBox.getResources().getColorStateList(R.color.select_all_list_checkbox_off));
}
}
