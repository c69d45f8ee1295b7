/*
 * Stand-in for the OSF DCE runtime binding (jdce): SecAttrSchemaEntry.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;

public class SecAttrSchemaEntry {

    public SecAttrSchemaEntry(int a0) {
    }

    public int getAclMgrDelete(int a0) {
        return 0;
    }

    public int getAclMgrQuery(int a0) {
        return 0;
    }

    public int getAclMgrTest(int a0) {
        return 0;
    }

    public Uuid getAclMgrType(int a0) throws DceException {
        return null;
    }

    public int getAclMgrUpdate(int a0) {
        return 0;
    }

    public int getBindAuthenType() {
        return 0;
    }

    public int getBindAuthnServ() {
        return 0;
    }

    public int getBindAuthorServ() {
        return 0;
    }

    public String getBindPrincName() {
        return null;
    }

    public int getBindProtectLevel() {
        return 0;
    }

    public String getComment() {
        return null;
    }

    public int getEncoding() {
        return 0;
    }

    public int getFlags() {
        return 0;
    }

    public int getIntercellAction() {
        return 0;
    }

    public String getName() {
        return null;
    }

    public int getNumAclMgrs() {
        return 0;
    }

    public String getScope() {
        return null;
    }

    public String getTrigBinding() {
        return null;
    }

    public int getTrigType() {
        return 0;
    }

    public Uuid getUuid() throws DceException {
        return null;
    }

    public boolean isMultiValued() {
        return false;
    }

    public boolean isReserved() {
        return false;
    }

    public boolean isUnique() {
        return false;
    }

    public void setAclMgrDelete(int a0, int a1) {
    }

    public void setAclMgrQuery(int a0, int a1) {
    }

    public void setAclMgrTest(int a0, int a1) {
    }

    public void setAclMgrType(int a0, Uuid a1, boolean a2) {
    }

    public void setAclMgrUpdate(int a0, int a1) {
    }

    public void setBindAuthenType(int a0) {
    }

    public void setBindAuthnServ(int a0) {
    }

    public void setBindAuthorServ(int a0) {
    }

    public void setBindPrincName(String a0) {
    }

    public void setBindProtectLevel(int a0) {
    }

    public void setComment(String a0, boolean a1) {
    }

    public void setEncoding(int a0) {
    }

    public void setFlags(int a0, boolean a1) {
    }

    public void setIntercellAction(int a0, boolean a1) {
    }

    public void setName(String a0, boolean a1) {
    }

    public void setNumAclMgrs(int a0) {
    }

    public void setNumBindings(int a0) {
    }

    public void setScope(String a0, boolean a1) {
    }

    public void setTrigBinding(String a0, boolean a1) {
    }

    public void setTrigType(int a0, boolean a1) {
    }

    public void setUuid(Uuid a0) {
    }

    public boolean useDefaults() {
        return false;
    }
}
