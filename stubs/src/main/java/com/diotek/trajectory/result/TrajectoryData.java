// Stands in for the handwriting trajectory library's result: the traced lines of one image.
package com.diotek.trajectory.result;

import java.util.ArrayList;

public class TrajectoryData {
    private final ArrayList<TrajectoryLine> mLines;

    public TrajectoryData(ArrayList<TrajectoryLine> lines) {
        mLines = lines;
    }

    public int getLineCount() {
        return mLines.size();
    }

    public TrajectoryLine getLine(int i) {
        return mLines.get(i);
    }
}
