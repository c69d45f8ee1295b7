package com.syrerio.cmgr.agent.base;

import com.syrerio.cmgr.common.system.OS;

import java.io.File;

/**
 * Resolves the agent's working directories under the base dir once, at class load.
 */
public class AgentDirs implements Constants {

	/* agent library directory */
	private static File LIB_DIR = null;

	/* agent jar file directory */
	public static File JAR_DIR = null;

	/* base helper apps system directory, ie for many subdirs */
	private static File SBIN_DIR = null;

	/* dir for temporary installed agent classes */
	private static File CLASSES_DIR = null;

	static {
		// Any failure here, including getBaseDir throwing IOException, leaves all four directories
		// null. Callers of the getters must handle null.
		try {
            // Path is <base>/<LIB_DIRNAME>/<OS full name>, so each OS gets its own library
            // subdirectory.
            LIB_DIR = new File(new StringBuffer()
                    .append(CMgrProperties.getBaseDir().getAbsolutePath())
                    .append(File.separator).append(LIB_DIRNAME).append(File.separator)
                    .append(OS.getFullName())
                    .toString());
			
			if (!LIB_DIR.exists() || !LIB_DIR.isDirectory()) {
				// A plain file at the expected path is removed first so that mkdirs can create the
				// directory there.
				LIB_DIR.delete();  //delete if is a file
				LIB_DIR.mkdirs();
			}
			// JAR_DIR is public and non-final, so code outside this class can replace it after
			// this block runs.
			JAR_DIR = new File(CMgrProperties.getBaseDir(), TMP_DIRNAME);
			if (!JAR_DIR.exists() || !JAR_DIR.isDirectory()) {
				JAR_DIR.delete();  //delete if is a file
				JAR_DIR.mkdirs();
			}
			SBIN_DIR = new File (new StringBuffer()
										.append(CMgrProperties.getBaseDir().getAbsolutePath())
										.append(File.separator).append(MISC_DIRNAME)
										.toString());
	
			if (!SBIN_DIR.exists() || !SBIN_DIR.isDirectory()) {
				SBIN_DIR.delete();  //delete if is a file
				SBIN_DIR.mkdirs();
			}
			CLASSES_DIR = new File (new StringBuffer()
										.append(CMgrProperties.getBaseDir().getAbsolutePath())
										.append(File.separator).append(CLASSES_DIRNAME)
										.toString());
	
			if (!CLASSES_DIR.exists() || !CLASSES_DIR.isDirectory()) {
				CLASSES_DIR.delete();
				CLASSES_DIR.mkdirs();
				
			}
		} catch (Throwable t) {
			LIB_DIR = null;
			JAR_DIR = null;
			SBIN_DIR = null;
			CLASSES_DIR = null;
		}

	} /* static */

	/**
	 * @return File that represents the "lib/<OS full name>" directory
	 *  
	 */
	public static File getLibDir() {
		return LIB_DIR;
	}

	/**
	 * @return File that represents the "tmp" directory
	 *  
	 */
	public static File getJarDir() {
		return JAR_DIR;
	}

	/**
	 * @return File that represents the "sbin" directory under the base dir.
	 *  
	 */
	public static File getSbinDir() {
		return SBIN_DIR;
	}

	/**
	 * @return File that represents the "MO.classes" directory used to download
	 *         classes.
	 *  
	 */
	public static File getClassesDir() {
		return CLASSES_DIR;
	}

}
