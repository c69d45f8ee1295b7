/*
 * Stand-in for the OSF DCE runtime binding (jdce): CdsUtil.
 */
package com.syrerio.cmgr.jdce.cds;

import com.syrerio.cmgr.jdce.base.DceException;
import java.util.Vector;

public class CdsUtil {

    public static Vector getChildren(CdsDir a0) {
        return null;
    }

    public static CdsObject getEntry(String a0) throws DceException {
        return null;
    }
}
