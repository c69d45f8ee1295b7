/*
 * Stand-in for the OSF DCE runtime binding (jdce): the header of an audit record.
 */
package com.syrerio.cmgr.jdce.audit;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import com.syrerio.cmgr.jdce.sec.RgyPrincipal;
import com.syrerio.cmgr.jdce.sec.SecRgy;
import com.syrerio.cmgr.jdce.time.TimeAbsolute;
import com.syrerio.cmgr.jdce.util.StringByRef;

import java.util.Date;
import java.util.Vector;

public class DceAudHdr {

    private String[] f;

    DceAudHdr(String[] f) {
        this.f = f;
    }

    public void free() throws DceException {
    }

    public String getAddr() {
        return f[8];
    }

    public short getAuthzSt() {
        return Short.parseShort(f[3]);
    }

    private void checkIndex(short i) throws DceException {
        if (i < 0 || i >= getNumClientIds()) {
            throw new DceException(DceException.BAD_ARGUMENT, "client " + i);
        }
    }

    public Uuid getCell(short i) throws DceException {
        checkIndex(i);
        return new Uuid(f[6]);
    }

    /** Names of the cell and the client of a record, looked up in the registry. */
    public void getCellAndClientName(SecRgy rgy, Uuid cell, Uuid client, StringByRef cellName,
                                     StringByRef clientName) throws DceException {
        String c = (String) Cell.read().get("cellUuid");
        if (cell == null || !cell.toUuidString().equals(c)) {
            throw new DceException(DceException.CELL_UNAVAILABLE, cell == null ? null : cell.toString());
        }
        cellName.setValue(Cell.cellName());
        clientName.setValue(new RgyPrincipal(rgy, client).getName());
    }

    public Uuid getClient(short i) throws DceException {
        checkIndex(i);
        return new Uuid(f[5]);
    }

    public Date getDate() {
        return new Date(Long.parseLong(f[0]));
    }

    public int getEvent() {
        return Integer.parseInt(f[1]);
    }

    public Vector getGroups(short i) throws DceException {
        checkIndex(i);
        Vector v = new Vector();
        if (f[7].length() > 0) {
            String[] g = f[7].split(",");
            for (int k = 0; k < g.length; k++) {
                v.addElement(new Uuid(g[k]));
            }
        }
        return v;
    }

    public short getNumClientIds() {
        return (short) (f[5].length() > 0 ? 1 : 0);
    }

    public short getOutcome() {
        return Short.parseShort(f[2]);
    }

    public Uuid getServer() throws DceException {
        return new Uuid(f[4]);
    }

    public TimeAbsolute getTime() throws DceException {
        return new TimeAbsolute(TimeAbsolute.format(Long.parseLong(f[0])));
    }
}
