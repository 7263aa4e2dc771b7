// Stands in for the maker's debug-info source: no debug text.
package com.sec.android.debug;

public class DebugInfo {
    public static String getDebugText() {
        return "";
    }
}
