/*
 * Shows the activity's dialog once the WebView finishes loading a page, but only while the
 * activity is resumed and its dialog exists.
 */
package com.sec.android.app.ocr3;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AboutPageClient extends WebViewClient {
    final AboutActivity activity;

    AboutPageClient(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if ((activity != null) && (activity.isResumed()) && (activity.dialog != null) ) {
            activity.dialog.show();
        }
    }
}
