/*
 * Stand-in for the OSF DCE runtime binding (jdce): DceMisc.
 */
package com.syrerio.cmgr.jdce.base;

public class DceMisc {

    public DceMisc() {
    }

    public static String getCellName() throws DceException {
        return null;
    }
}
