// Stands in for the maker's handwriting panel; only its private-command listener type is used.
package com.samsung.android.writingbuddy;

import android.os.Bundle;

public class WritingBuddyImpl {
    public interface OnPrivateCommandListener {
        boolean onPrivateCommand(int action, CharSequence data, Bundle extra);
    }
}
