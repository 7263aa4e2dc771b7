package com.sec.android.app.ocr3;

import android.os.Message;

/**
 * Base for handlers that process a task and pass results to a listener.
 */
public abstract class AbstractHandler {

	/** request code being handled */
	private int requestCode;
	/** Listener to be called */
	private TaskListener listener;
	/**	Handler */
	private CallbackHandler handler;

	/**
	 *	Constructor 
	 */
	public AbstractHandler(CallbackHandler handler, TaskListener listener,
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
	public abstract boolean handleTask(CallbackTask cbt);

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

	protected TaskListener getListener() {
		return listener;
	}

	protected CallbackHandler getHandler() {
		return handler;
	}
}
