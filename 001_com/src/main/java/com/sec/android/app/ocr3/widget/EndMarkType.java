/*
 * Lists three end-mark kinds: none, end of character, end of line.
 */
package com.sec.android.app.ocr3.widget;

public enum EndMarkType {
	NONE,
	END_CHARACTER,
	END_LINE
}
