/*
 * Handles editor actions from PreviewView's title editor. The done action calls
 * applyTitleEdit(false) and is reported as handled. Every other action id returns false, so the
 * default editor handling applies.
 */
package com.sec.android.app.ocr3;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

// Refreshes the title when the IME done action is pressed
  class EditorActionListener implements TextView.OnEditorActionListener
  {
    final PreviewView owner;
    
    EditorActionListener(PreviewView paramPreviewView)
    {
      owner = paramPreviewView;
    }
    
    @Override
    public boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
    {
      boolean bool = false;
      if (paramInt == EditorInfo.IME_ACTION_DONE) {
        owner.applyTitleEdit(false);
        bool = true;
      }
      return bool;
    }
  }
