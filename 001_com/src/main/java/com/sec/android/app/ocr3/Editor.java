package com.sec.android.app.ocr3;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Editor {
	final CacheEntry entry;
	final DiskCache diskLruCache;
	boolean committed;

	Editor(DiskCache diskLruCache, CacheEntry entry) {
		this.diskLruCache = diskLruCache;
		this.entry = entry;
	}

	/**
	 * Returns an unbuffered output stream that writes the value at the given
	 * index to the entry's dirty file.
	 */
	public OutputStream newOutputStream(int index) throws FileNotFoundException {
		synchronized (diskLruCache) {
			// Only the entry's current editor may write; a stale editor throws instead of touching
			// the dirty file.
			if (entry.currentEditor != this) {
				throw new IllegalStateException();
			}
			// Write failures are flagged on this editor through the wrapping stream rather than
			// thrown, so commit can see them.
			return new ErrorFlaggingOutputStream(this, new FileOutputStream(
					entry.getDirtyFile(index)));
		}
	}

	/**
	 * Commits this edit; when the flag is set, the edit is completed as failed
	 * and the entry is removed instead.
	 */
	public void commit() throws IOException {
		// The flag marks a failed write: the edit completes as unsuccessful and the key is removed
		// so no stale value remains.
		if (committed) {
			diskLruCache.completeEdit(this, false);
			diskLruCache.remove(entry.key); // The previous entry is stale.
		} else {
			diskLruCache.completeEdit(this, true);
		}
	}

	/**
	 * Aborts this edit.
	 */
	public void abort() throws IOException {
		diskLruCache.completeEdit(this, false);
	}
}
