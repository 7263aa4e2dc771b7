// Stands in for the maker's CPU frequency/core boost helper: no boost, no frequency tables.
package android.os;

import android.content.Context;

public class DVFSHelper {
    public DVFSHelper(Context context, int type) {
    }

    public DVFSHelper(Context context, int type, long option) {
    }

    public int[] getSupportedCPUFrequencyForSSRM() {
        return null;
    }

    public int[] getSupportedCPUCoreNum() {
        return null;
    }

    public void addExtraOption(String name, int value) {
    }

    public void acquire(int timeoutMs) {
    }

    public void release() {
    }
}
