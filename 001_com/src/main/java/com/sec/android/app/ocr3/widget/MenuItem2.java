/*
 * One popup menu entry: a fixed id and a changeable title.
 */
package com.sec.android.app.ocr3.widget;

public class MenuItem2 {
	public final int id;
	public String title;

	public MenuItem2(int id, String title) {
		this.id = id;
		this.title = title;
	}
}
