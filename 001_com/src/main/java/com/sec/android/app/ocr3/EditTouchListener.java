/*
 * Logs the action code of every touch on PreviewView's edit box, and on ACTION_DOWN calls update
 * on the popup so its window is refreshed.
 */
package com.sec.android.app.ocr3;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

// Refreshes the popup when the edit box is touched
   class EditTouchListener implements View.OnTouchListener
  {
    final PreviewView owner;
    
    EditTouchListener(PreviewView paramPreviewView)
    {
      owner = paramPreviewView;
    }
    
    @Override
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
    {
      Log.i(PreviewView.TAG, "@@onTouchListener : " + paramMotionEvent.getAction());
      switch (paramMotionEvent.getAction()) {
      
      case MotionEvent.ACTION_DOWN : 
        owner.popup.update();
        break;
      case MotionEvent.ACTION_SCROLL:
        Log.i(PreviewView.TAG, "edit mode canceled by back");
        break;
      }
      // Returning false leaves the touch unconsumed, so the edit box still gets it.
      return false;
    }
  }
