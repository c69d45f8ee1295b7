/*
 * Stand-in for the OSF DCE runtime binding (jdce): RpcGroup.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import java.util.Vector;

public class RpcGroup {

    public RpcGroup(String a0) throws JdceException {
    }

    public void freeInquiryContext() throws DceException {
    }

    public Vector getMembers() throws DceException {
        return null;
    }

    public String nextMbr() throws DceException {
        return null;
    }

    public void remove(String a0) throws DceException {
    }
}
