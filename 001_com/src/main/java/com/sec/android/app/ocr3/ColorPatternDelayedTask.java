/*
 * Announces the localized color-and-pattern string through cameraHelper, if one exists, after the
 * color-pattern dialog is accepted.
 */
package com.sec.android.app.ocr3;

class ColorPatternDelayedTask implements Runnable {
    final ColorPatternDialogClickListener owner;

    ColorPatternDelayedTask(ColorPatternDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.owner.cameraHelper != null) {
            // Slashes are replaced with ampersands before the string is spoken, so a label of the
            // form X/Y is announced as X&Y.
            this.owner.owner.cameraHelper.announce(this.owner.owner.getResources().getConfiguration().locale,
                    this.owner.owner.getString(R.string.ocr_colorandpattern).replaceAll("/", "&"));
        }
    }
}
