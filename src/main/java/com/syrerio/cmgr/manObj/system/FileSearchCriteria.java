package com.syrerio.cmgr.manObj.system;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternMatcherInput;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.util.Date;
import java.util.Vector;

/**
 * This class defines the criteria necessary for performing file search
 * based on the search type, name pattern, start of search, change date,
 * change size interval, and max directories to search.
 */
public class FileSearchCriteria implements FilenameFilter, Serializable {
	static final long serialVersionUID = 1612815485608824113L;

	/**
	 * Search criteria type designator to find directories.
	 */
	public static final int DIRECTORY = 1;

	/**
	 * Search criteria type designator to find files.
	 */
	public static final int FILE = 2;

	/**
	 * All other miscellaneous file types.
	 */
	public static final int OTHER = 4;

	/**
	 * Search criteria value to find files with dates less than the search
	 * date.
	 */
	public static final int LESS_THAN = 0;

	/**
	 * Search criteria value to find files with dates greater than the search
	 * date.
	 */
	public static final int GREATER_THAN = 1;

	/**
	 * Search criteria value to find files with dates between the search start
	 * date and end date.
	 */
	public static final int BETWEEN = 2;

	/**
	 * Search criteria value to find files created within the search interval.
	 */
	public static final int WITHIN = 3;

	/**
	 * Search criteria value to find files created before the search interval.
	 */
	public static final int MORE_THAN = 4;

	private String rootDir = null;
	private int maxDepth = -1;
	private int currentDepth = -1;
	private int searchType = 0;
	private String nameSearch = null;
	private Date checkDate = null;
	private Date startDate = null;
	private Date endDate = null;
	private long interval = 0;
	private int dateComparison = -1;

	private long checkSize = -1;
	private int sizeComparison = -1;

	/**
	 * Compiled state for the name search is transient, so a deserialized or restored object
	 * recompiles it on the next findMatches.
	 */
	private transient Pattern namePattern = null;
	private transient PatternMatcherInput nameInput = null;
	private transient Perl5Matcher nameMatcher = null;
	/**
	 * Checked between children in checkKids, so an abort takes effect after the current entry and
	 * leaves the partial result list in place.
	 */
	private transient boolean abort = false;
	private transient Vector fileMatches = null;
	private transient Vector searchedDirs = null;
	private transient Vector openDirs = null;

	/**
	 * The FilenameFilter accept method to filter out files Java finds
	 * from the file listing for a directory that don't match the name
	 * search specified.
	 *
	 * @param dir The found directory
	 * @param name The found file name
	 * @return boolean True if file name matches the name pattern
	 */
	public boolean accept(File dir, String name) {
		// nameInput and nameMatcher are set together with namePattern in findMatches, so a
		// non-null pattern implies both are usable.
		if (namePattern != null) {
			nameInput.setInput(name);
			return nameMatcher.contains(nameInput, namePattern);
		} else
			return true;
	}

	/**
	 * Required for equality.
	 */
	public boolean equals(Object comp) {
		if ((comp == null) || !(comp instanceof FileSearchCriteria))
			return false;
		FileSearchCriteria compFile = (FileSearchCriteria)comp;
		// Equality ignores rootDir until the end and covers checkDate, startDate and endDate even
		// when dateComparison does not use them.
		boolean retVal = ((searchType == compFile.searchType) &&
						  (maxDepth == compFile.maxDepth) &&
						  (dateComparison == compFile.dateComparison) &&
						  (interval == compFile.interval) &&
						  (sizeComparison == compFile.sizeComparison) &&
						  (checkSize == compFile.checkSize));
		if (!retVal)
			return false;
		if (nameSearch == null) {
			if (compFile.nameSearch != null)
				return false;
		}
		else if (!nameSearch.equals(compFile.nameSearch))
			return false;
		if (checkDate == null) {
			if (compFile.checkDate != null)
				return false;
		}
		else if (!checkDate.equals(compFile.checkDate))
			return false;
		if (startDate == null) {
			if (compFile.startDate != null)
				return false;
		}
		else if (!startDate.equals(compFile.startDate))
			return false;
		if (endDate == null) {
			if (compFile.endDate != null)
				return false;
		}
		else if (!endDate.equals(compFile.endDate))
			return false;
		// The extra null check on compFile.rootDir is redundant with equals on a String, but keeps
		// the null handling symmetric with the other fields.
		if (rootDir == null) {
			if (compFile.rootDir != null)
				return false;
		}
		else if (compFile.rootDir == null)
			return false;
		else if (!rootDir.equals(compFile.rootDir))
			return false;
		return true;
	}

