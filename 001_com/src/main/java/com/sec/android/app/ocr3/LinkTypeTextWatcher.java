/*
 * Runs only while editMode is on. It copies the edited title into tempEdit with Linkify.ALL
 * auto-linking and asks PreviewView for tempEdit's link type. When that type differs from
 * savedType, both savedType and currentType take the new value, and DirectLinkClickListener picks
 * its input type from currentType.
 */
package com.sec.android.app.ocr3;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;

// Re-check the type of link if the text is modified when edit mode
  class LinkTypeTextWatcher implements TextWatcher
  {
    final PreviewView owner;
    
    LinkTypeTextWatcher(PreviewView paramPreviewView)
    {
      owner = paramPreviewView;
    }
    
    @Override
    public void afterTextChanged(Editable paramEditable) {
      if (owner.editMode) {
       
        // The mask is set before the text because auto-linking is applied when text is set, so
        // setTextKeepState links the new text.
        owner.tempEdit.setAutoLinkMask(Linkify.ALL);
        String str1 = null;
        
        if (str1 == null || !str1.equals(owner.titleEdit.getText().toString())) {
          owner.titleEdit.getText().toString();
        }
        owner.tempEdit.setTextKeepState(owner.titleEdit.getText());
        int k = owner.getTitleLinkType(owner.tempEdit);
        // Example: savedType 14 and a new type of 15 logs 14 => 15 and sets both fields to 15.
        if (k != owner.savedType) {
          Log.e(PreviewView.TAG, "Link type is changed " + owner.savedType + " => " + k);
          owner.savedType = k;
          owner.currentType = k;
        }
      }
    }

    @Override
    public void beforeTextChanged(CharSequence paramCharSequence, int j,
        int paramInt2, int paramInt3) {

    }

    @Override
    public void onTextChanged(CharSequence paramCharSequence, int j,
        int paramInt2, int paramInt3) {

    }
  }
