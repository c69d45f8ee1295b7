/*
 * Stand-in for the OSF DCE runtime binding (jdce): the parts of a string binding.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.DceException;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class RpcStringBinding {

    private RpcHandle handle;

    RpcStringBinding(RpcHandle handle) {
        this.handle = handle;
    }

    /** Address of the binding's host. */
    public InetAddress getInetAddress() throws DceException {
        try {
            return InetAddress.getByName(handle.host);
        } catch (UnknownHostException e) {
            throw new DceException(DceException.SERVER_UNAVAILABLE, handle.host);
        }
    }
}
