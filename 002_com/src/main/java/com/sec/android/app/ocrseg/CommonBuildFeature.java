package com.sec.android.app.ocrseg;

/**
 * Build switch, mutable at run time.
 */
public class CommonBuildFeature {
    // Preload Sqlite Database
    public static boolean PRELOAD_DB = false;
}
