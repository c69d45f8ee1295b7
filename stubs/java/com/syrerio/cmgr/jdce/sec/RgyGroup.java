/*
 * Stand-in for the OSF DCE runtime binding (jdce): RgyGroup.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;

public class RgyGroup extends PgoItemSet {

    public RgyGroup(SecRgy a0, String a1) throws DceException {
    }

    public RgyGroup(SecRgy a0, Uuid a1) throws DceException {
    }
}
