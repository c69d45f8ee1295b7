package com.syrerio.cmgr.rules.logger;

import com.syrerio.cmgr.cgl.expr.RowVar;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * This class models a LogEntry object. A LogEntry object contains
 * a textual description describing this message which are
 * searchable and parsable in the CE rules Rule Engine log file.
 */
public class LogEntry1_0_0 implements RowVar, Serializable {

	/**
	 * get the version number for this class
	 */
	public static final String VERSION_CLASS_NAME =
		"com.syrerio.cmgr.rules.logger.LogEntry1_0_0";

	/**
	 * This pattern has no AM/PM marker while hh is a 12-hour field, so it reads files written in
	 * this layout and differs from LogEntry's pattern.
	 */
	public static final String DATE_FORMAT_SPEC =
		"MM/dd/yyyy hh:mm:ss z";

	/**
	 * the Internal date formatter used for generating
	 * timestamp into log file.
	 */
	public static SimpleDateFormat dateFormat =
		new SimpleDateFormat(DATE_FORMAT_SPEC); 


	// Time of this log message was generated.
	Date time;

	// Text description for this Log Event
	String desc;

	// Denotes the RuleId of the Rule
	String ruleID;

	// Denotes the Type of the Rule
	String type;

	// Text status for the rule
	String status;

	/**
	 * Used to construct an empty LogEntry object.
	 */
	public LogEntry1_0_0() {}

	/**
	 * Used to construct a LogEntry object.
	 *
	 * @param desc text description of the event prior to the Exception.
	 */
	public LogEntry1_0_0(String desc, String ruleID, String type, String status) {

		this.time = new Date();
		this.desc = desc;
		this.ruleID = ruleID;
		this.type = type;
		this.status = status;
	}

	/**
	 * Used to construct a LogEntry object.
	 *
	 * @param ex Exception Object which is to be printed out in the log file.
	 */
	public LogEntry1_0_0(Throwable ex, String ruleID, String type, String status) {

		// Create Internal Memory Buffer for Stream capture.
		StringWriter sw = new StringWriter();

		// Use a Print Writer to write to the String Writer Obj.
		PrintWriter pw = new PrintWriter(sw);

		// Write the Stack Trace to the Print Writer and
		// let it map to the String Writer Obj.
		// Close the Print Writer immediately for flush.
		ex.printStackTrace(pw);
		pw.close();

		this.time = new Date();

		// new Method of fixing explicit '\n'.
		this.desc = replace(System.getProperty("line.separator"), "\n",
			sw.toString());

		// New Method of fixing tab alignments ...
		this.desc = replace("\t", "   ", this.desc);

		this.ruleID = ruleID;
		this.type = type;
		this.status = status;
	}

	/**
	 * Used to construct a LogEntry object.
	 *
	 * @param p parser to read the entry from.
	 */
	public LogEntry1_0_0(LogParser p) throws LogParserException {

		// Unlike LogEntry, there is no skip-ahead here: any malformed entry throws to the caller.
		logEntryP(p);
	}

	// ------------------------------------------------------------------------
	// Compatibility constructors; the host name is ignored.
	// ------------------------------------------------------------------------
	public LogEntry1_0_0(String desc, String hostname, String ruleID, String type, String status) {

		this(desc, ruleID, type, status);
	}

	public LogEntry1_0_0(Throwable ex, String hostname, String ruleID, String type, String status) {

		this(ex, ruleID, type, status);
	}

	public LogEntry1_0_0(Throwable ex) {

		this(ex, "", "", "");
	}

	public LogEntry1_0_0(String desc) {

		this(desc, "", "", "");
	}

	public static LogEntry updateEntry(Object oldEntry)
		throws ClassNotFoundException {

		// This is the end of the upgrade chain: no older format is known, so any object passed
		// here is rejected.
		throw new ClassNotFoundException(oldEntry.getClass().getName());
	}

	/**
	 * get the version number for this class
	 *
	 * @return the version number for this class
	 */
	public static String getVersionClassName() {

		return VERSION_CLASS_NAME;
	}

	/**
	 * get the time for this log entry
	 *
	 * @return the time for this log entry
	 */
	public Date getTimeStamp() {

		return time;
	}

	/**
	 * set the time for this log entry
	 *
	 * @param time the time for this log entry
	 */
	public void setTimeStamp(Date time) {

		this.time = time;
	}

	/**
	 * get the description for this log entry
	 *
	 * @return the description for this log entry
	 */
	public String getDescription() {

		return desc;
	}

	/**
	 * set the description for this log entry
	 *
	 * @param desc the description for this log entry
	 */
	public void setDescription(String desc) {

		this.desc = desc;
	}

	/**
	 * get the Rule ID for this log entry.
	 *
	 * @return the Rule ID for this log entry
	 */
	public String getRuleID() {

		return ruleID;
	}

	/**
	 * set the Rule ID for this log entry.
	 *
	 * @param ruleID the Rule ID for this log entry
	 */
	public void setRuleID(String ruleID) {

		this.ruleID = ruleID;
	}

	/**
	 * get the type for this log entry
	 *
	 * @return the type for this log entry
	 */
	public String getType() {

		return type;
	}

	/**
	 * set the type for this log entry
	 *
	 * @param type the type for this log entry
	 */
	public void setType(String type) {

		this.type = type;
	}
	
	/**
	 * get the status for this log entry
	 *
	 * @return the status for this log entry
	 */
	public String getStatus() {

		return status;
	}

	/**
	 * set the status for this log entry
	 *
	 * @param status the status for this log entry
	 */
	public void setStatus(String status) {

		this.status = status;
	}
	
	/**
	 * get the log date format for this log entry.
	 *
	 * @return the log date format for this log entry
	 */
	public static DateFormat getDateFormat() {

		return dateFormat;
	}

