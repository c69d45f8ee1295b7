/*
 * Stand-in for the OSF DCE runtime binding (jdce): SecPasswdRec.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;

public class SecPasswdRec {

    public SecPasswdRec() {
    }

    public String getDesKey() throws DceException {
        return null;
    }

    public void setPlainPasswd(int a0, String a1, String a2) {
    }
}
