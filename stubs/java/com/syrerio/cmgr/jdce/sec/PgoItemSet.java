/*
 * Stand-in for the OSF DCE runtime binding (jdce): PgoItemSet.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;

public class PgoItemSet extends PgoItem {

    public void add(String a0) throws DceException {
    }

    public SecRgyMemberListT getMembers() throws DceException {
        return null;
    }

    public void subtract(String a0) throws DceException {
    }
}
