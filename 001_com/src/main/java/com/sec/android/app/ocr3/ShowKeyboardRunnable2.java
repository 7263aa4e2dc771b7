/*
 * When PreviewView's titleEdit exists, shows the soft keyboard for it with flag 2,
 * InputMethodManager.SHOW_FORCED, makes the cursor visible and places it after the last character.
 */
package com.sec.android.app.ocr3;

class ShowKeyboardRunnable2
  implements Runnable
{
  final PreviewView owner;

  ShowKeyboardRunnable2(PreviewView paramPreviewView)
{
  owner = paramPreviewView;
}

@Override
public void run()
{
  if (owner.titleEdit != null) {
    owner.inputMethodManager.showSoftInput(owner.titleEdit,
                                     2);
    owner.titleEdit.setCursorVisible(true);
    owner.titleEdit.setSelection(owner.titleEdit.length());
  }
}
}
