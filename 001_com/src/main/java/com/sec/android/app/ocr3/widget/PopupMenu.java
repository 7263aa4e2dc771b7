/*
 * Builds and shows a drop-down list of id-and-title items below an anchor view. show creates the
 * window lazily, registers a layout listener on the anchor, measures the list and shows the popup.
 * The dismiss listener clears the window and removes that listener, so the next show starts fresh.
 * Item clicks record the id in selectedId and call the selection listener, while mode chooses the
 * row layout used by the adapter.
 */
package com.sec.android.app.ocr3.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sec.android.app.ocr3.R;

import java.util.ArrayList;

public class PopupMenu {

	final Context context;
	final ArrayList items = new ArrayList();
	final View anchor;
	SelectionListener selectionListener;
	/**
	 * Stays -1 until an item is clicked.
	 */
	int selectedId;
	private ListView listView;
	PopupWindow popupWindow;
	private int popupWidth;
	private int popupHeight;
	int mode = 0;

	private final PopupWindow.OnDismissListener dismissListener = new DismissListener(this);
	private final AdapterView.OnItemClickListener itemClickListener	= new ItemClickListener(this);

	final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new GlobalLayoutListener(this);

	public PopupMenu(Context context, View anchor, int showType) {
		this.context = context;
		this.anchor = anchor;
		selectedId = -1;
		mode = showType;
	}

	public void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}

	public void addItem(int id, String title) {
		MenuItem2 item = new MenuItem2(id, title);
		items.add(item);
	}

	public int getItemCount() {
		return items == null ? -1 : items.size();
	}

	public void show() {
		// A second show while the window is open does nothing.
		if (popupWindow == null) {
			anchor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
			popupWindow = createPopup();
			// measureContent reads both popupWindow and listView, so it must run after
			// createPopup.
			measureContent();
			popupWindow.setWidth(popupWidth);
			popupWindow.setHeight(popupHeight);
			popupWindow.showAsDropDown(anchor);
		}
	}


	final void measureContent() {
		ListView view = listView;
		// The space available below the anchor caps the list's measured height.
		int heightSpec = popupWindow.getMaxAvailableHeight(anchor);
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int specHeight = View.MeasureSpec.makeMeasureSpec(heightSpec, View.MeasureSpec.AT_MOST);
		view.measure(widthSpec, specHeight);


		popupWidth = view.getMeasuredWidth();
		// -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the window height follows the content
		// rather than a measured value.
		popupHeight = -2;
	}

	private PopupWindow createPopup() {

		PopupWindow popupWindow = new PopupWindow(context);
		popupWindow.setOnDismissListener(dismissListener);

		Drawable drawable = context.getResources().getDrawable(R.drawable.tw_menu_dropdown_panel_holo_light);
		popupWindow.setBackgroundDrawable(drawable);

		listView = new ListView(context, null, android.R.attr.dropDownListViewStyle);
		listView.setAdapter(new MenuAdapter(this));
		listView.setOnItemClickListener(itemClickListener);		

		popupWindow.setContentView(listView);
		// Being focusable and outside-touchable lets a tap outside the popup dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
		return popupWindow;
	}
}
