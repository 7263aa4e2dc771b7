/*
 * Holds the open input streams for one DiskCache key, together with the key and a sequence number.
 * getStream returns a stream by position. close hands each stream in order to
 * DiskCache.closeQuietly.
 */
package com.sec.android.app.ocr3;

import java.io.Closeable;
import java.io.InputStream;

public final class Snapshot implements Closeable {
   final DiskCache cache;
   private final String key;
   private final InputStream[] streams;
   private final long sequenceNumber;

   Snapshot(DiskCache cache, String key, long sequenceNumber, InputStream[] streams) {
      this.cache = cache;
      this.key = key;
      this.sequenceNumber = sequenceNumber;
      this.streams = streams;
   }

   public InputStream getStream(int index) {
      // Indexes straight into the array, so a position outside it throws
      // ArrayIndexOutOfBoundsException.
      return this.streams[index];
   }

   @Override
   public void close() {
      InputStream[] streams;
      int count = (streams = this.streams).length;

      // Every stream is passed on in turn, so each one gets a close attempt.
      for(int i = 0; i < count; ++i) {
         InputStream stream = streams[i];
         DiskCache.closeQuietly((Closeable)stream);
      }

   }
}
