package com.sec.android.app.ocr3;

/**
 * List display states; only SELECT_ITEM shows checkboxes and turns off highlighting.
 */
enum HistoryViewState {
    NORMAL,
    SEARCH,
    /**
     * Needed to show a checkbox for each item.
     */
    SELECT_ITEM,
}
