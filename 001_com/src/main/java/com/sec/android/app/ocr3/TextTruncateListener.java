package com.sec.android.app.ocr3;

import android.graphics.Paint;
import android.view.View;

// Check the number of line of edit view and truncate it if needed
 class TextTruncateListener implements View.OnLayoutChangeListener
  {
    final PreviewView owner;
    
    TextTruncateListener(PreviewView paramPreviewView)
    {
      owner = paramPreviewView;
    }
    
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
      int j;
      // The title is cut only outside edit mode and only when it wraps past two lines; the text
      // being edited is never cut.
      if ((!owner.editMode)&&(owner.titleEdit.getLineCount() > 2)) {        
        int maxLine = 2;
        // j is the usable text width, the view width minus horizontal padding.
        j = right - left - owner.titleEdit.getPaddingLeft() - owner.titleEdit.getPaddingRight();
        String content = owner.titleEdit.getText().toString();
        // The first line is kept as it is, and lines two and three are joined and cut with an
        // ellipsis to fit the width.
        String firstLine = content.substring(owner.titleEdit.getLayout().getLineStart(0), owner.titleEdit.getLayout().getLineEnd(0));
        String secondLine = truncateWithEllipsis(owner.titleEdit.getPaint(), content.substring(owner.titleEdit.getLayout().getLineStart(1), owner.titleEdit.getLayout().getLineEnd(maxLine)), j);
        owner.titleEdit.setText(OcrUtil.highlightParenthetical(firstLine+secondLine));
      }
    }
    
    private String truncateWithEllipsis(Paint paint, String text, float maxWidth) {

      // Characters are dropped one at a time from length minus four until text plus "..." fits, or
      // until no characters remain before the "...".
      int i = Math.max(text.length() - 3, 1);
      String str = "";
      
      do {
        str = text.substring(0, --i) + "...";
      } while( i > 0 && (int)Math.ceil(paint.measureText(str)) > maxWidth);
      return str;
    }
  }
