package com.syrerio.cmgr.manObj.audit;

import com.syrerio.cmgr.manObj.base.CMgrMsg;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

/**
 * Audit message: a CMgrMsg with the number of times it occurred and the times of its first and
 * last occurrence. Collectors send these messages as text, one "field:value" line per field
 * (field numbers below) and an empty line after each message; newlines and backslashes in
 * values are written as "\n" and "\\".
 */
public class AuditMsg extends CMgrMsg implements Serializable
{
    /**
     * These numbers are written into the text form; renumbering breaks the reading of text written
     * with the old numbers.
     */
    public static final int VERSION_FIELD       = 0;
    public static final int HOST_FIELD          = 1;
    public static final int SOURCE_FIELD        = 2;
    public static final int MODULE_FIELD        = 3;
    public static final int CATEGORY_FIELD      = 4;
    public static final int OWNER_FIELD         = 5;
    public static final int USER_FIELD          = 6;
    public static final int ORIG_MSG_FIELD      = 7;
    public static final int TYPE_FIELD          = 8;
    public static final int STATUS_FIELD        = 9;
    public static final int SEVERITY_FIELD      = 10;
    public static final int OBJECT_FIELD        = 11;
    public static final int OCCURRENCES_FIELD   = 12;
    public static final int FIRST_TIME_FIELD    = 13;
    public static final int LAST_TIME_FIELD     = 14;

    /**
     *	Number of messages merged into this one
     */
    protected int numOccurrences = 1;

    /**
     *	Time of the first occurrence, in milliseconds
     */
    protected long firstTime = System.currentTimeMillis();

    /**
     *	Time of the last occurrence; 0 until a later occurrence is merged
     */
    protected long lastTime = 0;

    public AuditMsg()
    {
    } // constructor()

    public final int getNumOccurrences()
    {
	return numOccurrences;
    } // getNumOccurrences()

    public void setNumOccurrences(int val)
    {
	numOccurrences = val;
    } // setNumOccurrences()

    public final long getFirstTime()
    {
	return firstTime;
    } // getFirstTime()

    public void setFirstTime(long val)
    {
	firstTime = val;
    } // setFirstTime()

    /**
     *	A message that occurred once has its first time as its last time.
     */
    public final long getLastTime()
    {
	// A lastTime of 0, or one before firstTime, gives firstTime.
	return (lastTime > firstTime) ? lastTime : firstTime;
    } // getLastTime()

    public void setLastTime(long val)
    {
	lastTime = val;
    } // setLastTime()

    /**
     *	Two messages are the same message when every field but the version, the original
     *	message, the occurrence count and the times match.
     */
    public boolean isEqual(AuditMsg msg)
    {
	if (msg == null)
	    return false;

	// moduleName is compared here on top of equals.
	return equals(msg) && checkEqual(moduleName, msg.moduleName);
    } // isEqual()

    /**
     *	Adds the occurrences of msg to this message and widens the first and last times to
     *	cover both.
     */
    public void merge(AuditMsg msg)
    {
	// Taken before firstTime changes, because getLastTime falls back to firstTime. Example: this
	// first=100, last=0 and msg first=50 give 50 to 100; lowering firstTime first would give 50 to
	// 50.
	long last = getLastTime();

	numOccurrences += msg.numOccurrences;
	if (msg.firstTime < firstTime)
	    firstTime = msg.firstTime;
	if (msg.getLastTime() > last)
	    last = msg.getLastTime();
	// Always stored explicitly, even when it equals firstTime.
	lastTime = last;
    } // merge()

    /**
     *	Reads one message: field lines up to an empty line or the end of the input. A field
     *	number that is not known is skipped.
     */
    public void read(BufferedReader r) throws IOException
    {
	String line = r.readLine();

	// End of input is reported only before any line is read; an empty first line returns with no
	// field set.
	if (line == null)
	    throw new EOFException();

	while ((line != null) && (line.length() > 0))
	{
	    // Splits at the first colon, so values may hold colons.
	    int index = line.indexOf(":");
	    if (index != -1)
	    {
		int field = -1;
		try
		{
		    // A number that does not parse leaves -1, which setField ignores.
		    field = Integer.parseInt(line.substring(0, index));
		}
		catch (NumberFormatException e)
		{
		}
		setField(field, unescape(line.substring(index + 1)));
	    } // if
	    line = r.readLine();
	} // while
    } // read()

