/*
 * Stand-in for the OSF DCE runtime binding (jdce): AttrValPair.
 */
package com.syrerio.cmgr.jdce.cds;

import com.syrerio.cmgr.jdce.base.DceException;

public class AttrValPair {

    public String getValueString() throws DceException {
        return null;
    }
}
