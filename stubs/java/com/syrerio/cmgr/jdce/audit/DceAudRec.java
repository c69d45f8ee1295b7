/*
 * Stand-in for the OSF DCE runtime binding (jdce): DceAudRec.
 */
package com.syrerio.cmgr.jdce.audit;

import com.syrerio.cmgr.jdce.base.DceException;

public class DceAudRec {

    public void free() throws DceException {
    }

    public DceAudEvInfo getEvInfo() throws DceException {
        return null;
    }

    public DceAudHdr getHeader() throws DceException {
        return null;
    }
}
