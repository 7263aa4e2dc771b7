/*
 * Runs one cleanup pass on a DiskCache while holding the cache's own lock. It does nothing once
 * journalWriter is null; otherwise it calls trimToSize, and when journalRebuildRequired is true it
 * rebuilds the journal and resets redundantOpCount to zero.
 */
package com.sec.android.app.ocr3;

import java.io.IOException;
import java.util.concurrent.Callable;

class CleanupCallable implements Callable<Void> {
	final DiskCache owner;

	CleanupCallable(DiskCache cache) {
		this.owner = cache;
	}

	public Void call() throws IOException {
		return this.runCleanup();
	}

	public Void runCleanup() throws IOException {
		synchronized (CleanupCallable.this.owner) {
			if (CleanupCallable.this.owner.journalWriter == null) {
				return null; // Closed.
			}
			CleanupCallable.this.owner.trimToSize();
			if (CleanupCallable.this.owner.journalRebuildRequired()) {
				CleanupCallable.this.owner.rebuildJournal();
				CleanupCallable.this.owner.redundantOpCount = 0;
			}
		}
		return null;
	}
}
