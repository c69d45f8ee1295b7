package com.syrerio.cmgr.cgl.base;

import java.io.Serializable;

import javax.swing.Icon;

/**
 * CglImage is a cell value made of a text and an icon.  View boxes,
 * lists and filters show the icon (when it is a CglImageIcon) and use
 * the text as the value's string form, for sorting, filtering and as
 * the fallback when there is no icon.
 *
 * @see CglImageIcon
 */
//-----------------------------------------------------------------------------
public class CglImage implements Serializable
//-----------------------------------------------------------------------------
{
	/**
	 * Sub classes may set text and icon directly, since there are no setters.
	 */
	protected String text = null;
	protected Icon icon = null;

	/**
	 * Creates the value from its text and its icon.
	 * @param text is the text of the value; it may be null.
	 * @param icon is the icon of the value; it may be null.
	 */
	public CglImage(String text, Icon icon)
	{
		this.text = text;
		this.icon = icon;
	}

	/**
	 * @return the icon of this value.
	 */
	public Icon getIcon()
	{
		return icon;
	}

	/**
	 * @return the text of this value.
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * @return the text of this value.
	 */
	public String toString()
	{
		// This is null when the text is null. Only the text, never the icon, gives the string form
		// used for sorting and filtering.
		return text;
	}
}
