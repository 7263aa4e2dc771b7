/*
 * Keeps the per-key record for DiskCache: one stored length per value, sized to the cache's
 * valueCount, and the file names for each value in the cache directory. joinLengths turns the
 * lengths into a space-prefixed text list. setLengths parses such a list back and rejects a wrong
 * count or a non-number with an IOException.
 */
package com.sec.android.app.ocr3;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

final class CacheEntry {
   final String key;
   final long[] lengths;
   boolean readable;
   Editor currentEditor;
   long sequenceNumber;
   final DiskCache cache;

   CacheEntry(DiskCache cache, String key) {
      this.cache = cache;
      this.key = key;
      // The array has one slot per value, so its length always equals cache.valueCount.
      this.lengths = new long[cache.valueCount];
   }

   public String joinLengths() {
      StringBuilder builder = new StringBuilder();
      long[] lengths;
      int count = (lengths = this.lengths).length;

      for(int i = 0; i < count; ++i) {
         long length = lengths[i];
         // Each length is written after a space, e.g. {12, 0} gives " 12 0".
         builder.append(' ').append(length);
      }

      return builder.toString();
   }

   private void setLengths(String[] values) throws IOException {
      // A wrong count is rejected before any slot is touched. A later parse failure can leave the
      // earlier slots already overwritten.
      if(values.length != this.cache.valueCount) {
         throw this.unexpectedLine(values);
      } else {
         try {
            for(int i = 0; i < values.length; ++i) {
               this.lengths[i] = Long.parseLong(values[i]);
            }

         } catch (NumberFormatException e) {
            throw this.unexpectedLine(values);
         }
      }
   }

   private IOException unexpectedLine(String[] values) throws IOException {
      // The method throws the exception itself, so each caller's throw statement only marks that
      // path as ending for the compiler.
      throw new IOException("unexpected journal line: " + Arrays.toString(values));
   }

   public File getCleanFile(int index) {
      // Names take the form key.index, e.g. key abc with index 0 gives abc.0, and getDirtyFile
      // adds .tmp to give abc.0.tmp.
      return new File(this.cache.directory, String.valueOf(this.key) + "." + index);
   }

   public File getDirtyFile(int index) {
      return new File(this.cache.directory, String.valueOf(this.key) + "." + index + ".tmp");
   }
}
