/*
 * Calls the activity's retry method on whichever thread runs it.
 */
package com.sec.android.app.ocr3;

class GetTextRetryRunnable implements Runnable{
final GetTextActivity activity;

GetTextRetryRunnable(GetTextActivity activity) {
   this.activity = activity;
}

@Override
public void run(){
   activity.retry();
}
}
