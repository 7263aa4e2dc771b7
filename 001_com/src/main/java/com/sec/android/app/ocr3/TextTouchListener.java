/*
 * Touch handler for the result TextView. It passes every event to the activity's gesture detector,
 * then, while no edit is active, matches the touch against the text layout. On down or move it
 * either marks a touched URL link or highlights the word under the finger. On up it opens a link
 * popup for the link stored at down, looks up the tapped word, or selects a span near the touch.
 * It shares touchedLinkUrl, touchedLinkText, touch coordinates and the highlight spans with the
 * activity, and resets the pressed-link state at the end of every spannable pass that does not
 * return early.
 */
package com.sec.android.app.ocr3;

import android.graphics.Rect;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class TextTouchListener implements View.OnTouchListener {
    final GetTextActivity activity;

    TextTouchListener(GetTextActivity gta) {
        activity = gta;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        String word = null;
        int action = event.getActionMasked();
        // The gesture detector sees every event, including ones this listener ignores, and its
        // result never affects the return value.
        if (activity.gestureDetector != null) {
            activity.gestureDetector.onTouchEvent(event);
        }
        TextView widget = (TextView) v;
        if (widget == null) {
            return false;
        }
        CharSequence text = widget.getText();
        // Link and word detection needs span access; non-spannable text goes straight to false.
        if (text instanceof Spannable) {
            int j;
            Spannable buffer = (Spannable) text;
            // Action codes: 0 is ACTION_DOWN, 2 is ACTION_MOVE and 1 is ACTION_UP.
            if (action == 0 || action == 2) {
                // No link or word detection while a line is being edited (editIndex set) or
                // isEditing is on; the pass goes straight to the reset at the end.
                if (activity.editIndex != -1 || activity.isEditing) {
                    ;
                } else {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    Layout layout = widget.getLayout();
                    if (layout == null) {
                        return false;
                    }
                    // Converts view coordinates to layout coordinates by adding the scroll offset
                    // and removing padding. For example, a touch at y 120 with scrollY 300 and top
                    // padding 20 maps to layout y 400.
                    x += widget.getScrollX() - widget.getTotalPaddingLeft();
                    y += widget.getScrollY() - widget.getTotalPaddingTop();
                    int line = layout.getLineForVertical(y);
                    // j is the character offset closest to x on that line, so a touch beyond the
                    // line's text still returns an offset near the line end.
                    j = layout.getOffsetForHorizontal(line, x);
                    ClickableSpan[] link = buffer.getSpans(j, j,
                            ClickableSpan.class);

                    // The offset lies in a clickable span. The code builds the on-screen box of
                    // the span's part on this line so that only a touch really inside the link
                    // counts, not one snapped to it from blank space.
                    if (link != null && link.length > 0) {
                        TextPaint tp = widget.getPaint();
                        int ls = layout.getLineStart(line);
                        int le = layout.getLineEnd(line);
                        int ss = buffer.getSpanStart(link[0]);
                        int se = buffer.getSpanEnd(link[0]);
                        CharSequence str = buffer.subSequence(ls, le);
                        CharSequence sub = buffer.subSequence(ss, se);
                        Rect rect = new Rect();
                        layout.getLineBounds(line, rect);
                        // When the span starts on this line, its left edge moves right by the
                        // width of the text before it; a span at 15 on a line starting at 10
                        // shifts by the width of 5 characters. A span that began on an earlier
                        // line keeps the line's left edge and measures only its characters from
                        // the line start.
                        if (ss >= ls) {
                            rect.left = rect.left
                                    + (int) tp.measureText(str
                                            .subSequence(0, ss - ls).toString());
                            rect.right = rect.left
                                    + (int) tp.measureText(sub.toString());
                        } else {
                            rect.right = rect.left
                                    + (int) tp.measureText(sub
                                            .subSequence(ls - ss, se - ss)
                                            .toString());
                        }
                        // touchY adds the header view's height to the layout y.
                        activity.touchX = x;
                        activity.touchY = y + activity.headerView.getHeight();
                        if (rect.contains(x, y)) {
                            URLSpan[] spans = ((Spanned) sub).getSpans(0,
                                    sub.length(), URLSpan.class);
                            // Only URLSpan links are handled. On down, the link text and URL are
                            // stored for the up event, the pressed style is applied and a click is
                            // performed. Returning true on both down and move skips the reset at
                            // the end, so the stored link survives until up.
                            if (spans != null && spans.length > 0) {
                                if (action == 0) {
                                    activity.touchedLinkText = sub.toString();
                                    activity.touchedLinkUrl = spans[0].getURL();
                                    Log.i("GetTextActivity", "onTouch :"
                                            + activity.touchedLinkText + " , "
                                            + activity.touchedLinkUrl);
                                    buffer.setSpan(activity.pressedLinkSpan, ss, se, 0x00000000);
                                    widget.performClick();
                                }
                                return true;
                            }
                        }
                    } else if (!FeatureSettings.wordLookupEnabled) {
                        ;
                    } else if (j >= 0 && j < text.length()) {
                        String str = text.toString();
                        int startPos = -1;
                        int endPos = -1;
                        // Scans left from j until a separator (space, tab, newline or one of the
                        // listed punctuation marks), keeping the last non-separator index as
                        // startPos. If j itself is a separator, startPos stays -1.
                        for (int k = j; k >= 0; k--) {
                            String subStr = str.substring(k, k + 1);
                            if (subStr
                                    .matches("[ ~`!@#$%^&*()={\\[}\\]|:;\\\\\\\"\\'<,>?/\\-_\\+\n\t]")) {
                                break;
                            }
                            startPos = k;
                        }
                        if (startPos < 0) {
                            startPos = -1;
                        }
                        // Scans right the same way for endPos. For example, in 'hi there' with j
                        // at 5, startPos is 3 and endPos is 7, giving 'there'.
                        for (int k = j; k < str.length(); k++) {
                            String subStr = str.substring(k, k + 1);
                            if (subStr
                                    .matches("[ ~`!@#$%^&*()={\\[}\\]|:;\\\\\\\"\\'<,>?/\\-_\\+\n\t]")) {
                                break;
                            }
                            endPos = k;
                        }
                        if (endPos < 0 || endPos >= str.length()) {
                            endPos = -1;
                        }
                        if (startPos >= 0 && endPos >= 0) {
                            word = str.substring(startPos, endPos + 1);
                        }
                        // A single shared highlight span is moved rather than added, so only the
                        // current word stays highlighted.
                        if (word != null) {
                            buffer.removeSpan(activity.wordHighlightSpan);
                            buffer.setSpan(activity.wordHighlightSpan, startPos, endPos + 1,
                                    0x00000000);
                        }
                    }
                }
            } else if (action == 1) {
                // On up, an empty touchedLinkUrl means no link was pressed, so the link popup is
                // dismissed and the up position is matched against the layout again.
                if (activity.editIndex != -1 || activity.isEditing) {
                    ;
                } else if (TextUtils.isEmpty(activity.touchedLinkUrl)) {
                    activity.linkActionPopup.dismiss();
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    Layout layout = widget.getLayout();
                    if (layout == null) {
                        return false;
                    }
                    x += widget.getScrollX() - widget.getTotalPaddingLeft();
                    y += widget.getScrollY() - widget.getTotalPaddingTop();
                    int line = layout.getLineForVertical(y);
                    j = layout.getOffsetForHorizontal(line, x);
                    // With word lookup on, the word under the finger is rebuilt by the same
                    // separator scan and passed to lookUpWord. If no word is found, the highlight
                    // is removed instead. This branch returns before the reset at the end.
                    if (FeatureSettings.wordLookupEnabled && j >= 0 && j < text.length()) {
                        String str = text.toString();
                        int startPos = -1;
                        int endPos = -1;
                        for (int k = j; k >= 0; k--) {
                            String subStr = str.substring(k, k + 1);
                            if (subStr
                                    .matches("[ ~`!@#$%^&*()={\\[}\\]|:;\\\\\\\"\\'<,>?/\\-_\\+\n\t]")) {
                                break;
                            }
                            startPos = k;
                        }
                        if (startPos < 0) {
                            startPos = -1;
                        }
                        for (int k = j; k < str.length(); k++) {
                            String subStr = str.substring(k, k + 1);
                            if (subStr
                                    .matches("[ ~`!@#$%^&*()={\\[}\\]|:;\\\\\\\"\\'<,>?/\\-_\\+\n\t]")) {
                                break;
                            }
                            endPos = k;
                        }
                        if (endPos < 0 || endPos >= str.length()) {
                            endPos = -1;
                        }
                        if (startPos >= 0 && endPos >= 0) {
                            word = str.substring(startPos, endPos + 1);
                        }
                        Log.e("GetTextActivity", "subString : offset=" + j
                                + ", " + startPos + "~" + endPos + ", "
                                + word);
                        if (word != null) {
                            activity.lookUpWord(word);
                        } else {
                            buffer.removeSpan(activity.wordHighlightSpan);
                        }
                        return false;
                    }
                    // Span-tap mode picks the selectable position nearest the touch: j itself if
                    // it is selectable and not a newline, otherwise j-1, otherwise j+1 (again only
                    // when j is not a newline), otherwise none.
                    if (FeatureSettings.spanTapEnabled) {
                        String fullText = text.toString();
                        if (fullText != null
                                && j < fullText.length()
                                && fullText.charAt(j) != '\n'
                                && activity.isSelectableAt(buffer, j)) {
                            ;
                        } else if (activity.isSelectableAt(buffer, j - 1)) {
                            j--;
                        } else if (fullText != null
                                && j < fullText.length()
                                && fullText.charAt(j) != '\n'
                                && activity.isSelectableAt(buffer, j + 1)) {
                            j++;
                        } else {
                            j = -1;
                        }
                        if (j >= 0) {
                            // selectSpanAt receives the offset plus one; a tap resolving to offset
                            // 7 passes 8.
                            activity.selectSpanAt(j + 1);
                        }
                    }
                } else if (AppConfig.useBackup) {
                    int x = activity.getLinkType(activity.touchedLinkUrl);
                    if (activity.linkActionPopup != null) {
                        activity.linkActionPopup.show(x, activity.touchedLinkText);
                    }
                    activity.linkPopupShown = true;
                } else {
                    int x = activity.getLinkType(activity.touchedLinkUrl);
                    activity.showLinkPopup(activity.touchedLinkText, x);
                }
            }
            // A move that leaves the link reaches this reset and clears the stored URL, so the
            // following up opens no popup. Cancel and other actions are reset here too.
            activity.touchedLinkUrl = "";
            buffer.removeSpan(activity.pressedLinkSpan);
            return false;
        }
        return false;
    }
}
