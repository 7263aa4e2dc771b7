// Stands in for the maker's customer (CSC) feature table: no customer feature is set.
package com.sec.android.app;

public class CscFeature {
    private static final CscFeature INSTANCE = new CscFeature();

    public static CscFeature getInstance() {
        return INSTANCE;
    }

    public boolean getEnableStatus(String tag) {
        return false;
    }

    public boolean getEnableStatus(String tag, boolean defaultValue) {
        return defaultValue;
    }

    public String getString(String tag) {
        return null;
    }
}