	/**
	 * Get string representation of object.
	 */
	public String toString() {
		// The name includes hashCode, so two criteria with the same root but different settings
		// get different keys in the match cache.
		String retVal = rootDir + " [" + hashCode() + "]";
		return retVal;
	}

	/**
	 * Required for equality.
	 */
	public int hashCode() {
		int code = searchType;
		// The +1 makes the default maxDepth of -1 contribute zero.
		code += maxDepth + 1;
		if (dateComparison != -1) {
			code += dateComparison;
			// Assumes the fields match the comparison set: a BETWEEN comparison with a null
			// startDate or endDate throws NullPointerException here.
			if (checkDate != null)
				code += checkDate.hashCode();
			else if (interval != 0)
				code += (int)interval;
			else
				code += startDate.hashCode() + endDate.hashCode();
		}
		if (checkSize >= 0)
			code += sizeComparison + (int)checkSize + 1;
		if (nameSearch != null)
			code += nameSearch.hashCode();
		return code;
	}

	/**
	 * Get root directory
	 */
	final public String getRootDir() {
		return rootDir;
	}

	/**
	 * Set root directory
	 *
	 * @param rootDir Root directory to set
	 */
	final public void setRootDir(String rootDir) {
		this.rootDir = rootDir;
	}

	/**
	 * Get maximum depth for searching.
	 */
	final public int getMaxDepth() {
		return maxDepth;
	}

	/**
	 * Set maximum depth for searching
	 *
	 * @param maxDepth depth to set
	 */
	final public void setMaxDepth(int maxDepth) {
		this.maxDepth = maxDepth;
	}

	/**
	 * This returns the Search Type of this FileSearch Object.
	 * Can be a logical or of values for files, directories and other.
	 *
	 * @return int containing loginal OR of search type as indicated by FileSearch objects
	 */
	final public int getSearchType() {
		return searchType;
	}

	/**
	 * Set type of search to perfrom.
	 * Logical OR of file and directory type search.
	 *
	 * @param searchType type to set
	 */
	final public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	/**
	 * Get name search that was specified.
	 * This pattern the regular expression used in the search.
	 *
	 * @return String containing regular expression defining name search
	 */
	final public String getNameSearch() {
		return nameSearch;
	}

	/**
	 * Set search criteria for name of file.  This is based upon
	 * perl 5 regular expression.  Cannot be null or reg expression
	 * generated from it will not compile.
	 *
	 * @param nameSearch enhanced regular expression search for name
	 */
	final public void setNameSearch(String nameSearch) {
		this.nameSearch = nameSearch;
	}

	/**
	 * Get date comparison value.  This can be
	 *      LESS_THAN(0)- check date is less thah
	 *      GREATER_THAN(1)- check date is greater than
	 *      BETWEEN(2)- specific range
	 *      WITHIN(3)- within past interval
	 *      MORE_THAN(4)- beyond past interval
	 *
	 * @return int
	 */
	final public int getDateComparison() {
		return dateComparison;
	}

	/**
	 * Get date to compare a file's modification date.
	 *
	 * @return Date
	 */
	final public Date getCheckDate() {
		return checkDate;
	}

	/**
	 * Gets start date to comapre for specific date checking.
	 * This is used with BETWEEN(2) dateComparison.
	 *
	 * @return Date
	 */
	final public Date getStartDate() {
		return startDate;
	}

	/**
	 * Get end date to comapre for specific date checking.
	 * This is used with BETWEEN(2) dateComparison.
	 *
	 * @return Date
	 */
	final public Date getEndDate() {
		return endDate;
	}

	/**
	 * Interval for comparision either within(3) or beyond(4) interval.
	 *
	 * @return long
	 */
	final public long getInterval() {
		return interval;
	}

	/**
	 * Set the date check cutoff value to search a file index to file
	 * that occur before the date specified.
	 * Sets dateComparison to LESS_THAN
	 *
	 * @param checkDate Date
	 */
	final public void setBeforeDate(Date checkDate) {
		this.checkDate = checkDate;
		// checkDate is left in place by the other date setters, so switching comparisons keeps
		// stale dates that still count in equals and saveToAscii.
		dateComparison = FileSearchCriteria.LESS_THAN;
	}

	/**
	 * Set the date check cutoff value to search a file index to file
	 * that occur after the date specified.
	 * Sets dateComparison to GREATER_THAN
	 *
	 * @param checkDate Date
	 */
	final public void setAfterDate(Date checkDate) {
		this.checkDate = checkDate;
		dateComparison = FileSearchCriteria.GREATER_THAN;
	}

