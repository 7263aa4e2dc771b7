// Stands in for the S Pen SDK's base of the objects a note document holds.
package com.samsung.android.sdk.pen.document;

public abstract class SpenObjectBase {
}
