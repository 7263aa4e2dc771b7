/*
 * lruEntries is in access order, so iteration starts at the least recently used key, which
 * trimToSize evicts first. A write goes through edit, which logs DIRTY and hands out an Editor,
 * and completeEdit, which moves the dirty files to clean ones and logs CLEAN or REMOVE. Reads go
 * through get, which opens every clean file and returns a Snapshot. size tracks the committed
 * bytes and redundantOpCount the journal lines a rebuild would drop. Either one can queue
 * cleanupCallable. get, edit, remove, completeEdit, close and rebuildJournal synchronize on the
 * cache.
 */
package com.sec.android.app.ocr3;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Size-bounded LRU cache of files in one directory. Each key holds valueCount files named
 * key.index; a journal file records every edit (DIRTY), commit (CLEAN), removal (REMOVE) and read
 * (READ) so the cache survives restarts.
 */
public final class DiskCache implements Closeable {
    private static final String MAGIC = "libcore.io.DiskLruCache";

    final File directory;
    private final File journalFile;
    private final File journalFileTmp;
    private final int appVersion;
    final int valueCount;
    private final long maxSize;
    /**
     * Sum of the lengths of all committed values. It is compared with maxSize to decide trimming.
     */
    private long size = 0;
    Writer journalWriter;
    /**
     * The access-order flag true makes every get and put move the key to the end of the iteration
     * order.
     */
    private final LinkedHashMap<String, CacheEntry> lruEntries = new LinkedHashMap<String, CacheEntry>(0, 0.75f, true);
    /**
     * Counts journal lines that duplicate or cancel others (READ, REMOVE and DIRTY lines that were
     * followed by a completion). A rebuild would drop them.
     */
    int redundantOpCount;
    private long nextSequenceNumber = 0;
    /**
     * Uses at most one worker thread, which is kept for up to 60 seconds when idle. Queued
     * cleanups run one after another and never in parallel.
     */
    private final ThreadPoolExecutor executorService = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private final CleanupCallable cleanupCallable = new CleanupCallable(this);