	/**
	 * Set the date check cutoff values to search a file index to file
	 * that occur between dates specified.  Dates are inclusive.
	 * Sets dateComparison to BETWEEN
	 *
	 * @param startDate date to begin checking
	 * @param endDate date to stop checking
	 */
	final public void setBetweenDates(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
		dateComparison = FileSearchCriteria.BETWEEN;
	}

	/**
	 * Set the date check cutoff values to search a file index to file
	 * that occur within the past interval specified.
	 * Sets dateComparison to WITHIN
	 *
	 * @param interval interval of past to check
	 */
	final public void setInterval(long interval) {
		this.interval = interval;
		dateComparison = FileSearchCriteria.WITHIN;
	}

	/**
	 * Set the date check cutoff values to search a file index to file
	 * that occur at least the interval specified in the past.
	 * Sets dateComparison to MORE_THAN
	 *
	 * @param interval interval of past to check
	 */
	final public void setMoreThanInterval(long interval) {
		this.interval = interval;
		dateComparison = FileSearchCriteria.MORE_THAN;
	}

	/**
	 * Get selection size for files to search.
	 *
	 * @return long bytes of file selection size
	 */
	final public long getSizeCheck() {
		return checkSize;
	}

	/**
	 * Get selection comparison value for files to search
	 */
	final public int getSizeComparison() {
		return sizeComparison;
	}

	/**
	 * Set check size selection values for file search.
	 *
	 * @param checkSize bytes to compare for file size
	 * @param sizeComparison integer value specifying selection activity
	 */
	final public void setSizeCheck(long checkSize, int sizeComparison) {
		// sizeComparison uses the LESS_THAN(0) and GREATER_THAN(1) values; any other value makes
		// every file fail the size test.
		this.checkSize = checkSize;
		this.sizeComparison = sizeComparison;
	}

	/**
	 * Signals a running search to stop.
	 */
	final public void abortSearch() {
		abort = true;
	}

	/**
	 * Verifies that name search provided will compile.  Results of this can be
	 * the following:
	 * <ul>
	 *      <li>return false if no name search specified</li>,
	 *      <li>return false if name serach won't compile</li>,
	 *      <li>return true if name serach will compile</li>.
	 * </ul>
	 *
	 * @return boolean from description
	 */
	public boolean verifyNameSearch() {
		if (nameSearch == null)
			return false;
		//
		// Check search pattern.
		//
		try {
			// Compile pattern for name search.
			Perl5Compiler compiler = new Perl5Compiler();
			// Compiles only to test validity; the result is discarded and findMatches compiles
			// again.
			compiler.compile(nameSearch);
		} catch (MalformedPatternException mpe) {
			return false;
		}
		return true;
	}

	/**
	 * Directory search find metod.
	 *
	 * @return Vector list of matching files
	 */
	public synchronized Vector findMatches() {
		// Reset so an earlier abortSearch does not stop this run; an abort arriving before this
		// line is lost.
		abort = false;
		fileMatches = new Vector(50, 50);
		searchedDirs = new Vector(50, 50);
		openDirs = new Vector(10, 10);
		// Check name pattern.
		namePattern = null;
		if (nameSearch != null) {
			try {
				// Compile pattern for name search.
				nameMatcher = new Perl5Matcher();
				nameInput = new PatternMatcherInput("dummy");
				Perl5Compiler compiler = new Perl5Compiler();
				// Compiled on each call, so a changed nameSearch takes effect on the next search.
				namePattern = compiler.compile(nameSearch);
			} catch (MalformedPatternException mpe) {
				// A bad pattern falls back to no name filter, so every entry passes the name
				// check.
				nameMatcher = null;
				nameInput = null;
				namePattern = null;
			}
		}
		File thisFile = new File(rootDir);
		// The root itself is a candidate only when a name pattern exists and matches it; with no
		// pattern the root is never added.
		if (namePattern != null) {
			nameInput.setInput(thisFile.getName());
			if (nameMatcher.contains(nameInput, namePattern))
				checkForMatches(thisFile, new Date());
		}
		currentDepth = 0;
		try {
			// maxDepth 0 checks only the root, a negative value means unlimited depth, and N
			// allows N levels below the root. For example maxDepth 2 passes 1 to the first
			// children and 0 to the grandchildren, which are checked but not descended into.
			if (thisFile.isDirectory() && (maxDepth != 0)) {
				int childMax = (maxDepth > 0) ? (maxDepth - 1) : -1;
				// One timestamp for the whole run, so WITHIN and MORE_THAN compare every file
				// against the same moment.
				checkKids(thisFile, childMax, new Date());
			}
		} catch (Throwable e) {}
		return fileMatches;
	}

