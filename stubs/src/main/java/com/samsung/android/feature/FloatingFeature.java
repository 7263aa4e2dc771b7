// Stands in for the maker's floating feature table: no feature is enabled.
package com.samsung.android.feature;

public class FloatingFeature {
    private static final FloatingFeature INSTANCE = new FloatingFeature();

    public static FloatingFeature getInstance() {
        return INSTANCE;
    }

    public boolean getEnableStatus(String tag) {
        return false;
    }
}
