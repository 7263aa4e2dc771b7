/*
 * Handler for History messages; message 9001 sets pendingQuery into the search view and submits
 * it, and any other code is only logged.
 */
package com.sec.android.app.ocr3;

import android.os.Handler;
import android.os.Message;
import android.util.secutil.Log;

class HistoryHandler
  extends Handler
{
  final History history;

  HistoryHandler(History paramHistory)
  {
    this.history = paramHistory;
  }
  
  @Override
  public void handleMessage(Message paramMessage)
  {
    Log.i(History.TAG, "[History] History Handler Message: what= " + paramMessage.what);
    switch (paramMessage.what)
    {
    case 9001:
      this.history.searchView.setQuery(this.history.pendingQuery, true);
      break;
    default:
      break;
    }
  }
}
