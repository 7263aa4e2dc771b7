// Stands in for the S Pen SDK's entry class; this plain-Java stand-in works on every device.
package com.samsung.android.sdk.pen;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spen {
    public void initialize(Context context) throws SsdkUnsupportedException {
    }
}
