/*
 * Stand-in for the OSF DCE runtime binding (jdce): the attributes of a CDS entry.
 */
package com.syrerio.cmgr.jdce.cds;

import com.syrerio.cmgr.jdce.base.DceException;

import java.util.Hashtable;

public class AttrValSet {

    private Hashtable values;

    AttrValSet(Hashtable values) {
        this.values = values;
    }

    /** The attribute of this name, or null when the entry has none. */
    public AttrValPair search(String name) throws DceException {
        Object v = values.get(name);
        return v == null ? null : new AttrValPair(name, v.toString());
    }
}
