/*
 * Splits, repeats and snips strings, and formats string values with a small printf-like pattern.
 * The format method scans the pattern, collects the flag, width and precision of each conversion,
 * and hands each value to formatVal. formatVal fills in unset width and precision and dispatches
 * to the string, integer or float formatter. Those formatters all work on the value's text,
 * padding with spaces via createString and cutting to length.
 */
package com.syrerio.cmgr.common.util;

import java.util.Vector;

public class StrUtil
{
	public static final int NONE = 0;
	public static final int INTEGER = 0;
	public static final int STRING = 1;
	public static final int FLOAT = 2;

	/**
	* Split string into a vector of strings at each occurrence of the
	* delimiter.  Every token is added, whatever the chop flag.
	**/

	public static Vector split (String theStr, String delimiter, boolean chop)
	{
		// The loop cuts the leading token off theStr on each pass and stops once no delimiter
		// remains, so the remainder is always the last token; for example "a,,b" with "," gives
		// "a", "" and "b".
		Vector			vec = new Vector ();
		String			tok = null;
		int				idx = 0;
		while (idx != -1)
		{
			idx = theStr.indexOf (delimiter);
			if (idx == -1)
			{
				tok = theStr;
			}
			else
			{
			tok = theStr.substring (0, idx);
			theStr = theStr.substring (idx+delimiter.length());
			}

			if ( chop && tok.trim().length() > 0 ) vec.addElement (tok);
			else vec.addElement (tok);
		}

		return (vec);
	}

	/**
	* Split string into array of strings.
	**/

	public static String[] splitToArr (String theStr, String delim)
	{
		// split always returns at least one token, so the array is never empty; each element is
		// cast back to String.
		Vector list = split (theStr, delim, true);
		String[] result = new String[list.size()];
		for (int i = 0; i < list.size(); ++i)
		{
			result[i] = (String)list.elementAt (i);
		}
		return (result);
	}

	/**
	*	Create a string from a given string and a number.  Repeat the string.
	**/

	public static String createString (String str, int repeatVal)
	{
		// A null string or a count of zero or less yields null rather than an empty string.
		String				result = null;

		if (str != null && repeatVal > 0)
		{
			result = "";
			for (int i = 0; i < repeatVal; ++i)
			{
				result += str;
			}

			return (result);
		}

		return (result);
	}

	/**
	*	Return the text before the first occurrence of searchStr and leave
	*	the text after that character in the reference.  If searchStr is not
	*	found, return the whole value and leave the reference empty.
	**/

	public static String snip (StringByRef str, String searchStr)
	{
		String						result = null;

		// A null value returns null and leaves the reference unchanged.
		if (str.getValue() != null)
		{
			int idx = str.getValue().indexOf (searchStr);
			if (idx == -1)
			{
				result = str.getValue();
				str.setValue ("");
			}
			else
			{
				result = str.getValue().substring (0, idx);
				// The remainder starts one character past the match, so "key=value" with "="
				// returns "key" and leaves "value".
				str.setValue (str.getValue().substring (idx+1));
			}
		}

		return (result);
	}

	/**
	*	Format the values with a printf-like pattern (%s, %d, %f with an
	*	optional '-', width and precision).
	**/

	public static String format (String[] objs, String fmt)
	{
		// The loop is a small state machine: inFormat is set by '%' and cleared by a conversion
		// letter, while the four fields below hold the current spec's flag and digits.
		String		result = "";
		int			objIdx = 0;
		boolean		inFormat = false;
		boolean		passedDot = false;
		boolean		leftJust = false;
		String		lDotStr = "";
		String		rDotStr = "";
		int			type = 0;

		for (int i = 0; i < fmt.length(); ++i)
		{
			char curChar = fmt.charAt (i);
			// A '%' met inside a spec restarts it, so "%%" emits nothing by itself.
			if (curChar == '%')
			{
				inFormat = true;
				lDotStr = "";
				rDotStr = "";
				passedDot = false;
				leftJust = false;
			}
			else if (inFormat)
			{
				switch (curChar)
				{
				// Each conversion consumes the next entry of objs, so more conversions than values
				// throws ArrayIndexOutOfBoundsException.
				case 's':
					type = STRING;
					result = result +
						formatVal (type, objs[objIdx++], leftJust, lDotStr, rDotStr);
					inFormat = false;
					break;
				case 'd':
					type = INTEGER;
					result = result +
						formatVal (type, objs[objIdx++], leftJust, lDotStr, rDotStr);
					inFormat = false;
					break;
				case 'f':
					type = FLOAT;
					result = result +
						formatVal (type, objs[objIdx++], leftJust, lDotStr, rDotStr);
					inFormat = false;
					break;
				case '-':
					leftJust = true;
					break;
				case '.':
					passedDot = true;
					break;
				// Any other character is taken as a digit of width or precision and later parsed
				// with Integer.parseInt, which throws NumberFormatException on non-digits.
				default:
					if (passedDot)
					{
						rDotStr = rDotStr + curChar;
					}
					else
					{
						lDotStr = lDotStr + curChar;
					}
				}
			}
			else
			{
				result = result + curChar;
			}
		}

		return (result);
	}

