/*
 * Stand-in for the OSF DCE runtime binding (jdce): one event data item of an audit record:
 * a String or a Uuid.
 */
package com.syrerio.cmgr.jdce.audit;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;

public class DceAudEvInfo {

    private String item;

    DceAudEvInfo(String item) {
        this.item = item;
    }

    public void free() throws DceException {
    }

    public Object getData() throws DceException {
        if (item.startsWith("u:")) {
            return new Uuid(item.substring(2));
        }
        return item.startsWith("s:") ? item.substring(2) : item;
    }
}
