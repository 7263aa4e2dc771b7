/*
 * Manages the recognition progress dialog for an activity and links it to SecMOCR's static result
 * listener. The constructor builds a ProgressKeyDialog, configures it and registers the callback.
 * onStart creates a new dialog if there is none, applies the stored style and shows it. onStop and
 * onDestroy clear the listener and drop the dialog, so after either one the dialog field stays
 * null until the next onStart builds a fresh one.
 */
package com.sec.android.app.ocr3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.welrelio.ocr.SecMOCR;
import com.welrelio.ocr.ResultListener;

public class ProgressDialogHelper {

    private final String tag = "ProgressDialogHelper"; //$NON-NLS-1$

    /**
     * This must be an Activity: onStart casts it to read the window, and ProgressKeyDialog checks
     * its type to decide what the back key stops.
     */
    Context context = null;
    private final int initialMode = 0;
    
    /**
     * These are the mode values for setProgressStyle; only 1 gives a different result from the
     * default.
     */
    public final int stateIdle = 0;
    public final int styleDeterminate = 1;  //progress bar is filled incrementally by specified numbers
    public final int styleIndeterminate = 2; //continuously animated loading dialog 
    
    /**
     * Of these states, the class itself only sets stateCreated (initial value), stateStarting
     * (onStart) and stateDestroyed (onStop).
     */
    public  final int stateCreated = 0;
    public  final int stateStarting = 1;
    public  final int stateRunning = 2;
    public  final int stateStopping = 3;
    public  final int stateStopped = 4;
    public  final int stateDestroyed = 5;
    
    private final boolean cancelable = true;
    
    
    ProgressDialog dialog = null;
    
    // holds the ProgressDialog style passed to the dialog
    private int progressStyle = ProgressDialog.STYLE_SPINNER;
    private int state = stateCreated;
    private int progress = 0;
    
    private ResultListener recognitionCallback = null;
    private DialogInterface.OnCancelListener cancelListener = null;
    
    public ProgressDialogHelper(Context context) {

        recognitionCallback = new ProgressDialogCallback( this );
        cancelListener = new ProgressCancelListener( this );

        this.context = context;
        createDialog();
        setProgressStyle(initialMode);
    }
    
    /**
     * Mode 1 stores 1, the same value as ProgressDialog.STYLE_HORIZONTAL, which applyProgressStyle
     * turns into a determinate bar from 0 to 100. Mode 2 and any other value store STYLE_SPINNER,
     * which is shown as indeterminate. The stored style reaches the dialog only at the next
     * onStart.
     */
    public void setProgressStyle(int mode) {
        Log.d(tag, "setProgressStyle "+mode); //$NON-NLS-1$
        if(mode == styleDeterminate) {
            progressStyle = styleDeterminate;
        } else  
        if(mode == styleIndeterminate) {
            progressStyle = ProgressDialog.STYLE_SPINNER;
        } else {
            progressStyle = ProgressDialog.STYLE_SPINNER;
        }

    }
    
    public void createDialog() {
        dialog = new ProgressKeyDialog( this, context );
        setupDialog();
    }
    
    /**
     * Each new dialog starts with progress at 0, can be cancelled by back but not by an outside
     * touch, and registers the result callback again.
     */
    private void setupDialog() {
        progress = 0;
        if(dialog != null) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(context.getResources().getString(R.string.ocr_recognizing));
            dialog.setOnCancelListener(cancelListener);
            // A null format hides the current/max numbers under the bar.
            dialog.setProgressNumberFormat(null);
        }
        SecMOCR.setResultListener(recognitionCallback);
    }
    
    private void applyProgressStyle() {
        dialog.setProgressStyle(progressStyle);
        if(progressStyle == styleDeterminate) {
            dialog.setMax(100);
            dialog.setProgress(progress);
            dialog.setIndeterminate(false);
        } else {
            dialog.setIndeterminate(true);
        }
    }
    
    /**
     * Unlike onStop, this dismisses only a dialog that is showing and leaves state unchanged.
     */
    public void onDestroy() {
        Log.d(tag, "onDestroy"); //$NON-NLS-1$
        SecMOCR.clearResultListener();

        if(dialog != null) {
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
    
    public void onStart() {
        Log.d(tag, "onStart"); //$NON-NLS-1$
        if(dialog == null) {
            createDialog();
        }
        try {
            if(dialog != null && context != null)  {
                // If the decor view is null, nothing is shown and state keeps its previous value.
                if( ((Activity)context).getWindow().getDecorView() == null )
                {
                }
                else
                {
                    applyProgressStyle();
                    dialog.show();
                    state = stateStarting;
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // The callback is registered even when no dialog was shown.
        SecMOCR.setResultListener(recognitionCallback);
    }
    
    public void onStop() {
        Log.d(tag, "onStop"); //$NON-NLS-1$
        SecMOCR.clearResultListener();
        // The dialog is dismissed without an isShowing check and then set to null. state becomes
        // stateDestroyed even when there was no dialog.
        try {
            if(dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            state = stateDestroyed;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } 
        
    }
    
    /**
     * After onStop or onDestroy this returns false, because the dialog field is null.
     */
    public boolean isDialogShowing() {
        if(dialog == null)
            return false;
        return dialog.isShowing();
    }

}
