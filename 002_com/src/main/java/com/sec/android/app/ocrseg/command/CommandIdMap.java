/*
 * Integer ids for menu commands, each an offset from a base of 0, used as command selectors and as
 * keys for cached menus.
 */
package com.sec.android.app.ocrseg.command;

public class CommandIdMap {
	public final static int MENUID_BASE = 0;
	public final static int MENUID_ZOOM = MENUID_BASE + 1;
	public final static int MENUID_WIDE_CAPTURE = MENUID_BASE + 2;
	public final static int MENUID_EMPTY_VIEW = MENUID_BASE + 3;
	public final static int MENUID_EMPTY = MENUID_BASE + 99;
}
