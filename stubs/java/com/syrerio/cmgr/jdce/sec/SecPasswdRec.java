/*
 * Stand-in for the OSF DCE runtime binding (jdce): a password record, holding either a plain
 * password or a key.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;

public class SecPasswdRec {

    private String plain;
    private String desKey;
    private int version;

    public SecPasswdRec() {
    }

    public String getDesKey() throws DceException {
        if (desKey == null) {
            throw new DceException(DceException.BAD_ARGUMENT, "no key in password record");
        }
        return desKey;
    }

    void setDesKey(String k) {
        desKey = k;
    }

    public void setPlainPasswd(int version, String principal, String passwd) {
        this.version = version;
        this.plain = passwd;
    }

    /** The secret the record carries: the plain password, or the key. */
    String secret() {
        return plain != null ? plain : desKey;
    }
}
