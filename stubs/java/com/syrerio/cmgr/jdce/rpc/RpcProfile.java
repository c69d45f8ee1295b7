/*
 * Stand-in for the OSF DCE runtime binding (jdce): RpcProfile.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import java.util.Vector;

public class RpcProfile {

    public RpcProfile(String a0) throws JdceException {
    }

    public void free() {
    }

    public Vector getElements() throws DceException {
        return null;
    }

    public void initSearch(ProfElement a0, int a1, int a2) throws DceException {
    }

    public ProfElement nextElm() throws DceException {
        return null;
    }

    public void remove(ProfElement a0) throws DceException {
    }
}
