/*
 * Stand-in for the OSF DCE runtime binding (jdce): an authentication policy (ticket lifetimes in
 * seconds; 0 in an account's policy means the registry's value applies).
 */
package com.syrerio.cmgr.jdce.sec;

public class RgyAuthPolicy {

    private int maxTicketLifetime;
    private int maxRenewableLifetime;

    public RgyAuthPolicy() {
    }

    public int maxRenewableLifetime() {
        return maxRenewableLifetime;
    }

    public int maxTicketLifetime() {
        return maxTicketLifetime;
    }

    public void setMaxRenewableLifetime(int v) {
        maxRenewableLifetime = v;
    }

    public void setMaxTicketLifetime(int v) {
        maxTicketLifetime = v;
    }
}
