/*
 * Stand-in for the OSF DCE runtime binding (jdce): RgyPrincipalList.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;

public class RgyPrincipalList extends PgoList {

    public RgyPrincipalList(SecRgy a0) throws JdceException {
    }

    public PgoItem next(String a0) throws DceException {
        return null;
    }
}
