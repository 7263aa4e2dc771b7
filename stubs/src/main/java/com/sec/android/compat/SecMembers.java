// Stand-in for the members that only the maker's framework adds to standard Android classes:
// each call is made where the platform has the member, and does nothing otherwise.
package com.sec.android.compat;

import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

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

    private static void callHoverPopup(View view, String name, Class<?>[] types, Object... args) {
        Object popup = call(view, "getHoverPopupWindow", new Class<?>[0]);
        if (popup != null) {
            call(popup, name, types, args);
        }
    }

    public static void setHoverPopupContent(View view, View content, ViewGroup.LayoutParams lp) {
        callHoverPopup(view, "setContent", new Class<?>[] {View.class, ViewGroup.LayoutParams.class}, content, lp);
    }

    public static void setHoverPopupPosOffset(View view, int x, int y) {
        callHoverPopup(view, "setPopupPosOffset", new Class<?>[] {int.class, int.class}, x, y);
    }

    public static void setHoverPopupGravity(View view, int gravity) {
        callHoverPopup(view, "setPopupGravity", new Class<?>[] {int.class}, gravity);
    }

    // the platform's listener type is made at run time and forwards each call to the given listener
    public static void setOnTwMultiSelectedListener(AdapterView<?> view, final OnTwMultiSelectedListener listener) {
        try {
            Class<?> type = Class.forName("android.widget.AdapterView$OnTwMultiSelectedListener");
            Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) throws Throwable {
                    return OnTwMultiSelectedListener.class.getMethod(m.getName(), m.getParameterTypes()).invoke(listener, a);
                }
            });
            call(view, "setOnTwMultiSelectedListener", new Class<?>[] {type}, proxy);
        } catch (ReflectiveOperationException e) {
            // the platform has no multi-select gesture
        }
    }
}
