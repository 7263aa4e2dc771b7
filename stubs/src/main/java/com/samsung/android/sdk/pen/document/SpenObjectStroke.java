// Stands in for the S Pen SDK's stroke object: pen name, points, pressures, timestamps, colour and size.
package com.samsung.android.sdk.pen.document;

import android.graphics.PointF;

public class SpenObjectStroke extends SpenObjectBase {
    final String penName;
    final PointF[] points;
    final float[] pressures;
    final int[] timestamps;
    boolean curve;
    int color;
    float penSize;

    public SpenObjectStroke(String penName, PointF[] points, float[] pressures, int[] timestamps) {
        this.penName = penName;
        this.points = points.clone();
        this.pressures = pressures;
        this.timestamps = timestamps;
    }

    public void setCurveEnabled(boolean enable) {
        curve = enable;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPenSize(float size) {
        penSize = size;
    }
}
