/*
 * WebView client that shows the settings activity's dialog once a page finishes loading.
 */
package com.sec.android.app.ocr3;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SettingsWebViewClient extends WebViewClient {
    final SettingsActivity settings;

    SettingsWebViewClient(final SettingsActivity settings) {
        super();
        this.settings = settings;
    }

    public void onPageFinished(final WebView webView, final String s) {
        super.onPageFinished(webView, s);
        // The dialog is shown only while the activity is resumed and the dialog exists, so no show
        // call happens on a paused activity.
        if (this.settings != null && this.settings.isResumed() && this.settings.dialog != null) {
            this.settings.dialog.show();
        }
    }
}
