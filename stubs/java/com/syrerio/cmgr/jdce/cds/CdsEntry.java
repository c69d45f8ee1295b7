/*
 * Stand-in for the OSF DCE runtime binding (jdce): CdsEntry.
 */
package com.syrerio.cmgr.jdce.cds;

import com.syrerio.cmgr.jdce.base.DceException;

public class CdsEntry extends CdsObject {

    public CdsEntry(String a0) throws DceException {
    }
}
