/*
 * Plain holder that pairs an icon with a label for one row of the share grid.
 */
package com.sec.android.app.ocr3;

import android.graphics.drawable.Drawable;

class ShareItem {
    Drawable icon;
    String label;

    public ShareItem(Drawable icon, String label) {
        this.icon = icon;
        this.label = label;
    }
}
