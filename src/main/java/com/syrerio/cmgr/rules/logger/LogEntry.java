package com.syrerio.cmgr.rules.logger;

import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.RowVar;
import com.syrerio.cmgr.rules.base.Rule;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This class models a LogEntry object. A LogEntry object contains
 * a textual description describing this message which are
 * searchable and parsable in the CE rules Rule Engine log file.
 */
public class LogEntry implements RowVar, Serializable {

	/**
	 * get the version number for this class
	 */
	public static final String VERSION_CLASS_NAME =
		"com.syrerio.cmgr.rules.logger.LogEntry1_0";

	/**
	 * Writes and parses every timestamp; the trailing "z" puts the zone name into each entry so
	 * the text can be read back by the same pattern.
	 */
	public static final String DATE_FORMAT_SPEC =
		"MM/dd/yyyy hh:mm:ss a z";

	/**
	 * the Internal date formatter used for generating
	 * timestamp into log file.
	 */
	public static SimpleDateFormat dateFormat =
		new SimpleDateFormat(DATE_FORMAT_SPEC); 


	// Time of this log message was generated.
	private java.util.Date time = null;

	// Text description for this Log Event
	private String desc;

	// Denotes the caller to the Rule
	private String loginName;

	// Denotes the RuleId of the Rule
	private String ruleID;

	// Text status for the rule
	private String status;

	// Type for this log entry
	private int msgType = 10;

	// Status for this log message
	private int msgStatus = 0;

	// Severity for this log message
	private int severity = 0; 

	/**
	 * Resource lookup path for localized strings; holds only the Logger class name, so messages
	 * come from the Logger resource file.
	 */
	private static Vector ancestors = null;

	static {

		// Initialize the ancestors vector for the Resource Bundle
		ancestors = new Vector(2);
		ancestors.addElement(
			ResourceFile.getClassName(Logger.class));

		// The resource file must be initialized and read before any constructor asks it for the
		// "agentUser" or "unknownUser" names.
		ResourceFile.init();

		// A missing or unreadable resource file is ignored; lookups then fall back to their inline
		// defaults such as "agent".
		try {
			ResourceFile.readFile(Logger.class);
		}
		catch (IOException ioe) {
		}

		// The shared formatter is set to the default zone once here; a change to the default zone
		// after class loading does not reach it.
		dateFormat.setTimeZone(TimeZone.getDefault());
	}

	/**
	 * Used only where every field is filled in afterwards; as it stands the string fields stay
	 * null, and toString then hits the null guard in logEntryG.
	 */
	private LogEntry() {}

	/**
	 * Used to construct a LogEntry object.
	 * This is a helper constructor. The login name defaults to the agent user.
	 * @param desc text description of the event prior to the Exception.
	 */
	public LogEntry(String desc) {
		this(desc, (Rule)null);
	}

	/**
	 * Used to construct a LogEntry object.
	 * @param desc text description of the event prior to the Exception.
	 * @param rule Rule which the this entry is being created for.
	 */
	public LogEntry(String desc, Rule rule) {
		this.time = new Date();
		// A null description, or the null name of a rule without one (a one-shot call), is stored
		// as "", so equals and logEntryG can call methods on them without a null check.
		this.desc = denull(desc);
		if (rule != null) {
			this.ruleID = denull(rule.getName());
			if (rule.getSystemAuthentication() != null)
				this.loginName = rule.getSystemAuthentication().getUserName();
			else
				this.loginName = ResourceFile.getString(ancestors, "unknownUser",
					"unknown");
		}
		else {
			// Entries with no rule are attributed to the agent user and have an empty rule ID.
			this.ruleID = "";
			this.loginName = ResourceFile.getString(ancestors, "agentUser",
				"agent");
		}
		// An empty status makes logEntryG write the numeric type, severity and status fields
		// instead of the text status.
		this.status = "";
	}

	/**
	 * Used to construct a LogEntry object.
	 * This is a helper constructor. The login name defaults to the agent user.
	 * @param ex Exception Object which is to be printed out in the log file.
	 */
	public LogEntry(Throwable ex) {
		this(ex, (Rule)null);
	}

