/*
 * Stand-in for the OSF DCE runtime binding (jdce): RpcStringBinding.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.DceException;
import java.net.InetAddress;

public class RpcStringBinding {

    public InetAddress getInetAddress() throws DceException {
        return null;
    }
}
