// Stands in for the S Pen SDK's pen settings (size and colour).
package com.samsung.android.sdk.pen;

public class SpenSettingPenInfo {
    public float size;
    public int color;
}
