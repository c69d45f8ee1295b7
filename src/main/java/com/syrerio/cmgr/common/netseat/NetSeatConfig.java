package com.syrerio.cmgr.common.netseat;

import com.syrerio.cmgr.common.system.OS;
import com.syrerio.cmgr.common.system.Win32Registry;

/**
 * Tells whether the DCE client on this machine is NetSEAT, the client that
 * can be logged in to several cells at once.
 */

public class NetSeatConfig {

    /**
     * The registry key a NetSEAT installation leaves (the same key DceType
     * tests for).
     */
    private final static String NETSEAT_KEY = "SOFTWARE\\DASCOM Inc.\\NetSEAT";


    /**
     * NetSEAT runs on Windows only; elsewhere the answer is false and the
     * registry is not read.
     *
     * @return true if the NetSEAT registry key exists.
     */
    public static boolean isNetseat() {
	// Case-sensitive prefix test on the full OS name; only when it matches is Win32Registry
	// called.
	if (!OS.getFullName().startsWith("Windows"))
	    return false;
	return Win32Registry.doesKeyExist(NETSEAT_KEY);
    }
}
