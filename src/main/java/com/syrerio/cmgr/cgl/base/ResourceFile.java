package com.syrerio.cmgr.cgl.base;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.MenuShortcut;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The ResourceFile reads in files formatted in the X11 resource
 * file format and handles the access to the resources in a way
 * which is similar to the X11 access mechanism.
 * <P>
 * This class is used to look up the attributes of widgets, the
 * strings on demand, and menu shortcuts.
 * <P>
 * <B>Resource File Syntax</B>
 * <P>
 * Each resource line has the form
 * <PRE>
 * descriptor ":" <i>white space</i> value
 * </PRE>
 * A valid "descriptor" consists of
 * <PRE>
 * descriptor :: = descriptor_item*
 * descriptor_item :: '.' | '*' | Key_name
 * </PRE>
 * Lines starting with '#' are ignored, except for <B>#include</B>
 * lines, which read in another resource file.  A line ending with
 * a backslash is continued on the next line.
 * <P>
 * When a string is retrieved, backslash sequences are converted
 * as shown in the following table.
 * <PRE>
 * <B>Input string</B>	<B>Retrieved as</B>
 * &bsol;n			line feed (0x0a)
 * &bsol;t			tab (0x09)
 * &bsol;&bsol;			backslash (&bsol;)
 * other			backslash is deleted
 * </PRE>
 * <P>
 * <B>White Space</B>
 * <P>
 * Space or tab characters around the value are removed.  There are
 * no quotes around strings containing spaces, as is often found in
 * Motif resource files.  If embedded whitespace is required, a newline
 * code ('&bsol;n') or a tab (in the form of '&bsol;t') can be embedded.
 * <P>
 * <B>value</B>
 * <P>
 * This value follows the ':' character.  It will consist of all
 * characters till the end of the line.
 * <P>
 * The names understood for menu shortcuts are listed at getVirtualKey.
 * <P>
 * <B>Include Files</B>
 * <P>
 * These are files read in at the time the resource file is read in.
 * The include file is named relative to the same directory as the
 * including file.
 * <P>
 * <B>Directory Structure</B>
 * <P>
 * The Directory structure reflects the package structure of the class 
 * information and resource file.  Files reside under the resource
 * directory, which is named "resources".
 * <P>
 * <B>Locale</B>
 * <P>
 * When the locale is used, the file is searched for in
 * resources/<i>lang</i>_<i>COUNTRY</i>, then in resources/<i>lang</i>
 * and then in resources/C, where <i>lang</i> is the language identifier
 * and <i>COUNTRY</i> is the country identifier.  For example,
 * resources/en_US will be the directory for USA.  Only the first file
 * found is read.
 * <P>
 * <B>Notable features</B>
 * <P>
 * The standard method for getting resources relies on passing a vector 
 * of strings which represent the widgets leading up to the value
 * being searched for.  For example, for the following layout
 * where
 * <PRE>
 *  M is MainWindow
 *  P is Panel
 *  F1 - Fn is Function1 ... Functionn
 *  B0 - Bm is Buttons
 * 
 *   M---+
 *   |	P----+
 *   |	|	F1----+
 *   |	|	|	B0-B1
 *   |	|	+-----+
 *   |	+----+
 *   +------+
 * </PRE>
 * the display is in the form of
 * <PRE>
 *   M = Vector{{"Main Window"}
 *   P = Vector{"Main Window","Panel"}
 *   F1 = Vector{"Main Window","Panel","Function1"}
 *   B1 = Vector{"Main Window","Panel","Function1","B1"}
 * </PRE>
 * And so on.  The '.' and '*' are separators, where '.' binds
 * tightly and '*' matches any number of widgets.
 * <P>
 * For the special attributes "labelString" and "quickHelp", the last
 * element of the vector names the widget the value belongs to.
 * <P>
 * The resources are kept sorted so that the more tightly bound
 * descriptors come first, and the first descriptor matching the
 * widget list is used.  A resource with the same descriptor as an
 * earlier one replaces it.
 */
public final class ResourceFile {
	/**
	 *  Hash of the attributes.
	 */
	private static Hashtable attrList = new Hashtable(20);
	/**
	 *  Hash of the labelStrings
	 */
	private static Hashtable labelStringList = new Hashtable(200);
	/**
	 *  Hash of the quickHelp strings
	 */
	private static Hashtable quickHelpList = new Hashtable(200);
	/**
	 *  List of locales processed.  The contents of this
	 *  will be a vector of strings.
	 */
	private static Vector locales = null;
	/**
	 *  List of files which have been read in.  Holds just the
	 *  file names.
	 */
	private static Vector inputFiles = new Vector(20);
	/**
	 *  Flag which is set to true once init has run.
	 */
	private static boolean initialized = false;
	/**
	 *  Boolean which controls the use of locale and the returning
	 *  of a language dependent strings.  Default to using the
	 *  locale on this computer.
	 */
	public static boolean useLocale = true;

	/**
	 *  The default file extension to use for attempted class
	 *  based resource file.
	 */
	public static String fileExtension = ".res";

	/**
	 * The internal representation of the resources lines.
	 */
	protected final static class CglResource {
		/**
		 * The priority list used for ordering the resources.
		 * Each entry holds the number of names bound between
		 * two '*' wildcards of the descriptor.  Resources with
		 * higher entries are placed first.  An identical
		 * descriptor replaces the former one, so the newer
		 * resource always wins.
		 */
		protected Vector priorityList = null;
		/**
		 *  The descriptor for this element.
		 */
		protected String descriptor = null;
		/**
		 *  The value which is set to this CglResource
		 */
		protected String value = null;
	
		/**
		 * Constructor which takes a descriptor and the value and
		 * inserts the new resource into the resource list.
		 *
		 * @param widgetList The hierarchy of the descriptor.
		 * @param value The value attached to the descriptor.
		 * @param resources The resource list to insert this resource into.
		 */
		public CglResource(String widgetList, String value, 
				Vector resources) {
			// Each entry counts the names bound between two '*' wildcards, with '.' and a trailing
			// name adding one. Example: "a.b*c" gives [2,1] and "*c" gives [0,1], so the first is
			// more tightly bound.
			priorityList  = new Vector(10);
			this.value = value;
			this.descriptor = widgetList;

			int i = 0;
			int priorityCounter = 0;
			boolean foundOne = false;
			for( i = 0; i < descriptor.length(); i++ ) {
				char c = descriptor.charAt(i);
				if (c == '*') {
					// A '*' right after a name closes that name, so it counts too. A leading or
					// doubled '*' adds an entry of 0.
					if (foundOne) {
						priorityCounter += 1;
					}
					Integer priority = new Integer(priorityCounter);
					priorityList.addElement(priority);
					priorityCounter = 0;
					foundOne = false;
				} else if (c == '.') {
					priorityCounter += 1;
					foundOne = false;
				} else {
					foundOne = true;
				}
			}

			// A trailing name after the last separator closes the final group. A descriptor ending
			// in '*' adds no extra entry.
			if (foundOne) {
				priorityCounter += 1;
				Integer priority = new Integer(priorityCounter);
				priorityList.addElement(priority);
			}
			
			// Find the spot to put the new element.
			// This will be put before a less priority match.
			// Precedence is priority, then the number of
			// priorities, then the descriptor.
			// If two elements are the same, the new one
			// replaces the former one
			boolean itemInserted = false;
			// The list stays sorted, most tightly bound first, because lookups take the first
			// match. Entries are compared position by position; the first higher count wins.
			for(i = 0; i < resources.size(); i ++) {
				CglResource cr = 
					(CglResource)resources.elementAt(i);
				int maxSize = priorityList.size();
				if (cr.priorityList.size() < priorityList.size()) {
					maxSize = cr.priorityList.size();
				}
				int j =0;
				for(j = 0; j < maxSize; j++) {
					Integer myPriority = 
						(Integer)priorityList.elementAt(j);
					Integer hisPriority = 
						(Integer)cr.priorityList.elementAt(j);
					if (hisPriority.intValue() <
						    myPriority.intValue()) {
						resources.insertElementAt(this,i);
						itemInserted = true;
						break;
					} else if (hisPriority.intValue() > 
						   myPriority.intValue()) {
						break;
					}
				}

				if (itemInserted) {
					break;
				}
				// All shared positions are equal. The descriptor with more groups goes first; with
				// equal group counts, order falls back to descending string order.
				if (j == maxSize) {
					if (cr.priorityList.size() ==
						priorityList.size()) {
						int compRes =
						cr.descriptor.compareTo(descriptor);
						if (compRes < 0) {
							resources.insertElementAt(this,i);
							itemInserted = true;
							break;
						} else if (compRes == 0) {
							resources.insertElementAt(this,i);
							resources.removeElementAt(i+1);
							itemInserted = true;
							break;
						}
					} else if (cr.priorityList.size() <
					    priorityList.size()) {
						resources.insertElementAt(this,i);
						itemInserted = true;
						break;
					}
				}
			}
			// A descriptor that is less bound than every entry goes to the end.
			if (!itemInserted) {
				resources.addElement(this);
			}
		}
	
		/**
		 * Get the value associated with this CglResource.
		 * 
		 * @return The value associated with this CglResource
		 */
		public final String getValue() {
			return this.value;
		}
	
		/**
		 * Method which matches the widget list against
		 * the descriptor to see if they match.
		 *
		 * @param totalWidgetList The hierarchy of the descriptor.
		 *
		 * @return True if the descriptor matches the value fed to it,
		 *	false if not.
		 */
		public final boolean matches(String totalWidgetList) {
			String subL = totalWidgetList;
			String subR = null;
			// Without a leading '*', the first token must start the widget list. matchFirstTry is
			// cleared after the first token, so later tokens may be found further into the
			// remaining text.
			boolean matchFirstTry = (descriptor.indexOf('*') != 0);
TRAIL:	while (true) {

	
				// Tokens between '*' wildcards must be found in order. Each one is searched only
				// in the text after the previous match.
				StringTokenizer t = 
					new StringTokenizer(descriptor, "*");
				boolean keepGoing = true;
				boolean matchAtEnd = false;
				int index = 0;
				while (keepGoing && t.hasMoreTokens()) {
					subR = t.nextToken();
					index = strstr(subL, subR);
					if (index == -1) {
						break TRAIL;
					} else if (matchFirstTry) {
						if (index != 0) {
							break TRAIL;
						}
					}
					matchFirstTry = false;
	
					// The remainder keeps the '.' that follows the match. strstr accepts a token
					// right after that '.'. Example: "M.P.F" with token "M" leaves ".P.F".
					index = index + subR.length();
					if (index < subL.length()) {
						subL = subL.substring(index);
					} else if (index == subL.length()) {
						keepGoing = false;
						matchAtEnd = true;
					} else {
						keepGoing = false;
					}
				}
				// Tokens left over mean the widget list ran out before the descriptor did.
				if (t.hasMoreTokens()) {
					break;
				}
				// Widgets may be left over only when the descriptor ends in '*'. Otherwise the
				// last token must reach the end of the list.
				if (descriptor.endsWith("*") || matchAtEnd) {
					return true;
				}
				break;
			}
			return false;
		}
	
		/**
		 * This private function tries to emulate the standard C
		 * library function strstr(), but only matches at the start
		 * of the string or right after a '.'.
		 *
		 * @param checkString The string to look for the testString.
		 * @param testString The string to search for in the checkString.
		 *
		 * @return The offset from the beginning of the checkString the testString
		 * starts, or -1 if a matching string was not found.
		 */
		private final int strstr(String checkString, String testString) {
			int tlength = testString.length();
			// An empty token never matches, so the caller treats it as no match.
			if (tlength == 0) {
				return -1;
			}
			int maxSize = checkString.length() - tlength;
			if (maxSize < 0) {
				return -1;
			}

			// A match counts only at offset 0 or right after a '.', so "Panel" does not match
			// inside "MyPanel".
			for (int i = 0 ; i <= maxSize; i = i+1) {
				if ((checkString.charAt(i) == 
					testString.charAt(0)) &&
					((i == 0 ) ||
					 ((i != 0 ) && 
					     (checkString.charAt(i-1) == '.'))) && 
					(checkString.regionMatches(i,testString,0,tlength))) {
					return i;
				}
			}
			return -1;
		}
	}

	/**
	 *  Private constructor; this class only has static members.
	 */
	private ResourceFile() {
	}


	/**
	 *  Initialize the list of directories searched for the
	 *  resource files.
	 */
	public static final void init() {
		// Runs only once. useLocale is read only here, so changing it after the first init has no
		// effect.
		if (!initialized) {
			locales = new Vector(3);
			String dirName = "resources" + File.separator;

			// Search language_COUNTRY, then language, then "C".
			if (useLocale) {
				Locale l = Locale.getDefault();
				
				// Search order is resources/lang_COUNTRY, then resources/lang, then resources/C.
				// Example: resources/en_US/, resources/en/, resources/C/.
				locales.addElement(dirName + 
					l.getLanguage() + "_" +
					l.getCountry() + File.separator);
				locales.addElement(dirName + 
					l.getLanguage() + File.separator);
				locales.addElement(dirName + 
					"C" + File.separator);
		
			} else {
				// Without the locale, files are looked up directly under resources/.
				locales.addElement(dirName);
			}
			initialized = true;
		}
	}

	/**
	 * Method which extracts the class name from the object
	 * fed to it.  For an object of the class a.b.MainWindow,
	 * this will return "MainWindow".
	 *
	 * @param obj The object to be described.
	 *
	 * @return The name of the object with any higher packages stripped off.
	 */
	public static final String getClassName(Object obj) {
		String className = null;
		if (obj instanceof Class) {
			className = ((Class)obj).getName();
		} else {
			className = obj.getClass().getName();
		}
		// lastIndexOf returns -1 for a class in the default package, so substring(0) keeps the
		// whole name.
		int index = className.lastIndexOf('.');
		return className.substring(index + 1);
	}
	
	/**
	 * Method which extracts the class name from the object
	 * fed to it and generates the filestructure needed for
	 * the resource file.  This is controled by the local
	 * File.separator variable.
	 *
	 * @param obj The object to be described.
	 *
	 * @return The package of the object as a directory path.
	 */
	public static final String getClassDir(Object obj) {
		String className = null;
		if (obj instanceof Class) {
			className = ((Class)obj).getName();
		} else {
			className = obj.getClass().getName();
		}
		int index = className.lastIndexOf('.');
		// A class in the default package gives its own name as the directory.
		if (index == -1 ) {
			return className +  File.separator;
		}
		StringTokenizer t = new StringTokenizer(
			className.substring(0,index),".");
		StringBuffer fileName = new StringBuffer();
		while(t.hasMoreTokens()) {
			fileName.append(t.nextToken());
			fileName.append(File.separator);
		}
		return fileName.toString();
	}

	/**
	 * Method called which calls reading the resource file based on the
	 * name of the class.  If the resource file does not exist, this
	 * method does not report the error to the user.
	 *
	 * @param obj The object to read the resource information for.
	 * If the object is a String, this call just follows to the public String
	 * variant.
	 */
	public static final void readFile(Object obj) throws IOException {
		if (obj instanceof String) {
			readFile((String)obj);
		} else {
			// Example: an object of class a.b.MainWindow reads a/b/MainWindow.res, using the
			// platform separator.
			readFile(getClassDir(obj) + getClassName(obj) + fileExtension);
		}
	}
	
	/**
	 * Method called to read in the resource file.
	 *
	 * @param fname The resource file to be read into the system.
	 */
	public static final void readFile(String fname) throws IOException {
		readFile(null, fname);
	}
	
	/**
	 * Method which reads a file into the system and adds the elements
	 * seen in the file into the current view of things.  A '#' at the
	 * beginning of a line indicates to ignore the information to the
	 * end of the line.  A line starting with "#include" directs the
	 * loading of another file of that location.  All files will be
	 * located under one directory tree.  That top level is set at dirName.
	 *
	 * @param dirName The directory denoted by the equivalent
	 * package name of the calling object.
	 * @param fName The filename relative to the dirName
	 * to load into the system. 
	 */
	public static final void readFile(String dirName, String fName) throws IOException {
		// Nothing is read until init has run, and the call returns silently.
		if (locales == null || locales.size() == 0) {
			return;
		}

		String totalName = null;
		if (dirName != null) {
			totalName = dirName + File.separator + fName;
		} else {
			totalName = fName;
		}
		// Check to see if the file has been read in, so
		// that each file is read only once.
		for(int i = 0 ; i < inputFiles.size(); i++) {
			String inFile = (String) inputFiles.elementAt(i);
			if (inFile.equals(totalName)) {
				return;
			}
		}
		// Search each of the locales in order and read
		// the first file found.
		for(int i = 0 ; i < locales.size() ; i ++) {
			String resName = locales.elementAt(i).toString()+totalName;
			// Resource names on the class path always use '/', whatever File.separator is.
			resName = resName.replace(File.separatorChar, '/');
			// See if the resource exists within system information.
			InputStream is =  ClassLoader.getSystemResourceAsStream(resName);
			if (is != null) {
				BufferedReader dis = new BufferedReader(new InputStreamReader(is));
				String s = null;
				while((s = dis.readLine()) != null) {
					s = s.trim();
					// Blank lines and '#' lines are skipped. "#include name" is the one exception.
					if (s.length() <= 0 || s.charAt(0) == '#') {
						// "#include" takes nine characters, so the file name starts at offset 9.
						// The included file is resolved against the same dirName and is read
						// before the rest of this file.
						if (s.length() > 9 && s.startsWith("include",1)) {
							String newFile = s.substring(9);
							newFile = newFile.trim();
							readFile(dirName,newFile);
						}
						continue;
					}

					// Handle lines which have a continuation _at the end_
					if (s.endsWith("\\")) {
						while (s.endsWith("\\")) {
							s = s.substring(0,s.length()-1);
							String next = dis.readLine();
							if (next == null) {
								break;
							}
							s = s + next.trim();
						}
					} 
					addElement(s);
				}
				is.close();
				dis.close();
				// The file is marked as read only after all of its lines and includes are
				// processed.
				inputFiles.addElement(totalName);
				// Only the first locale directory that has the file is used. The other directories
				// are not merged in.
				break;
			}
			// Intentionally do nothing if the file is not
			// found; the next locale is tried.
		}
	}

	/**
	 * Get a string attribute associated with the widget vector
	 * fed into the public version of getString.
	 *
	 * @param v The vector of strings representing the
	 * the descriptor to search for the value.
	 * @param s The attribute to return with respect to the element
	 * currently handled.
	 *
	 * @return The value of the descriptor, or s if not found.
	 */
	public static final String getString(Vector v, String s) {
		// The attribute name itself is the default value.
		return getString(v, s,s);
	}
	
	/**
	 * Get a string attribute associated with the widget vector
	 * fed into the public version of getString.  If the value
	 * is not found, return the default value.
	 *
	 * @param v The vector of strings representing the
	 * the descriptor to search for the value.
	 * @param s The attribute to return with respect to the element
	 * currently handled.
	 * @param defaultVal The default value to set.
	 *
	 * @return The value of the descriptor, or the default value if not found.
	 */
	public static final String getString(Vector v, String s, String defaultVal) {
		String returnVal	= defaultVal;
		String tmpStr = null;
		if (s != null) {
			// These two attributes are stored by widget name, not by attribute, so they use their
			// own lookups.
			if (s.equals("labelString")) {
				tmpStr	= getLabelString(v);
			} else if (s.equals("quickHelp")) {
				tmpStr	= getQuickHelp(v);
			} else {
				tmpStr	= getValue(v,s);
			}
			if (tmpStr	!= null) {

				// Locate the string to replace.
				int	index	= tmpStr.indexOf("\\");
				// Escapes are processed left to right. Example: the stored text a\tb\\c comes back
				// as a, tab, b, \, c.
				while (index != -1) {
					char	nextChar	= tmpStr.charAt(index+1);

					// Replace \n and \t with a line feed or a tab.
					if (nextChar	== 'n' || nextChar	== 't') {
						String	frontString	= tmpStr.substring(0, index);
						String	backString	= tmpStr.substring(index+2);
						char	replaceChar	= '\n';
						if (nextChar	== 't') {
							replaceChar	= '\t';
						}
						tmpStr	= frontString + replaceChar + backString;
					// Otherwise drop the backslash; a doubled
					// backslash keeps one of them.
					} else {
						String	frontString	= tmpStr.substring(0, index);
						String	backString	= tmpStr.substring(index+1);
						tmpStr	= frontString + backString;
						// Stepping past the kept backslash stops it from starting a new escape
						// with the next character.
						if (nextChar	== '\\') {
							index++;
						}
					}
					index	= tmpStr.indexOf("\\", index);
				}
				returnVal	= tmpStr;
			}	
		}
		return returnVal;
	}

	/**
	 * Get a string attribute associated with the widget vector
	 * fed into the public version of getString, having a
	 * single parameter.  If the value
	 * is not found, return the default value.  The parameter
	 * param will be substituted for either %s or %0.
	 * This function will flag if more than one %s parameter
	 * is present, or if both kinds are present in the string.
	 *
	 * @param v The vector of strings representing the
	 * the descriptor to search for the value.
	 * @param s The attribute to return with respect to the element
	 * currently handled.
	 * @param param The parameter to substitute for the %s or %0 string.
	 * @param defaultVal The string to use if the attribute could not
	 * be found.
	 *
	 * @return The value of the descriptor, or the default value if not found.
	 */
	public static final String getParameterizedString(Vector v, String s, String param, String defaultVal) {
		String baseString = null;
		// getString only returns null when defaultVal is null.
		if ((baseString = getString(v,s,defaultVal)) == null) {
			return defaultVal;
		}
		if (param == null) {
			return baseString;
		}
			
		// One placeholder style per string. On a mix or no placeholder, a message is printed and
		// the string is returned unchanged.
		if ((baseString.indexOf("%s") != -1) &&
			(baseString.indexOf("%0") != -1)) {
			System.out.println("The resource string \"" + s + "\"" +
				" cannot mix %s and %0 formats.");
			return baseString;
		} else if ((baseString.indexOf("%s") == -1) &&
			(baseString.indexOf("%0") == -1)) {
			System.err.println("The resource string \"" + s + "\"" +
				" must contain a parameter.");
			return baseString;
		}

		int loc =  -1;
		// Only the first %s or %0 is replaced. Example: "Open %s?" with "x.txt" gives "Open
		// x.txt?".
		if ((loc = baseString.indexOf("%s")) >= 0) {
			baseString = baseString.substring(0,loc) + param.toString()
				+ baseString.substring(loc+2);
			if ((loc = baseString.indexOf("%s")) >= 0) {
				System.err.println("The resource string \"" + s + "\"" +
					" cannot have more than one parameter.");
			}
		} else if ((loc = baseString.indexOf("%0")) >= 0) {
			baseString = baseString.substring(0,loc) + param.toString()
				+ baseString.substring(loc+2);
			// After a %0 substitution, only a leftover %s is reported.
			if ((loc = baseString.indexOf("%s")) >= 0) {
				System.err.println("The resource string \"" + s + "\"" +
					" cannot have more than one parameter.");
			}
		}
		return baseString;
	}

	/**
	 * Get a string attribute associated with the widget vector
	 * fed into the public version of getString, having one or more
	 * parameters.  If the value
	 * is not found, return the default value.  The parameters
	 * contained in params will be substituted in one of two manners:
	 * with the %s string, or with the %0 - %n string.
	 *
	 * @param v The vector of strings representing the
	 * the descriptor to search for the value.
	 * @param s The attribute to return with respect to the element
	 * currently handled.
	 * @param params The vector of parameters to substitute for the %s or %n string.
	 * @param defaultVal The string to use if the attribute could not
	 * be found.
	 *
	 * @return The value of the descriptor, or the default value if not found.
	 */
	public static final String getParameterizedString(Vector v, String s, Vector params, String defaultVal) {
		String baseString = getString(v,s,defaultVal);
		if (baseString == null || params == null) {
			return baseString;
		}

		if ((baseString.indexOf("%s") != -1) &&
			(baseString.indexOf("%0") != -1)) {
			System.out.println("The resource string \"" + s + "\"" +
				" cannot mix %s and %0 formats.");
			return baseString;
		} else if ((baseString.indexOf("%s") == -1) &&
			(baseString.indexOf("%0") == -1)) {
			System.err.println("The resource string \"" + s + "\"" +
				" must contain a parameter.");
			return baseString;
		}

		int idx = 0;
		int loc =  -1;
		// Parameter idx fills the first remaining %s, or else %idx. Example: "%1 of %0" with [a,b]
		// gives "b of a". A null parameter is shown as "<null>".
		for(idx = 0; idx < params.size(); idx++) {
			Object param = params.elementAt(idx);
			if (param == null) {
				param = new String("<null>");
			}
			if ((loc = baseString.indexOf("%s")) == -1 &&
			    (loc = baseString.indexOf("%" + idx)) == -1) {
				System.out.println("Not enough parameters" +
					" in the resource string \"" + s + "\"");
				break;
			}
			// The placeholder is assumed to be two characters long.
			baseString = baseString.substring(0,loc) + param.toString()
				+ baseString.substring(loc+2);
		}
		// After the loop, idx equals the number of parameters used. A leftover %s or %idx means
		// the string had more placeholders than were supplied.
		if (baseString.indexOf("%s") != -1 ||
			baseString.indexOf("%" + idx) != -1) {
			System.out.println("Too many parameters" +
				" in the resource string \"" + s + "\"");
		}
		return baseString;
	}
	
	/**
	 * Get a Int Attribute associated with the widget vector fed
	 * into the system.  If nothing is found, the default value
	 * is returned.
	 *
	 * @param v The vector of strings representing the
	 * the descriptor to search for the value.
	 * @param s The attribute to return with respect to the element
	 * currently handled.
	 * @param defaultVal The default value to return.
	 *
	 * @return The int value associated with the attribute requested, or the
	 * default value if the element was not found.
	 */
	public static final int getInt(Vector v, String s, int defaultVal) {
		int returnVal		= defaultVal;
		String tmpStr	= getValue(v,s);
		if (tmpStr	!= null) {
			try {
				// Any text that is not a decimal int gives the default.
				returnVal	= Integer.parseInt(tmpStr);
			} catch (NumberFormatException nfe) {
				returnVal	= defaultVal;
			}
		}
		return returnVal;
	}

	/**
	 * Get a Boolean Attribute associated with the widget vector fed
	 * into the system.  If the string "true" or "false" is found
	 * (ignoring case), that value is returned, else the default
	 * value is returned.
	 *
	 * @param v The vector of strings representing the
	 * the descriptor to search for the value.
	 * @param s The attribute to return with respect to the element
	 * currently handled.
	 * @param defaultVal The default value to return.
	 * 
	 * @return The boolean value associated with the attribute requested, or the
	 * default value if the element was not found.
	 */
	public static final boolean getBoolean(Vector v, String s, boolean defaultVal) {
		boolean returnVal	= defaultVal;
		String tmpStr	= getValue(v,s);
		if (tmpStr	!= null) {
			// Any value other than true or false, ignoring case, gives the default.
			if (tmpStr.equalsIgnoreCase("false")) {
				returnVal	= false;
			} else if (tmpStr.equalsIgnoreCase("true")) {
				returnVal	= true;
			}
		}
		return returnVal;
	}

	/**
	 * Get a Color Attribute associated with the widget vector fed
	 * into the system.  If nothing is found, the default value
	 * is returned.  The accepted forms are
	 * <OL>
	 * <LI> Fully specified color in the "#RRGGBB" (or "%RRGGBB")
	 * hexadecimal form.
	 * <LI> number1 number2 number3 decimal form
	 * (One space separates each of these)
	 * </OL>
	 *
	 * @param v The vector of strings representing the
	 * the descriptor to search for the value.
	 * @param s The attribute to return with respect to the element
	 * currently handled.
	 * @param defaultVal The default color to set.
	 *
	 * @return The color value associated with the attribute requested, or
	 * the default value if the element was not found.
	 */
	public static final Color getColor(Vector v, String s, Color defaultVal) {
		Color returnVal	= defaultVal;
		String valStr	= getValue(v,s);
		if (valStr	!= null) {
			try {
				// The digits are split into three equal parts. Example: "#FF8000" gives len 2 and
				// 255,128,0. "#F80" gives len 1 and 15,8,0. Extra trailing characters are ignored.
				if (valStr.charAt(0) == '#' || valStr.charAt(0) == '%') {
					int len = (valStr.length() -1) / 3;
					// Fewer than three digits cannot be split, so the default is kept.
					if (len < 1) {
						return returnVal;
					}
					String redStr	= valStr.substring(1,(len+1));
					String grnStr	= valStr.substring((len+1),((len*2)+1));
					String bluStr	= valStr.substring(((len*2)+1),((len*3)+1));
					int		red	= Integer.parseInt(redStr,16);
					int		grn	= Integer.parseInt(grnStr,16);
					int		blu	= Integer.parseInt(bluStr,16);
					returnVal	= new Color(red,grn,blu);
				} else {
					int index	= valStr.indexOf(' ');
					String	redStr,bluStr,grnStr;
					int		red,grn,blu;
					if (index != -1) {
						redStr	= valStr.substring(0,index);
						valStr	= valStr.substring(index+1);
						// Example: "300 -5 10" gives 44,0,10. Values over 255 wrap modulo 256 and
						// negatives become 0.
						red	= Integer.parseInt(redStr);
						if (red	> 255) {
							red	= red	% 256;
						} else if (red	< 0) {
							red	= 0;
						}
						index	= valStr.indexOf(' ');
						// Only two numbers means returnVal stays the default.
						if (index != -1) {
							grnStr	= valStr.substring(0,index);
							grn	= Integer.parseInt(grnStr);
							if (grn	> 255) {
								grn	= grn	% 256;
							} else if (grn	< 0) {
								grn	= 0;
							}
							bluStr	= valStr.substring(index+1);
							blu	= Integer.parseInt(bluStr);
							if (blu	> 255) {
								blu	= blu	% 256;
							} else if (blu	< 0) {
								blu	= 0;
							}
							returnVal	= new Color(red,grn,blu);
						}	
					} else {
						Color	clr	= Color.getColor(valStr,(Color)null);
						if (clr	== null) {
							returnVal	= defaultVal;
						}
					}
				}
			} catch (StringIndexOutOfBoundsException sioobe) {
			} catch (NumberFormatException nfe) {
			}
		}
		return returnVal;
	}

	/**
	 * Get a Font Attribute associated with the widget vector fed
	 * into the system.  If nothing is found, the default value
	 * is returned.
	 *
	 * @param v The vector of strings representing the
	 * the descriptor to search for the value.
	 * @param s The attribute to return with respect to the element
	 * currently handled.
	 * @param defaultVal The default font to set.
	 *
	 * @return The font associated with the attribute requested, or
	 * the default value if the element was not found.
	 */
	public static final Font getFont(Vector v, String s, Font defaultVal) {
		Font returnVal	= defaultVal;
		String tmpStr	= getValue(v,s);
		if (tmpStr	!= null) {
			try {
				// Expected form is family, style and size separated by spaces, for example "Dialog
				// BOLD 12". A missing space throws, and the catch keeps the default.
				int index	= tmpStr.indexOf(' ');
				String family	= tmpStr.substring(0,index).trim();
				tmpStr	= tmpStr.substring(index+1,tmpStr.length()).trim();
				index	= tmpStr.indexOf(' ');
				String descStr	= tmpStr.substring(0,index).trim();
				String pixelStr	= tmpStr.substring(index+1,tmpStr.length()).trim();
				int		descriptor	= 0;
				// A style other than the four listed names gives the default.
				if (descStr.equalsIgnoreCase("BOLD")) {
					descriptor	= Font.BOLD;
				} else if (descStr.equalsIgnoreCase("PLAIN")) {
					descriptor	= Font.PLAIN;
				} else if (descStr.equalsIgnoreCase("ITALIC")) {
					descriptor	= Font.ITALIC;
				} else if (descStr.equalsIgnoreCase("BOLD+ITALIC")) {
					descriptor	= Font.BOLD+Font.ITALIC;
				} else {
					return returnVal;
				}
				int pixelVal	= Integer.parseInt(pixelStr);

				returnVal	= new Font(family, descriptor, pixelVal);
			} catch (StringIndexOutOfBoundsException sioobe) {
			} catch (NumberFormatException nfe) {
			} catch (java.lang.SecurityException se) {
			}
		}
		return returnVal;
	}
	
	/**
	 * Get a Insets Attribute associated with the widget vector fed
	 * into the system.  If nothing is found, the default value
	 * is returned.
	 *
	 * @param v The vector of strings representing the
	 * the descriptor to search for the value.
	 * @param s The attribute to return with respect to the element
	 * currently handled.
	 * @param defaultVal The default value set in the system.
	 *
	 * @return The insets value associated with the attribute requested, or the
	 * default value if the element was not found.
	 */
	public static final Insets getInsets(Vector v, String s, Insets defaultVal) {
		Insets returnVal	= defaultVal;
		String tmpStr	= getValue(v,s);
		if (tmpStr	!= null) {
			// Exactly four space-separated ints in top, left, bottom, right order are required.
			// Fewer or more of them give the default.
			int values[]	= new int[4];
			int count = 0;
			try {
				StringTokenizer t = new StringTokenizer(tmpStr," ");
				while (t.hasMoreElements() && count < 4) {
					String w_attr = t.nextToken();
					values[count++] = Integer.parseInt(w_attr);
				}
				if ((count == 4 && !t.hasMoreElements())) {
					returnVal	= new Insets(values[0],
						values[1], values[2], values[3]);
				}
			} catch (StringIndexOutOfBoundsException sioobe) {
			} catch (NumberFormatException nfe) {
			}
		}
		return returnVal;
	}
	
	/**
	 * Get a MenuShortcut Attribute associated with the widget vector fed
	 * into the system.  If nothing is found, the default value
	 * is returned.  These values are formatted as follows:
	 * <PRE>
	 *	shortcut = key | "Shift+" key
	 * </PRE>
	 * where key is one of the names understood by getVirtualKey.
	 *
	 * @param v The vector of strings representing the
	 * the descriptor to search for the value.
	 * @param s The attribute to return with respect to the element
	 * currently handled.
	 * @param defaultVal The default shortcut set in the system.
	 *
	 * @return The shortcut value associated with the attribute requested, or the
	 * default value if the element was not found.
	 */
	public static final MenuShortcut getMenuShortcut(Vector v, String s, MenuShortcut defaultVal) {
		String r = getValue(v,s);
		if (r != null) {
			boolean shift = false;
			// The "Shift+" prefix is case-sensitive. Example: "Shift+F1" gives F1 with shift.
			if (r.startsWith("Shift+")) {
				r = r.substring(6,r.length());
				shift = true;
			}
			int key = getVirtualKey(r);
			// An unknown key name gives the default.
			if (key != -1) {
				return new MenuShortcut(key,shift);
			}
		}
		return defaultVal;
	}
		
	/**
	 * Generic public way to get the string associated with an
	 * attribute pulled from a tree like structure.  This routine
	 * takes a vector of strings in the form of an ordered list
	 * of widgets (represented as a part of the screen headed
	 * by the top of the Vector) and returns the value associated
	 * with this list.
	 *
	 * @param v The vector of strings representing the
	 * the descriptor to search for the value.
	 * @param s The attribute to return with respect to the element
	 * currently handled.
	 *
	 * @return The String value associated with the attribute requested, or
	 * null if the element was not found.
	 */
	public static final String getValue(Vector v, String s) {
		// An empty widget list, or an attribute that no file defined, gives null.
		if (v.size() == 0) {
			return null;
		}
		Vector resList = 
			(Vector) attrList.get(s);

		// If the string is not in ANY list, return null.
		if (resList == null) {
			return null;
		}
		// Example: {"Main Window","Panel"} becomes "Main Window.Panel", which is matched against
		// each descriptor.
		String totalWidgetList = (String)v.elementAt(0);
		for(int i = 1; i < v.size() ; i++) {
			totalWidgetList = totalWidgetList + "." + (String)v.elementAt(i);
		}

		String returnValue = null;
		// The list is sorted most tightly bound first, so the first match is the most specific
		// resource.
		for(int i = 0; i < resList.size() ; i++) {
			CglResource cr = (CglResource)resList.elementAt(i);
			if (cr.matches(totalWidgetList)) {
				returnValue = cr.getValue();
				break;
			}
		}
		return returnValue;
	}

	/**
	 * Method which gets the label string for the vector
	 * passed through the call.  The last element of the
	 * vector names the widget.
	 *
	 * @param v The vector of all the labelString information
	 * to search for the one value.
	 */
	public static final String getLabelString(Vector v) {
		if (v.size() == 0) {
			return null;
		}
		// The last element names the widget and is the hash key. It is left out of the joined path
		// below.
		String labelWid = (String) v.lastElement();

		// Get the vector which contains the listing
		// of data for this widget.
		Vector resList = 
			(Vector) labelStringList.get(labelWid);

		// If the string is not in ANY list, return null.
		if (resList == null) {
			return null;
		}
		// Store the total widget list of the vector.
		String totalWidgetList = (String)v.elementAt(0);
		// The loop stops before the last element. A one-element vector matches against just its
		// first element, which is the widget name itself.
		for(int i = 1; i < v.size() - 1 ; i++) {
			totalWidgetList = totalWidgetList + "." + v.elementAt(i);
		}

		// Search the resource list for a match.
		String returnValue = null;
		for(int i = 0; i < resList.size() ; i++) {
			CglResource cr = (CglResource)resList.elementAt(i);
			if (cr.matches(totalWidgetList)) {
				returnValue = cr.getValue();
				break;
			}
		}
		return returnValue;
	}
	
	/**
	 * Method which gets the quick help string
	 * for the vector
	 * passed through the call.
	 *
	 * @param v The vector of all the quickHelp information
	 * to search for the one value.
	 */
	public static final String getQuickHelp(Vector v) {
		if (v.size() == 0) {
			return null;
		}
		// Same scheme as getLabelString, with the widget name as the key.
		String qhWid = (String) v.lastElement();

		// Get the vector which contains the listing
		// of data for this widget.
		Vector resList = 
			(Vector) quickHelpList.get(qhWid);

		// If the string is not in ANY list, return null.
		if (resList == null) {
			return null;
		}
		// Store the total widget list of the vector.
		String totalWidgetList = (String)v.elementAt(0);
		for(int i = 1; i < v.size() - 1 ; i++) {
			totalWidgetList = totalWidgetList + "." + v.elementAt(i);
		}

		// Search the resource list for a match.
		String returnValue = null;
		for(int i = 0; i < resList.size() ; i++) {
			CglResource cr = (CglResource)resList.elementAt(i);
			if (cr.matches(totalWidgetList)) {
				returnValue = cr.getValue();
				break;
			}
		}
		return returnValue;
	}
	
	/**
	 * Method which processes a resource line, where a ':' separates
	 * the descriptor from the value, and adds the resource to the
	 * matching list.  Lines which cannot be parsed are ignored.
	 *
	 * @param s The string to add to the list.
	 */
	private static final void addElement(String s) {
		// Store the attribute.
		String attr = new String();
		// Store the widget and resource attribute.
		String wgt = new String();

		int i = 0;

		StringTokenizer t = new StringTokenizer(s,":");
		if (!t.hasMoreElements()) {
			// Ignore the line.
			return;
		}
		String w_attr = t.nextToken();
		// Only half of the data is present.
		if (!t.hasMoreElements()) {
			// Ignore the line.
			return;
		}
		// Take the rest of the line as the value.
		String value = t.nextToken("\n").trim();

		// The value token still starts with the ':' delimiter.
		if (value.charAt(0) == ':') {
			value = value.substring(1).trim();
		}
		// i is still 0 here, so this tests for an empty value.
		if (i == value.length()) {
			// If there is no value to this string, ignore the 
			// row with no warning.
			return;
		}

		// Look backwards for the first occurrence of * or .
		// this will locate the delimiting word.
		for(i = w_attr.length()-1; i >= 0; i--) {
			// The text after the last separator is the attribute name. Example: "a*b.foreground"
			// gives attr "foreground".
			if (w_attr.charAt(i) == '*' || w_attr.charAt(i) == '.') {
				break;
			}
		}
		// If the delimeter is not found, ignore the line
		// with no warning.  If the line is found but
		// it at the end of the string, also ignore it.
		if ((i < 0) || (i >= w_attr.length() -1)) {
			return;
		} 

		// Pull out the resource name for searching.
		attr = w_attr.substring(i+1,w_attr.length());
		// Set the widget structure.
		if (w_attr.charAt(i) == '.') {
			// A '.' is dropped, so "a*b.foreground" gives wgt "a*b".
			wgt = w_attr.substring(0,i);	
		}
		// Set the widget structure.
		if (w_attr.charAt(i) == '*') {
			// A '*' is kept, so "a*foreground" gives wgt "a*" and still matches any depth.
			wgt = w_attr.substring(0,i+1);	
		}

		Vector resList = null;
		// For labelString, the name before the attribute becomes the key. Example:
		// "*ok.labelString" gives key "ok" and wgt "*". The rest of the widget path is matched
		// against the vector without its last element.
		if (attr.equals("labelString")) {
			// Handle the case of wgt holding the potential
			// name of widget.resource.  This will set
			// the attr variable to resource, and set
			// the wgt variable to the widget name.
			int astIndex = wgt.lastIndexOf("*");
			int pdIndex = wgt.lastIndexOf(".");
			// With neither separator, both indexes are -1. The whole wgt stays unchanged and
			// serves as the key.
			if (pdIndex > astIndex) {
				attr = wgt.substring(pdIndex+1);
				wgt = wgt.substring(0,pdIndex);
			} else if (astIndex > pdIndex) {
				attr = wgt.substring(astIndex+1);
				// A '*' before the widget name is kept so the path still matches any depth.
				wgt = wgt.substring(0,astIndex+1);
			}
			if (labelStringList.containsKey(attr)) {
				resList = (Vector) labelStringList.get(attr);
			} else {
				resList = new Vector(10);
				labelStringList.put(attr,resList);
			}
		} else if (attr.equals("quickHelp")) {
			// Handle the case of wgt holding the potential
			// name of widget.resource.  This will set
			// the attr variable to resource, and set
			// the wgt variable to the widget name.
			int astIndex = wgt.lastIndexOf("*");
			int pdIndex = wgt.lastIndexOf(".");
			if (pdIndex > astIndex) {
				attr = wgt.substring(pdIndex+1);
				wgt = wgt.substring(0,pdIndex);
			} else if (astIndex > pdIndex) {
				attr = wgt.substring(astIndex+1);
				wgt = wgt.substring(0,astIndex+1);
			}
			if (quickHelpList.containsKey(attr)) {
				resList = (Vector) quickHelpList.get(attr);
			} else {
				resList = new Vector(10);
				quickHelpList.put(attr,resList);
			}
		} else if (attrList.containsKey(attr)) {
			resList = (Vector) attrList.get(attr);
		} else {
			resList = new Vector(20);
			attrList.put(attr,resList);
		}

		// The constructor adds the new resource to resList itself, so the new object needs no
		// reference here.
		new CglResource(wgt,value,resList);
	}
	
	/**
	 *  This method transforms a string to a virtual key.
	 *  This method will handle the following words:
	 *	<DL>
	 *  <DT><DD>Enter, Backspace, Tab, Cancel, Clear, Escape, Space
	 *  <DT><DD>Page Up, Page Down, End, Home, Left, Right, Up
	 *  <DT><DD>Numpad *, Numpad +, Numpad ,, Numpad -, Numpad ., Numpad /
	 *  <DT><DD>F1-F10
	 *  <DT><DD>Delete, Num Lock, Scroll Lock, Print Screen, Insert, Help
	 *  <DT><DD>Back Quote, Quote
	 *  <DT><DD>Final, Convert, No Convert, Accept, Mode Change
	 *	</DL>
	 *  Any other single character is returned as its character code.
	 *
	 *  @param s The string to translate 
	 *
	 *  @return An integer value which represents the virtual key, or -1
	 *  if the key is not handled.
	 */	
	private static final int getVirtualKey (String s) {
		// Strip off the white space around the string
		s = s.trim();

		if (s.equals("Enter")) {
			return KeyEvent.VK_ENTER;
		}
		if (s.equals("Backspace")) {
			return KeyEvent.VK_BACK_SPACE;
		}
		if (s.equals("Tab")) {
			return KeyEvent.VK_TAB;
		}
		if (s.equals("Cancel")) {
			return KeyEvent.VK_CANCEL;
		}
		if (s.equals("Clear")) {
			return KeyEvent.VK_CLEAR;
		}
		if (s.equals("Escape")) {
			return KeyEvent.VK_ESCAPE;
		}
		if (s.equals("Space")) {
			return KeyEvent.VK_SPACE;
		}
		if (s.equals("Page Up")) {
			return KeyEvent.VK_PAGE_UP;
		}
		if (s.equals("Page Down")) {
			return KeyEvent.VK_PAGE_DOWN;
		}
		if (s.equals("End")) {
			return KeyEvent.VK_END;
		}
		if (s.equals("Home")) {
			return KeyEvent.VK_HOME;
		}
		if (s.equals("Left")) {
			return KeyEvent.VK_LEFT;
		}
		if (s.equals("Right")) {
			return KeyEvent.VK_RIGHT;
		}
		if (s.equals("Numpad *")) {
			return KeyEvent.VK_MULTIPLY;
		}
		if (s.equals("Numpad +")) {
			return KeyEvent.VK_ADD;
		}
		if (s.equals("Numpad ,")) {
			return KeyEvent.VK_SUBTRACT;
		}
		if (s.equals("Numpad -")) {
			return KeyEvent.VK_SEPARATER;
		}
		if (s.equals("Numpad .")) {
			return KeyEvent.VK_SUBTRACT;
		}
		if (s.equals("Numpad /")) {
			return KeyEvent.VK_DECIMAL;
		}
		if (s.equals("Up")) {
			return KeyEvent.VK_UP;
		}
		if (s.equals("F1")) {
			return KeyEvent.VK_F1;
		}
		if (s.equals("F2")) {
			return KeyEvent.VK_F2;
		}
		if (s.equals("F3")) {
			return KeyEvent.VK_F3;
		}
		if (s.equals("F4")) {
			return KeyEvent.VK_F4;
		}
		if (s.equals("F5")) {
			return KeyEvent.VK_F5;
		}
		if (s.equals("F6")) {
			return KeyEvent.VK_F6;
		}
		if (s.equals("F7")) {
			return KeyEvent.VK_F7;
		}
		if (s.equals("F8")) {
			return KeyEvent.VK_F8;
		}
		if (s.equals("F9")) {
			return KeyEvent.VK_F9;
		}
		if (s.equals("F10")) {
			return KeyEvent.VK_F10;
		}
		if (s.equals("Delete")) {
			return KeyEvent.VK_DELETE;
		}
		if (s.equals("Num Lock")) {
			return KeyEvent.VK_NUM_LOCK;
		}
		if (s.equals("Scroll Lock")) {
			return KeyEvent.VK_SCROLL_LOCK;
		}
		if (s.equals("Print Screen")) {
			return KeyEvent.VK_PRINTSCREEN;
		}
		if (s.equals("Insert")) {
			return KeyEvent.VK_INSERT;
		}
		if (s.equals("Help")) {
			return KeyEvent.VK_HELP;
		}
		if (s.equals("Back Quote")) {
			return KeyEvent.VK_BACK_QUOTE;
		}
		if (s.equals("Quote")) {
			return KeyEvent.VK_QUOTE;
		}
		if (s.equals("Final")) {
			return KeyEvent.VK_FINAL;
		}
		if (s.equals("Convert")) {
			return KeyEvent.VK_CONVERT;
		}
		if (s.equals("No Convert")) {
			return KeyEvent.VK_NONCONVERT;
		}
		if (s.equals("Accept")) {
			return KeyEvent.VK_ACCEPT;
		}
		if (s.equals("Mode Change")) {
			return KeyEvent.VK_MODECHANGE;
		}
		// Any other single character maps to its char code. Example: "a" gives 97. Longer unknown
		// names give -1.
		if (s.length() == 1) {
			return (int)s.charAt(0);
		}
		return -1;
	}
}
