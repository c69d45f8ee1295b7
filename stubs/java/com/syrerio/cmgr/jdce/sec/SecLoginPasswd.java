/*
 * Stand-in for the OSF DCE runtime binding (jdce): SecLoginPasswd.
 */
package com.syrerio.cmgr.jdce.sec;

public class SecLoginPasswd {

    public String name() {
        return null;
    }
}
