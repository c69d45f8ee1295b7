/*
 * Stand-in for the OSF DCE runtime binding (jdce): an RPC profile entry of the stand-in's name
 * service. Search types of initSearch: 1 default element, 2 all elements, 3 by interface,
 * 4 by member name, 5 by both.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;

import java.util.Hashtable;
import java.util.Vector;

public class RpcProfile {

    private static final String DEFAULT_IF = "00000000-0000-0000-0000-000000000000,0.0";

    private String name;
    private Vector found = null;
    private int cursor = 0;

    public RpcProfile(String name) throws JdceException {
        if (name == null || name.length() == 0) {
            throw new JdceException(DceException.BAD_ARGUMENT, "empty profile name");
        }
        this.name = name;
    }

    private Vector elements(Hashtable root) throws DceException {
        Vector v = (Vector) RpcStore.entry(root, name).get("elements");
        if (v == null) {
            throw new DceException(DceException.RPC_S_NOT_RPC_PROFILE, name);
        }
        return v;
    }

    public void free() {
        found = null;
    }

    /** The elements (ProfElement) of the profile. */
    public Vector getElements() throws DceException {
        Vector v = elements(Cell.read());
        Vector r = new Vector();
        for (int i = 0; i < v.size(); i++) {
            r.addElement(ProfElement.from((Hashtable) v.elementAt(i)));
        }
        return r;
    }

    /**
     * versOption is ignored here, and interfaces match on uuid and major version only; the DCE
     * profile inquiry applies the version option (all, compatible, exact, major only, up to) when
     * matching by interface.
     */
    public void initSearch(ProfElement template, int type, int versOption) throws DceException {
        Vector v = elements(Cell.read());
        found = new Vector();
        cursor = 0;
        String mbr = template == null ? null : template.getElmName();
        String lm = mbr == null ? null : Cell.local(mbr);
        RpcIfId ifid = template == null ? null : template.getRpcIfId();
        for (int i = 0; i < v.size(); i++) {
            Hashtable h = (Hashtable) v.elementAt(i);
            boolean isDefault = RpcStore.sameIf(DEFAULT_IF, (String) h.get("ifid"));
            boolean ifOk = ifid != null && RpcStore.sameIf(ifid.toString(), (String) h.get("ifid"));
            boolean mbrOk = lm != null && lm.equals(h.get("name"));
            boolean take;
            switch (type) {
            case 1:
                take = isDefault;
                break;
            case 3:
                take = ifOk;
                break;
            case 4:
                take = mbrOk;
                break;
            case 5:
                take = ifOk && mbrOk;
                break;
            // Any type other than 1, 3, 4 or 5 takes every element here, whereas DCE rejects an
            // unknown inquiry type with rpc_s_invalid_inquiry_type.
            default:
                take = true;
            }
            if (take) {
                found.addElement(ProfElement.from(h));
            }
        }
    }

    /** Next element found by initSearch; null after the last one. */
    public ProfElement nextElm() throws DceException {
        if (found == null) {
            initSearch(null, 2, 3);
        }
        return cursor < found.size() ? (ProfElement) found.elementAt(cursor++) : null;
    }

    /** Removes the element with the given member and interface; element-not-found status else. */
    public void remove(ProfElement pe) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            CdsAuth.check(tx.root);
            Vector v = elements(tx.root);
            String lm = Cell.local(pe.getElmName());
            for (int i = 0; i < v.size(); i++) {
                Hashtable h = (Hashtable) v.elementAt(i);
                if (lm.equals(h.get("name")) && pe.getRpcIfId() != null
                    && RpcStore.sameIf(pe.getRpcIfId().toString(), (String) h.get("ifid"))) {
                    v.removeElementAt(i);
                    Cell.bump(tx.root, "cds.writes");
                    tx.commit();
                    return;
                }
            }
            throw new DceException(DceException.RPC_S_PROFILE_ELEMENT_NOT_FOUND, pe.getElmName());
        } finally {
            tx.end();
        }
    }
}