	/**
	 * Save this object's variables in an ASCII representation to an output
	 * stream
	 *
	 * @param os OutputStream
	 * @exception IOException thrown when writing to outputStream
	 */
	public void saveToAscii(OutputStream os) throws IOException {
		Writer w = new BufferedWriter(new OutputStreamWriter(os));
		String s = "maxDepth";
		w.write(s, 0, s.length());
		w.write(": ");
		s = Integer.toString(maxDepth);
		w.write(s, 0, s.length());
		w.write("\n");
		s = "searchType";
		w.write(s, 0, s.length());
		w.write(": ");
		s = Integer.toString(searchType);
		w.write(s, 0, s.length());
		w.write("\n");
		if (nameSearch != null) {
			s = "nameSearch";
			w.write(s, 0, s.length());
			w.write(": ");
			w.write(nameSearch, 0, nameSearch.length());
			w.write("\n");
		}
		if (dateComparison != -1) {
			s = "dateComparison";
			w.write(s, 0, s.length());
			w.write(": ");
			s = Integer.toString(dateComparison);
			w.write(s, 0, s.length());
			w.write("\n");
		}
		if (checkDate != null) {
			s = "checkDate";
			w.write(s, 0, s.length());
			w.write(": ");
			// Dates are written as epoch milliseconds so restoreFromAscii can rebuild them with
			// new Date(long).
			s = Long.toString(checkDate.getTime());
			w.write(s, 0, s.length());
			w.write("\n");
		}
		if (startDate != null) {
			s = "startDate";
			w.write(s, 0, s.length());
			w.write(": ");
			s = Long.toString(startDate.getTime());
			w.write(s, 0, s.length());
			w.write("\n");
			s = "endDate";
			w.write(s, 0, s.length());
			w.write(": ");
			s = Long.toString(endDate.getTime());
			w.write(s, 0, s.length());
			w.write("\n");
		}
		if (interval != 0) {
			s = "interval";
			w.write(s, 0, s.length());
			w.write(": ");
			s = Long.toString(interval);
			w.write(s, 0, s.length());
			w.write("\n");
		}
		if (checkSize != -1) {
			s = "checkSize";
			w.write(s, 0, s.length());
			w.write(": ");
			s = Long.toString(checkSize);
			w.write(s, 0, s.length());
			w.write("\n");
			s = "sizeComparison";
			w.write(s, 0, s.length());
			w.write(": ");
			s = Integer.toString(sizeComparison);
			w.write(s, 0, s.length());
			w.write("\n");
		}
		if (rootDir != null) {
			s = "rootDir";
			w.write(s, 0, s.length());
			w.write(": ");
			// A value with a line break would split into separate lines and fail to restore as one
			// value.
			w.write(rootDir, 0, rootDir.length());
			w.write("\n");
		}
		w.flush();
	}

