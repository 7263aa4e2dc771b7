// Stands in for the maker's secure log: passes every line to android.util.Log.
package android.util.secutil;

public final class Log {
    public static int v(String tag, String msg) { return android.util.Log.v(tag, msg); }
    public static int i(String tag, String msg) { return android.util.Log.i(tag, msg); }
    public static int e(String tag, String msg) { return android.util.Log.e(tag, msg); }
    public static int secD(String tag, String msg) { return android.util.Log.d(tag, msg); }
}
