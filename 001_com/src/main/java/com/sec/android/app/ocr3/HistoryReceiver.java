/*
 * Broadcast receiver holding a History reference whose onReceive does nothing, so any broadcast
 * delivered to it is ignored.
 */
package com.sec.android.app.ocr3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class HistoryReceiver
  extends BroadcastReceiver
{
  final History history;

  HistoryReceiver(History paramHistory)
  {
    this.history = paramHistory;
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent) {}
}
