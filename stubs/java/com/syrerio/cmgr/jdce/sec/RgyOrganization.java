/*
 * Stand-in for the OSF DCE runtime binding (jdce): RgyOrganization.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;

public class RgyOrganization extends PgoItemSet {

    public RgyOrganization(SecRgy a0, String a1) throws DceException {
    }

    public RgyPolicy getEffectivePlcy() throws DceException {
        return null;
    }

    public RgyPolicy getPolicy() throws DceException {
        return null;
    }

    public void setPolicy(RgyPolicy a0) throws DceException {
    }
}
