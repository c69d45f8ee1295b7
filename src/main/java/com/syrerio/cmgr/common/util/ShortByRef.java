package com.syrerio.cmgr.common.util;

/**
* Holds a short value.  Offers getValue and setValue to set and retrieve
* values.
**/

public class ShortByRef
{
	/**
	 * Mutable holder letting a method hand a short back to its caller through an argument.
	 */
	private short                value;

	/**
	 * Construct with initial value.
	 */
	public ShortByRef (short val)
	{
		value = val;
	}

	public ShortByRef ()
	{
		value = 0;
	}

	/**
	*	Set the value.
	**/

	public void setValue (short val)
	{
		value = val;
	}

	/**
	*	Get the value.
	**/

	public short getValue ()
	{
		return (value);
	}
}
