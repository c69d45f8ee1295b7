/*
 * Stand-in for the OSF DCE runtime binding (jdce): an extended registry attribute (ERA)
 * instance: the uuid of its schema entry, an encoding and a value. Encodings as the registry
 * numbers them: 0 any, 1 void, 2 integer, 3 printstring, 4 printstring array, 5 bytes,
 * 6 confidential bytes, 7 i18n data, 8 uuid, 9 attribute set, 10 binding.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;

import java.util.Hashtable;
import java.util.Vector;

public class SecAttr {

    Hashtable h;

    public SecAttr() {
        h = new Hashtable();
        Cell.putInt(h, "encoding", 1);
    }

    SecAttr(Hashtable h) {
        this.h = h;
    }

    private Object value(int encoding) throws JdceException {
        if (Cell.getInt(h, "encoding") != encoding) {
            throw new JdceException(DceException.SEC_ATTR_BAD_ENCODING);
        }
        return h.get("value");
    }

    private void set(int encoding, Object v) {
        Cell.putInt(h, "encoding", encoding);
        if (v == null) {
            h.remove("value");
        } else {
            h.put("value", v);
        }
    }

    public int getBindAuthenType() {
        return Cell.getInt(h, "bindAuthenType");
    }

    public int getBindAuthnServ() {
        return Cell.getInt(h, "bindAuthnServ");
    }

    public int getBindAuthorServ() {
        return Cell.getInt(h, "bindAuthorServ");
    }

    public String getBindPrincName() {
        return Cell.getString(h, "bindPrincName");
    }

    public int getBindProtectLevel() {
        return Cell.getInt(h, "bindProtectLevel");
    }

    public int getEncodingType() {
        return Cell.getInt(h, "encoding");
    }

    public String getTrigBinding() {
        return Cell.getString(h, "trigBinding");
    }

    public Uuid getUuid() throws DceException {
        return new Uuid(Cell.getString(h, "uuid"));
    }

    /** Members of an attribute set: uuids of other attribute types. */
    public Vector getValueAttrSet() throws DceException {
        Vector s = (Vector) value(9);
        Vector v = new Vector();
        for (int i = 0; s != null && i < s.size(); i++) {
            v.addElement(new Uuid((String) s.elementAt(i)));
        }
        return v;
    }

    public String getValueBytes() throws JdceException {
        return (String) value(5);
    }

    public String getValueConfBytes() throws JdceException {
        return (String) value(6);
    }

    public int getValueInteger() throws JdceException {
        Object o = value(2);
        return o == null ? 0 : ((Integer) o).intValue();
    }

    public String getValuePrintstring() throws JdceException {
        return (String) value(3);
    }

    /** The strings of a printstring array, one a line. */
    public String getValuePrintstringArray() throws JdceException {
        return (String) value(4);
    }

    public Uuid getValueUuid() throws DceException {
        return new Uuid((String) value(8));
    }

    public void setBindAuthenType(int v) {
        Cell.putInt(h, "bindAuthenType", v);
    }

    public void setBindAuthnServ(int v) {
        Cell.putInt(h, "bindAuthnServ", v);
    }

    public void setBindAuthorServ(int v) {
        Cell.putInt(h, "bindAuthorServ", v);
    }

    public void setBindPrincName(String v) {
        Cell.putString(h, "bindPrincName", v);
    }

    public void setBindProtectLevel(int v) {
        Cell.putInt(h, "bindProtectLevel", v);
    }

    public void setTrigBinding(String v, boolean set) {
        Cell.putString(h, "trigBinding", v);
    }

    public void setUuid(Uuid u) throws DceException {
        h.put("uuid", u.toUuidString());
    }

    public void setValueAttrSet(Vector uuids) {
        Vector s = new Vector();
        for (int i = 0; uuids != null && i < uuids.size(); i++) {
            s.addElement(uuids.elementAt(i).toString());
        }
        set(9, s);
    }

    public void setValueBinding(int v) {
        set(10, Integer.valueOf(v));
    }

    public void setValueBytes(String v) {
        set(5, v);
    }

    public void setValueConfBytes(String v) {
        set(6, v);
    }

    public void setValueInteger(int v) {
        set(2, Integer.valueOf(v));
    }

    public void setValuePrintstring(String v) {
        set(3, v);
    }

    public void setValuePrintstringArray(String v) {
        set(4, v);
    }

    public void setValueUuid(Uuid u) throws DceException {
        set(8, u.toUuidString());
    }

    boolean sameAs(SecAttr o) {
        return o != null && h.equals(o.h);
    }
}