    private DiskCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.journalFile = new File(directory, "journal");
        this.journalFileTmp = new File(directory, "journal.tmp");
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    /**
     * Reads the journal found in directory; a missing or unreadable journal starts an empty cache.
     */
    public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        DiskCache cache = new DiskCache(directory, appVersion, valueCount, maxSize);
        // Replays the journal, then drops unfinished edits, and only then opens the journal for
        // appending. The replay has to happen before any new line is written.
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
                cache.processJournal();
                cache.journalWriter = new BufferedWriter(new FileWriter(cache.journalFile, true));
                return cache;
            } catch (IOException | RuntimeException e) {
                // Any header mismatch, malformed line or parse error wipes the directory's files
                // and falls through to an empty cache.
                cache.delete();
            }
        }
        directory.mkdirs();
        // A fresh instance is used because the failed one is closed and may hold partly read
        // entries.
        cache = new DiskCache(directory, appVersion, valueCount, maxSize);
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(journalFile));
        try {
            // The header must be the magic line, "1", appVersion, valueCount and a blank line.
            // Changing appVersion or valueCount therefore discards the existing cache on the next
            // open.
            if (!MAGIC.equals(in.readLine()) || !"1".equals(in.readLine())
                    || !String.valueOf(appVersion).equals(in.readLine())
                    || !String.valueOf(valueCount).equals(in.readLine()) || !"".equals(in.readLine())) {
                throw new IOException("unexpected journal header");
            }
            for (String line; (line = in.readLine()) != null; ) {
                String[] parts = line.split(" ");
                CacheEntry entry = parts.length < 2 ? null : lruEntries.get(parts[1]);
                if (parts.length == 2 && parts[0].equals("REMOVE")) {
                    lruEntries.remove(parts[1]);
                    continue;
                }
                // Every non-REMOVE line, READ included, creates the entry if it is missing.
                if (entry == null && parts.length >= 2) {
                    entry = new CacheEntry(this, parts[1]);
                    lruEntries.put(parts[1], entry);
                }
                // Example with valueCount 2: "CLEAN k 10 20" has 4 parts, marks k readable and
                // sets its lengths to 10 and 20. A CLEAN line with the wrong number of lengths
                // falls through to the error below.
                if (parts.length == 2 + valueCount && parts[0].equals("CLEAN")) {
                    entry.readable = true;
                    entry.currentEditor = null;
                    for (int i = 0; i < valueCount; i++) {
                        entry.lengths[i] = Long.parseLong(parts[2 + i]);
                    }
                } else if (parts.length == 2 && parts[0].equals("DIRTY")) {
                    // Marks an edit as open. A later CLEAN for the key clears it. If none follows,
                    // processJournal deletes the entry's files.
                    entry.currentEditor = new Editor(this, entry);
                } else if (!(parts.length == 2 && parts[0].equals("READ"))) {
                    throw new IOException("unexpected journal line: " + line);
                }
            }
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Counts the size of clean entries and drops entries whose edit never finished.
     */
    private void processJournal() {
        // Removes a temp journal left behind by an interrupted rebuild.
        journalFileTmp.delete();
        // Iterates over a copy because entries are removed from lruEntries inside the loop.
        for (CacheEntry entry : new ArrayList<CacheEntry>(lruEntries.values())) {
            for (int i = 0; i < valueCount; i++) {
                if (entry.currentEditor == null) {
                    size += entry.lengths[i];
                } else {
                    entry.getCleanFile(i).delete();
                    entry.getDirtyFile(i).delete();
                }
            }
            if (entry.currentEditor != null) {
                entry.currentEditor = null;
                lruEntries.remove(entry.key);
            }
        }
    }

    /**
     * Writes a journal without redundant lines and replaces the current one with it.
     */
    synchronized void rebuildJournal() throws IOException {
        // Closing the writer first flushes pending appends before the journal file is replaced.
        if (journalWriter != null) {
            journalWriter.close();
        }
        Writer writer = new BufferedWriter(new FileWriter(journalFileTmp));
        writer.write(MAGIC + "\n1\n" + appVersion + "\n" + valueCount + "\n\n");
        for (CacheEntry entry : lruEntries.values()) {
            // Entries still being edited are written as DIRTY so the next open can clean them up.
            // All others are written as CLEAN with their lengths, and READ and REMOVE lines
            // disappear.
            writer.write(entry.currentEditor != null ? "DIRTY " + entry.key + '\n' : "CLEAN " + entry.key + entry.joinLengths() + '\n');
        }
        writer.close();
        // The journal is replaced only after the temp file has been fully written and closed.
        journalFileTmp.renameTo(journalFile);
        // Opened in append mode so that later lines extend the rebuilt journal.
        journalWriter = new BufferedWriter(new FileWriter(journalFile, true));
    }

    /**
     * Returns null when the key has no readable entry.
     */
    public synchronized Snapshot get(String key) throws IOException {
        checkNotClosed();
        CacheEntry entry = lruEntries.get(key);
        // An entry that exists only because its first edit is in progress is not readable and
        // counts as a miss.
        if (entry == null || !entry.readable) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(entry.getCleanFile(i));
            }
        } catch (FileNotFoundException e) {
            for (InputStream in : ins) {
                closeQuietly(in);
            }
            return null;
        }
        // A READ line only records recency, so a rebuild drops it and it counts as redundant.
        redundantOpCount++;
        journalWriter.append("READ " + key + '\n');
        if (journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }
        return new Snapshot(this, key, entry.sequenceNumber, ins);
    }

    /**
     * Returns null when another edit of the key is in progress.
     */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        CacheEntry entry = lruEntries.get(key);
        // A new key gets its entry at once, but the entry stays unreadable until a successful
        // commit.
        if (entry == null) {
            entry = new CacheEntry(this, key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        Editor editor = new Editor(this, entry);
        entry.currentEditor = editor;
        // The DIRTY line is flushed before the editor is returned. If the process dies mid-write,
        // the next open finds the line and deletes the partial files.
        journalWriter.write("DIRTY " + key + '\n');
        journalWriter.flush();
        return editor;
    }

    public File getDirectory() {
        return directory;
    }

    /**
     * A successful edit of a new entry needs every value written; otherwise it is dropped.
     */
    synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        CacheEntry entry = editor.entry;
        // An editor is accepted only if it is still the entry's current editor. An editor from a
        // finished or replaced edit throws.
        if (entry.currentEditor != editor) {
            throw new IllegalStateException();
        }
        // For a never-committed entry, success also requires a dirty file for every index. With
        // valueCount 2 and only index 0 written, the entry is removed. For a readable entry this
        // loop does not run, so indexes left unwritten keep their old clean files.
        for (int i = 0; i < valueCount && success && !entry.readable; i++) {
            success = entry.getDirtyFile(i).exists();
        }
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            if (success && dirty.exists()) {
                File clean = entry.getCleanFile(i);
                dirty.renameTo(clean);
                long oldLength = entry.lengths[i];
                entry.lengths[i] = clean.length();
                // size moves by the difference: an old length of 100 and a new one of 150 adds 50.
                size = size - oldLength + entry.lengths[i];
            } else if (!success) {
                dirty.delete();
            }
        }
        // The edit's DIRTY line is now redundant, whatever the outcome.
        redundantOpCount++;
        entry.currentEditor = null;
        // The non-short-circuit OR is true for any readable entry. A failed edit of an existing
        // entry therefore still writes CLEAN with unchanged lengths, and only a failed first write
        // removes the key.
        if (entry.readable | success) {
            entry.readable = true;
            journalWriter.write("CLEAN " + entry.key + entry.joinLengths() + '\n');
            if (success) {
                // Only a successful commit advances the sequence number, so a snapshot's number
                // can be compared with later commits of the same key.
                entry.sequenceNumber = nextSequenceNumber++;
            }
        } else {
            lruEntries.remove(entry.key);
            journalWriter.write("REMOVE " + entry.key + '\n');
        }
        journalWriter.flush();
        // Trimming is queued to the executor, so size can exceed maxSize until cleanupCallable
        // runs.
        if (size > maxSize || journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }
    }

    /**
     * The journal is rebuilt once it holds 2000 redundant lines and at least as many as entries.
     */
    boolean journalRebuildRequired() {
        // Example: 2000 redundant lines with 1500 entries triggers a rebuild, while 2500 lines
        // with 3000 entries does not.
        return redundantOpCount >= 2000 && redundantOpCount >= lruEntries.size();
    }

    /**
     * Entries being edited cannot be removed.
     */
    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        CacheEntry entry = lruEntries.get(key);
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            File file = entry.getCleanFile(i);
            // A value that was never written has no file and is skipped. A file that exists but
            // cannot be deleted stops the removal before the journal or the map changes.
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
            // size is reduced by each recorded length whether or not the file existed.
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }
        redundantOpCount++;
        journalWriter.append("REMOVE " + key + '\n');
        lruEntries.remove(key);
        if (journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }
        return true;
    }

    public boolean isClosed() {
        return journalWriter == null;
    }

    private void checkNotClosed() {
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /**
     * Removes least recently used entries until the total size fits maxSize.
     */
    void trimToSize() throws IOException {
        while (size > maxSize) {
            // The first key of the access-ordered map is the least recently used one, so it is
            // evicted first.
            remove(lruEntries.keySet().iterator().next());
        }
    }

    /**
     * Aborts unfinished edits and closes the journal.
     */
    @Override
    public synchronized void close() throws IOException {
        // A second close does nothing, because journalWriter is already null.
        if (journalWriter == null) {
            return;
        }
        for (CacheEntry entry : new ArrayList<CacheEntry>(lruEntries.values())) {
            if (entry.currentEditor != null) {
                // Iterates over a copy so the loop is unaffected if aborting removes entries from
                // the map.
                entry.currentEditor.abort();
            }
        }
        trimToSize();
        journalWriter.close();
        // A null journalWriter is the closed marker that isClosed and checkNotClosed test.
        journalWriter = null;
    }

    /**
     * Closes the cache and deletes every file in its directory.
     */
    public void delete() throws IOException {
        close();
        // Deletes only the entries directly inside the directory. File.delete fails on a non-empty
        // subdirectory, and that failure is not reported.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Ignores null and swallows any IOException from close.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
