/*
 * Stand-in for the OSF DCE runtime binding (jdce): RgyProperties.
 */
package com.syrerio.cmgr.jdce.sec;

public class RgyProperties {

    public int defCertificateLifetime() {
        return 0;
    }

    public int flags() {
        return 0;
    }

    public int lowUnixId(int a0) {
        return 0;
    }

    public int maxUnixId() {
        return 0;
    }

    public int minTicketLifetime() {
        return 0;
    }

    public void setDefCertificateLifetime(int a0) {
    }

    public void setFlags(int a0) {
    }

    public void setLowUnixId(int a0, int a1) {
    }

    public void setMaxUnixId(int a0) {
    }

    public void setMinTicketLifetime(int a0) {
    }
}