	/**
	 * Used to construct a LogEntry object.
	 * @param ex Exception Object which is to be printed out in the log file.
	 * @param rule Rule which the this entry is being created for.
	 */
	public LogEntry(Throwable ex, Rule rule) {
		this.time = new Date();
		setDescription(ex);
		if (rule != null) {
			this.ruleID = denull(rule.getName());
			if (rule.getSystemAuthentication() != null)
				this.loginName = rule.getSystemAuthentication().getUserName();
			else
				this.loginName = ResourceFile.getString(ancestors, "unknownUser",
					"unknown");
		}
		else {
			this.ruleID = "";
			this.loginName = ResourceFile.getString(ancestors, "agentUser",
				"agent");
		}
		this.status = "";
		
		// Exception entries are marked with severity 3 and message status 1, unlike plain text
		// entries, which keep 0 and 0.
		this.severity = 3;
		this.msgStatus = 1;
	}

	/**
	 * Used to construct a LogEntry object from the log file.
	 * Malformed entries are skipped until a valid one is read.
	 */
	public LogEntry(LogParser p) throws com.syrerio.cmgr.rules.logger.LogParserException {

		while (!logEntryP(p));
	}

	/**
	 * Converts a deserialized older entry into the current class. Anything that is not a
	 * LogEntry1_0_0 goes through LogEntry1_0_0.updateEntry, which always throws
	 * ClassNotFoundException, so the chain ends there.
	 */
	public static LogEntry updateEntry(Object oldEntry)
		throws ClassNotFoundException {

		if (oldEntry instanceof LogEntry1_0_0) {
			LogEntry1_0_0 old = (LogEntry1_0_0)oldEntry;
			// The old type and status are dropped; the login name falls back to the agent user
			// because no rule is passed.
			LogEntry e = new LogEntry(old.getDescription(),
										(Rule)null);
			e.setTimeStamp(old.getTimeStamp());
			e.setRuleID(old.getRuleID());
			return e;
		}
		else {
			return LogEntry.updateEntry(
				LogEntry1_0_0.updateEntry(
					oldEntry));
		}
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
	final public java.util.Date getTimeStamp() {

		return time;
	}

	/**
	 * set the time for this log entry
	 *
	 * @param time the time for this log entry
	 */
	public void setTimeStamp(java.util.Date time) {

		this.time = time;
	}

	/**
	 * get the description for this log entry
	 *
	 * @return the description for this log entry
	 */
	final public String getDescription() {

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
	 * set the description for this log entry
	 *
	 * @param ex Exception
	 */
	public void setDescription( Throwable ex ) {

		// Create Internal Memory Buffer for Stream capture.
		StringWriter sw = new StringWriter();

		// Use a Print Writer to write to the String Writer Obj.
		PrintWriter pw = new PrintWriter(sw);

		// Write the Stack Trace to the Print Writer and
		// let it map to the String Writer Obj.
		// Close the Print Writer immediately for flush.
		ex.printStackTrace(pw);
		pw.close();

		// new Method of fixing explicit '\n'.
		desc = replace(System.getProperty("line.separator"), "\n", sw.toString());

		// New Method of fixing tab alignments ...
		desc = replace("\t", "   ", desc);
	}

	/**
	 * get the authenticated login name for this log entry.
	 *
	 * @return the authenticated cmgr login name for this log entry
	 */
	final public String getLoginName() {

		return loginName;
	}

	/**
	 * set the authenticated login name for this log entry.
	 *
	 * @param loginName the authenticated cmgr login name for this log entry
	 */
	public void setLoginName(String loginName) {

		this.loginName = loginName;
	}

	/**
	 * get the Rule ID for this log entry.
	 *
	 * @return the Rule ID for this log entry
	 */
	final public String getRuleID() {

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
	 * get the type of this log entry
	 *
	 * @return the type of this log entry
	 */
	final public int getMsgType() {

		return msgType;
	}

	/**
	 * set the type for this log entry
	 *
	 * @param type the type for this log entry
	 */
	public void setMsgType(int type) {

		this.msgType = type;
	}

	/**
	 * get the severity of this log entry
	 *
	 * @return the severity of this log entry
	 */
	final public int getSeverity() {

		return severity;
	}

	/**
	 * set the severity for this log entry
	 *
	 * @param severity the severity for this log entry
	 */
	public void setSeverity(int severity) {

		this.severity = severity;
	}
	
	/**
	 * get the message status of this log entry
	 *
	 * @return the message status of this log entry
	 */
	final public int getMsgStatus() {

		return msgStatus;
	}

	/**
	 * set the message status for this log entry
	 *
	 * @param msgStatus the message status for this log entry
	 */
	public void setMsgStatus(int msgStatus) {

		this.msgStatus = msgStatus;
	}
	
	/**
	 * get the log date format for this log entry.
	 *
	 * @return the log date format for this log entry
	 */
	public static DateFormat getDateFormat() {

		return dateFormat;
	}

	// find a string value in this Log Entry's column list
	public String findString(int column) {

		String retVal = null;

		// Columns 0 to 2 are strings and 3 to 5 are numbers; any other column gives null. These
		// indexes must stay in step with findNumber.
		switch (column) {
			case 0:
				retVal = getLoginName();
				break;
			case 1:
				retVal = getDescription();
				break;
			case 2:
				retVal = getRuleID();
				break;
			default:
				break;
		}
		return retVal;
	}

	// find a number value in this Log Entry's column list
	public Double findNumber(int column) {

		Double retVal = null;

		switch (column) {
			case 3:
				retVal = new Double((double)getMsgType());
				break;
			case 4:
				retVal = new Double((double)getSeverity());
				break;
			case 5:
				retVal = new Double((double)getMsgStatus());
				break;
			default:
				break;
		}
		return retVal;
	}

	// find a date value in this Log Entry's column list
	public Date findDate(int column) {
		return null;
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
	 * @return true if these log entries refer to the same Log message details.
	 */
	public boolean equals(LogEntry entry) {

		// This overloads equals and does not override Object.equals(Object), so collections do not
		// use it. It throws NullPointerException if any compared string field is null.
		return time.equals(entry.getTimeStamp()) &&
			   desc.equals(entry.getDescription()) &&
			   loginName.equals(entry.getLoginName()) &&
			   ruleID.equals(entry.getRuleID()) &&
			   status.equals(entry.getStatus()) &&
			   msgType == entry.getMsgType() &&
			   severity == entry.getSeverity() &&
			   msgStatus == entry.getMsgStatus();
  	}

	/**
	 * parsing log entry.
	 * the parse file must look like
	 *
	 * \n\n
	 * < "10/12/97 10:20:50 PM"
	 *
	 * "loginName"
	 *
	 * "desc line 1"
	 * "desc line 2"
	 * "desc line 3" ;
	 * > \n
	 *
	 * On a parse error the input is skipped to the next '<';
	 * reaching the end of file causes a LogParserException.
	 *
	 * @param p parser to read from
	 * @return true if an entry was read, false if one was skipped
	 */
	private boolean logEntryP(LogParser p) throws com.syrerio.cmgr.rules.logger.LogParserException {

		// Reads one entry in either layout. When '>' follows the first statement, the entry is an
		// old single-description one; otherwise it is login, rule ID, then either three integers
		// or one text status, then the description.
		String s = null;

		try {

			p.parse('<');

			time = dateStmtP(p);

			// First checking if UserName is available ...
			s = stmtP(p);

			try {
				p.parse('>');

				// This is an old 1.0.0 Log File ...
				loginName = "";
				ruleID = "";
				status = "";

				desc = s;
				return true;
			}
			catch (LogParserException e) {
				loginName = s;

				ruleID = stmtP(p);

				String tmpStr = stmtP(p);
				status = "";

				try {
					// If the first field after the rule ID is not an integer, it is taken as the
					// text status of the older layout. If the second or third integer fails,
					// status becomes the first number's text while msgType keeps its parsed value.
					msgType = Integer.parseInt(tmpStr);
					severity = Integer.parseInt(stmtP(p));
					msgStatus = Integer.parseInt(stmtP(p));
				}
				catch (NumberFormatException nfe) {
					// This must be old version of Log Entry format
					status = tmpStr;
				}
				
				desc = stmtP(p);

				p.parse('>');
				return true;
			}
		}
		catch (LogParserException e) {
			// Skip ahead to the start of the next entry or the end of file
			int c = p.getToken();
			// Resynchronizes on the next '<'. The token is pushed back so the next logEntryP call
			// reads it as the start of an entry.
			while (c != LogParser.TT_EOF && c != '<')
				c = p.getToken();
			p.pushBack();
			if (c == LogParser.TT_EOF) {

				// At end of file the exception tells the parsing constructor's loop to stop, so
				// that loop never runs forever.
				throw new LogParserException(p,"{ EOF }");
			}
			return false;
		}
	}

	/**
	 * generates the log file text for this log entry
	 */
	private String logEntryG() {

		// \n\n
		// <
		// 10/12/97 10:20:50 PM;
		// \n
		// 'UserName;"Rule ID"; "Then Task1"; "Success:Failure";
		// "Description";
		// >
		// \n

		String s = "\n\n<" + dateStmtG(time);
		try {
			// The layout chosen here must match what logEntryP tries: an empty login, rule and
			// status gives the bare one-field form, a non-empty status gives the text-status form,
			// and otherwise the numeric fields are written.
			if (loginName.equals("") &&
				ruleID.equals("") &&
				status.equals("")) {
			
				s += "\n" + stmtG(desc);
			}
			else if (status.length() > 0) {
				s += stmtG(loginName) + stmtG(ruleID) + stmtG(status) + "\n" + stmtG(desc);
			}
			else {
				s += stmtG(loginName) + stmtG(ruleID) +
					stmtG(Integer.toString(msgType)) +
					stmtG(Integer.toString(severity)) +
					stmtG(Integer.toString(msgStatus)) + "\n" +
					stmtG(desc);
			}
			// A null field would make the output stop partway, without the closing '>', and the
			// reader skip it as malformed; the constructors of new entries leave none null.
			s += ">" + "\n";
		}
		catch (java.lang.NullPointerException e) {
		}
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
	private String stmtP(LogParser p) throws com.syrerio.cmgr.rules.logger.LogParserException {

		// Reads quoted pieces up to ';' and joins them with newlines; a bare ';' gives "".
		// Example: "a" "b"; gives "a\nb".
		String s = "";
		try {
			p.parse(';');
		}
		catch (LogParserException exp0) {
			s = p.parseQuote();
			String s1 = stmtP(p);
			if (!s1.equals(""))
				s += "\n" + s1;
		}
		return s;
	}

	/**
	 * generates the log file text for a statement
	 *
	 * @param s statement text
	 */
	private String stmtG(String s) {

		// Trailing newlines are removed so no empty quoted piece is written. Each inner newline
		// closes the quote and opens a new one, which matches what stmtP reads back.
		while (s.endsWith("\n"))
			s = s.substring(0, s.length() - 1);

		// Backslashes and quotes are escaped with a backslash, as the parser's quoted strings read them.
		return s.length() == 0 ? "; " : "\"" + replace("\n", "\"\n\"",
			replace("\"", "\\\"", replace("\\", "\\\\", s))) + "\"; ";
	}

	/**
	 * parsing log date entry.
	 *
	 * "10/12/97 10:20:50 PM";
	 *
	 * @param p parser to read from
	 */
	private java.util.Date dateStmtP(LogParser p) throws com.syrerio.cmgr.rules.logger.LogParserException {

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
	private String dateStmtG(java.util.Date date) {

		String s = null;

		try {
			// If formatting fails, the raw milliseconds are written. That text will not parse back
			// with the date format, so the entry is skipped on reading.
			s = stmtG(getDateFormat().format(date));
		}
		catch (Exception ex) {
			// Ah, just print out the long ...
			s = Long.toString(date.getTime());
		}
		return s;
	}

	/**
	 * replaces all occurrences of 'source' in 'str' with 'dest'
	 *
	 * @param str String to look in.
	 */
	static String replace(String source, String dest, String str)
	{
		// If source is empty, indexOf keeps returning the same index and the loop never ends, so
		// callers must pass a non-empty source. With a null str it throws.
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

	static String denull(String str) {

		return str == null ? "" : str;
	}
}
