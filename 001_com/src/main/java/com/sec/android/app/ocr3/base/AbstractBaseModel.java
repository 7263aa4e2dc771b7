/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.sec.android.app.ocr3.base;

public abstract class AbstractBaseModel{
}
