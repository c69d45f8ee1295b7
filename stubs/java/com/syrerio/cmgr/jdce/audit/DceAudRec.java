/*
 * Stand-in for the OSF DCE runtime binding (jdce): one audit record: its header and its event
 * data items (getEvInfo() gives them in turn, null after the last).
 */
package com.syrerio.cmgr.jdce.audit;

import com.syrerio.cmgr.jdce.base.DceException;

public class DceAudRec {

    private String[] f;
    private int evCursor = 9;

    DceAudRec(String line) throws DceException {
        f = line.split("\\|", -1);
        if (f.length < 9) {
            throw new DceException(DceException.AUD_BAD_RECORD, line);
        }
    }

    public void free() throws DceException {
    }

    public DceAudEvInfo getEvInfo() throws DceException {
        return evCursor < f.length ? new DceAudEvInfo(f[evCursor++]) : null;
    }

    public DceAudHdr getHeader() throws DceException {
        return new DceAudHdr(f);
    }
}
