/*
 * Stand-in for the OSF DCE runtime binding (jdce): SecERA.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import java.util.Vector;

public class SecERA {

    public SecERA(SecRgy a0) {
    }

    public void addAttr(String a0, int a1, SecAttr a2) throws DceException {
    }

    public void createSchema(SecAttrSchemaEntry a0) throws DceException {
    }

    public void deleteAttr(String a0, int a1, SecAttr a2) throws DceException {
    }

    public void deleteSchema(SecAttrSchemaEntry a0) throws DceException {
    }

    public SecAttrSchemaEntry getSchema(String a0) throws DceException {
        return null;
    }

    public SecAttrSchemaEntry getSchema(Uuid a0) throws DceException {
        return null;
    }

    public Vector listAllAttrs(String a0, int a1) throws DceException {
        return null;
    }

    public Vector listAllSchema() throws DceException {
        return null;
    }

    public void modifyAttr(String a0, int a1, SecAttr a2, SecAttr a3) throws DceException {
    }

    public void modifySchema(SecAttrSchemaEntry a0) throws DceException {
    }
}
