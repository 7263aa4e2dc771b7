package com.sec.android.app.ocr3;

import android.os.Message;

/**
 * Base for handlers that process a task and pass results to a listener.
 */
public abstract class AbstractHandler {

	/** request code being handled */
	private int requestCode;
	/** Listener to be called */
	private RequestQueue listener;
	/**	Handler */
	private CameraEngine handler;

	private static final boolean[] flashDimmed = new boolean[3];

	/** Whether the flash is dimmed for a reason (0 low battery, 1 high temperature, 2 torch). */
	public static boolean isFlashDimmed(int reason) {
		return flashDimmed[reason];
	}

	public static void setFlashDimmed(int reason, boolean dimmed) {
		flashDimmed[reason] = dimmed;
	}

	/**
	 *	Constructor 
	 */
	public AbstractHandler(CameraEngine handler, RequestQueue listener,
			int requestCode) {
		// Stores the handler, listener and request code for subclasses; none of them is checked
		// for null.
		super();
		this.handler = handler;
		this.listener = listener;
		this.requestCode = requestCode;
	}

	/**
	 * determines whether the task can be handled
	 */
	public abstract boolean handleTask(EngineRequest cbt);

	/**
	 * Handles message and passes result to listener
	 */
	public abstract void handleMessage(Message msg);

	/**
	 * Identifies which request this handler serves, so results can be matched to the caller.
	 */
	public int getRequestCode() {
		return requestCode;
	}

	protected RequestQueue getListener() {
		return listener;
	}

	protected CameraEngine getHandler() {
		return handler;
	}
}
