/*
 * Wraps a ProgressDialog showing the recognising message and ties it to the host activity's
 * lifecycle through a small state field. onStart shows a freshly prepared dialog and marks START.
 * onPause dismisses it and records PAUSE only if it was in progress, and onResume rebuilds it from
 * PAUSE and shows it again as PROGRESSING. onStop dismisses it and marks END. Whenever the dialog
 * has been dropped, onCreate rebuilds it on demand, and the style chosen with setProgressStyle
 * takes effect at the next show through onPrepare.
 */
package com.sec.android.app.ocrseg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class ProgressDialogHelper {
    private static final String TAG = "ProgressDialogHelper";
    private Context mContext = null;

    private final int DEFALT_PROGRESS_STYLE = 0;
    /**
     * Public style values accepted by setProgressStyle, which maps them to ProgressDialog styles
     * before use.
     */
    public final int STYLE_PROGRESS_DEFAULT = 0;
    public final int STYLE_PROGRESS_BAR = 1;
    public final int STYLE_PROGRESS_CIRCLE = 2;

    /**
     * Lifecycle states stored in mProgressState; only START, PROGRESSING and PAUSE count as in
     * progress.
     */
    public final int STATE_INIT = 0;
    public final int STATE_START = 1;
    public final int STATE_PROGRESSING = 2;
    public final int STATE_PROGRESSED = 3;
    public final int STATE_PAUSE = 4;
    public final int STATE_END = 5;
    private final boolean DEBUG = true;

    private ProgressDialog mProgressDialog = null;
    /**
     * Holds a ProgressDialog style constant, not one of the STYLE_PROGRESS values above.
     */
    private int mProgressStyle = DEFALT_PROGRESS_STYLE;
    private int mProgressState = STATE_INIT;
    /**
     * Progress for the horizontal bar, out of 100; reset to 0 whenever the dialog is rebuilt.
     */
    private int mProgress = 0;

    public ProgressDialogHelper(Context context, int progressStyle) {
        mContext = context;
        onCreate();
        setProgressStyle(progressStyle);
    }

    public ProgressDialogHelper(Context context) {
        mContext = context;
        onCreate();
        setProgressStyle(DEFALT_PROGRESS_STYLE);
    }

    public void setProgressStyle(int progressStyle) {
        if (DEBUG) Log.d(TAG, "setProgressStyle " + progressStyle);

        // Only STYLE_PROGRESS_BAR gives a horizontal bar; the circle style and any other value
        // give a spinner.
        if (progressStyle == STYLE_PROGRESS_BAR)
            mProgressStyle = ProgressDialog.STYLE_HORIZONTAL;
        else if (progressStyle == STYLE_PROGRESS_CIRCLE)
            mProgressStyle = ProgressDialog.STYLE_SPINNER;
        else
            mProgressStyle = ProgressDialog.STYLE_SPINNER;
    }

    /**
     * Builds a new dialog and applies the fixed settings again; it runs again whenever the dialog
     * has been set to null.
     */
    public void onCreate() {
        mProgressDialog = new ProgressDialog(mContext) {
            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                boolean result = true;
                // Back is handled here instead of by the dialog's default key handling. With an
                // OCR context it asks for recognition to be cancelled, and in every case the key
                // is consumed. Menu is also swallowed, and all other keys go to the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mContext instanceof OCR) {
                        ((OCR) mContext).cancelRecognising();
                    }
                } else if (keyCode != KeyEvent.KEYCODE_MENU) {
                    result = super.onKeyUp(keyCode, event);
                }
                return result;
            }
        };
        onInitialize();
    }

    private DialogInterface.OnCancelListener progDiaCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (mProgressDialog.isShowing()) {
            }
        }
    };

    private void onInitialize() {
        mProgress = 0;
        if (mProgressDialog != null) {
            // Cancelable, but not by touches outside it, so a stray tap does not close it.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage(mContext.getResources().getString(
                    R.string.ocr_recognizing));
            mProgressDialog.setOnCancelListener(progDiaCancelListener);
            // A null format hides the current/max number text under the bar.
            mProgressDialog.setProgressNumberFormat(null);
        }
    }

    /**
     * Applies the stored style just before showing: the bar gets a 0 to 100 range filled to
     * mProgress, and the spinner is indeterminate.
     */
    private void onPrepare() {
        mProgressDialog.setProgressStyle(mProgressStyle);
        if (mProgressStyle == ProgressDialog.STYLE_HORIZONTAL) {
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(mProgress);
            mProgressDialog.setIndeterminate(false);
        } else {
            mProgressDialog.setIndeterminate(true);
        }
    }

    /**
     * Unlike onStop, this leaves mProgressState unchanged.
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }

    public void onStart() {
        Log.d(TAG, "onStart");
        if (mProgressDialog == null) {
            onCreate();
        }

        try {
            if (mProgressDialog != null && mContext != null) {
                // The cast requires an Activity context; if the decor view is null, nothing is
                // shown and the state stays as it was.
                View decorView = ((Activity) mContext).getWindow()
                        .getDecorView();

                if (decorView != null) {
                    onPrepare();
                    mProgressDialog.show();
                    mProgressState = STATE_START;
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void onStop() {
        Log.d(TAG, "onStop");
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // END is set even when there was no dialog to dismiss.
            mProgressState = STATE_END;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
        Log.d(TAG, "onPause");
        // Read before the dialog is nulled, because isProgressing returns false once
        // mProgressDialog is null.
        boolean wasProgressing = isProgressing();
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            if (wasProgressing) {
                // Otherwise the state is kept, so onResume will not bring the dialog back.
                mProgressState = STATE_PAUSE;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        Log.d(TAG, "onResume");
        // Only a dialog paused while in progress is restored, and it resumes as PROGRESSING, not
        // START.
        if (mProgressState == STATE_PAUSE) {
            if (mProgressDialog == null) {
                onCreate();
            }

            try {
                if (mProgressDialog != null) {
                    onPrepare();
                    mProgressDialog.show();
                    mProgressState = STATE_PROGRESSING;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the existing dialog without changing mProgressState; does nothing once onPause or
     * onStop has dropped it.
     */
    public void onShow() {
        Log.d(TAG, "show mProgress:" + mProgress);
        try {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * hide keeps the dialog instance, unlike the dismiss in onPause and onStop, so a later onShow
     * can bring it back.
     */
    public void onHide() {
        Log.d(TAG, "hide");
        try {
            if (mProgressDialog != null) {
                mProgressDialog.hide();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        if (mProgressDialog == null) {
            return false;
        }
        return mProgressDialog.isShowing();
    }

    /**
     * True only with a live dialog in state START, PROGRESSING or PAUSE; INIT, END or a dropped
     * dialog give false.
     */
    public boolean isProgressing() {
        boolean isProgressing = false;
        if (mProgressDialog != null) {
            Log.d(TAG, "isProgressing mProgressState:" + mProgressState);
            if (mProgressState == STATE_START
                    || mProgressState == STATE_PROGRESSING
                    || mProgressState == STATE_PAUSE) {
                isProgressing = true;
            }
        }
        return isProgressing;
    }
}
