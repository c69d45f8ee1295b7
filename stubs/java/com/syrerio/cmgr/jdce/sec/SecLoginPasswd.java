/*
 * Stand-in for the OSF DCE runtime binding (jdce): the passwd entry of a login context.
 */
package com.syrerio.cmgr.jdce.sec;

public class SecLoginPasswd {

    private String name;

    SecLoginPasswd(String name) {
        this.name = name;
    }

    /** Principal name of the context. */
    public String name() {
        return name;
    }
}
