/*
 * Base layer for the camera screen's state stack. It can inflate a layout into a parent and then
 * show, hide or detach that view, while its lifecycle, key and touch hooks do nothing or report
 * the event as unhandled until a subclass overrides them. release calls destroy and then drops the
 * view and the callback, so activate and deactivate do nothing afterwards. The stack reads
 * getNestingGroup, which returns the level given at construction, and replacesPrevious, which is
 * the inverse of the overlay flag.
 */
package com.sec.android.app.ocr3;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * One layer of the camera screen kept on the activity's state stack. A layer with a layout id
 * inflates it into its parent; its nesting group decides which layers a new one pops.
 */
public class ActivityState {
    public interface Callback {
        void onRefresh();
    }

    protected AbstractOcrActivity activity;
    protected GlRenderer renderer;
    protected View view;
    protected ActivityState content;
    protected Callback callback;
    /**
     * The id is both the layout resource that gets inflated and the value getId reports. An id of
     * 0 means no layout.
     */
    private final int id;
    private final int level;
    private boolean overlay;
    private boolean transparent;

    public ActivityState(AbstractOcrActivity activity, int id, ViewGroup parent, GlRenderer renderer, int level) {
        this(activity, id, parent, renderer, level, true);
    }

    public ActivityState(AbstractOcrActivity activity, int id, ViewGroup parent, GlRenderer renderer, int level, boolean inflate) {
        this.activity = activity;
        this.id = id;
        this.renderer = renderer;
        this.level = level;
        // Inflating with the parent but attachToRoot false gives the view the parent's layout
        // params, and addView then attaches it. If inflate is false, parent is null or id is 0,
        // view stays null and every view operation below is skipped.
        if (inflate && parent != null && id != 0) {
            view = activity.getLayoutInflater().inflate(id, parent, false);
            parent.addView(view);
        }
    }

    public int getId() {
        return id;
    }

    public void activate() {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public void deactivate() {
        if (view != null) view.setVisibility(View.GONE);
    }

    public void destroy() {
        // Only detaches the view from its current parent. The view field keeps its reference until
        // release.
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }

    public void release() {
        destroy();
        view = null;
        callback = null;
    }

    public void refresh() {
    }

    public int getNestingGroup() {
        return level;
    }

    public boolean replacesPrevious() {
        // overlay starts false, so a new layer replaces the previous one unless setOverlay(true)
        // was called.
        return !overlay;
    }

    public boolean isBackAllowed() {
        return true;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    public void setOverlay(boolean overlay) {
        this.overlay = overlay;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
        // Colour 0 is fully transparent in ARGB. Calling this with false does not restore the
        // earlier background.
        if (view != null && transparent) view.setBackgroundColor(0);
    }
}
