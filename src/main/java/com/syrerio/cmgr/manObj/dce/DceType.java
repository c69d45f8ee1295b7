package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.common.system.OS;
import com.syrerio.cmgr.common.system.Win32Registry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

/**
 *  This class assumes the classpath will take into account who the shipping
 *  JNI naming is (tivoli_blah).  This class then figures out the pre-pend
 *  which should be used to access the proper DCE functions.
 */

public class DceType
    implements DceStatusConstants
{

	/**
	 * Stays UNKNOWN_DCE until GetDceType has run, so GetDcePreface returns "" before that, and on any
	 * unrecognised platform.
	 */
	static private int dceType = UNKNOWN_DCE;



  /**
   * Returns an integer which represents the type of DCE currently installed
   */
   static public int GetDceType()
   {
        File f = null;

		try
		{
			if (OS.getFullName().startsWith("Solaris"))
			{
				f = new File("/etc/dcesetup");

				if (f.exists())
				{
					try
					{
						// Opening and closing the file checks that it is readable, not just
						// present; an unreadable file leaves the type unchanged.
						FileReader fr = new FileReader(f);
						fr.close();
						dceType = TRANSARC;
					}
					catch (FileNotFoundException fnfe)
					{
						// Can't allow the check
					}
				}

				// The Solaris check tries the first setup file, then falls back to dce_config only
				// if no type has been found.
				if (dceType == UNKNOWN_DCE)
				{
					f = new File("/etc/dce_config");
					if (f.exists())
					{
						FileReader fr = new FileReader(f);
						fr.close();

						dceType = DASCOM_SOL;
					}
				}
			}
			else if (OS.getFullName().startsWith("AIX"))
			{
				f = new File("/usr/bin/mkdce");
				if (f.exists())
				{
					FileReader fr = new FileReader(f);
					fr.close();
					dceType = AIX;
				}
			}
			else if (OS.getFullName().startsWith("HP-UX"))
			{
				f = new File("/etc/dce_config");
				if (f.exists())
				{
					FileReader fr = new FileReader(f);
					fr.close();

					dceType = HPUX;
				}
			}
			else if (OS.getFullName().startsWith("Linux"))
			{
				// Laid out like AIX: daemons in /opt/dcelocal/bin, state in /opt/dcelocal/etc.
				f = new File("/opt/dcelocal/bin/dced");
				if (f.exists())
				{
					FileReader fr = new FileReader(f);
					fr.close();

					dceType = AIX;
				}
			}
			else if (OS.getFullName().startsWith("OSF1"))
			{
				f = new File("/usr/sbin/dcesetup");
				if (f.exists())
				{
					FileReader fr = new FileReader(f);
					fr.close();

					dceType = DIGITAL_UNIX;
				}
			}
			else if (OS.getFullName().startsWith("Windows"))
			{
				String key = "SOFTWARE\\DASCOM Inc.\\NetSEAT";
				// The registry keys are checked in order, and the first key found sets the type.
				if (Win32Registry.doesKeyExist(key) == true)
					dceType = DASCOM_NT;
				else
				{
					key = "SOFTWARE\\Gradient\\DCE";
					if (Win32Registry.doesKeyExist(key) == true)
						dceType = GRADIENT_NT;
				}

			}

		}
        catch (Exception e)
        {
			// Do nothing. dceType already initialized.
		}

		return dceType;
   }


   /**
    *  Gets the prefix determined by the type of DCE so JNI's can be loaded
    *  properly.
    */
    static public String GetDcePreface()
	{
		String retVal = "";

		// AIX, DIGITAL_UNIX and HPUX get no prefix, so their JNI jars are named without one.
		if (dceType == TRANSARC)
			retVal = "transarc_";
		else if (dceType == DASCOM_SOL ||
				 dceType == DASCOM_NT)
			retVal = "tivoli_";
		else if (dceType == GRADIENT_NT)
			retVal = "gradient_";

		return retVal;
	}


}
