package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.manObj.base.CMgrException;

/**
 * Security server managed object that adds a registry backup operation.
 */
public class SecBackupManagedObject extends SecServerManagedObject {

    //------------------------------------------------------------------------
    //                      --- OPERATIONS ---
    //------------------------------------------------------------------------

    /**
     * perform a security backup
     * @param dirName the full path of the directory as specified to the DCE cmd
     * @exception CMgrException exception from managed object
     */
    public synchronized void backup(String dirName) throws CMgrException {
        // we are stopping, don't do anything
        if (DceConfigureState.isBeingStopped) {
            throw new DceCMgrException("dceBeingStopped", "DCE is being stopped");
        }

        // do a sanity check on whether we are configured properly
        DceUtil.AllOk(true, false, false);
        // Do the backup
        String cmdStr = super.SECADMIN_CONF_CMD + " -a " + quoteArg(getCellAdmin()) + " -d " + quoteArg(dirName) + " " +
                "backup";
        executeCmd(cmdStr, true, true);
    }

    /**
     * Wraps a value in single quotes so the command line passes it as one argument.
     */
    private static String quoteArg(String value) {
        // String.valueOf turns a null into the text "null", so this never throws on null.
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length() + 2);
        sb.append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\'') {
                // A single quote inside the value becomes '\'' so it cannot end the quoted
                // argument; "it's" becomes 'it'\''s'.
                sb.append("'\\''");
            } else {
                sb.append(c);
            }
        }
        sb.append('\'');
        return sb.toString();
    }
}
