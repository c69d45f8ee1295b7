/*
 * Stand-in for the OSF DCE runtime (jdce): a server key table on this machine, kept as a text
 * file with one line per key: principal, key version and key, separated by tabs. The file name
 * may carry a "FILE:" prefix.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

class KeyTable {

    static File file(String name) {
        String n = name == null ? "/krb5/v5srvtab" : name;
        if (n.startsWith("FILE:")) {
            n = n.substring(5);
        }
        return new File(n);
    }

    /** The entries of the table, each a String[3] {principal, version, key}. */
    static Vector read(String name) throws DceException {
        File f = file(name);
        if (!f.exists()) {
            throw new DceException(DceException.SEC_KEY_MGMT_NO_TABLE, f.getPath());
        }
        Vector v = new Vector();
        try {
            // This stub keeps the key table as tab-separated text, while a DCE key table file is
            // binary.
            BufferedReader br = new BufferedReader(new FileReader(f));
            String line;
            while ((line = br.readLine()) != null) {
                String[] p = line.split("\t");
                if (p.length == 3) {
                    v.addElement(p);
                }
            }
            br.close();
        } catch (IOException e) {
            throw new DceException(DceException.SEC_KEY_MGMT_NO_TABLE, e.toString());
        }
        return v;
    }

    static void write(String name, Vector entries) throws DceException {
        File f = file(name);
        try {
            PrintWriter pw = new PrintWriter(new FileWriter(f));
            for (int i = 0; i < entries.size(); i++) {
                String[] p = (String[]) entries.elementAt(i);
                pw.println(p[0] + "\t" + p[1] + "\t" + p[2]);
            }
            pw.close();
        } catch (IOException e) {
            throw new DceException(DceException.SEC_KEY_MGMT_NO_TABLE, e.toString());
        }
    }
}
