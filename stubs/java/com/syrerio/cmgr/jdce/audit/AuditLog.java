/*
 * Stand-in for the OSF DCE runtime (jdce): writes the audit records of the stand-in's security
 * server to the security audit trail of this machine, a text file with one record a line
 * (fields separated by '|': time in ms, event, outcome, authorization status, server uuid,
 * client uuid, cell uuid, group uuids, client address, event data items "s:text" or "u:uuid").
 * Events: 257 login (authentication request), 272 registry add, 274 delete, 275 modify,
 * 280 rename; outcome 1 success, 2 failure, 4 denial; authorization 0 by PAC (an authenticated
 * client), 1 by name. The trail is written only where its directory exists
 * (setting jdce.audit.dir / JDCE_AUDIT_DIR, default /opt/dcelocal/var/security).
 */
package com.syrerio.cmgr.jdce.audit;

import com.syrerio.cmgr.jdce.base.Cell;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class AuditLog {

    public static final int EV_LOGIN = 257;
    public static final int EV_ADD = 272;
    public static final int EV_DELETE = 274;
    public static final int EV_MODIFY = 275;
    public static final int EV_RENAME = 280;

    public static File trail() {
        File dir = new File(Cell.setting("jdce.audit.dir", "JDCE_AUDIT_DIR", "/opt/dcelocal/var/security"));
        return new File(dir, "sec_audit_trail");
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace('|', '/').replace('\n', ' ');
    }

    /** Appends a record; client is a principal name (null: unauthenticated). */
    public static synchronized void record(int event, int outcome, String client, String[] info) {
        File f = trail();
        if (!f.getParentFile().isDirectory()) {
            return;
        }
        try {
            Hashtable root = Cell.read();
            Hashtable princs = Cell.table(root, "principals");
            Hashtable server = (Hashtable) princs.get("dce-rgy");
            Hashtable c = client == null ? null : (Hashtable) princs.get(client);
            StringBuffer groups = new StringBuffer();
            if (c != null) {
                Hashtable gs = Cell.table(root, "groups");
                Vector names = new Vector(gs.keySet());
                java.util.Collections.sort(names);
                for (int i = 0; i < names.size(); i++) {
                    Hashtable g = (Hashtable) gs.get(names.elementAt(i));
                    if (Cell.vector(g, "members").contains(client)) {
                        groups.append(groups.length() > 0 ? "," : "").append(g.get("uuid"));
                    }
                }
            }
            StringBuffer sb = new StringBuffer();
            sb.append(System.currentTimeMillis()).append('|').append(event).append('|').append(outcome)
                .append('|').append(c == null ? 1 : 0)
                .append('|').append(server == null ? "" : server.get("uuid"))
                .append('|').append(c == null ? "" : c.get("uuid"))
                .append('|').append(c == null ? "" : root.get("cellUuid"))
                .append('|').append(groups)
                .append('|').append("ncadg_ip_udp:" + esc((String) root.get("host")));
            for (int i = 0; info != null && i < info.length; i++) {
                sb.append("|s:").append(esc(info[i]));
            }
            FileWriter w = new FileWriter(f, true);
            w.write(sb.toString() + "\n");
            w.close();
        } catch (Exception e) {
        }
    }
}