	private static String formatVal (int type, String val, boolean leftJust,
		String lDotStr, String rDotStr)
	{
		int					ldot = 0;
		int					rdot = 0;
		String				result = "";

		if (val != null)
		{
			// Width and precision default to the value's length (a float's width to its formatted
			// length), so an unset bound neither pads nor cuts.
			ldot = val.length();
			rdot = val.length();
		}

		if (!lDotStr.equals(""))
		{
			ldot = Integer.parseInt (lDotStr);
		}

		if (!rDotStr.equals(""))
		{
			rdot = Integer.parseInt (rDotStr);
		}

		if (type == FLOAT && lDotStr.equals("") && val != null && !val.equals("null"))
		{
			// A float with no width gets one wide enough for its integer part, the dot and rdot
			// decimals; for "3.14159" with "%.2f", 1 + 1 + 2 = 4, giving "3.14".
			ldot = (val.indexOf (".") == -1 ? val.length() : val.indexOf (".")) + 1 + rdot;
		}

		if (type == STRING)
		{
			result = result + formatString (val, leftJust, ldot, rdot);
		}
		else if (type == INTEGER)
		{
			result = result + formatInteger (val, leftJust, ldot, rdot);
		}
		else if (type == FLOAT)
		{
			result = result + formatFloat (val, leftJust, ldot, rdot);
		}

		return (result);
	}

	private static String formatString (String val, boolean leftJustify,
		int minWidth, int maxWidth)
	{
		String		result = "";

		if (val != null && !val.equals("null"))
		{
			// Padding is checked before cutting, so a width larger than the precision wins; with
			// "abcdef" and "%.3s", width defaults to 6 and the value is cut to 3.
			if (val.length() < minWidth)
			{
				if (leftJustify)
					result = val + createString (" ", (minWidth - val.length()));
				else
					result = createString (" ", (minWidth - val.length())) + val;
			}
			else if (val.length() > maxWidth)
			{
				// Left justification keeps the start and right justification keeps the end, so the
				// example above gives "abc" with '-' and "def" without.
				if (leftJustify)
					result = val.substring (0, maxWidth);
				else
					result = val.substring (val.length() - maxWidth);
			}
			else result = val;
		}
		else result = createString (" ", minWidth);

		return (result);
	}

	public static String formatInteger (String val, boolean leftJustify,
		int minWidth, int maxWidth)
	{
		String		result = "";

		// The value is handled as text and never parsed, so any string is padded or cut the same
		// way as in formatString.
		if (val != null && !val.equals("null"))
		{
			if (val.length() < minWidth)
			{
				if (leftJustify)
					result = val + createString (" ", (minWidth - val.length()));
				else
					result = createString (" ", (minWidth - val.length())) + val;
			}
			else if (val.length() > maxWidth)
			{
				if (leftJustify)
					result = val.substring (0, maxWidth);
				else
					result = val.substring (val.length() - maxWidth);
			}
			else result = val;
		}
		else result = createString (" ", minWidth);

		return (result);
	}

	public static String formatFloat (String val, boolean leftJustify,
		int width, int prec)
	{
		String		result = "";
		String		intPart = "";
		String		decPart = "";

		if (val != null && !val.equals("null"))
		{
			int dot = val.indexOf (".");
			if (dot == -1)
			{
				intPart = val;
				decPart = "";
			}
			else
			{
				intPart = val.substring (0, dot);
				decPart = val.substring (dot+1);
			}

			// Decimals are cut, not rounded: "2.999" with precision 1 becomes "2.9".
			if (decPart.length() < prec)
			{
				decPart = decPart + createString ("0", (prec - decPart.length()));
			}
			else
				decPart = decPart.substring (0, prec);

			// With precision 0 the decimal part is empty, so "3.7" becomes "3." with a trailing
			// dot.
			val = intPart + "." + decPart;
			if (val.length() < width)
			{
				if (leftJustify)
					result = val + createString (" ", (width - val.length()));
				else
					result = createString (" ", (width - val.length())) + val;
			}
			else if (val.length() > width)
			{
				// Right-justified cutting drops leading characters, so digits at the front of the
				// integer part are lost.
				if (leftJustify)
					result = val.substring (0, width);
				else
					result = val.substring (val.length() - width);
			}
			else result = val;
		}
		else result = createString (" ", width);

		return (result);
	}
}
