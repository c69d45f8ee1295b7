/*
 * Stand-in for the OSF DCE runtime binding (jdce): a DCE uuid in its string form.
 */
package com.syrerio.cmgr.jdce.rpc;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;

public class Uuid implements java.io.Serializable {

    public static final String NIL = "00000000-0000-0000-0000-000000000000";

    private String text;

    /** Parses a uuid string; an empty or null string is the nil uuid. */
    public Uuid(String s) throws DceException {
        if (s == null || s.trim().length() == 0) {
            text = NIL;
            return;
        }
        String t = s.trim().toLowerCase();
        if (!t.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")) {
            throw new JdceException(DceException.UUID_INVALID, s);
        }
        text = t;
    }

    /** Creates a fresh uuid (any argument other than 0), or the nil uuid (0). */
    public Uuid(int create) throws DceException {
        text = create == 0 ? NIL : java.util.UUID.randomUUID().toString();
    }

    public UuidT getUuidT() throws DceException {
        return new UuidT(text);
    }

    public boolean isEqual(UuidT other) throws DceException {
        return other != null && text.equals(other.text);
    }

    public boolean isUuidNil() throws DceException {
        return text.equals(NIL);
    }

    public String toUuidString() throws DceException {
        return text;
    }

    public String toString() {
        return text;
    }

    public boolean equals(Object o) {
        return o instanceof Uuid && ((Uuid) o).text.equals(text);
    }

    public int hashCode() {
        return text.hashCode();
    }
}
