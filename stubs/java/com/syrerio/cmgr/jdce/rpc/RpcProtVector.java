/*
 * Stand-in for the OSF DCE runtime binding (jdce): the protocol sequences this machine's RPC
 * runtime supports.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.DceException;

public class RpcProtVector {

    /**
     * Fixed here; the DCE runtime reports what it actually supports.
     */
    private static final String[] PROTSEQS = {"ncadg_ip_udp", "ncacn_ip_tcp"};

    public RpcProtVector() throws DceException {
    }

    public int getStatus() throws DceException {
        return 0;
    }

    /** Position of a protocol sequence, -1 when it is not supported. */
    public int index(String protseq) throws DceException {
        for (int i = 0; i < PROTSEQS.length; i++) {
            if (PROTSEQS[i].equals(protseq)) {
                return i;
            }
        }
        return -1;
    }
}
