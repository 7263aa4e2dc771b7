/*
 * Declares a public final class that has no members.
 */
package com.sec.android.app.ocr3;

public final class ResourceHolder
{
}
