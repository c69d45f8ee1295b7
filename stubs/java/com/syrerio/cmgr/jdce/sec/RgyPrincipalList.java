/*
 * Stand-in for the OSF DCE runtime binding (jdce): the principals of the registry.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;

public class RgyPrincipalList extends PgoList {

    public RgyPrincipalList(SecRgy rgy) throws JdceException {
        super(rgy, PgoItem.PERSON);
    }

    /** Next principal in the directory named by the scope (for example hosts/h). */
    public PgoItem next(String scope) throws DceException {
        return super.next(scope);
    }
}
