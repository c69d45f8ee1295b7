/*
 * Enables, disables, syncs and queries the DTS service by running "dtscp.sh -a '<cell admin>'
 * <verb>" through executeCmd. It also supplies trap codes and mail text for the getEnabled and
 * getDisabled properties. initMO must run first to set the command name. The enabled state is read
 * only from whether the isEnabled command raises a CMgrException.
 */
package com.syrerio.cmgr.manObj.dce;

/**
 *   ManagedObject for Enabling and disabling dts.
 */

public class DtsManagedObject extends DceExecutionManagedObject 
    implements DceSnmpOID 
{

    /**
     * Script name used as the first word of every command; set by initMO and marked transient, so
     * it is not serialized.
     */
    private transient String    DTSCP_CONF_CMD = null;

    public com.syrerio.cmgr.manObj.base.CMgrInfoObject getCMgrInfoObject() {
        return (new com.syrerio.cmgr.manObj.dce.DownloadInfo().getInfoObject());
    }

    public synchronized void initMO() {
        DTSCP_CONF_CMD = "dtscp.sh";
    }

    /**
     * Same single-quote escaping as DtsInfoMO.shellQuote: each embedded quote becomes '\''.
     */
    private static String shellQuote(String s) {
        s = String.valueOf(s);
        StringBuffer sb = new StringBuffer("'");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'') {
                sb.append("'\\''");
            }
            else {
                sb.append(c);
            }
        }
        sb.append('\'');
        return (sb.toString());
    }


    /**
     * "enabled" maps to 101 and "disabled" to 102; null or any other name gives -1.
     */
    public int getTrapValue (String propertyStr) {
        int trapVal = -1;
        if (propertyStr != null) {
            if (propertyStr.equals("enabled")) {
                trapVal = 101;
            }
            else if (propertyStr.equals("disabled")) {
                trapVal = 102;
            }
        }
        return (trapVal);
    }

    /**
     * Builds notification text for getEnabled or getDisabled from a Boolean result; any other
     * method or a non-Boolean result returns only the prefix.
     */
    public String getMailString(String method, Object result) {
        String retVal = "Distributed Time Service ";
        if (method.equals("getEnabled")) {
            if (result instanceof Boolean) {
                if (((Boolean)result).booleanValue()) {
                    retVal += " is enabled.";
                }
                else {
                    retVal += " is NOT enabled.";
                }
            }
        }
        else if (method.equals("getDisabled")) {
            if (result instanceof Boolean) {
                if (((Boolean)result).booleanValue()) {
                    retVal += " is disabled.";
                }
                else {
                    retVal += " is NOT disabled.";
                }
            }
        }
        return (retVal);
    }

    public synchronized boolean getEnabled()
    {
        // Output is ignored: the call returning normally counts as enabled, and any CMgrException
        // counts as not enabled.
        try {
			String cmdStr =  (DTSCP_CONF_CMD +
                              " -a " + shellQuote(getCellAdmin()) + " isEnabled");
            executeCmd(cmdStr, false, true);
            return (true);
        }
        catch (com.syrerio.cmgr.manObj.base.CMgrException ce) {
            return (false);
        }
    }

    /**
     * Inverts getEnabled, so a failing isEnabled command reads as disabled.
     */
    public boolean getDisabled() throws com.syrerio.cmgr.manObj.base.CMgrException {
        return (!getEnabled());
    }

    /**
     * Unlike getEnabled, a failing command here reaches the caller as a CMgrException; disable and
     * sync below behave the same way.
     */
    public synchronized void enable() 
        throws com.syrerio.cmgr.manObj.base.CMgrException
    {
		String cmdStr = (DTSCP_CONF_CMD +
						 " -a " + shellQuote(getCellAdmin()) + " enable");
        executeCmd(cmdStr, false, true);
    }

	public synchronized void disable() 
        throws com.syrerio.cmgr.manObj.base.CMgrException
    {
		String cmdStr = (DTSCP_CONF_CMD +
						 " -a " + shellQuote(getCellAdmin()) + " disable");
        executeCmd(cmdStr, false, true);
    }

	public synchronized void sync() 
        throws com.syrerio.cmgr.manObj.base.CMgrException
    {
		String cmdStr = (DTSCP_CONF_CMD +
						 " -a " + shellQuote(getCellAdmin()) + " sync");
        executeCmd(cmdStr, false, true);
    }
}
