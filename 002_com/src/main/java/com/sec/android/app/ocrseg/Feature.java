/*
 * Adds nothing; Feature.X settings resolve to fields inherited from CommonFeature.
 */
package com.sec.android.app.ocrseg;

public class Feature extends CommonFeature {
}
