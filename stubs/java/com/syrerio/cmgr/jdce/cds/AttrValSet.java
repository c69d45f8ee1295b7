/*
 * Stand-in for the OSF DCE runtime binding (jdce): AttrValSet.
 */
package com.syrerio.cmgr.jdce.cds;

import com.syrerio.cmgr.jdce.base.DceException;

public class AttrValSet {

    public AttrValPair search(String a0) throws DceException {
        return null;
    }
}
