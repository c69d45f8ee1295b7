/*
 * Stand-in for the OSF DCE runtime binding (jdce): the organizations of the registry.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;

public class RgyOrgList extends PgoList {

    public RgyOrgList(SecRgy rgy) throws JdceException {
        super(rgy, PgoItem.ORG);
    }

    public PgoItemSet next() throws DceException {
        return (PgoItemSet) super.next();
    }
}
