/*
 * Stand-in for the OSF DCE runtime binding (jdce): CDS lookups.
 */
package com.syrerio.cmgr.jdce.cds;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;

import java.util.Hashtable;
import java.util.Vector;

public class CdsUtil {

    private static CdsObject make(String name, String cls) throws DceException {
        if ("dir".equals(cls)) {
            return new CdsDir(name);
        }
        if ("clh".equals(cls)) {
            return new CdsClearinghouse(name);
        }
        return new CdsEntry(name);
    }

    /** The entries of a directory (CdsDir for sub-directories), named globally; empty on error. */
    public static Vector getChildren(CdsDir dir) {
        Vector v = new Vector();
        try {
            Hashtable root = Cell.read();
            CdsStore.dir(root, dir.getName());
            Vector kids = CdsStore.children(root, dir.getName());
            for (int i = 0; i < kids.size(); i++) {
                String k = (String) kids.elementAt(i);
                Hashtable e = (Hashtable) Cell.table(root, "cds").get(k);
                v.addElement(make(Cell.global(k), (String) e.get("class")));
            }
        } catch (DceException e) {
        }
        return v;
    }

    public static CdsObject getEntry(String name) throws DceException {
        Hashtable e = CdsStore.get(Cell.read(), name);
        return make(name, (String) e.get("class"));
    }
}
