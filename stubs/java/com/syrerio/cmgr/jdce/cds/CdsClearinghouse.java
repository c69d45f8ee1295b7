/*
 * Stand-in for the OSF DCE runtime binding (jdce): a CDS clearinghouse of the stand-in's cell,
 * served by the CDS server of the cell's host.
 */
package com.syrerio.cmgr.jdce.cds;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CdsClearinghouse extends CdsObject {

    public CdsClearinghouse(String name) {
        super(name);
    }

    private Hashtable record(Hashtable root) throws DceException {
        Hashtable c = (Hashtable) Cell.table(root, "clearinghouses").get(Cell.local(name));
        if (c == null) {
            throw new DceException(DceException.CDS_NOT_FOUND, name);
        }
        return c;
    }

    /** Reads the clearinghouse's attributes; fails when its server cannot be reached. */
    public void getAttrs(boolean all) throws DceException {
        Cell.count("cds.reads");
        Hashtable root = Cell.read();
        Hashtable e = CdsStore.get(root, name);
        record(root);
        if (!CdsStore.clearinghouseUp(root, Cell.local(name))) {
            throw new DceException(DceException.CDS_CLH_UNREACHABLE, name);
        }
        cachedAttrs = CdsStore.attrs(root, Cell.local(name), e);
        cachedAttrs.put("class", e.get("class"));
    }

    /** Global names of the directories the clearinghouse stores (excluded ones included). */
    public Vector getDirectoryNames() throws DceException {
        Hashtable root = Cell.read();
        String local = Cell.local(name);
        Hashtable c = record(root);
        Vector v = new Vector();
        for (Enumeration e = Cell.table(root, "cds").keys(); e.hasMoreElements();) {
            String n = (String) e.nextElement();
            Hashtable d = (Hashtable) Cell.table(root, "cds").get(n);
            if ("dir".equals(d.get("class")) && Cell.vector(d, "replicas").contains(local)) {
                v.addElement(Cell.global(n));
            }
        }
        Vector ex = Cell.vector(c, "excluded");
        for (int i = 0; i < ex.size(); i++) {
            String g = Cell.global((String) ex.elementAt(i));
            if (!v.contains(g)) {
                v.addElement(g);
            }
        }
        Collections.sort(v);
        return v;
    }

    public String getHostName() throws DceException {
        return (String) record(Cell.read()).get("host");
    }

    public boolean isClearinghouse() throws DceException {
        if (cachedAttrs == null) {
            getAttrs(true);
        }
        return "clh".equals(cachedAttrs.get("class"));
    }
}
