/*
 * Holds a value string and its label, readable only through getters.
 */
package com.sec.android.app.ocr3;

public class LangEntry {

	private String value;

	private String label;

	public LangEntry() {}

	public String getValue() {
		return value;
	}
	public String getLabel() {
		return label;
	}
}
