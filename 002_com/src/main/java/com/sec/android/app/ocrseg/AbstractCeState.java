/*
 * Concrete states take requests, engine messages and cancellations through the three abstract
 * methods, and reach the shared engine and request queue through the getters. The engine, queue
 * and id are set once in the constructor and nothing here changes them.
 */
package com.sec.android.app.ocrseg;

import android.os.Message;

/**
 * Base of the engine states: holds the engine, its request queue and the state id.
 */
public abstract class AbstractCeState {
	private OCREngine mOCREngine;
	private CeRequestQueue mRequestQueue;
	private int mId;

	public AbstractCeState(OCREngine engine, CeRequestQueue requestQueue, int id) {
		mOCREngine = engine;
		mRequestQueue = requestQueue;
		mId = id;
	}

	public abstract boolean handleRequest(CeRequest ceRequest);

	public abstract void handleMessage(Message message);

	public abstract void cancelRequest(CeRequest ceRequest);

	public OCREngine getOCREngine() {
		return mOCREngine;
	}

	public CeRequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public int getId() {
		return mId;
	}
}
