/*
 * Lists storage choices: none, internal, external, or all.
 */
package com.sec.android.app.ocr3;

public enum StorageType {
    NONE, INTERNAL, EXTERNAL, ALL
}
