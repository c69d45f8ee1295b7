/*
 * Stand-in for the OSF DCE runtime binding (jdce): RgyOrgList.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;

public class RgyOrgList extends PgoList {

    public PgoItemSet next() throws DceException {
        return null;
    }

    public RgyOrgList(SecRgy a0) throws JdceException {
    }
}
