/*
 * Stand-in for the OSF DCE runtime binding (jdce): an error detected in the binding layer
 * itself (bad argument, object of the wrong kind) rather than by a DCE server.
 */
package com.syrerio.cmgr.jdce.base;

public class JdceException extends DceException {

    public JdceException(long status) {
        super(status);
    }

    public JdceException(long status, String detail) {
        super(status, detail);
    }

    public String getDescription() {
        return getMessage();
    }
}
