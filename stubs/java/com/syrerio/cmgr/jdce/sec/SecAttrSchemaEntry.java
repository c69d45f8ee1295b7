/*
 * Stand-in for the OSF DCE runtime binding (jdce): an ERA schema entry (an attribute type).
 * The boolean of the setters marks the field as changed for SecERA.modifySchema, which updates
 * only the fields so marked (name, comment, scope, flags, intercell action, trigger).
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;

import java.util.Hashtable;
import java.util.Vector;

public class SecAttrSchemaEntry {

    /** Schema entry flags: unique, multi-valued, reserved, use defaults. */
    public static final int FLAG_UNIQUE = 1;
    public static final int FLAG_MULTI = 2;
    public static final int FLAG_RESERVED = 4;
    public static final int FLAG_USE_DEFAULTS = 8;

    Hashtable h;
    Hashtable changed = new Hashtable();

    public SecAttrSchemaEntry(int numAclMgrs) {
        h = new Hashtable();
        setNumAclMgrs(numAclMgrs);
    }

    SecAttrSchemaEntry(Hashtable h) {
        this.h = h;
    }

    private Vector mgrs() {
        return Cell.vector(h, "aclMgrs");
    }

    private Hashtable mgr(int i) {
        Vector v = mgrs();
        while (v.size() <= i) {
            v.addElement(new Hashtable());
        }
        return (Hashtable) v.elementAt(i);
    }

    private void mark(String field, boolean set) {
        if (set) {
            changed.put(field, Boolean.TRUE);
        }
    }

    public int getAclMgrDelete(int i) {
        return Cell.getInt(mgr(i), "delete");
    }

    public void setAclMgrDelete(int i, int v) {
        Cell.putInt(mgr(i), "delete", v);
    }

    public int getAclMgrQuery(int i) {
        return Cell.getInt(mgr(i), "query");
    }

    public void setAclMgrQuery(int i, int v) {
        Cell.putInt(mgr(i), "query", v);
    }

    public int getAclMgrTest(int i) {
        return Cell.getInt(mgr(i), "test");
    }

    public void setAclMgrTest(int i, int v) {
        Cell.putInt(mgr(i), "test", v);
    }

    public int getAclMgrUpdate(int i) {
        return Cell.getInt(mgr(i), "update");
    }

    public void setAclMgrUpdate(int i, int v) {
        Cell.putInt(mgr(i), "update", v);
    }

    public Uuid getAclMgrType(int i) throws DceException {
        return new Uuid(Cell.getString(mgr(i), "type"));
    }

    public void setAclMgrType(int i, Uuid u, boolean set) {
        mgr(i).put("type", u.toString());
        mark("aclMgrs", set);
    }

    public int getNumAclMgrs() {
        return mgrs().size();
    }

    public void setNumAclMgrs(int n) {
        Vector v = mgrs();
        while (v.size() > n) {
            v.removeElementAt(v.size() - 1);
        }
        while (v.size() < n) {
            v.addElement(new Hashtable());
        }
    }

    public int getBindAuthenType() {
        return Cell.getInt(h, "BindAuthenType");
    }

    public void setBindAuthenType(int v) {
        Cell.putInt(h, "BindAuthenType", v);
    }

    public int getBindAuthnServ() {
        return Cell.getInt(h, "BindAuthnServ");
    }

    public void setBindAuthnServ(int v) {
        Cell.putInt(h, "BindAuthnServ", v);
    }

    public int getBindAuthorServ() {
        return Cell.getInt(h, "BindAuthorServ");
    }

    public void setBindAuthorServ(int v) {
        Cell.putInt(h, "BindAuthorServ", v);
    }

    public int getBindProtectLevel() {
        return Cell.getInt(h, "BindProtectLevel");
    }

    public void setBindProtectLevel(int v) {
        Cell.putInt(h, "BindProtectLevel", v);
    }

    public int getEncoding() {
        return Cell.getInt(h, "Encoding");
    }

    public void setEncoding(int v) {
        Cell.putInt(h, "Encoding", v);
    }

    public String getBindPrincName() {
        return Cell.getString(h, "BindPrincName");
    }

    public void setBindPrincName(String v) {
        Cell.putString(h, "BindPrincName", v);
    }

    public void setNumBindings(int n) {
        Cell.putInt(h, "numBindings", n);
    }

    public String getComment() {
        String s = Cell.getString(h, "Comment");
        return s == null ? "" : s;
    }

    public void setComment(String v, boolean set) {
        Cell.putString(h, "Comment", v);
        mark("Comment", set);
    }

    public String getName() {
        String s = Cell.getString(h, "Name");
        return s == null ? "" : s;
    }

    public void setName(String v, boolean set) {
        Cell.putString(h, "Name", v);
        mark("Name", set);
    }

    public String getScope() {
        String s = Cell.getString(h, "Scope");
        return s == null ? "" : s;
    }

    public void setScope(String v, boolean set) {
        Cell.putString(h, "Scope", v);
        mark("Scope", set);
    }

    public String getTrigBinding() {
        String s = Cell.getString(h, "TrigBinding");
        return s == null ? "" : s;
    }

    public void setTrigBinding(String v, boolean set) {
        Cell.putString(h, "TrigBinding", v);
        mark("TrigBinding", set);
    }

    public int getFlags() {
        return Cell.getInt(h, "Flags");
    }

    public void setFlags(int v, boolean set) {
        Cell.putInt(h, "Flags", v);
        mark("Flags", set);
    }

    public int getIntercellAction() {
        return Cell.getInt(h, "IntercellAction");
    }

    public void setIntercellAction(int v, boolean set) {
        Cell.putInt(h, "IntercellAction", v);
        mark("IntercellAction", set);
    }

    public int getTrigType() {
        return Cell.getInt(h, "TrigType");
    }

    public void setTrigType(int v, boolean set) {
        Cell.putInt(h, "TrigType", v);
        mark("TrigType", set);
    }

    public Uuid getUuid() throws DceException {
        return new Uuid(Cell.getString(h, "uuid"));
    }

    public void setUuid(Uuid u) {
        h.put("uuid", u.toString());
    }

    public boolean isMultiValued() {
        return (getFlags() & FLAG_MULTI) != 0;
    }

    public boolean isReserved() {
        return (getFlags() & FLAG_RESERVED) != 0;
    }

    public boolean isUnique() {
        return (getFlags() & FLAG_UNIQUE) != 0;
    }

    public boolean useDefaults() {
        return (getFlags() & FLAG_USE_DEFAULTS) != 0;
    }
}
