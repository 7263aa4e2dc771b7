/*
 * Enumerates three history modes: NORMAL, SHARE and EDIT.
 */
package com.sec.android.app.ocr3;

enum HistoryMode {
    NORMAL, 
    
    SHARE, 
    
    EDIT, 
}
