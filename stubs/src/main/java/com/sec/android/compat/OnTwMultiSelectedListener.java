// Stand-in for the maker's AdapterView.OnTwMultiSelectedListener: callbacks of the drag-to-select gesture on a list.
package com.sec.android.compat;

import android.view.View;
import android.widget.AdapterView;

public interface OnTwMultiSelectedListener {
    void OnTwMultiSelectStart(int x, int y);

    void OnTwMultiSelectStop(int x, int y);

    void onTwMultiSelected(AdapterView<?> view, View item, int position, long id, boolean b1, boolean b2, boolean b3);
}
