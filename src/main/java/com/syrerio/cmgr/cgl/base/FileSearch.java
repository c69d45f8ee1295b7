package com.syrerio.cmgr.cgl.base;

import java.applet.Applet;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

/******************************************************/
/* Class used to search the system class path, looking*/
/*   for a particular sub-directory.                  */                  
/******************************************************/
public class FileSearch {
	/**
	 * Ordered, duplicate-free list of existing directories; the find methods search it in order
	 * and the first match wins.
	 */
	public Vector dirList = new Vector(15);
	/**
	 * Shared by all instances; one of the init methods must run before any constructor, because
	 * the tokenizer is built from these values.
	 */
	protected static String classPath = null;
	protected static String pathSep = null;
	
	/****************************************************************/
	/* Look through the classpath for a given subdirectory          */
	/****************************************************************/
	public FileSearch(String subdir) {
		/**********************************************/
		/* Look through the path to find classes      */
		/**********************************************/
		StringTokenizer t = new StringTokenizer(classPath, pathSep);
		// Tokens keep classpath order, so earlier path entries are searched first.
		while (t.hasMoreTokens()) {
			/****************************************/
			/* Check if the "<pathDir>/subdir"      */
			/* exists, and if so, add it to the     */
			/*  directory list                      */
			/****************************************/
			File newDir = new File (t.nextToken(), subdir);
			if (newDir.isDirectory() ) {
				/****************************************/
				/* Don't add duplicates to the list     */
				/****************************************/
				if (!dirList.contains(newDir))
					dirList.addElement(newDir);
			}
		}
	}

	/****************************************************************/
	/* Look through the classpath for a given subdirectory and all  */
	/*   of its subdirectories                                      */
	/****************************************************************/
	public FileSearch(String subdir, boolean recursive) {
		/**********************************************/
		/* Look through the path to find classes      */
		/**********************************************/
		StringTokenizer t = new StringTokenizer(classPath, pathSep);
		// Same scan as the single-directory constructor, but each new match also has its whole
		// subtree appended directly after it.
		while (t.hasMoreTokens()) {
			/****************************************/
			/* Check if the "<pathDir>/subdir"      */
			/* exists, and if so, add it to the     */
			/*  directory list                      */
			/****************************************/
			File newDir = new File (t.nextToken(), subdir);
			if (newDir.isDirectory() ) {
				/****************************************/
				/* Don't add duplicates to the list     */
				/****************************************/
				if (!dirList.contains(newDir)) {
					dirList.addElement(newDir);
					/****************************************/
					/* If the user wants all the sub-       */
					/*   subdirectories added, do so        */
					/****************************************/
					if (recursive) {
						// Only runs for a directory not already in the list, so a repeated path
						// entry is not walked twice.
						getChildren (newDir);
					}
				}
			}
		}
	}

	public static void init() {
		// If reading the properties is refused, both values keep whatever they held before.
		try {
			classPath = System.getProperty("java.class.path");
			pathSep = System.getProperty("path.separator");
		}
		catch (SecurityException e) { 
		}
	}
	
	public static void init(String otherClassPath) {
		init();
		// Appends after the system path, so entries from otherClassPath are searched last. If
		// init() left classPath null, string concatenation turns it into the text "null".
		classPath += pathSep + otherClassPath;
	}
	
	public static void init(Applet applet) {
		// Replaces the classpath with the applet's code base URL text, split on "/". Each URL
		// segment then becomes a separate token.
		classPath = applet.getCodeBase().toString();
		pathSep = "/";
	}
	
	/************************************************************/
	/* Search the list of directories created for the           */
	/*   classpath, looking for fileName files                  */
	/************************************************************/
	public String findFile(String fileName) {
		File fullName = null;
		
		boolean foundFile = false;
		/**************************************************/
		/* Search the list of directories created above   */
		/*   for the filename in "dirName"                */
		/**************************************************/
		for (int i=0; (i<dirList.size() && !foundFile); i++) {		
			File dirName = (File) dirList.elementAt(i);
			fullName = new File(dirName, fileName);
			// A file that exists but cannot be read is skipped, and the search goes on to the next
			// directory.
			if (fullName.isFile() && fullName.canRead()) 
				foundFile = true;  // found the sucker
		}
		
		if (foundFile)
			return (fullName.getPath());
		else
			return (null);
    }

	/******************************************************/
	/* Determine if a sub-directory exists under the      */ 
	/*   CLASSPATH                                        */
	/******************************************************/
	public String findDir(String name) {
		File fullName = null;
		
		boolean foundDir = false;
		/**************************************************/
		/* Search the list of directories created above   */
		/*   for the filename in "dirName"                */
		/**************************************************/
		for (int i=0; (i<dirList.size() && !foundDir); i++) {		
			File dirName = (File) dirList.elementAt(i);
			fullName = new File(dirName, name);
			// Unlike findFile, this only requires a directory and does no readability check.
			if (fullName.isDirectory())
				foundDir = true;  // found the sucker
		}
		
		if (foundDir)
			return (fullName.getPath());
		else
			return (null);
	}

	/******************************************************/
	/* Determine if a file exists in a given sub-directory*/
	/*   under the CLASSPATH                              */
	/******************************************************/
	public String findFile(String subdir, String fileName) {
		File fullName = null;
		
		boolean foundFile = false;
		/**************************************************/
		/* Search the list of directories created above   */
		/*   for the filename in "dirName"                */
		/**************************************************/
		for (int i=0; (i<dirList.size() && !foundFile); i++) {		
			File dirName = (File) dirList.elementAt(i);
			File subDirectory = dirName;
			// A null subdir searches the listed directories themselves, which behaves like
			// findFile(fileName).
			if (subdir != null)
				subDirectory = new File(dirName, subdir);
			if (subDirectory.isDirectory()) {
				fullName = new File(subDirectory, fileName);
				if (fullName.isFile() && fullName.canRead()) 
					foundFile = true;  // found the sucker
			}
		}
		
		if (foundFile)
			return (fullName.getPath());
		else
			return (null);
	}

	/**
	 * Adds every subdirectory under subdir depth first and recurses into each new one.
	 */
	public void getChildren(File subdir) {
		String children[] = subdir.list();
		// list() returns null for a non-directory or on an I/O error, which stops the recursion
		// here.
		if (children == null)
			return;
		int i = 0;
		for (int j=0; j<children.length; j++) {
			/****************************************/
			/* Check if the next sub-directory      */
			/*   exists, and if so, add it to the   */
			/*  directory list                      */
			/****************************************/
			File newDir = new File (subdir.getPath(), children[j]);
			if (newDir.isDirectory() ) {
				/****************************************/
				/* Don't add duplicates to the list     */
				/****************************************/
				for (i=0; ((i<dirList.size()) && !(newDir.equals(dirList.elementAt(i)))); i++){
				}
				// The loop stops at size() only when there is no equal entry, so this is the case
				// for a new directory. Recursing only on new entries stops a cycle from repeating
				// forever.
				if (i == dirList.size()) {
					dirList.addElement(newDir);
					getChildren(newDir);
				}
				
			} // end if isDir = true.
		} // end for.
	}	
} // End class FileSearch
