/*
 * A check box whose button tint switches between an off and an on color list as its state changes.
 * The switch is done by a listener attached in the constructor, and the box starts with the off
 * tint.
 */
package com.sec.android.app.ocr3.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.CheckBox;

import com.sec.android.app.ocr3.R;

public class HeaderCheckBox extends CheckBox {
    public HeaderCheckBox(Context paramContext)
    {
    this(paramContext, null);
    }

    public HeaderCheckBox(Context paramContext, AttributeSet paramAttributeSet)
    {
    // Looks up the platform's checkboxStyle attribute by name, so the two-argument constructor
    // uses the system's default check box style.
    this(paramContext, paramAttributeSet, Resources.getSystem().getIdentifier(
    "checkboxStyle", "attr", "android"));
    }

    public HeaderCheckBox(Context paramContext, AttributeSet paramAttributeSet,
    int paramInt)
    {
    this(paramContext, paramAttributeSet, paramInt, 0);
    }

    public HeaderCheckBox(Context paramContext, AttributeSet paramAttributeSet,
    int paramInt1, int paramInt2)
    {
    super(paramContext, paramAttributeSet, paramInt1, paramInt2);
    setButtonTintList(getResources().getColorStateList(
    R.color.select_all_list_checkbox_off));
    setOnCheckedChangeListener(new HeaderCheckListener(this));
    }

    @Override
    public void setChecked(boolean paramBoolean)
    {
    // Only a real change updates the state and sends a click accessibility event. Setting the same
    // value again sends no event and does not reach the change listener.
    if (super.isChecked() != paramBoolean)
    {
    super.setChecked(paramBoolean);
    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
    }
    }

}
