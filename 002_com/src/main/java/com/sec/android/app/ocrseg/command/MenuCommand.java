/*
 * Base for menu commands: it holds a z-order (default 2) and a launch position that subclasses may
 * read when execute runs.
 */
package com.sec.android.app.ocrseg.command;

public abstract class MenuCommand {
	protected int mZOrder = 2;
	protected float mLaunchX;
	protected float mLaunchY;
	
	public void setLaunchPosition(float x, float y) {
		mLaunchX = x;
		mLaunchY = y;
	}
	
	public void setZOrder(int z) {
		mZOrder = z;
	}

	public abstract void execute();
}
