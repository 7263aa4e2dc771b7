/*
 * Declares an empty concrete class with no fields or methods.
 */
package com.sec.android.app.ocr3.base;

public class BaseModel {
}
