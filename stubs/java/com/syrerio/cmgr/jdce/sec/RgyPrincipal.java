/*
 * Stand-in for the OSF DCE runtime binding (jdce): a registry principal.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;

import java.util.Hashtable;
import java.util.Vector;

public class RgyPrincipal extends PgoItem {

    RgyPrincipal() {
    }

    public RgyPrincipal(SecRgy rgy, String name) throws DceException {
        super(rgy, PERSON, name);
    }

    public RgyPrincipal(SecRgy rgy, Uuid uuid) throws DceException {
        super(rgy, PERSON, uuid);
    }

    /** Names of the groups the principal is a member of. */
    public SecRgyMemberListT getGroupMembershipList() throws DceException {
        Hashtable t = Cell.table(Cell.read(), "groups");
        Vector names = SecStore.sortedNames(t);
        Vector v = new Vector();
        for (int i = 0; i < names.size(); i++) {
            if (Cell.vector((Hashtable) t.get(names.elementAt(i)), "members").contains(name)) {
                v.addElement(names.elementAt(i));
            }
        }
        return new SecRgyMemberListT(v);
    }

    public boolean isGroupMember(String group) throws DceException {
        return SecStore.member(Cell.read(), GROUP, group, name);
    }

    public boolean isOrgMember(String org) throws DceException {
        return SecStore.member(Cell.read(), ORG, org, name);
    }
}
