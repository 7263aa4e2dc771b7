/*
 * Handles clicks from PreviewView's popup buttons and picks the action from the clicked view's id.
 * Any pending title edit is finished first, and without an ocr activity nothing more happens. The
 * edit button turns on edit mode, loads currentText into titleEdit, chooses the input type from
 * currentType and, depending on the engine's function mode, either shows the edit popup or
 * refreshes the title. The attach button hands currentText to the ocr activity as its sip text,
 * sends that result and finishes the activity.
 */
package com.sec.android.app.ocr3;

import android.graphics.Color;
import android.text.InputType;
import android.util.Log;
import android.view.View;

// Handles the edit and attach buttons of the direct link popup
  class DirectLinkClickListener implements View.OnClickListener
  {
    final PreviewView owner;
    
    DirectLinkClickListener(PreviewView paramPreviewView)
    {
      owner = paramPreviewView;
    }
    
    @Override
    public void onClick(View paramView)
    {
      if (owner.editMode)
      {
        owner.finishTitleEdit();     
      }
      // This check comes after finishTitleEdit, so a pending edit is still applied when ocr is
      // null.
      if (owner.ocr == null)
      {
        Log.e(PreviewView.TAG, "DLButtonListener : ptr is null");
        return;
      }
      
      switch (paramView.getId()){
      
      case R.id.directlink_popup_edit :
        if ((owner.popup != null) && (owner.popup.isShowing()) && (!owner.editMode) ) {
          owner.popup.dismiss();
        }
        
        owner.editMode = true;
        
        owner.titleEdit.setText(owner.currentText);

        // The field is set up only when the popup is hidden at this point; if the popup stayed up
        // because edit mode was already on, this setup is skipped.
        if (!owner.popup.isShowing()) {
          
          owner.titleEdit.setEnabled(true);
          owner.titleEdit.setSingleLine(true);
          owner.titleEdit.setCursorVisible(false);
          owner.titleEdit.setTextColor(Color.parseColor(FeatureSettings.editTextColor));
          // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text is 23 dp.
          owner.titleEdit.setTextSize(1,23);
          owner.titleEdit.setText(owner.currentText);
          
          if(owner.currentType == 15)
          {
            owner.titleEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
          }
          else if(owner.currentType == 14)
          {
            owner.titleEdit.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
          }
          else
          {
            owner.titleEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
          }
          
          if (owner.ocr.getEngine().getOCRFuncMode() != 4) {
            owner.showEditPopup();
          } else {
            owner.updateTitleText();
          }
          
          owner.editButton.setVisibility(View.GONE);
          owner.restoreFocus();
        }
        
        if (owner.popup!=null) {
          
          // Moves the popup to x 0 and places it preview_popup_edit_margin_top below the top,
          // keeping its current width and height.
          owner.popup.update(0, (int)owner.getResources().getDimension(R.dimen.preview_popup_edit_margin_top), owner.popup.getWidth(), owner.popup.getHeight());
        }
        
        break;
      case R.id.preview_sip_popup_attach :
        Log.e(PreviewView.TAG, "[OCR] attach icon is selected");
        
        owner.ocr.sipText = owner.currentText;
        owner.ocr.sendSipResult();
        owner.ocr.finish();
        
        break;
      }
    }
  }
