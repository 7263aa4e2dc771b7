/*
 * Prepares Robolectric's device for the app, launches activities on it and drives the main looper
 * for them. A test calls setUp first, which sets the brand properties, mounted external storage
 * with one volume and, on the maker's phone, a gallery package. It then calls scene to write a
 * camera picture and launch to start an activity that shows it. Every controller from launch or
 * track goes into one static list, and closeAll tears the whole list down after the test. run and
 * runUntil move the paused main looper forward and give real time to background threads, while
 * find, printViews and picture read or draw the resulting view tree.
 */
package com.sec.android.app.ocrseg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
     * Holds static helpers only, so nothing creates an instance.
     */
    private Device() {
    }

    /** The maker's audio service answers its shutter-volume queries ("situation=N;device=0") with a volume (robolectric.properties). */
    @Implements(android.media.AudioManager.class)
    public static class MakerAudio extends ShadowAudioManager {
        @Implementation
        @Override
        protected String getParameters(String keys) {
            // Any key with that prefix gets "1.0" whatever its situation or device numbers, so
            // "situation=3;device=0" also gives "1.0". All other keys go to the normal shadow.
            return keys.startsWith("situation=") ? "1.0" : super.getParameters(keys);
        }
    }

    /**
     * There is one directory per JVM, named with the process id, so parallel test processes never
     * share a storage tree. Every setUp in the process reuses it.
     */
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "ocrseg-storage-" + ProcessHandle.current().pid());

    /** Makes the device the maker's phone with one storage volume, or a phone of another maker. */
    static void setUp(boolean makersPhone) {
        // Running with -Dlog=true sends Robolectric's log output to standard out.
        if (Boolean.getBoolean("log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        // Brand and manufacturer both get the same string, so a check on either property sees the
        // same maker.
        String brand = makersPhone ? "samsung" : "google";
        ShadowSystemProperties.override("ro.product.brand", brand);
        ShadowSystemProperties.override("ro.product.manufacturer", brand);
        // Both FeatureManage static flags are reset, so no value from an earlier setUp carries
        // into this one.
        FeatureManage.m_bNotSupportDevice = false;
        FeatureManage.bFeatureInitialized = false;
        Context context = RuntimeEnvironment.getApplication();
        // The storage is marked mounted before its directory is set, so the app finds usable
        // external storage from its first query.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        STORAGE.mkdirs(); // a phone's storage path never changes, and the app keeps it in static fields
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        // Only on the maker's phone is a package with the gallery's package name installed. It
        // carries package info alone, with no activities.
        if (makersPhone) {
            android.content.pm.PackageInfo gallery = new android.content.pm.PackageInfo();
            gallery.packageName = Feature.PACKAGE_NAME_GALLERY3D;
            shadowOf(context.getPackageManager()).installPackage(gallery);
        }
        File root = android.os.Environment.getExternalStorageDirectory();
        // The root reports 1<<20 blocks, of which half (1<<19) are free and available, so
        // free-space checks see plenty of room.
        org.robolectric.shadows.ShadowStatFs.registerStats(root, 1 << 20, 1 << 19, 1 << 19);
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // The list is cleared first, so repeated setUp calls still leave exactly one volume.
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(new StorageVolume("emulated", root, root, "Internal storage", true, false,
                true, false, false, 0L, android.os.Process.myUserHandle(), null, null, "mounted"));
    }

    /** Writes a document scene: a light page with dark text lines on a darker desk. */
    static File scene(File file) throws IOException {
        // The picture is 1280x960 in landscape. picture later rotates it by 90 degrees, as the
        // preview does.
        Bitmap bitmap = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(60, 50, 40));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(235, 235, 225));
        // This draws the page, x 280 to 1000 and y 120 to 860 of the scene.
        canvas.drawRect(280, 120, 1000, 860, paint);
        paint.setColor(Color.rgb(30, 30, 30));
        // Ten lines, each 22 px high, start at y 200, 260, up to 740. Their right ends alternate
        // because 940 - (y % 120) gives 860 for y 200 (200 % 120 = 80) and 940 for y 240. A line
        // at y 260 has 260 % 120 = 20, so it ends at 920.
        for (int y = 200; y < 800; y += 60) {
            canvas.drawRect(340, y, 940 - (y % 120), y + 22, paint);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Starts the launcher activity with the camera stand-in showing the scene, and runs it for the given time. */
    static <T extends Activity> ActivityController<T> launch(Class<T> launcher, File scene, long millis) {
        // The scene path goes into a JVM-wide system property, set to an empty string when scene
        // is null. Tests change it later to switch the scene of an activity that is already
        // running.
        System.setProperty("seccamera.scene", scene == null ? "" : scene.getPath());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), launcher);
        // The callbacks are registered only while setup() runs, so only this activity's first
        // resume gets its preview surface. Activities it starts later do not.
        SurfaceMaker surfaces = new SurfaceMaker();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(surfaces);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // SurfaceMaker fires inside this call.
        ActivityController<T> controller = Robolectric.buildActivity(launcher, intent).setup();
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(surfaces);
        // The controller is recorded before the looper runs, so closeAll still releases the camera
        // if run throws.
        LAUNCHED.add(controller);
        run(millis);
        return controller;
    }

    /** Creates the preview surface once an activity has resumed, as the window system does. */
    private static final class SurfaceMaker implements android.app.Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity a, android.os.Bundle b) { }
        public void onActivityStarted(Activity a) { }
        public void onActivityResumed(Activity a) { }
        public void onActivityPaused(Activity a) { }
        public void onActivityStopped(Activity a) { }
        public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) { }
        public void onActivityDestroyed(Activity a) { }

        @Override
        public void onActivityPostResumed(Activity activity) {
            // This takes the first SurfaceView in depth-first order. An activity without one is
            // left alone.
            SurfaceView surface = find(activity.getWindow().getDecorView(), SurfaceView.class);
            if (surface != null) {
                ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
                // The callbacks are copied into an array first, so a callback that adds or removes
                // holders while it is called cannot disturb the loop.
                for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                    callback.surfaceCreated(holder);
                    // 1080x1920 is the screen of the tests' w360dp-h640dp-xxhdpi qualifier (360
                    // and 640 dp at three pixels per dp). Format 0 is passed as is.
                    callback.surfaceChanged(holder, 0, 1080, 1920);
                }
            }
        }
    }

    /**
     * This static list is shared by launch, track and closeAll. It holds every controller still to
     * be closed.
     */
    private static final java.util.List<ActivityController<?>> LAUNCHED = new java.util.ArrayList<>();

    /** Adds an activity started elsewhere to those closeAll closes. */
    static void track(ActivityController<?> controller) {
        LAUNCHED.add(controller);
    }

    /** Closes every activity started here, as leaving the app does, so the camera is released. */
    static void closeAll() {
        // Each controller goes through pause, stop and destroy in that order, as when the user
        // leaves the app. This expects the activity to be resumed.
        for (ActivityController<?> controller : LAUNCHED) {
            controller.pause().stop().destroy();
        }
        // The list is cleared, so the next test starts with no controllers.
        LAUNCHED.clear();
    }

    /** Runs the main looper for the given time in 50 ms steps, giving the app's worker threads a little real time in each. */
    static void run(long millis) {
        // Time is moved in whole 50 ms steps, so any remainder rounds up. For example, 120 gives
        // steps at t = 0, 50 and 100, that is 150 ms of looper time. A value of zero or less runs
        // nothing.
        for (long t = 0; t < millis; t += 50) {
            // This advances the paused looper's clock by 50 ms and runs every message that falls
            // due in that time.
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                // The 5 ms of real sleep lets worker threads make progress between looper steps,
                // because the looper clock does not run on its own.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop goes on, so the caller can still see
                // the interrupt.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs the main looper while background threads work, until done holds or the real time is up. */
    static boolean runUntil(java.util.function.BooleanSupplier done, long millis) {
        // done is checked before each step, against a deadline in wall-clock time rather than
        // looper time. Each step costs 50 ms of looper time and about 5 ms of sleep.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            run(50);
        }
        // done is asked once more, so the result is true even when the condition became true just
        // as the deadline passed.
        return done.getAsBoolean();
    }

    /**
     * This is a depth-first pre-order search. It returns view itself when view matches, then the
     * first match in child order, and null when nothing matches.
     */
    static <V extends View> V find(View view, Class<V> type) {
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
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id (NO_ID is -1) print "-" instead of a resource entry name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        // The text is printed in quotes only when it is non-empty.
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
        // root must already be laid out, because createBitmap rejects a width or height of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        SurfaceView surface = find(root, SurfaceView.class);
        if (surface == null || surface.getVisibility() != View.VISIBLE) {
            root.draw(canvas);
        } else {
            // the preview surface shows through the hole that it punches in the backgrounds behind it
            java.util.Map<View, android.graphics.drawable.Drawable> behind = new java.util.HashMap<>();
            // The walk goes from the surface up through each parent that is a View and stops at
            // the decor view. Each background is stored, even a null one, so the restore step puts
            // back exactly what was there.
            for (View v = surface; v instanceof View; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                behind.put(v, v.getBackground());
                v.setBackground(null);
            }
            root.draw(canvas);
            // The backgrounds are restored before the scene is drawn, so the activity's own views
            // are left unchanged.
            behind.forEach(View::setBackground);
            Paint under = new Paint();
            // With DST_OVER the scene shows only where the canvas is still transparent, so the
            // window's drawn pixels stay on top of it.
            under.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_OVER));
            int[] at = new int[2];
            surface.getLocationInWindow(at);
            // the camera's sensor is mounted at 90 degrees and the app turns its preview upright
            Bitmap seen = android.graphics.BitmapFactory.decodeFile(scene.getPath());
            android.graphics.Matrix upright = new android.graphics.Matrix();
            // A 90-degree turn makes the 1280x960 scene 960x1280, which is then scaled into the
            // surface's rectangle on the window.
            upright.postRotate(90);
            canvas.drawBitmap(Bitmap.createBitmap(seen, 0, 0, seen.getWidth(), seen.getHeight(), upright, true), null,
                    new android.graphics.Rect(at[0], at[1], at[0] + surface.getWidth(), at[1] + surface.getHeight()), under);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
