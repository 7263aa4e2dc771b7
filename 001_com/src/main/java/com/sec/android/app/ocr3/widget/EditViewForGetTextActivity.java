/*
 * An editable text view that, when OcrUtil reports TalkBack as enabled, turns hover-enter events
 * into reading the activity's text segments and highlights the segment being read. Segments come
 * from the activity as parallel lists of start and end offsets. The view maps a hover point to a
 * text offset, finds the segment that contains it, asks the activity to read that segment and
 * places the activity's highlight span over it. A reading flag makes the next hover-enter stop the
 * current reading instead of starting a new one.
 */
package com.sec.android.app.ocr3.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;

import com.sec.android.app.ocr3.FeatureSettings;
import com.sec.android.app.ocr3.GetTextActivity;
import com.sec.android.app.ocr3.OcrUtil;

import java.util.List;

public class EditViewForGetTextActivity extends EditText {

  /**
   * Starts true and is switched off by the first hover-enter that starts reading; isSelectable
   * reports it.
   */
  private boolean allowSelect = true;

  private GetTextActivity activity;
  /**
   * Set by startReading and cleared by stopReading; it decides whether a hover-enter stops or
   * starts reading.
   */
  private boolean reading;

  public EditViewForGetTextActivity(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setGetTextActivity(GetTextActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onHoverEvent(MotionEvent event) {

    boolean hoverMode = OcrUtil.isTalkBackEnabled(activity);

    if (hoverMode) {
      setOnTouchListener(null);
    }

    if (activity != null) {
      activity.isHoverBlocked();
    }

    boolean result = false;
    // Hover reading needs an attached activity, hover mode on and hover not blocked; any other
    // case falls through to the default hover handling only.
    if (activity != null && hoverMode && !activity.isHoverBlocked()) {

      activity.prepareHoverReading();

      handleHoverAction(event);
      result = super.onHoverEvent(event);
    } else {
      result = super.onHoverEvent(event);
    }

    return result;
  }

  /*
   * On hover enter, stops the current reading or starts a new one
   */
  private void handleHoverAction(MotionEvent event) {
    // Only ACTION_HOVER_ENTER is handled; hover move and exit events do nothing here.
    switch (event.getAction()) {
    case MotionEvent.ACTION_HOVER_ENTER:
      if (reading) {
        stopReading();
      } else {
        if (allowSelect) {
          allowSelect = false;
        }

        // Hover modes 2 and 3 read the segment under the pointer; other modes go through
        // onReadClicked.
        if (FeatureSettings.hoverMode == 2 || FeatureSettings.hoverMode == 3) {
          startReadingAt(event.getX(), event.getY());
        } else {
          onReadClicked();
        }
      }

      break;
    }
  }

  public void clearReading() {
    reading = false;
  }

  public void markReading() {
    reading = true;
  }

  public void stopReading() {

    if (activity == null) {
      Log.e("EditViewForGetText", "stopReading : activity is null");
      return;
    }

    Editable table = getText();

    activity.stopReadingText();
    activity.clearReadingState();

    clearHighlight(table);
    clearReading();
  }

  /**
   * seletedIdx must be a valid index into the activity's segment lists. The highlight is set only
   * when the end list is long enough, and both offsets are clamped to the text length, so with 10
   * characters a segment 8..14 is highlighted as 8..10.
   */
  public void startReading(int seletedIdx) {

    if (activity == null) {
      Log.e("EditViewForGetText", "startReading : activity is null");
      return;
    }

    Spannable table = getText();

    activity.setReadingIndex(seletedIdx);
    activity.readSegment(seletedIdx);

    clearHighlight(table);

    if (activity.getSegmentStarts() != null && activity.getSegmentEnds() != null && activity.getSegmentEnds().size() > seletedIdx) {

      int startRange = (Integer) activity.getSegmentStarts().get(seletedIdx);
      int startIdxNum = getText().toString().length();
      if (startRange >= startIdxNum) startRange = startIdxNum;

      int endRange = (Integer) activity.getSegmentEnds().get(seletedIdx);
      if (endRange >= startIdxNum) endRange = startIdxNum;

      if (activity.highlightSpan instanceof BackgroundColorSpan) {
        table.setSpan(activity.highlightSpan, startRange, endRange, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      }
    }

    markReading();
  }

  public void onReadClicked() {
    // In any hover mode other than 0, reading starts from the first segment.
    final int seletedIdx = 0;
    if (FeatureSettings.hoverMode == 0) {
      activity.readAll();

    } else {
      startReading(seletedIdx);
    }
  }

  private void startReadingAt(float x, float y) {
    int index = findSegmentAt(x, y);
    if (index >= 0) {
      startReading(index);
    }
  }

  private int findSegmentAt(float x, float y) {
    // Converts view coordinates to layout coordinates by adding the scroll offset and removing the
    // total padding.
    float realX = getScrollX() - getTotalPaddingLeft() + x;
    float realY = getScrollY() - getTotalPaddingTop() + y;
    Layout layout = getLayout();
    if (layout != null) {
      int line = layout.getLineForVertical((int) realY);
      int offset = layout.getOffsetForHorizontal(line, realX);

      List<Integer> starts = activity.getSegmentStarts();
      List<Integer> ends = activity.getSegmentEnds();

      // Both bounds are exclusive, so a segment 5..9 matches offsets 6, 7 and 8 only; an offset on
      // a boundary matches nothing and gives -1.
      for (int i = 0; i < starts.size(); i++) {
        if (offset > starts.get(i) && offset < ends.get(i))
          return i;
      }
    }
    // Also returned when the text has no layout yet.
    return -1;
  }

  private void clearHighlight(Spannable object) {

    // instanceof is false for null, so null text takes the logging branch.
    if (object instanceof Spannable && activity != null && activity.highlightSpan instanceof BackgroundColorSpan) {
      object.removeSpan(activity.highlightSpan);
    } else {
      Log.e("EditViewForGetText", "cleanSelecting : Object is null");
    }
  }

  public boolean isSelectable() {
    return allowSelect;
  }
}
