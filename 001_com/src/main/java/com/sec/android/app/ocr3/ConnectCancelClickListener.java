/*
 * Cancel-button listener for the connect dialog that keeps the update-check controller; clicking
 * it runs no code here.
 */
package com.sec.android.app.ocr3;

import android.content.DialogInterface;

class ConnectCancelClickListener implements DialogInterface.OnClickListener {
    final UpdateCheckHandler2 controller;

    ConnectCancelClickListener(final UpdateCheckHandler2 controller) {
        super();
        this.controller = controller;
    }

    public void onClick(final DialogInterface dialogInterface, final int which) {
    }
}
