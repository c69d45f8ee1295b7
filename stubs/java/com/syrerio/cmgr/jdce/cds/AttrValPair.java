/*
 * Stand-in for the OSF DCE runtime binding (jdce): one attribute of a CDS entry and its value.
 */
package com.syrerio.cmgr.jdce.cds;

import com.syrerio.cmgr.jdce.base.DceException;

public class AttrValPair {

    private String name;
    private String value;

    AttrValPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    String getName() {
        return name;
    }

    public String getValueString() throws DceException {
        return value;
    }
}
