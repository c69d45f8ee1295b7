/*
 * Stand-in for the OSF DCE runtime binding (jdce): a CDS object entry.
 */
package com.syrerio.cmgr.jdce.cds;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;

public class CdsEntry extends CdsObject {

    public CdsEntry(String name) throws DceException {
        super(name);
        CdsStore.get(Cell.read(), name);
    }
}
