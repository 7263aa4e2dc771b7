/*
 * Gesture and double-tap callbacks for GetTextActivity in which only long press and confirmed
 * single tap act, reading and changing the activity's text view, speech and popup state. Every
 * boolean callback returns false, so none of them reports the event as consumed to the
 * GestureDetector.
 */
package com.sec.android.app.ocr3;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GetTextGestureListener
  implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener
{
  final GetTextActivity activity;

  GetTextGestureListener(GetTextActivity paramGetTextActivity)
  {
    this.activity = paramGetTextActivity;
  }
  
  @Override
  public boolean onDoubleTap(MotionEvent paramMotionEvent)
  {
    return false;
  }
  
  @Override
  public boolean onDoubleTapEvent(MotionEvent paramMotionEvent)
  {
    return false;
  }
  
  @Override
  public boolean onDown(MotionEvent paramMotionEvent)
  {
    return false;
  }
  
  @Override
  public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    return false;
  }
  
  @Override
  public void onLongPress(MotionEvent paramMotionEvent)
  {
    // Only a non-empty selection made in selection mode turns selection off; e.g. start 4 and end
    // 10 gives 6 > 0, so text becomes non-selectable, while a bare cursor (start equals end) keeps
    // it.
    if ((this.activity.selectionMode) && (this.activity.textView != null) && (this.activity.textView.getSelectionEnd() - this.activity.textView.getSelectionStart() > 0)) {
      this.activity.setTextSelectable(false);
    }
  }
  
  @Override
  public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
  {
    return false;
  }
  
  @Override
  public void onShowPress(MotionEvent paramMotionEvent) {}
  
  @Override
  public boolean onSingleTapConfirmed(MotionEvent paramMotionEvent)
  {
    // Taps are ignored while the activity is processing or before the text view exists.
    if ((this.activity.textView != null) && (!this.activity.processing))
    {
      // An active utterance under tap-to-speak makes the tap toggle speech; only otherwise, and
      // outside selection mode, is the popup dialog dismissed when its isShowing reports false.
      if ((this.activity.speakOnTap) && (this.activity.tts != null) && (this.activity.tts.isUtteranceActive())) {
        this.activity.toggleSpeech();
      } else if ((this.activity.directLinkPopup != null) && (this.activity.directLinkPopup.dialog != null) && (!this.activity.directLinkPopup.dialog.isShowing()) && (!this.activity.selectionMode)) {
        this.activity.directLinkPopup.dialog.dismiss();
      }
    }
    return false;
  }
  
  @Override
  public boolean onSingleTapUp(MotionEvent paramMotionEvent)
  {
    return false;
  }
}
