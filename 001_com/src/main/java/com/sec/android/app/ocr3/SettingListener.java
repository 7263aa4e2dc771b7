/*
 * Callback that receives a setting key and its new value.
 */
package com.sec.android.app.ocr3;

public abstract interface SettingListener {
  public abstract void onSettingChanged(int key, int value);
}
