/*
 * Adds nothing to AppConfig. FeatureManager writes the static settings through this name.
 */
package com.sec.android.app.ocr3;

public class FeatureSettings extends AppConfig
{
}
