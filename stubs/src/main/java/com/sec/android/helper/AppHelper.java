// Stands in for the maker's app helper; release() has nothing to free.
package com.sec.android.helper;

public class AppHelper {
    public static void release() {
    }
}
