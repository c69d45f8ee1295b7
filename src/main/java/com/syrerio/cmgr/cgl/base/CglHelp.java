package com.syrerio.cmgr.cgl.base;

import com.syrerio.cmgr.cgl.misc.CglBrowser;

import java.awt.Component;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * CglHelp is a class that acts as the help interface used by 
 * all Cgl applications.  Its baseDir variable should be set 
 * to the absolute path of the docs directory for the application.
 * The path passed to the showHelp() method should be relative to 
 * this path and make use of the locale recognition tokens that 
 * CglHelp provides. 
 */
// -------------------------------------------------------------------------

public class CglHelp
// -------------------------------------------------------------------------
{
	private static Vector locales = null;			
	
	private static String baseDir = null;
	private static URL baseUrl = null;

	/**
	 * flag which controls whether or not we will use locale info
	 * when finding help files.  By default this is true.
	 */
	public static boolean useLocale = true;

	/**
	 * This method is called by cgl to initialize the help interface
	 * used by all Cgl applications.  It sets the baseDir
	 * variable to the absolute path of the docs directory for the 
	 * application.
	 */
	//--------------------------------------------------------------------
	public static void init()
	//--------------------------------------------------------------------
	{
	    // The help base is derived from the first classpath entry, so the first entry decides
	    // where the docs are looked up.
	    String classPath = System.getProperty("java.class.path"); 
	    String pathSep = System.getProperty("path.separator");

	    // set base directory necessary for finding help information
	    StringTokenizer t = new StringTokenizer(classPath, pathSep);

	    // assume that first directory is the home directory for 
	    // the application that called CglHelp
	    if (t.hasMoreTokens()) {
		baseDir = t.nextToken();
		// want to use parent directory to find docs directory
		int indx = baseDir.lastIndexOf(File.separator);
		// Only a separator after the first character is cut at; an entry with no separator lies
		// in the current working directory.
		if (indx > 0)
		    baseDir = baseDir.substring(0,indx);
		else if (indx < 0)
		    baseDir = System.getProperty("user.dir");
		// find docs subdirectory's absolute path
	 	baseDir = baseDir + File.separator + "docs" + File.separator;
	    }

	    // Every call rebuilds the locale list, so a change to useLocale takes effect on the next
	    // call to init.
	    locales = new Vector(3);

	    if (useLocale) {
		// The lookup order is language_country, then language alone, then C; for example en_US/,
		// en/, C/.
		Locale l = Locale.getDefault();
		// get the three locales in order of preference
		locales.addElement(l.getLanguage()+"_"+l.getCountry()+
			File.separator);
		locales.addElement(l.getLanguage()+ File.separator);
		locales.addElement("C"+ File.separator);
	    } else {
		locales.addElement(File.separator);
	    }
	}

	/*
	 * init method that is used by applets.
	 *
	 * @param parentURL the url associated with the applet's
	 * initial page.  This allows us to find help files relative
	 * to this directory.
	 *
	 * @param dirName the name of the helpfiles subidrectory for
	 * this applet
	 */
	//--------------------------------------------------------------------
	public static void init(URL parentURL, String dirName)
	//--------------------------------------------------------------------
	{
		String goodBaseUrl = parentURL.toString().trim();
		if (!goodBaseUrl.endsWith("/"))
			goodBaseUrl += "/";
		goodBaseUrl = goodBaseUrl + "helpfiles/" + dirName + "/";
	
	
		try {
		   baseUrl = new URL(goodBaseUrl);
		} catch (MalformedURLException mue) {
		   // A malformed URL leaves baseUrl null, so getBase falls back to baseDir.
		   baseUrl = null;
		}
	}

	/**
	 * This method retrieve the help base.
         * @return URL to help base -- could be null if help not initialized
	 */
	//--------------------------------------------------------------------
	public static String getBase()
	//--------------------------------------------------------------------
	{
		// An applet URL base takes priority over the classpath directory.
		if (baseUrl != null)
			return baseUrl.toString();	
	
		if (baseDir != null)
			return baseDir;

		return null;
	}

	/**
	 * This method is used to show locale specific help related to Cgl
	 * applications.  
	 *
	 * @param parent the parent component for the help browser window.
	 * @param url the url of the help file that should be found and
	 * displayed.  This is relative to the initialized base directory.
	 *
	 * @exception Exception resulting from invalid value.
	 */                                                                                             
	//--------------------------------------------------------------------
	public static void showHelp(Component parent, String url) 
	   throws Exception
	//--------------------------------------------------------------------
	{
		CglConstants.busyCursor(true);
		CglBrowser browser = new CglBrowser((CglFrame) CglConstants.getFrame(parent));

		// find the locale specific help file and use it as the URL

		if (baseUrl != null) {
		   url = getBase() + url;
		} else if (getBase() != null) {
		   // Reached only with the classpath base, which init() sets together with locales.
		   for (int i = 0; i < locales.size(); i++) {
	
		   String helpFile = getBase() + locales.elementAt(i).toString() + url;
		
		   // if there were any forward slashes, replace them w/ proper
		   // filesystem specific variations
		   helpFile = helpFile.replace('/',File.separatorChar);

		   // The url may have an anchor on it.  Check for this and remove
		   // it.
		   StringTokenizer t = new StringTokenizer(helpFile, "#");
		   String fileName = null;
		   // Text after '#' is ignored only for the existence check; the file URL keeps the
		   // anchor.
		   if (t.hasMoreTokens()) 
			fileName = t.nextToken(); 
		   else
			fileName = helpFile;

		   File f1 = new File(fileName);
	
		   // If no locale variant exists, url keeps its relative value and is shown as it is.
		   if (f1.exists()) {
			url = "file:"+helpFile;
			break;
		   }
		  }
		} else {
		   url = "file:" + url;
		}	

		browser.setData(url);
		browser.setVisible(true);
		// When an exception is thrown above, the busy cursor is never cleared.
		CglConstants.busyCursor(false);
	}

}
