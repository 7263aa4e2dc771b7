/*
 * Keeps a first-in, first-out queue of CeRequest objects and hands the head, one at a time, to the
 * engine's current state handler. addRequest starts work only when the queue goes from empty to
 * one entry: codes 6 and 0 are dispatched at once on the calling thread, and any other code is
 * dispatched through a START_FIRST_REQUEST message to MainHandler. A state handler calls
 * completeRequest when the head's work is done, which pops it and schedules the next start.
 * MainHandler keeps putting the start off in 200 ms steps while the engine is not landscape-active
 * or has a resume pending. Most methods lock on this object, but firstElement and isFirstRequest
 * read the queue without locking.
 */
package com.sec.android.app.ocrseg;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;

public class CeRequestQueue {
	private static final String TAG = "CeRequestQueue";
	/**
	 * Delay in milliseconds before retrying a start while getLandscapeActive() is false.
	 */
	private static final int ORIENTATION_CHANGE_DURATION = 200;
	/**
	 * Delay in milliseconds before retrying a start while isOnResumePending() is true.
	 */
	private static final int WINDOW_FOCUS_CHANGE_DURATION = 200;
	private static final int START_FIRST_REQUEST = 1;
	/**
	 * The head is the request being worked on; it stays queued until completeRequest or
	 * removeRequest takes it out.
	 */
	private Queue<CeRequest> mRequestQueue;
	private OCREngine mOCREngine = null;
	private MainHandler mMainHandler = null;
	/**
	 * Shared buffer reused by dumpQueue and reset on each call, so its contents are only
	 * meaningful under the lock.
	 */
	private StringBuilder mLogBuilder;
	
	public CeRequestQueue (OCREngine OCREngine){
		mRequestQueue = new LinkedList<CeRequest>();
		mOCREngine = OCREngine;
		mLogBuilder = new StringBuilder();
		// A Handler built with no arguments binds to the Looper of the constructing thread, so the
		// constructor must run on a thread with a Looper, and START_FIRST_REQUEST is handled on
		// that thread.
		mMainHandler = new MainHandler();
	}
	
	/**
	 * Returns the head without removing it, or null when the queue is empty.
	 */
	public CeRequest firstElement (){
		CeRequest request = null;
		try {
			request = mRequestQueue.element();
		} catch (NoSuchElementException e) {
		}
		return request;
	}
	
	/**
	 * Lists the request codes from head to tail; for example, a queue holding codes 0 and 3 gives
	 * "[0 3 ]".
	 */
	public synchronized String dumpQueue (){
		mLogBuilder.setLength(0);
		mLogBuilder.append('[');
		for (Iterator<CeRequest> iter = mRequestQueue.iterator(); iter.hasNext();) {
			mLogBuilder.append(iter.next().getRequest());
			mLogBuilder.append(' ');
		}
		mLogBuilder.append(']');
		return mLogBuilder.toString();
	}
	
	public synchronized void addRequest (CeRequest request){

		Log.v(TAG, "addRequest");
		
		mRequestQueue.add(request);
		Log.d(TAG, dumpQueue());
		// Only a move from empty to one entry triggers a start; with more entries the head is
		// still running, and its completeRequest will start the next one.
		if (mRequestQueue.size() == 1) {
			Log.v(TAG, "sending START_FIRST_REQUEST");
			// Codes 6 and 0 run synchronously on the caller's thread and skip the landscape and
			// resume checks in MainHandler.
			if (request.getRequest() == 6){
				startFirstRequest();
			} else if (request.getRequest() == 0){
				startFirstRequest();
			} else {
				if (mMainHandler != null)
					mMainHandler.sendEmptyMessage(START_FIRST_REQUEST);
			}
		}
	}
	
	/**
	 * Drops pending start messages so the head is not dispatched twice, then passes the head to
	 * the current state. That state either completes it at once or later from handleMessage. An
	 * empty queue is ignored.
	 */
	private void startFirstRequest (){
		Log.v(TAG, "startFirstRequest");
		if (mMainHandler != null)
			mMainHandler.removeMessages(START_FIRST_REQUEST);
		try {
			if (mOCREngine.getCurrentStateHandler() != null)
				mOCREngine.getCurrentStateHandler().handleRequest(mRequestQueue.element());
		} catch (NoSuchElementException e) {
			//empty queue. just ignore
		} catch (StackOverflowError e){
			//ignored
		}
	}
	
	public synchronized void completeRequest(){
		Log.v(TAG, "completeRequest");
		
		try{
			// The body runs at most once: it clears the head's mReserved flag and pops it. On an
			// empty queue the loop does nothing.
			for (Iterator<CeRequest> iter = mRequestQueue.iterator(); iter.hasNext();){
				CeRequest frontRequest = iter.next();
				frontRequest.mReserved = false;
				mRequestQueue.remove();
				break;
			}
		} catch (NoSuchElementException e){
			//empty queue. just ignore
		}
		Log.d(TAG, dumpQueue());
		
		// While not landscape-active, a delayed start is posted even when the queue is empty, and
		// MainHandler then retries every 200 ms.
		if (mOCREngine.getLandscapeActive() == false){
			if (mMainHandler != null){
					mMainHandler.sendEmptyMessageDelayed(START_FIRST_REQUEST, ORIENTATION_CHANGE_DURATION);
			}
		}
		else{
			// When landscape is active, a start is posted at once, but only if anything is left to
			// run.
			if (mRequestQueue.size() > 0)
				mMainHandler.sendEmptyMessage(START_FIRST_REQUEST);
		}
	}