	// get a vector of the objects stored by this log entry
	public Vector getFields() {

		// This order fixes the column indexes: 0 time, 1 description, 2 rule ID, 3 type, 4 status.
		Vector v = new Vector();
		v.addElement(getTimeStamp());
		v.addElement(getDescription());
		v.addElement(getRuleID());
		v.addElement(getType());
		v.addElement(getStatus());

		return v;
	}

	// find a string value in this Log Entry's column list
	public String findString(int column) {

		String retVal = null;
		// A column outside 0 to 4 makes elementAt throw ArrayIndexOutOfBoundsException instead of
		// returning null.
		Object o = getFields().elementAt(column);
		if (o instanceof String) {
			retVal = (String)o;
		}
		return retVal;
	}

	// this log entry has no number values
	public Double findNumber(int column) {

		return null;
	}

	// find a date value in this Log Entry's column list
	public Date findDate(int column) {

		Date retVal = null;
		Object o = getFields().elementAt(column);
		if (o instanceof Date) {
			retVal = (Date)o;
		}
		return retVal;
	}

	/**
	 * this routine converts this log entry into a string
	 *
	 * @return a string denoting this log entry.
	 */
	public String toString() {

		return logEntryG();
	}

	/**
	 * this routine compares this log entry with another
	 *
	 * @return true if these log entries have the same time, description,
	 * rule ID and status
	 */
	public boolean equals(LogEntry entry) {

		// The argument is a current LogEntry, so this compares across the two versions; the type
		// field takes no part in it.
		return time.equals(entry.getTimeStamp()) &&
			   desc.equals(entry.getDescription()) &&
			   ruleID.equals(entry.getRuleID()) &&
			   status.equals(entry.getStatus());
  	}

	/**
	 * parsing log entry.
	 * the parse file must look like
	 *
	 * \n\n
	 * < "10/12/97 10:20:50 PM"
	 *
	 * "Type"
	 * "rule ID"
	 * "status"
	 * "desc line 1"
	 * "desc line 2"
	 * "desc line 3" ;
	 * > \n
	 *
	 * Errors will cause parseException.
	 *
	 * @param p parser to read from
	 */
	private void logEntryP(LogParser p) throws LogParserException {


		// An entry in the old layout is either the date plus one description, or the date, type,
		// rule ID, status and description.
		p.parse('<');

		time = dateStmtP(p);

		// First checking if the Type is available ...
		String s = stmtP(p);

		try {
			p.parse('>');

			// This is an old 1.0.0 Log File ...
			type = "";
			ruleID = "";
			status = "";

			desc = s;
			return;
		}
		catch (LogParserException e) {
		}

		type = s;
		ruleID = stmtP(p);
		status = stmtP(p);
		desc = stmtP(p);

		p.parse('>');
	}

	/**
	 * generates the log file text for this log entry
	 */
	private String logEntryG() {

		// \n\n
		// <
		// 10/12/97 10:20:50 PM;
		// \n
		// "Type"; "Rule ID"; "Status";
		// "Description";
		// >
		// \n

		String s = "\n\n<" + dateStmtG(time);

		// A null type, rule ID or status throws NullPointerException here; there is no guard as in
		// LogEntry.
		if (type.equals("") &&
			ruleID.equals("") && 
			status.equals("")) {

			s += "\n" + stmtG(desc);
		}
		else {
			s += stmtG(type) + stmtG(ruleID) + 
				 stmtG(status) + "\n" + stmtG(desc);
		}
		s += ">" + "\n";
		return s;
	}

	/**
	 * parsing log entry.
	 * the parse section must look like
	 *
	 *	"desc line 1"
	 *	"desc line 2"
	 *	"desc line 3" ;
	 */
	private String stmtP(LogParser p) throws LogParserException {

		// An empty field is written as a bare "; " and is read back as an empty string.
		try {
			p.parse(';');
			return "";
		}
		catch (LogParserException exp1) {
		}

		String s = p.parseQuote();
		try {
			p.parse(';');
		}
		catch (LogParserException exp0) {
			s += "\n" + stmtP(p);
		}
		return s;
	}

	/**
	 * generates the log file text for a statement
	 *
	 * @param s statement text
	 */
	private String stmtG(String s) {

		while (s.endsWith("\n"))
			s = s.substring(0, s.length() - 1);

		return s.length() == 0 ? "; " : "\"" + replace("\n", "\"\n\"", s) + "\"; ";
	}

	/**
	 * parsing log date entry.
	 *
	 * "10/12/97 10:20:50 PM";
	 *
	 * @param p parser to read from
	 */
	private Date dateStmtP(LogParser p) throws LogParserException {

		try {
			return getDateFormat().parse(stmtP(p));
		}
		catch (ParseException e) {
			throw new LogParserException(p, e.toString());
		}
	}

	/**
	 * generates the log file text for a date
	 *
	 * @param date date to write
	 */
	private String dateStmtG(Date date) {

		// Only the new layout's parser falls back past a format failure; here any exception goes
		// to the caller.
		return stmtG(getDateFormat().format(date));
	}

	/**
	 * replaces all occurrences of 'source' in 'str' with 'dest'
	 *
	 * @param str String to look in.
	 */
	static String replace(String source, String dest, String str)
	{
		String ret = new String();
		int next = str.indexOf(source);
		int i = 0;

		// for each occurance ...
		while(next != -1)
		{
			// append substring upto the occurance
			ret += str.substring(i, next) + dest;

			// Move on to the next position
			i = next + source.length();

			// find next occurance
			next = str.indexOf(source, i);
		}

		// Append the chars left of the occurance
		if (i <= str.length())
			ret = ret + str.substring(i);

		return ret;
	}
}
