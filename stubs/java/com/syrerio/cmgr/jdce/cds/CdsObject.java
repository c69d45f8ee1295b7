/*
 * Stand-in for the OSF DCE runtime binding (jdce): CdsObject.
 */
package com.syrerio.cmgr.jdce.cds;

import com.syrerio.cmgr.jdce.base.DceException;

public class CdsObject {

    public AttrValSet getAttrs() throws DceException {
        return null;
    }

    public String getBaseName() {
        return null;
    }

    public String getFullName() {
        return null;
    }

    public String getName() {
        return null;
    }

    public static void setAuthenticated(boolean a0) {
    }
}
