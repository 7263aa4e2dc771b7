// Stands in for the maker's display/power tuning calls (mDNIe, AMOLED gamma, battery ADC): no effect.
package com.sec.android.hardware;

public class SecHardwareInterface {
    public static void setmDNIeUIMode(int mode) {
    }

    public static void setmDNIeOutDoor(boolean on) {
    }

    public static void setAmoledVideoGamma(boolean on) {
    }

    public static void setBatteryADC(String module, boolean on) {
    }
}
