/*
 * Stand-in for the OSF DCE runtime binding (jdce): the groups of the registry.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.JdceException;

public class RgyGroupList extends PgoList {

    public RgyGroupList(SecRgy rgy) throws JdceException {
        super(rgy, PgoItem.GROUP);
    }
}
