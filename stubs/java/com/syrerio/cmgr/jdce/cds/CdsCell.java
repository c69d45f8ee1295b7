/*
 * Stand-in for the OSF DCE runtime binding (jdce): a cell's CDS: its clearinghouses.
 */
package com.syrerio.cmgr.jdce.cds;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

public class CdsCell {

    private String cellName;

    public CdsCell(String cellName) {
        this.cellName = cellName;
    }

    public Vector getClearinghouses() throws DceException {
        return getClearinghouses(true);
    }

    /** The clearinghouses (CdsClearinghouse) of the cell, named globally. */
    public Vector getClearinghouses(boolean all) throws DceException {
        Hashtable root = Cell.read();
        String l = Cell.local(cellName);
        if (!l.equals("/.:")) {
            throw new DceException(DceException.CELL_UNAVAILABLE, cellName);
        }
        Vector names = new Vector(Cell.table(root, "clearinghouses").keySet());
        Collections.sort(names);
        Vector v = new Vector();
        for (int i = 0; i < names.size(); i++) {
            v.addElement(new CdsClearinghouse(Cell.global((String) names.elementAt(i))));
        }
        return v;
    }
}
