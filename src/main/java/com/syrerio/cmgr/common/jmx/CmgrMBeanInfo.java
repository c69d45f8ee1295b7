package com.syrerio.cmgr.common.jmx;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import javax.management.MBeanInfo;

/**
 * MBeanInfo for the code manager.
 * 
 */
public final class CmgrMBeanInfo {

    /**
     * The inner MBeanInfo.
     */
    private MBeanInfo mbi;
    
    /**
     * The CLASSPATH for this MBean.
     */
    private String classpath;
    
    /**
     * Creates a new CmgrMBeanInfo from an MBeanInfo and a classpath.
     * @param mbi The MBeanInfo that describes this MBean
     * @param classpath The classpath used to load this MBean.
     */
    public CmgrMBeanInfo(MBeanInfo mbi, String classpath) {
    	this.mbi = mbi;
    	this.classpath = classpath;
    }
    
    /**
     * Creates a new CmgrMBeanInfo from an MBeanInfo and a class loader.
     * The classpath is built from the loader's file URLs.
     * @param mbi The MBeanInfo that describes this MBean
     * @param loader The URL class loader used to load this MBean.
     */
    public CmgrMBeanInfo(MBeanInfo mbi, URLClassLoader loader) {
    	this.mbi = mbi;
    	final StringBuffer sb = new StringBuffer();
    	final URL urls[] = loader.getURLs();
    	for (int i = 0; i < urls.length; i++) {
    		final String s = urls[i].toString();
    		// Only URLs that begin with "file:" contribute; the first five characters are
    		// stripped, so "file:/opt/a.jar" becomes "/opt/a.jar".
    		if (s.indexOf("file:") == 0) {
    			sb.append(s.substring(5));
    			// The separator is decided by the position in the full URL array, not among file
    			// URLs, so a trailing non-file URL can leave a separator at the end of the result.
    			if (i+1 != urls.length) {
					sb.append(File.pathSeparatorChar);
    			}    				
    		}
    	}
    	this.classpath = sb.toString();
    }

    /**
     * Returns the classpath for this MBean.
     * @return Returns the classpath.
     */
    public final String getClasspath() {
		return classpath;
	}

	/**
	 * The MBeanInfo that describes this MBean.
	 * @return The MBeanInfo that describes this MBean.
	 */
	public final MBeanInfo getMBeanInfo() {
		return mbi;
	}
}
