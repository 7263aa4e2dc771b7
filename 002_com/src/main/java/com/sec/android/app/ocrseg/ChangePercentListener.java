/*
 * A callback with a single method, changePercent, through which implementers receive a float
 * percentage value.
 */
package com.sec.android.app.ocrseg;

public interface ChangePercentListener {
	void changePercent(float percent);
	
}
