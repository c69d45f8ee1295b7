/*
 * Stand-in for the OSF DCE runtime binding (jdce): a registry group.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;

public class RgyGroup extends PgoItemSet {

    RgyGroup() {
    }

    public RgyGroup(SecRgy rgy, String name) throws DceException {
        super(rgy, GROUP, name);
    }

    public RgyGroup(SecRgy rgy, Uuid uuid) throws DceException {
        super(rgy, GROUP, uuid);
    }
}
