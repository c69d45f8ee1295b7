/*
 * Stand-in for the OSF DCE runtime binding (jdce): the extended registry attributes of the
 * stand-in's registry: the schema (attribute types) and the attribute instances attached to
 * principals, groups and orgs.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SecERA {

    private SecRgy rgy;

    public SecERA(SecRgy rgy) {
        this.rgy = rgy;
    }

    private static Hashtable schemaByUuid(Hashtable root, String uuid) {
        Hashtable t = Cell.table(root, "schema");
        for (Enumeration e = t.elements(); e.hasMoreElements();) {
            Hashtable s = (Hashtable) e.nextElement();
            if (uuid.equals(s.get("uuid"))) {
                return s;
            }
        }
        return null;
    }

    private Vector attrs(Hashtable root, String name, int domain, boolean write) throws DceException {
        String n = Cell.pgoName(name);
        SecStore.get(root, domain, n);
        String key = domain + ":" + n;
        Vector v = (Vector) Cell.table(root, "attrs").get(key);
        if (v == null) {
            v = new Vector();
            if (write) {
                Cell.table(root, "attrs").put(key, v);
            }
        }
        return v;
    }

    /** Attaches an attribute to a principal, group or org; its type must be in the schema. */
    public void addAttr(String name, int domain, SecAttr attr) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, rgy);
            Hashtable s = schemaByUuid(tx.root, attr.getUuid().toUuidString());
            if (s == null) {
                throw new DceException(DceException.SEC_RGY_OBJECT_NOT_FOUND, "attribute type");
            }
            int enc = Cell.getInt(s, "Encoding");
            if (enc != 0 && enc != attr.getEncodingType()) {
                throw new DceException(DceException.SEC_ATTR_BAD_ENCODING);
            }
            Vector v = attrs(tx.root, name, domain, true);
            SecAttrSchemaEntry se = new SecAttrSchemaEntry(s);
            if (!se.isMultiValued()) {
                for (int i = v.size() - 1; i >= 0; i--) {
                    if (attr.getUuid().toString().equals(((Hashtable) v.elementAt(i)).get("uuid"))) {
                        v.removeElementAt(i);
                    }
                }
            }
            v.addElement(Cell.copy(attr.h));
            SecStore.bump(tx.root);
            tx.commit();
        } finally {
            tx.end();
        }
    }

    public void createSchema(SecAttrSchemaEntry entry) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, rgy);
            Hashtable t = Cell.table(tx.root, "schema");
            String n = entry.getName();
            if (n.length() == 0) {
                throw new DceException(DceException.SEC_RGY_BAD_DATA, "empty name");
            }
            if (t.get(n) != null) {
                throw new DceException(DceException.SEC_RGY_OBJECT_EXISTS, n);
            }
            Hashtable h = (Hashtable) Cell.copy(entry.h);
            String u = Cell.getString(h, "uuid");
            if (u == null || u.equals(Uuid.NIL)) {
                h.put("uuid", Cell.newUuid());
            } else if (schemaByUuid(tx.root, u) != null) {
                throw new DceException(DceException.SEC_RGY_OBJECT_EXISTS, u);
            }
            t.put(n, h);
            SecStore.bump(tx.root);
            tx.commit();
        } finally {
            tx.end();
        }
    }

    /** Removes one attribute instance equal to the given one. */
    public void deleteAttr(String name, int domain, SecAttr attr) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, rgy);
            Vector v = attrs(tx.root, name, domain, true);
            int found = -1;
            for (int i = 0; i < v.size() && found < 0; i++) {
                if (new SecAttr((Hashtable) v.elementAt(i)).sameAs(attr)) {
                    found = i;
                }
            }
            if (found < 0) {
                throw new DceException(DceException.SEC_RGY_OBJECT_NOT_FOUND, "attribute");
            }
            v.removeElementAt(found);
            SecStore.bump(tx.root);
            tx.commit();
        } finally {
            tx.end();
        }
    }

    /** Deletes an attribute type and every instance of it. */
    public void deleteSchema(SecAttrSchemaEntry entry) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, rgy);
            Hashtable t = Cell.table(tx.root, "schema");
            Hashtable s = (Hashtable) t.remove(entry.getName());
            if (s == null) {
                throw new DceException(DceException.SEC_RGY_OBJECT_NOT_FOUND, entry.getName());
            }
            Object u = s.get("uuid");
            for (Enumeration e = Cell.table(tx.root, "attrs").elements(); e.hasMoreElements();) {
                Vector v = (Vector) e.nextElement();
                for (int i = v.size() - 1; i >= 0; i--) {
                    if (u.equals(((Hashtable) v.elementAt(i)).get("uuid"))) {
                        v.removeElementAt(i);
                    }
                }
            }
            SecStore.bump(tx.root);
            tx.commit();
        } finally {
            tx.end();
        }
    }

    public SecAttrSchemaEntry getSchema(String name) throws DceException {
        Hashtable s = (Hashtable) Cell.table(Cell.read(), "schema").get(name);
        if (s == null) {
            throw new DceException(DceException.SEC_RGY_OBJECT_NOT_FOUND, name);
        }
        return new SecAttrSchemaEntry((Hashtable) Cell.copy(s));
    }

    public SecAttrSchemaEntry getSchema(Uuid uuid) throws DceException {
        Hashtable s = schemaByUuid(Cell.read(), uuid.toUuidString());
        if (s == null) {
            throw new DceException(DceException.SEC_RGY_OBJECT_NOT_FOUND, uuid.toUuidString());
        }
        return new SecAttrSchemaEntry((Hashtable) Cell.copy(s));
    }

    /** The attributes of a principal, group or org (a Vector of SecAttr). */
    public Vector listAllAttrs(String name, int domain) throws DceException {
        Vector v = attrs(Cell.read(), name, domain, false);
        Vector r = new Vector();
        for (int i = 0; i < v.size(); i++) {
            r.addElement(new SecAttr((Hashtable) Cell.copy(v.elementAt(i))));
        }
        return r;
    }

    /** The schema entries (a Vector of SecAttrSchemaEntry), in name order. */
    public Vector listAllSchema() throws DceException {
        Hashtable t = Cell.table(Cell.read(), "schema");
        Vector names = SecStore.sortedNames(t);
        Vector r = new Vector();
        for (int i = 0; i < names.size(); i++) {
            r.addElement(new SecAttrSchemaEntry((Hashtable) Cell.copy(t.get(names.elementAt(i)))));
        }
        return r;
    }

    /** Replaces one attribute instance by another. */
    public void modifyAttr(String name, int domain, SecAttr oldAttr, SecAttr newAttr) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, rgy);
            Vector v = attrs(tx.root, name, domain, true);
            int found = -1;
            for (int i = 0; i < v.size() && found < 0; i++) {
                if (new SecAttr((Hashtable) v.elementAt(i)).sameAs(oldAttr)) {
                    found = i;
                }
            }
            if (found < 0) {
                throw new DceException(DceException.SEC_RGY_OBJECT_NOT_FOUND, "attribute");
            }
            v.setElementAt(Cell.copy(newAttr.h), found);
            SecStore.bump(tx.root);
            tx.commit();
        } finally {
            tx.end();
        }
    }

    /** Updates the fields marked as changed of the schema entry with the entry's uuid. */
    public void modifySchema(SecAttrSchemaEntry entry) throws DceException {
        Cell.Tx tx = Cell.begin();
        try {
            SecStore.checkAdmin(tx.root, rgy);
            Hashtable s = schemaByUuid(tx.root, entry.getUuid().toUuidString());
            if (s == null) {
                throw new DceException(DceException.SEC_RGY_OBJECT_NOT_FOUND, entry.getName());
            }
            String oldName = Cell.getString(s, "Name");
            for (Enumeration e = entry.changed.keys(); e.hasMoreElements();) {
                String f = (String) e.nextElement();
                Object v = entry.h.get(f);
                if (v == null) {
                    s.remove(f);
                } else {
                    s.put(f, Cell.copy(v));
                }
            }
            Hashtable t = Cell.table(tx.root, "schema");
            String newName = Cell.getString(s, "Name");
            if (oldName != null && !oldName.equals(newName)) {
                if (t.get(newName) != null) {
                    throw new DceException(DceException.SEC_RGY_OBJECT_EXISTS, newName);
                }
                t.remove(oldName);
                t.put(newName, s);
            }
            SecStore.bump(tx.root);
            tx.commit();
        } finally {
            tx.end();
        }
    }
}
