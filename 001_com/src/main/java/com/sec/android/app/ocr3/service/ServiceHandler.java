/*
 * Forwards each message to the service's own handleMessage through a weak reference, so queued
 * messages do not keep the service reachable; once it is collected, messages are dropped.
 */
package com.sec.android.app.ocr3.service;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ServiceHandler extends Handler {

	private final WeakReference serviceRef;

	ServiceHandler(OCRRecognitionService service) {
		serviceRef = new WeakReference(service);
	}

	@Override
	public void handleMessage(Message msg) {
		OCRRecognitionService service = (OCRRecognitionService) serviceRef.get();
		if (service != null) service.handleMessage(msg);
	}
}
