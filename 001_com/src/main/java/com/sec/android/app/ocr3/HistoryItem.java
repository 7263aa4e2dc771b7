/*
 * Plain record of one history entry, as built by History.getHistoryItem.
 */
package com.sec.android.app.ocr3;

class HistoryItem {
    int type = 0;
    int status = 0;
    String title = null;
    String url = null;
    long timestamp = 0;
    String imagePath = null;
}
