/*
 * Stand-in for the OSF DCE runtime binding (jdce): DceAudEvInfo.
 */
package com.syrerio.cmgr.jdce.audit;

import com.syrerio.cmgr.jdce.base.DceException;

public class DceAudEvInfo {

    public void free() throws DceException {
    }

    public Object getData() throws DceException {
        return null;
    }
}
