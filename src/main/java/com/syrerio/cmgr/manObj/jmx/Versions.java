/*
 * Holds the version and release date that the JMX managed objects pass into each info object they
 * build.
 */
package com.syrerio.cmgr.manObj.jmx;

import com.syrerio.cmgr.manObj.base.Version;

import java.util.Date;

/**
 * master version file.
 * 
 */

final class Versions {
	private static final String             VERSION = "3.7.1.11";
	private static final short              TYPE = Version.RELEASED;
	/**
	 * Combines the version string and release type above once, at class load.
	 */
	static final Version                    JMX_MO_VERSION = new Version(VERSION, TYPE);
	//  release date in epoch milliseconds
	static final Date                       RELEASE_DATE =  new Date(1000131148000L);
};
