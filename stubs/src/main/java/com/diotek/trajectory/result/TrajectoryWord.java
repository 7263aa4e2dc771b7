// Stands in for the handwriting trajectory library's result: one word, its strokes left to right.
package com.diotek.trajectory.result;

import java.util.ArrayList;

public class TrajectoryWord {
    private final ArrayList<TrajectoryStroke> mStrokes;

    public TrajectoryWord(ArrayList<TrajectoryStroke> strokes) {
        mStrokes = strokes;
    }

    public int getStrokeCount() {
        return mStrokes.size();
    }

    public TrajectoryStroke getStroke(int i) {
        return mStrokes.get(i);
    }
}
