/*
 * Stand-in for the OSF DCE runtime binding (jdce): a cursor over the keys of a key table (all
 * principals, or the one the KeyMgmtInfo names); nextKey() gives the principal of the next key
 * and null at the end, getVersionNum() that key's version.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;

import java.util.Vector;

public class KeySearch {

    private Vector entries;
    private int cursor = -1;

    public KeySearch(KeyMgmtInfo info) throws DceException {
        Vector all = KeyTable.read(info.getFile());
        entries = new Vector();
        for (int i = 0; i < all.size(); i++) {
            String[] p = (String[]) all.elementAt(i);
            if (info.getPrincipal() == null || info.getPrincipal().equals(p[0])) {
                entries.addElement(p);
            }
        }
    }

    public void freeCursor() throws DceException {
        entries = new Vector();
        cursor = -1;
    }

    public int getVersionNum() throws DceException {
        if (cursor < 0 || cursor >= entries.size()) {
            throw new DceException(DceException.SEC_KEY_MGMT_NO_MORE);
        }
        return Integer.parseInt(((String[]) entries.elementAt(cursor))[1]);
    }

    public String nextKey() throws DceException {
        cursor++;
        if (cursor >= entries.size()) {
            return null;
        }
        return ((String[]) entries.elementAt(cursor))[0];
    }
}
