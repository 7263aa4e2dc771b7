/*
 * Test fixture that prepares the Robolectric environment and drives activities on it. setUp fixes
 * the brand properties, makes FeatureManager evaluate them again, and mounts a single external
 * volume with known free space. scene writes a synthetic photo, whose path launch passes on
 * through a system property before starting an activity, calling its surface callbacks after
 * resume and advancing the main looper with run. find, printViews and picture then inspect the
 * resulting view tree, and picture composites the scene under the window the way the preview would
 * show through.
 */
package com.sec.android.app.ocr3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemProperties;

/** The Robolectric device set up as the phone the app is made for, and the app started on it as the launcher would. */
final class Device {
    /**
     * Only the static members are used, so no instance is made.
     */
    private Device() {
    }

    /** The maker's audio service answers its shutter-volume queries ("situation=N;device=0") with a volume. */
    @Implements(AudioManager.class)
    public static class MakerAudio extends ShadowAudioManager {
        @Implementation
        @Override
        protected String getParameters(String keys) {
            // Any other keys get Robolectric's default answer.
            return keys.startsWith("situation=") ? "1.0" : super.getParameters(keys);
        }
    }

    /** Makes the device the maker's phone with one storage volume, or a phone of another maker. */
    static void setUp(boolean makersPhone) {
        // Running with -Dlog=true sends Robolectric's log output to standard out.
        if (Boolean.getBoolean("log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        // Brand and manufacturer are both set to the same value, chosen by the flag.
        String brand = makersPhone ? "samsung" : "google";
        ShadowSystemProperties.override("ro.product.brand", brand);
        ShadowSystemProperties.override("ro.product.manufacturer", brand);
        // Clearing these static flags makes FeatureManager evaluate the new properties on its next
        // use instead of keeping results from an earlier test.
        FeatureManager.unsupportedModel = false;
        FeatureManager.initialized = false;
        Context context = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File root = android.os.Environment.getExternalStorageDirectory();
        // Arguments are total, free and available blocks: 1 << 20 = 1048576 blocks in all, with
        // half of them free and available.
        org.robolectric.shadows.ShadowStatFs.registerStats(root, 1 << 20, 1 << 19, 1 << 19);
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // The list is cleared first, so repeated setUp calls leave exactly one volume.
        shadowOf(storage).resetStorageVolumeList();
        // The one volume points at the same root that getExternalStorageDirectory returns, in the
        // mounted state.
        shadowOf(storage).addStorageVolume(new StorageVolume("emulated", root, root, "Internal storage", true, false,
                true, false, false, 0L, android.os.Process.myUserHandle(), null, null, "mounted"));
    }

    /** Writes a document scene: a light page with dark text lines on a darker desk. */
    static File scene(File file) throws IOException {
        // A 1280x960 frame, a 4:3 picture.
        Bitmap bitmap = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The desk colour fills the frame first; the page then covers x 280 to 1000 and y 120 to
        // 860.
        canvas.drawColor(Color.rgb(60, 50, 40));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(235, 235, 225));
        canvas.drawRect(280, 120, 1000, 860, paint);
        paint.setColor(Color.rgb(30, 30, 30));
        for (int y = 200; y < 800; y += 60) {
            // Each line is 22 pixels tall, one every 60 pixels from y 200 to 740. y % 120
            // alternates between 80 and 20, so the right ends alternate between 860 and 920.
            canvas.drawRect(340, y, 940 - (y % 120), y + 22, paint);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; try-with-resources closes the stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Starts the launcher activity with the camera stand-in showing the scene, and runs it for the given time. As on
     * the phone, the preview surface is created right after the activity has resumed, before the camera has opened.
     */
    static <T extends Activity> ActivityController<T> launch(Class<T> launcher, File scene, long millis) {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher, scene, millis);
    }

    /** Starts the activity with the given intent (as another app, a keyboard, starts it). */
    static <T extends Activity> ActivityController<T> launch(Intent intent, Class<T> launcher, File scene, long millis) {
        // The scene path is passed on through the seccamera.scene system property, set before the
        // activity is built.
        System.setProperty("seccamera.scene", scene == null ? "" : scene.getPath());
        // setClass replaces any component in the given intent, so the activity started is always
        // launcher.
        intent.setClass(RuntimeEnvironment.getApplication(), launcher);
        Application.ActivityLifecycleCallbacks surfaces = new Application.ActivityLifecycleCallbacks() {
            // Runs only after onResume, so the app's surface callbacks come in the phone's order:
            // created first, then changed to the full display size.
            @Override public void onActivityPostResumed(Activity activity) {
                SurfaceView surface = find(activity.getWindow().getDecorView(), SurfaceView.class);
                // Activities without a SurfaceView are left alone.
                if (surface == null) {
                    return;
                }
                android.util.DisplayMetrics screen = activity.getResources().getDisplayMetrics();
                ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
                // The callbacks are copied into an array first, so a callback can add or remove
                // callbacks while being called.
                for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, 0, screen.widthPixels, screen.heightPixels);
                }
            }
            @Override public void onActivityCreated(Activity a, android.os.Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        };
        // Registered only while the activity is built; the finally block removes it even if setup
        // throws, so later activities in the same test get no surface calls from here.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(surfaces);
        try {
            // setup runs create, start, post-create, resume and visible in turn; the callback
            // above fires during it.
            ActivityController<T> controller = Robolectric.buildActivity(launcher, intent).setup();
            // Then advances the main looper for millis, so delayed work queued during startup
            // runs.
            run(millis);
            return controller;
        } finally {
            RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(surfaces);
        }
    }

    static void run(long millis) {
        // Advances in 50 ms steps, so timed messages run close to their due time. A length that is
        // not a multiple of 50 is rounded up: 120 runs three steps, 150 ms in all.
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    static <V extends View> V find(View view, Class<V> type) {
        // Depth-first and in child order, checking a view before its children; the first match
        // wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints each visible view with its id, class and text or description. */
    static void printViews(View view, PrintStream out, String indent) {
        // Views that are invisible or gone are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without a positive id print "-".
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
        // TextView subclasses, buttons included, show their text; other views show their content
        // description.
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        out.println(indent + id + " " + view.getClass().getName() + (text == null || text.length() == 0 ? "" : " \"" + text + "\""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), out, indent + "  ");
            }
        }
    }

    /** Writes a picture of the screen to a PNG file: the window over the camera's scene on the preview surface. */
    static void picture(Activity activity, File scene, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the activity must already have been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        SurfaceView surface = find(root, SurfaceView.class);
        // Without a visible surface, the window is drawn as it is.
        if (surface == null || surface.getVisibility() != View.VISIBLE) {
            root.draw(canvas);
        } else {
            // the preview surface shows through the hole that it punches in the backgrounds behind it
            java.util.Map<View, android.graphics.drawable.Drawable> behind = new java.util.HashMap<>();
            // Walks from the surface up to the root, remembering and clearing each background so
            // the area under the surface stays transparent.
            for (View v = surface; v instanceof View; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                behind.put(v, v.getBackground());
                v.setBackground(null);
            }
            root.draw(canvas);
            // The backgrounds are restored right after drawing.
            behind.forEach(View::setBackground);
            Paint under = new Paint();
            // DST_OVER paints the scene only where the window left transparent pixels, that is,
            // underneath it.
            under.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_OVER));
            int[] at = new int[2];
            surface.getLocationInWindow(at);
            // The scene is stretched to the surface's rectangle in window coordinates, without
            // keeping its aspect ratio.
            canvas.drawBitmap(android.graphics.BitmapFactory.decodeFile(scene.getPath()), null,
                    new android.graphics.Rect(at[0], at[1], at[0] + surface.getWidth(), at[1] + surface.getHeight()), under);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
