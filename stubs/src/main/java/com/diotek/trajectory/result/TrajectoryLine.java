// Stands in for the handwriting trajectory library's result: one text line, its words left to right.
package com.diotek.trajectory.result;

import java.util.ArrayList;

public class TrajectoryLine {
    private final ArrayList<TrajectoryWord> mWords;

    public TrajectoryLine(ArrayList<TrajectoryWord> words) {
        mWords = words;
    }

    public int getWordCount() {
        return mWords.size();
    }

    public TrajectoryWord getWord(int i) {
        return mWords.get(i);
    }
}
