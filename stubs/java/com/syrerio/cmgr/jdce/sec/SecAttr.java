/*
 * Stand-in for the OSF DCE runtime binding (jdce): SecAttr.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import java.util.Vector;

public class SecAttr {

    public SecAttr() {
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

    public int getEncodingType() {
        return 0;
    }

    public String getTrigBinding() {
        return null;
    }

    public Uuid getUuid() throws DceException {
        return null;
    }

    public Vector getValueAttrSet() throws DceException {
        return null;
    }

    public String getValueBytes() throws JdceException {
        return null;
    }

    public String getValueConfBytes() throws JdceException {
        return null;
    }

    public int getValueInteger() throws JdceException {
        return 0;
    }

    public String getValuePrintstring() throws JdceException {
        return null;
    }

    public String getValuePrintstringArray() throws JdceException {
        return null;
    }

    public Uuid getValueUuid() throws DceException {
        return null;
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

    public void setTrigBinding(String a0, boolean a1) {
    }

    public void setUuid(Uuid a0) throws DceException {
    }

    public void setValueAttrSet(Vector a0) {
    }

    public void setValueBinding(int a0) {
    }

    public void setValueBytes(String a0) {
    }

    public void setValueConfBytes(String a0) {
    }

    public void setValueInteger(int a0) {
    }

    public void setValuePrintstring(String a0) {
    }

    public void setValuePrintstringArray(String a0) {
    }

    public void setValueUuid(Uuid a0) throws DceException {
    }
}
