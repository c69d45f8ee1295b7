/*
 * Stand-in for the OSF DCE runtime binding (jdce): RgyGroupList.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.JdceException;

public class RgyGroupList extends PgoList {

    public RgyGroupList(SecRgy a0) throws JdceException {
    }
}
