/*
 * A state subclass that passes the fixed arguments 1 and false to the ActivityState constructor;
 * its refresh only notifies the inherited callback, if one is set.
 */
package com.sec.android.app.ocr3.widget;

import android.view.ViewGroup;

import com.sec.android.app.ocr3.AbstractOcrActivity;
import com.sec.android.app.ocr3.ActivityState;
import com.sec.android.app.ocr3.GlRenderer;

public class ResultItemView extends ActivityState
{

    public ResultItemView(AbstractOcrActivity paramAbstractOcrActivity, int paramInt, ViewGroup root, GlRenderer paramGlRenderer) {
        super(paramAbstractOcrActivity, paramInt, root, paramGlRenderer, 1, false);
    }

    @Override
    public void refresh()
    {
        if (this.callback != null)
            this.callback.onRefresh();
    }
}
