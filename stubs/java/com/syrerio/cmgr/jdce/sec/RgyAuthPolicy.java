/*
 * Stand-in for the OSF DCE runtime binding (jdce): RgyAuthPolicy.
 */
package com.syrerio.cmgr.jdce.sec;

public class RgyAuthPolicy {

    public RgyAuthPolicy() {
    }

    public int maxRenewableLifetime() {
        return 0;
    }

    public int maxTicketLifetime() {
        return 0;
    }

    public void setMaxRenewableLifetime(int a0) {
    }

    public void setMaxTicketLifetime(int a0) {
    }
}
