/*
 * Message handler for GetTextActivity that drives the recognition progress indicator, the result
 * screen and text-to-speech, reading and writing the activity's fields directly. Message 1 shows
 * the progress indicator; 2 hides it and handles the recognition result; 3, 4 and 5 read aloud,
 * start or toggle speech; 6 defers to handleTtsMessage. Any other code is only logged.
 */
package com.sec.android.app.ocr3;

import android.view.View;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sec.android.debug.DebugInfo;

class GetTextHandler2
  extends Handler
{
  final GetTextActivity activity;

  GetTextHandler2(GetTextActivity paramGetTextActivity)
  {
    this.activity = paramGetTextActivity;
  }
  
  @Override
  public void handleMessage(Message paramMessage)
  {
    Log.v("GetTextActivity", "[OCR] handleMessage :: msg.what = " + paramMessage.what);
    switch (paramMessage.what)
    {
    case 1:
      if ((this.activity.progressIndicator != null) && (this.activity != null)) {
        this.activity.progressIndicator.show();
      }
      break;
    case 2:
      // Debug text is shown only when both the hover and speak feature flags are on.
      if ((FeatureSettings.hoverEnabled) && (FeatureSettings.speakEnabled)) {
        Toast.makeText(this.activity, DebugInfo.getDebugText(), Toast.LENGTH_SHORT).show();
      }
      Log.d("GetTextActivity", "result of recognizing : " + this.activity.recognitionResult);
      if ((this.activity.progressIndicator != null) && (this.activity != null)) {
        this.activity.progressIndicator.hide();
      }
      // Modes 1, 2 and 6 take the else branch below; mode 4 passes the result to handleResult and
      // skips view setup, mode 3 shows the message and then falls through to setup, and any other
      // mode goes straight to setup.
      if ((this.activity.recognitionMode != 1) && (this.activity.recognitionMode != 6) && (this.activity.recognitionMode != 2))
      {
        if (this.activity.recognitionMode == 4)
        {
          this.activity.handleResult(this.activity.recognitionResult);
          break;
        }
        if (this.activity.recognitionMode == 3) {
          this.activity.showMessage(this.activity.recognitionResult);
        }
      }
      else
      {
        this.activity.showMessage(this.activity.recognitionResult);
        // A non-zero result counts as failure: result 0 continues to view setup, while any other
        // value shows the not-found toast unless suppressed, releases the source image and reports
        // failure without building views.
        if (this.activity.recognitionResult != 0)
        {
          Log.i("GetTextActivity", "[OCR] GetTextMode : result =  " + this.activity.recognitionResult);
          if (this.activity.suppressNotFoundToast) {
            // The suppression flag is one-shot; clearing it here means the next failure shows the
            // toast again.
            this.activity.suppressNotFoundToast = false;
          } else {
            Toast.makeText(this.activity, R.string.ocr_nothing_recognized, Toast.LENGTH_SHORT).show();
          }
          GetTextActivity.releaseSourceImage(this.activity, this.activity.sourceImage);
          this.activity.onRecognitionFailed();
          break;
        }
      }
      // Reached on success and for mode 3 or unlisted modes; the popup and gesture detector are
      // recreated each time this path runs, using the layout looked up after setupViews.
      this.activity.invalidateOptionsMenu();
      this.activity.setupViews();
      this.activity.textLayout = ((RelativeLayout)this.activity.findViewById(R.id.gettext_layout));
      this.activity.directLinkPopup = new DirectLinkPopUp(this.activity, this.activity.textLayout, false);
      this.activity.gestureDetector = new GestureDetector(this.activity.getApplicationContext(), this.activity.gestureListener);
      this.activity.gestureDetector.setOnDoubleTapListener(this.activity.gestureListener);
      break;
    case 3:
    {
      boolean bool = OcrUtil.isTalkBackEnabled(this.activity);
      // Reads aloud only when TTS is enabled and not stopped, both engine and text view exist, and
      // either TalkBack or tap-to-speak is on; otherwise the log lists each condition.
      if ((this.activity.ttsEnabled) && (!this.activity.ttsStopped) && (this.activity.tts != null) && (this.activity.textView != null) && ((bool) || (this.activity.speakOnTap)))
      {
        this.activity.textView.onReadClicked();
        break;
      }
      Log.v("GetTextActivity", "TTS speak : skip(" + this.activity.ttsEnabled + ",," + !this.activity.ttsStopped + "," + (this.activity.tts != null) + "," + (this.activity.textView != null) + "," + bool + ")");
      break;
    }
    case 4:
      this.activity.startSpeech();
      break;
    case 5:
      // Acts as a toggle: with an available engine it starts speaking if nothing is active and
      // stops speech otherwise; a missing or unavailable engine leaves speech unchanged.
      if ((this.activity.tts != null) && (this.activity.tts.isAvailable()))
      {
        if (!this.activity.tts.isUtteranceActive())
        {
          Log.e("GetTextActivity", "mTts check state : force speaking !!!");
          this.activity.startSpeech();
          break;
        }
        this.activity.stopSpeech();
      }
      break;
    case 6:
      this.activity.handleTtsMessage();
      break;
    default:
      break;
    }
  }
}
