// Stands in for the maker's GATE logging switch: always off.
package android.util;

public class GateConfig {
    public static boolean isGateEnabled() {
        return false;
    }
}