	/**
	 * Scans the whole queue, head included, and returns true if any entry has this code.
	 */
	public synchronized boolean searchRequest(int request) {
		boolean search = false;
		Iterator<CeRequest> iter = mRequestQueue.iterator();
		
		if (mRequestQueue.size() < 1) {
			return false;
		}
		
		for (;iter.hasNext(); ) {
			CeRequest frontRequest = iter.next();
			if (frontRequest.getRequest() == request){
				search = true;
				break;
			}
		}
		
		return search;
	}
	/**
	 * Returns true only if at least two entries share the code; for example, in [3, 5, 3] code 3
	 * gives true and code 5 gives false.
	 */
	public synchronized boolean searchDuplicateRequest(int request) {
		boolean search = false;
		Iterator<CeRequest> iter = mRequestQueue.iterator();
		int mCount= 0;
		if (mRequestQueue.size() > 1) {
			for (;iter.hasNext(); ) {
				CeRequest frontRequest = iter.next();
				if (frontRequest.getRequest() == request){
					mCount ++;
					if (mCount >= 2){
						search = true;
						break;
					}
				}
			}
		}
		return search;
	}
	
	/**
	 * Clears each entry's mReserved flag before emptying the queue; no start is posted.
	 */
	public synchronized void clear() {
		for (Iterator<CeRequest> iter = mRequestQueue.iterator();iter.hasNext(); ) {
			CeRequest element = iter.next();
			element.mReserved = false;
		}
		mRequestQueue.clear();
	}
	
	/**
	 * Same as removeRequest(request, true), so a matching head is removed too.
	 */
	public void removeRequest (int request){
		removeRequest(request, true);
	}

	/**
	 * Works in two passes: it first collects the matches, then removes them through a second
	 * iterator. The head is removed only when deleteFirst is set and it matches. Among the other
	 * entries, code 0 is never removed. For example, [3, 5, 3, 0] with code 3 becomes [5, 0], or
	 * [3, 5, 0] when deleteFirst is false.
	 */
	public synchronized void removeRequest (int request, boolean deleteFirst){
		Log.v(TAG, "removeRequest - deleteFirst:" +  request + " deleteFirst:" + deleteFirst);
		
		if (mRequestQueue.size() < 1) {
			Log.e(TAG, "removeRequest queue empty");
			return;
		}
		boolean firstItemRemoved = false;
		List<CeRequest> itemsToRemove = new ArrayList<CeRequest>();
		try {
			Iterator<CeRequest> iter = mRequestQueue.iterator();
			if (iter.hasNext()) {
				CeRequest frontRequest = iter.next();
				if (deleteFirst && frontRequest.getRequest() == request) {
					frontRequest.mReserved = false;
					itemsToRemove.add(frontRequest);
					firstItemRemoved = true;
				}
			}
			
			while (iter.hasNext()) {
				CeRequest ceRequest = iter.next();
				if (ceRequest.getRequest() != 0) {
					if (ceRequest.getRequest() == request) {
						ceRequest.mReserved = false;
						itemsToRemove.add(ceRequest);
					}
				}
			}
			
			// The head is skipped in the removal pass unless the first pass chose it.
			Iterator<CeRequest> iter2 = mRequestQueue.iterator();
			if (!firstItemRemoved && iter2.hasNext())
				iter2.next();
			
			while (iter2.hasNext()) {
				CeRequest queued = iter2.next();
				for (CeRequest toRemove : itemsToRemove) {
					// Compares by identity, so only the exact objects collected above are removed.
					if (queued == toRemove) {
						iter2.remove();
						break;
					}
				}
			}
		} catch (NoSuchElementException e) {
			//empty queue. just ignore
		}
		
		// Removing the head abandons its work, so a start is posted for the new head; if the queue
		// is now empty, startFirstRequest ignores it.
		if (firstItemRemoved) {
			if (mMainHandler != null)
				mMainHandler.sendEmptyMessage(START_FIRST_REQUEST);
		}
	}
	
	/**
	 * Returns false when the queue is empty.
	 */
	public boolean isFirstRequest (int request){
		boolean result = false;
		
		try {
			CeRequest frontRequest = mRequestQueue.element();
				
			if (frontRequest.getRequest() == request)
				result = true;
			else
				result = false;
			
		} catch (NoSuchElementException e) {
			result = false;
		}
		
		return result;
	}
	
	private class MainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == START_FIRST_REQUEST){
				
				// Collapses any other queued start messages into this one.
				removeMessages(START_FIRST_REQUEST);
				
				// Puts the start off while the engine is not landscape-active, retrying in 200 ms
				// steps.
				if (mOCREngine.getLandscapeActive() == false){
					if (mMainHandler != null){
						mMainHandler.sendEmptyMessageDelayed(START_FIRST_REQUEST, ORIENTATION_CHANGE_DURATION);
					}
				}
				else if (mOCREngine.isOnResumePending()){
					if (mMainHandler != null){
						mMainHandler.sendEmptyMessageDelayed(START_FIRST_REQUEST, WINDOW_FOCUS_CHANGE_DURATION);
					}
				
					// The activity's pending-resume flag is cleared only when the keyguard is
					// unlocked, which lets a later retry go ahead.
					if (mOCREngine.mActivityContext.isKeyguardLocked() == false){
						mOCREngine.mActivityContext.mOnResumePending = false;
					}
				}
				else{
					startFirstRequest();
				}
			}
		}
	}
}
