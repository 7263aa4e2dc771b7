/*
 * Declares no members of its own, so it behaves exactly like CommonBuildFeature.
 */
package com.sec.android.app.ocrseg;

public class BuildFeature extends CommonBuildFeature {
}
