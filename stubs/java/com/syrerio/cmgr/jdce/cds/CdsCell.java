/*
 * Stand-in for the OSF DCE runtime binding (jdce): CdsCell.
 */
package com.syrerio.cmgr.jdce.cds;

import com.syrerio.cmgr.jdce.base.DceException;
import java.util.Vector;

public class CdsCell {

    public CdsCell(String a0) {
    }

    public Vector getClearinghouses() throws DceException {
        return null;
    }

    public Vector getClearinghouses(boolean a0) throws DceException {
        return null;
    }
}
