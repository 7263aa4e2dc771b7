/*
 * Wraps an Editor's output stream so that an IOException from close, flush or either write method
 * never reaches the caller. Instead, the editor's committed field is set to true. Write failures
 * therefore show up only through that field, and the caller continues as if the call succeeded.
 */
package com.sec.android.app.ocr3;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class ErrorFlaggingOutputStream extends FilterOutputStream {
   final Editor owner;
   
   ErrorFlaggingOutputStream(Editor owner, OutputStream stream) {
      super(stream);
      this.owner = owner;
   }

   @Override
   public void close() {
      try {
         this.out.close();
      } catch (IOException e) {
         this.owner.committed = true;
      }

   }

   @Override
   public void flush() {
      try {
         this.out.flush();
      } catch (IOException e) {
         this.owner.committed = true;
      }

   }

   @Override
   public void write(int oneByte) {
      try {
         this.out.write(oneByte);
      } catch (IOException e) {
         this.owner.committed = true;
      }

   }

   @Override
   public void write(byte[] buffer, int offset, int length) {
      try {
         // The whole range goes to the wrapped stream in one call. FilterOutputStream's default
         // would split it into single-byte writes.
         this.out.write(buffer, offset, length);
      } catch (IOException e) {
         this.owner.committed = true;
      }

   }
}
