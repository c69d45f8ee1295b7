/*
 * Stand-in for the OSF DCE runtime (jdce): helpers of the stand-in CDS classes over the CDS
 * namespace in the cell file: entries keyed by their cell-relative name ("/.:/a/b") with class
 * dir (directory), obj (object, RPC entries among them) or clh (clearinghouse).
 */
package com.syrerio.cmgr.jdce.cds;

import com.syrerio.cmgr.jdce.base.Cell;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.time.TimeAbsolute;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CdsStore {

    static Hashtable find(Hashtable root, String name) throws DceException {
        String n = Cell.local(name);
        if (!n.startsWith("/.:")) {
            throw new DceException(DceException.CELL_UNAVAILABLE, name);
        }
        return (Hashtable) Cell.table(root, "cds").get(n);
    }

    static Hashtable get(Hashtable root, String name) throws DceException {
        Hashtable e = find(root, name);
        if (e == null) {
            throw new DceException(DceException.CDS_NOT_FOUND, name);
        }
        return e;
    }

    static Hashtable dir(Hashtable root, String name) throws DceException {
        Hashtable e = get(root, name);
        if (!"dir".equals(e.get("class"))) {
            throw new DceException(DceException.CDS_WRONG_CLASS, name);
        }
        return e;
    }

    /** Cell-relative names of the direct children of a directory, sorted. */
    static Vector children(Hashtable root, String dirName) throws DceException {
        String d = Cell.local(dirName);
        String prefix = d.equals("/.:") ? "/.:/" : d + "/";
        Vector v = new Vector();
        for (Enumeration e = Cell.table(root, "cds").keys(); e.hasMoreElements();) {
            String n = (String) e.nextElement();
            if (n.startsWith(prefix) && n.indexOf('/', prefix.length()) < 0) {
                v.addElement(n);
            }
        }
        Collections.sort(v);
        return v;
    }

    /** A clearinghouse is up when the CDS server of the cell's host runs. */
    static boolean clearinghouseUp(Hashtable root, String clh) {
        Hashtable d = Cell.table(root, "daemons");
        return Cell.getBool(d, "cdsd") && Cell.getBool(d, "dced")
            && Cell.table(root, "clearinghouses").get(clh) != null;
    }

    /** The name of a clearinghouse relative to the cell root, as directory replica lists give it. */
    static String relative(String localName) {
        return localName.startsWith("/.:/") ? localName.substring(4) : localName;
    }

    static String time(int secs) {
        return TimeAbsolute.format((long) secs * 1000L);
    }

    /** The attribute values of an entry, computed from its record. */
    static Hashtable attrs(Hashtable root, String local, Hashtable e) {
        Hashtable a = new Hashtable();
        Hashtable stored = (Hashtable) e.get("attrs");
        if (stored != null) {
            a.putAll(stored);
        }
        a.put("CDS_CTS", time(Cell.getInt(e, "created")));
        a.put("CDS_UTS", time(Cell.getInt(e, "updated")));
        a.put("CDS_ObjectUUID", e.get("uuid"));
        String cls = (String) e.get("class");
        if (cls.equals("dir")) {
            a.put("CDS_LastUpdate", time(Cell.getInt(e, "updated")));
            int sk = Cell.getInt(e, "skulked");
            a.put("CDS_LastSkulk", time(sk == 0 ? Cell.getInt(e, "created") : sk));
            a.put("CDS_Epoch", e.get("epoch") == null ? e.get("uuid") : e.get("epoch"));
            a.put("CDS_ReplicaVersion", "3.0");
            a.put("CDS_Convergence", "medium");
        } else if (cls.equals("clh")) {
            Hashtable c = (Hashtable) Cell.table(root, "clearinghouses").get(local);
            if (c != null) {
                a.put("CDS_CHState", "on");
                a.put("CDS_CHName", local);
                a.put("CDS_Towers", "ncadg_ip_udp:" + c.get("host"));
            }
        } else {
            Vector itfs = (Vector) e.get("interfaces");
            if (itfs != null && itfs.size() > 0) {
                Vector t = Cell.vector((Hashtable) itfs.elementAt(0), "towers");
                if (t.size() > 0) {
                    a.put("CDS_Towers", t.elementAt(0));
                }
                a.put("RPC_ClassVersion", "1.0");
            }
            if (e.get("members") != null) {
                a.put("RPC_Group", e.get("members").toString());
            }
            if (e.get("elements") != null) {
                a.put("RPC_Profile", String.valueOf(((Vector) e.get("elements")).size()));
            }
        }
        return a;
    }
}