    /**
     *	Writes the message in the form read() reads, without flushing.
     */
    public void write(Writer w) throws IOException
    {
	writeField(w, VERSION_FIELD, getVersion());
	writeField(w, HOST_FIELD, hostName);
	writeField(w, SOURCE_FIELD, sourceName);
	writeField(w, MODULE_FIELD, moduleName);
	writeField(w, CATEGORY_FIELD, categoryName);
	writeField(w, OWNER_FIELD, ownerName);
	writeField(w, USER_FIELD, userName);
	writeField(w, ORIG_MSG_FIELD, origMsg);
	writeField(w, TYPE_FIELD, Integer.toString(type));
	writeField(w, STATUS_FIELD, Integer.toString(status));
	writeField(w, SEVERITY_FIELD, Integer.toString(severity));
	writeField(w, OBJECT_FIELD, objName);
	writeField(w, OCCURRENCES_FIELD, Integer.toString(numOccurrences));
	writeField(w, FIRST_TIME_FIELD, Long.toString(firstTime));
	// The raw lastTime is written, not getLastTime, so a 0 survives a round trip.
	writeField(w, LAST_TIME_FIELD, Long.toString(lastTime));
	// The empty line ends the message for read.
	w.write("\n");
    } // write()

    /**
     *	Sets one field from its text; a number that does not parse leaves the field as it was.
     */
    protected void setField(int field, String val)
    {
	try
	{
	    switch (field)
	    {
	    case VERSION_FIELD:     version = val; break;
	    case HOST_FIELD:        hostName = val; break;
	    case SOURCE_FIELD:      sourceName = val; break;
	    case MODULE_FIELD:      moduleName = val; break;
	    case CATEGORY_FIELD:    categoryName = val; break;
	    case OWNER_FIELD:       ownerName = val; break;
	    case USER_FIELD:        userName = val; break;
	    case ORIG_MSG_FIELD:    origMsg = val; break;
	    case TYPE_FIELD:        type = Integer.parseInt(val); break;
	    case STATUS_FIELD:      status = Integer.parseInt(val); break;
	    case SEVERITY_FIELD:    severity = Integer.parseInt(val); break;
	    case OBJECT_FIELD:      objName = val; break;
	    case OCCURRENCES_FIELD: numOccurrences = Integer.parseInt(val); break;
	    case FIRST_TIME_FIELD:  firstTime = Long.parseLong(val); break;
	    case LAST_TIME_FIELD:   lastTime = Long.parseLong(val); break;
	    default: break;
	    } // switch
	} // try
	catch (NumberFormatException e)
	{
	} // catch
    } // setField()

    private static void writeField(Writer w, int field, String val)
	throws IOException
    {
	// A null field is left out entirely, so the reader keeps that field's current value.
	if (val == null)
	    return;

	w.write(Integer.toString(field));
	w.write(":");
	w.write(escape(val));
	w.write("\n");
    } // writeField()

    private static String escape(String val)
    {
	// A '\r' is dropped rather than escaped, so it never survives a round trip.
	StringBuffer sb = new StringBuffer(val.length());
	for (int i = 0; i < val.length(); i++)
	{
	    char c = val.charAt(i);
	    if (c == '\\')
		sb.append("\\\\");
	    else if (c == '\n')
		sb.append("\\n");
	    else if (c != '\r')
		sb.append(c);
	} // for
	return sb.toString();
    } // escape()

    private static String unescape(String val)
    {
	StringBuffer sb = new StringBuffer(val.length());
	for (int i = 0; i < val.length(); i++)
	{
	    char c = val.charAt(i);
	    if ((c == '\\') && (i + 1 < val.length()))
	    {
		i++;
		c = val.charAt(i);
		// Only \n is special; any other escaped character, including the backslash, is kept as
		// itself.
		sb.append(c == 'n' ? '\n' : c);
	    } // if
	    else
		sb.append(c);
	} // for
	return sb.toString();
    } // unescape()

    /**
     *	Null-safe string comparison.
     */
    private static boolean checkEqual(String a, String b)
    {
	// Two nulls are equal; a null and a non-null are not.
	if (a == b)
	    return true;

	if (a != null)
	    return a.equals(b);

	return false;
    } // checkEqual()
} // class AuditMsg
