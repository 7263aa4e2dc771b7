/*
 * Reacts to key code 4, which is KeyEvent.KEYCODE_BACK, by cancelling popup edit mode if the popup
 * is showing, hiding the soft keyboard and clearing PreviewView's editMode.
 */
package com.sec.android.app.ocr3;

import android.view.KeyEvent;
import android.view.View;

// Check the Back button press action when popup
 class BackKeyListener3 implements View.OnKeyListener
  {
    final PreviewView owner;
    
    BackKeyListener3(PreviewView paramPreviewView)
    {
      owner = paramPreviewView;
    }
    
    @Override
    public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
    {
      if (paramKeyEvent.getKeyCode() == 4)
      {
        if (owner.popup.isShowing()) {
          owner.cancelPopupEditMode();
        }
        owner.hideSoftInput();
        owner.editMode = false;
      }
      // Returning false leaves the key unconsumed, so the back key keeps its normal handling
      // afterwards.
      return false;
    }
  }
