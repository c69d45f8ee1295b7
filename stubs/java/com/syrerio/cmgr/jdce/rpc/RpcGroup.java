/*
 * Stand-in for the OSF DCE runtime binding (jdce): an RPC group entry of the stand-in's name
 * service and its members (entry names).
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;

import java.util.Hashtable;
import java.util.Vector;

public class RpcGroup {

    private String name;
    private Vector inquiry = null;
    private int cursor = 0;

    public RpcGroup(String name) throws JdceException {
        if (name == null || name.length() == 0) {
            throw new JdceException(DceException.BAD_ARGUMENT, "empty group name");
        }
        this.name = name;
    }

    private Vector members(Hashtable root) throws DceException {
        Hashtable e = RpcStore.entry(root, name);
        Vector m = (Vector) e.get("members");
        if (m == null) {
            throw new DceException(DceException.RPC_S_NOT_RPC_GROUP, name);
        }
        return m;
    }

    private static Vector global(Vector m) throws DceException {
        Vector v = new Vector();
        for (int i = 0; i < m.size(); i++) {
            v.addElement(Cell.global((String) m.elementAt(i)));
        }
        return v;
    }

    public void freeInquiryContext() throws DceException {
        inquiry = null;
        cursor = 0;
    }

    /** Global names of the members. */
    public Vector getMembers() throws DceException {
        return global(members(Cell.read()));
    }

    /** Next member's global name; null after the last one. */
    public String nextMbr() throws DceException {
        if (inquiry == null) {
            inquiry = global(members(Cell.read()));
            cursor = 0;
        }
        return cursor < inquiry.size() ? (String) inquiry.elementAt(cursor++) : null;
    }

    /** Removes a member; member-not-found status when it is not in the group. */
    public void remove(String member) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            CdsAuth.check(tx.root);
            Vector m = members(tx.root);
            String n = Cell.local(member);
            if (!m.removeElement(n)) {
                throw new DceException(DceException.RPC_S_GROUP_MEMBER_NOT_FOUND, member);
            }
            Cell.bump(tx.root, "cds.writes");
            tx.commit();
        } finally {
            tx.end();
        }
    }
}
