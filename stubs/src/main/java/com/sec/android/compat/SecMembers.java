// Stand-in for the members that only the maker's framework adds to standard Android classes:
// each call is made where the platform has the member, and does nothing otherwise.
package com.sec.android.compat;

import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public final class SecMembers {
    private SecMembers() {
    }

    private static Object call(Object target, String name, Class<?>[] types, Object... args) {
        try {
            return target.getClass().getMethod(name, types).invoke(target, args);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static void setAutoBrightnessLimit(PowerManager pm, int min, int max) {
        call(pm, "setAutoBrightnessLimit", new Class<?>[] {int.class, int.class}, min, max);
    }

    public static void forceHideSoftInput(InputMethodManager imm) {
        call(imm, "forceHideSoftInput", new Class<?>[0]);
    }

    public static void enableMultiSelection(TextView view, boolean enable) {
        call(view, "enableMultiSelection", new Class<?>[] {boolean.class}, enable);
    }

    public static void setHoverPopupType(View view, int type) {
        call(view, "setHoverPopupType", new Class<?>[] {int.class}, type);
    }

    public static boolean isVideoCall(TelephonyManager tm) {
        return Boolean.TRUE.equals(call(tm, "isVideoCall", new Class<?>[0]));
    }

    public static void addMultiWindowFlags(WindowManager.LayoutParams lp, int flags) {
        try {
            java.lang.reflect.Field f = lp.getClass().getField("multiWindowFlags");
            f.setInt(lp, f.getInt(lp) | flags);
        } catch (ReflectiveOperationException e) {
            // the platform has no multi-window flags
        }
    }
}