	/**
	 * This method takes an ASCII representation (see saveToAscii) of the
	 * object configuration properties from an input stream and fills in
	 * its configuration variables with the values.
	 *
	 * @param is InputStream
	 * @exception IOException thrown while reading from InputStream
	 */
	public void restoreFromAscii(InputStream is) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(is));
		String line = null;
		while ((line = r.readLine()) != null) {
			int index = line.indexOf(":");
			if (index == -1)
				continue;
			String myVar = line.substring(0, index);
			// Assumes the ": " separator written by saveToAscii. The split uses the first colon,
			// so a nameSearch containing ':' still restores whole. A line ending right after the
			// colon throws StringIndexOutOfBoundsException.
			String varVal = line.substring(index + 2);
			if (myVar.equals("maxDepth")) {
				try {
					// Unparsable numbers are ignored and leave the field at its current value.
					maxDepth = Integer.parseInt(varVal);
				} catch (NumberFormatException nfe) {}
			}
			else if (myVar.equals("searchType")) {
				try {
					searchType = Integer.parseInt(varVal);
				} catch (NumberFormatException nfe) {}
			}
			else if (myVar.equals("checkDate")) {
				try {
					checkDate = new Date(Long.parseLong(varVal));
				} catch (NumberFormatException nfe) {}
			}
			else if (myVar.equals("startDate")) {
				try {
					startDate = new Date(Long.parseLong(varVal));
				} catch (NumberFormatException nfe) {}
			}
			else if (myVar.equals("endDate")) {
				try {
					endDate = new Date(Long.parseLong(varVal));
				} catch (NumberFormatException nfe) {}
			}
			else if (myVar.equals("interval")) {
				try {
					interval = Long.parseLong(varVal);
				} catch (NumberFormatException nfe) {}
			}
			else if (myVar.equals("dateComparison")) {
				try {
					dateComparison = Integer.parseInt(varVal);
				} catch (NumberFormatException nfe) {}
			}
			else if (myVar.equals("checkSize")) {
				try {
					checkSize = Long.parseLong(varVal);
				} catch (NumberFormatException nfe) {}
			}
			else if (myVar.equals("sizeComparison")) {
				try {
					sizeComparison = Integer.parseInt(varVal);
				} catch (NumberFormatException nfe) {}
			}
			else if (myVar.equals("nameSearch"))
				nameSearch = varVal;
			else if (myVar.equals("rootDir"))
				rootDir = varVal;
		}
	}

	/**
	 * Check dir file for match showing that name and criteria mached.
	 *
	 * @param thisFile Current file to check
	 * @param now Date of moment search started
	 * @return boolean True if file matches specification
	 */
	private boolean checkForMatches(File thisFile, Date now) {
		boolean doSearch = true;
		// Paths already visited are not added twice, which guards against revisiting through
		// links. This also applies to the root, which may be checked before the walk.
		if (searchedDirs.contains(thisFile.getAbsolutePath()))
			doSearch = false;
		else
			searchedDirs.addElement(thisFile.getAbsolutePath());
		boolean foundMatch = false;
		try {
			// Returning inside try still reaches the final return path with foundMatch false.
			if (!thisFile.exists())
				return false;
			if (thisFile.isDirectory()) {
				if ((searchType & DIRECTORY) == 0)
					doSearch = false;
			} else if (thisFile.isFile()) {
				if ((searchType & FILE) == 0)
					doSearch = false;
			} else{
				// Anything neither directory nor regular file, such as a device, counts as OTHER.
				if ((searchType & OTHER) == 0)
					doSearch = false;
			}
			if (doSearch) {
				//
				// Check if name is right.
				//
				foundMatch = true;
				if (namePattern != null) {
					nameInput.setInput(thisFile.getName());
					foundMatch = nameMatcher.contains(nameInput, namePattern);
				}
				if (foundMatch && (dateComparison > -1)) {
					Date chg = new Date(thisFile.lastModified());
					// LESS_THAN, GREATER_THAN and BETWEEN are inclusive of their bounds.
					if (dateComparison == LESS_THAN)
						foundMatch = (chg.before(checkDate) ||
							chg.equals(checkDate));
					else if (dateComparison == GREATER_THAN)
						foundMatch = (chg.after(checkDate) ||
							chg.equals(checkDate));
					else if (dateComparison == BETWEEN)
						foundMatch = ((chg.after(startDate) ||
									   chg.equals(startDate)) &&
									  (chg.before(endDate) ||
									   chg.equals(endDate)));
					else if (dateComparison == WITHIN)
						foundMatch = ((now.getTime() - chg.getTime()) <
									  interval);
					else if (dateComparison == MORE_THAN)
						foundMatch = ((now.getTime() - chg.getTime()) >=
									  interval);
				}
				if (foundMatch && (checkSize > -1)) {
					long fileLength = thisFile.length();
					if (sizeComparison == LESS_THAN)
						foundMatch = (fileLength <= checkSize);
					else if (sizeComparison == GREATER_THAN)
						foundMatch = (fileLength >= checkSize);
					else
						foundMatch = false;
				}
				if (foundMatch)
					fileMatches.addElement(thisFile);
			}
		} catch (Exception e) {}
		return foundMatch;
	}

	/**
	 * Recursive kid file checker.
	 *
	 * @param thisFile Current file which is directory already checked
	 * @param maxLevels Levels still allowed for depth of checking
	 * @param now Date of moment search started
	 */
	private void checkKids(File thisFile, int maxLevels, Date now) {
		String canonical = null;
		try {
			canonical = thisFile.getCanonicalPath();
		} catch (IOException e) {}
		if ((canonical != null) && openDirs.contains(canonical))
			return;
		openDirs.addElement(canonical);
		String[] kids = null;
		try {
			kids = thisFile.list();
		} catch (Exception e) {}
		// The abort flag is rechecked before each child; a null listing from an unreadable
		// directory is skipped.
		for (int i = 0; !abort && (kids != null) && (i < kids.length); ++i) {
			File childFile = new File(thisFile, kids[i]);
			checkForMatches(childFile, now);
			try {
				// maxLevels follows the same rule as maxDepth in findMatches: 0 stops descent,
				// negative is unlimited.
				if (childFile.isDirectory() && (maxLevels != 0)) {
					int childMax = (maxLevels > 0) ? (maxLevels - 1) : -1;
					checkKids(childFile, childMax, now);
				}
			} catch (Exception e) {}
		}
		openDirs.removeElement(canonical);
	}
}
