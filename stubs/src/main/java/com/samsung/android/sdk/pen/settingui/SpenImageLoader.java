// Stands in for the S Pen SDK's setting-UI image loader (sets a view's background from a drawable name).
package com.samsung.android.sdk.pen.settingui;

import android.widget.ImageView;

class SpenImageLoader {
    void addViewSetBackgroundImageLoad(ImageView view, String name) {
        int id = view.getResources().getIdentifier(name, "drawable", view.getContext().getPackageName());
        if (id != 0) view.setBackgroundResource(id);
    }
}
