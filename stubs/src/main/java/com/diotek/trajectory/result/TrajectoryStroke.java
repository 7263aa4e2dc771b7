// Stands in for the handwriting trajectory library's result: one traced stroke (centre line of the ink).
package com.diotek.trajectory.result;

import android.graphics.Point;

import java.util.ArrayList;

public class TrajectoryStroke {
    private final ArrayList<Point> mPoints;
    private final float[] mPressure;
    private final float mWidth;
    private final int mColor;

    /** points in target pixels, pressure per point (0..1], width in target pixels, colour as 0xRRGGBB */
    public TrajectoryStroke(ArrayList<Point> points, float[] pressure, float width, int color) {
        mPoints = points;
        mPressure = pressure;
        mWidth = width;
        mColor = color;
    }

    public ArrayList<Point> getPoints() {
        return mPoints;
    }

    public float getStrokeWidth() {
        return mWidth;
    }

    public int getRed() {
        return (mColor >> 16) & 0xFF;
    }

    public int getGreen() {
        return (mColor >> 8) & 0xFF;
    }

    public int getBlue() {
        return mColor & 0xFF;
    }

    public float getPressure(int i) {
        return mPressure[i];
    }
}
