/*
 * Menu with no content of its own that enables capture and touch handling and forwards back
 * presses to the owning activity until clear() detaches it.
 */
package com.sec.android.app.ocrseg;

import android.view.ViewGroup;

public class EmptyView extends MenuBase {

    public EmptyView(AbstractOCRActivity context, int menuRsrcId,
                     ViewGroup viewgroup, MenuResourceDepot menursrc, int eventSrc) {
        super(context, menuRsrcId, viewgroup, menursrc, eventSrc);

        setCaptureEnabled(true);
        setTouchHandled(true);
    }

    @Override
    public void clear() {
        // Cleared before super.clear(), so any later onBack does nothing.
        mActivityContext = null;

        super.clear();
    }

    @Override
    public void onBack() {
        if (mActivityContext != null) {
            mActivityContext.processBack();
            super.onBack();
        }
    }
}
