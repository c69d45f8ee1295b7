package com.syrerio.cmgr.cgl.base;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * CglDateWidget is a CglTextField that holds a date (and/or time) in the
 * text form of a DateFormat.  setDate() shows a Date in that form and
 * getDate() parses the text back; text that does not parse gives null
 * and marks the field invalid.
 */
// ---------------------------------------------------------------------------
public class CglDateWidget extends CglTextField
//---------------------------------------------------------------------------
{
	protected DateFormat dateFormat = null;

	/**
	 * Creates a date widget using the default date and time format.
	 *
	 * @param name     The name of the CglDateWidget
	 * @param myParent The container in which this CglDateWidget is put.
	 */
	public CglDateWidget(String name, CglContainer myParent)
	{
		this(name, myParent, null);
	}

	/**
	 * Creates a date widget using the given format.
	 *
	 * @param name     The name of the CglDateWidget
	 * @param myParent The container in which this CglDateWidget is put.
	 * @param format   The DateFormat of the text; null for the default
	 *                 date and time format.
	 */
	public CglDateWidget(String name, CglContainer myParent, DateFormat format)
	{
		super(name, myParent);
		// null falls back to DateFormat's default date and time style for the default locale.
		if (format == null)
			format = DateFormat.getDateTimeInstance();
		dateFormat = format;
		// width of a formatted date
		setColumns(dateFormat.format(new Date()).length() + 2);
	}

	/**
	 * Returns the DateFormat of this widget.
	 */
	public DateFormat getDateFormat()
	{
		return dateFormat;
	}

	/**
	 * Shows the date in the widget; null clears it.
	 *
	 * @param date The Date to show.
	 */
	public void setDate(Date date)
	{
		if (date == null)
			setText("");
		else
			setText(dateFormat.format(date));
	}

	/**
	 * Returns the date of the widget's text, or null (marking the widget
	 * invalid) when the text is not a date of the widget's format.
	 */
	public Date getDate()
	{
		String text = getText();
		// Blank text gives null without marking the widget invalid, unlike text that fails to
		// parse.
		if (text == null || text.trim().length() == 0)
			return null;
		try
		{
			// DateFormat.parse reads from the start and ignores trailing text, so a valid date
			// followed by other characters still parses.
			return dateFormat.parse(text.trim());
		}
		catch (ParseException pe)
		{
			setValid(false);
			return null;
		}
	}
}
