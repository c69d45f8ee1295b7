/*
 * Stand-in for the OSF DCE runtime binding (jdce): miscellaneous queries of the local DCE
 * configuration, answered from the stand-in's cell file (see Cell).
 */
package com.syrerio.cmgr.jdce.base;

public class DceMisc {

    public DceMisc() {
    }

    /** Global name of the cell this machine belongs to, for example /.../acme. */
    public static String getCellName() throws DceException {
        return Cell.cellName();
    }
}
