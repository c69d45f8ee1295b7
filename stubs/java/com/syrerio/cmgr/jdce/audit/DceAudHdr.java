/*
 * Stand-in for the OSF DCE runtime binding (jdce): DceAudHdr.
 */
package com.syrerio.cmgr.jdce.audit;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import com.syrerio.cmgr.jdce.sec.SecRgy;
import com.syrerio.cmgr.jdce.time.TimeAbsolute;
import com.syrerio.cmgr.jdce.util.StringByRef;
import java.util.Date;
import java.util.Vector;

public class DceAudHdr {

    public void free() throws DceException {
    }

    public String getAddr() {
        return null;
    }

    public short getAuthzSt() {
        return (short) 0;
    }

    public Uuid getCell(short a0) throws DceException {
        return null;
    }

    public void getCellAndClientName(SecRgy a0, Uuid a1, Uuid a2, StringByRef a3, StringByRef a4) throws DceException {
    }

    public Uuid getClient(short a0) throws DceException {
        return null;
    }

    public Date getDate() {
        return null;
    }

    public int getEvent() {
        return 0;
    }

    public Vector getGroups(short a0) throws DceException {
        return null;
    }

    public short getNumClientIds() {
        return (short) 0;
    }

    public short getOutcome() {
        return (short) 0;
    }

    public Uuid getServer() throws DceException {
        return null;
    }

    public TimeAbsolute getTime() throws DceException {
        return null;
    }
}
