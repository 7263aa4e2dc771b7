/*
 * An ActivityState flagged as an overlay and as transparent from construction. release drops the
 * content reference before the base release runs. refresh runs only when content exists,
 * refreshing the content first and then the base state.
 */
package com.sec.android.app.ocr3;

import android.view.ViewGroup;

public class OverlayLayer extends ActivityState {
   public OverlayLayer(AbstractOcrActivity activity, int id, ViewGroup parent, GlRenderer renderer, int level) {
      super(activity, id, parent, renderer, level);
      this.setOverlay(true);
      this.setTransparent(true);
   }

   @Override
   public void release() {
      super.content = null;
      super.release();
   }

   @Override
   public void refresh() {
      if(super.content != null) {
         super.content.refresh();
         super.refresh();
      }
   }
}
