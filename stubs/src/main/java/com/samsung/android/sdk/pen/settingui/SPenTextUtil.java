// Stands in for the S Pen SDK's setting-UI helper that reads its strings by name.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;

class SPenTextUtil {
    private final Context mContext;

    SPenTextUtil(Context context) {
        mContext = context;
    }

    /** The app's string of that name, or the name itself when it has none. */
    String setString(String name) {
        int id = mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
        return id == 0 ? name : mContext.getString(id);
    }
}
