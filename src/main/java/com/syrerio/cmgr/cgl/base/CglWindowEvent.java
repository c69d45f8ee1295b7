/*
 * Describes one window notification, with its kind and the window it came from, and a success flag
 * that listeners can change.
 */
package com.syrerio.cmgr.cgl.base;

import java.awt.Window;
import java.util.EventObject;

public class CglWindowEvent
	extends EventObject
{
	public static final int		NO_EVENT	= 0;
	public static final int		APPLY		= 1;
	public static final int		CANCEL		= 2;
	public static final int		UPDATE		= 3;
	
	/**
	 * One of the four constants above; the constructor stores whatever int it is given, unchecked.
	 */
	protected int				type = NO_EVENT;
	protected Window			window = null;
	/**
	 * Starts true; a listener calls setSuccess(false) to report that handling failed.
	 */
	protected boolean			success = true;
	
	public CglWindowEvent(Window window, int type)
	{
		super(window);
		this.window = window;
		this.type = type;
	}
	
	public final int getType()
	{
		return type;
	}
	
	public final Window getWindow()
	{
		return window;
	}
	
	public final boolean getSuccess()
	{
		return success;
	}
	
	public final void setSuccess(boolean succeeded)
	{
		success = succeeded;
	}
}
