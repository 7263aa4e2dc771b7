/*
 * Most helpers share no state. The exception is sResources, which setResource fills from a context
 * and getDimension reads afterwards. openCamera checks device policy before delegating to
 * CameraHolder, and unbindView clears each view before recursing depth-first into its children.
 * Both slide builders go through one private method that only swaps start and end values.
 */
package com.sec.android.app.ocrseg;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.sec.android.seccamera.SecCamera;

/**
 * Static helpers for camera access, resources, accessibility, packages and view teardown.
 */
public class Util {
    private static Resources sResources = null;

    /**
     * Throws whether or not JVM assertions are enabled, unlike the assert keyword.
     */
    public static void Assert(boolean condition) {
        if (!condition) {
            throw new AssertionError();
        }
    }

    /**
     * Largest power of two that keeps the decoded side at least viewSide, e.g. (2826, 1440) gives 1
     * and (5000, 1200) gives 4.
     */
    public static int calculateSampleSize(int pictureSide, int viewSide) {
        int sampleSize = 1;
        // Integer division traced for (5000, 1200): 2500 ≥ 1200 gives 2, 1250 ≥ 1200 gives 4, then
        // 625 stops the loop. A viewSide of 0 or less skips the loop and gives 1.
        while (viewSide > 0 && pictureSide / (sampleSize * 2) >= viewSide) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Must be called before getDimension, which returns 0 until then.
     */
    public static void setResource(Context context) {
        sResources = context.getResources();
    }

    public static float getDimension(int id) {
        return (sResources == null) ? 0.0f : sResources.getDimension(id);
    }

    /**
     * Slide from (in) or to (out) one side: 0 left, 1 right, 2 top, 3 bottom; fade adds an alpha
     * change.
     */
    public static Animation getSlideInAnimation(int direction, boolean fade) {
        return getSlideAnimation(direction, fade, true);
    }

    public static Animation getSlideOutAnimation(int direction, boolean fade) {
        return getSlideAnimation(direction, fade, false);
    }

    private static Animation getSlideAnimation(int direction, boolean fade, boolean in) {
        // Offsets are in multiples of the view's own size, so 1 moves it by its full width or
        // height, and a direction outside 0 to 3 gives no movement.
        float dx = (direction == 0) ? -1f : (direction == 1) ? 1f : 0f;
        float dy = (direction == 2) ? -1f : (direction == 3) ? 1f : 0f;
        int self = Animation.RELATIVE_TO_SELF;
        // true makes the children share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(in ? new TranslateAnimation(self, dx, self, 0f, self, dy, self, 0f)
                : new TranslateAnimation(self, 0f, self, dx, self, 0f, self, dy));
        if (fade) {
            set.addAnimation(in ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f));
        }
        // A duration set on the set is applied to each child animation.
        set.setDuration(300);
        return set;
    }

    /**
     * Returns false for a package that is not installed or is disabled.
     */
    public static boolean isPkgEnabled(Context context, String packageName) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting(packageName);
            // The default and explicitly enabled states both count as enabled.
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        } catch (IllegalArgumentException e) {
            // getApplicationEnabledSetting throws IllegalArgumentException for an unknown package,
            // and that becomes false.
            return false;
        }
    }

    /**
     * True when an enabled accessibility service is a TalkBack service.
     */
    public static boolean isTalkBackEnabled(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (services == null) {
            return false;
        }
        // The setting holds flattened component names separated by ':'.
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(services);
        while (splitter.hasNext()) {
            ComponentName service = ComponentName.unflattenFromString(splitter.next());
            // Any package counts if its class name ends in .TalkBackService, and malformed entries
            // unflatten to null and are skipped.
            if (service != null && service.getClassName().endsWith(".TalkBackService")) {
                return true;
            }
        }
        return false;
    }

    /**
     * A camera disabled by device policy fails with CameraDisabledException before any open.
     */
    public static SecCamera openCamera(Activity activity, int cameraId)
            throws CameraHardwareException, CameraDisabledException {
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // A null admin asks whether any active admin disables the camera.
        if (dpm != null && dpm.getCameraDisabled(null)) {
            throw new CameraDisabledException();
        }
        return CameraHolder.instance().open(cameraId);
    }

    /**
     * Detaches listeners, animations, drawables and children from a view tree so that nothing
     * keeps the activity alive.
     */
    public static void unbindView(View view) {
        if (view == null) {
            return;
        }
        // AdapterView throws on setOnClickListener, so it is skipped here, and the same applies to
        // removeAllViews below.
        if (!(view instanceof AdapterView)) {
            view.setOnClickListener(null);
        }
        view.setOnLongClickListener(null);
        view.setOnTouchListener(null);
        view.setOnKeyListener(null);
        view.setOnFocusChangeListener(null);
        view.clearAnimation();
        Drawable background = view.getBackground();
        if (background != null) {
            // The callback is cleared so that the drawable no longer points back at the view.
            background.setCallback(null);
            view.setBackground(null);
        }
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
                ((ImageView) view).setImageDrawable(null);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are unbound before removeAllViews, which would otherwise detach them first.
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindView(group.getChildAt(i));
            }
            if (!(view instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
