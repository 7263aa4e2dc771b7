/*
 * Turns a menu command id into a ready MenuCommand. The short overload forwards with a z-order of
 * 2. The long one maps the id to a concrete command and stamps the z-order on it. Only the zoom id
 * yields a command; any other id returns null.
 */
package com.sec.android.app.ocrseg.command;

import android.view.ViewGroup;

import com.sec.android.app.ocrseg.AbstractOCRActivity;
import com.sec.android.app.ocrseg.MenuResourceDepot;

public class CommandBuilder {
	public static MenuCommand buildCommand(int commandId,
			AbstractOCRActivity context, ViewGroup parentView,
			MenuResourceDepot depot) {
		return buildCommand(commandId, context, parentView, depot, 2);
	}
	
	public static MenuCommand buildCommand(int commandId,
			AbstractOCRActivity context, ViewGroup parentView,
			MenuResourceDepot depot, int z) {
		MenuCommand command = null;
		switch (commandId) {
		case CommandIdMap.MENUID_ZOOM:
			command = new LaunchZoomMenuCommand(commandId, context, parentView,
					depot);
			break;
		}
		if (command != null) {
			command.setZOrder(z);
		}
		return command;
	}
}
