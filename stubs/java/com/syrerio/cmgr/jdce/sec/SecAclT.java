/*
 * Stand-in for the OSF DCE runtime binding (jdce): a raw ACL as carried in audit event data.
 */
package com.syrerio.cmgr.jdce.sec;

/**
 * Holds no ACL data in this stub, unlike DCE's sec_acl_t, which carries the ACL's entries.
 */
public class SecAclT implements java.io.Serializable {

    public SecAclT() {
    }
}
