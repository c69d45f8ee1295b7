/*
 * Stand-in for the OSF DCE runtime binding (jdce): a name in the CDS namespace of the stand-in's
 * cell. The name is kept as given; the entry is looked up when it is used.
 */
package com.syrerio.cmgr.jdce.cds;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.CdsAuth;

import java.util.Hashtable;

public class CdsObject {

    protected String name;
    protected Hashtable cachedAttrs = null;

    protected CdsObject(String name) {
        this.name = name;
    }

    /** The entry's attributes as read now. */
    public AttrValSet getAttrs() throws DceException {
        Cell.count("cds.reads");
        Hashtable root = Cell.read();
        Hashtable e = CdsStore.get(root, name);
        return new AttrValSet(CdsStore.attrs(root, Cell.local(name), e));
    }

    /** Last component of the name. */
    public String getBaseName() {
        return Cell.baseName(name);
    }

    /** Global form of the name. */
    public String getFullName() {
        try {
            return Cell.global(name);
        } catch (DceException e) {
            return name;
        }
    }

    public String getName() {
        return name;
    }

    /** Whether later name service calls of this process run authenticated. */
    public static void setAuthenticated(boolean b) {
        CdsAuth.authenticated = b;
    }

    public String toString() {
        return name;
    }
}
