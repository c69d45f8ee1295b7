/*
 * Stand-in for the OSF DCE runtime binding (jdce): CdsClearinghouse.
 */
package com.syrerio.cmgr.jdce.cds;

import com.syrerio.cmgr.jdce.base.DceException;
import java.util.Vector;

public class CdsClearinghouse extends CdsObject {

    public CdsClearinghouse(String a0) {
    }

    public void getAttrs(boolean a0) throws DceException {
    }

    public Vector getDirectoryNames() throws DceException {
        return null;
    }

    public String getHostName() throws DceException {
        return null;
    }

    public boolean isClearinghouse() throws DceException {
        return false;
    }
}
