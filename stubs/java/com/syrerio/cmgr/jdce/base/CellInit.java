/*
 * Stand-in for the OSF DCE runtime (jdce): builds the contents of a freshly configured cell for
 * the cell file (see Cell): the standard principals, groups and orgs with cell_admin and the
 * server principals, the registry policies and properties, one master security replica, the
 * standard CDS directories with one clearinghouse, the RPC entries, groups and profiles the
 * cell's servers export, and the DTS settings of a DTS server on this host.
 */
package com.syrerio.cmgr.jdce.base;

import java.util.Hashtable;
import java.util.Vector;

public class CellInit {

    /** Interface ids (uuid,version) of the cell's servers. */
    public static final String DCED_IF = "e1af8308-5d1f-11c9-91a4-08002b14a0fa,3.0";
    public static final String SECD_IF = "4c878280-5000-0000-0d00-028714000000,1.0";
    public static final String CDS_IF = "d5579459-8bca-11ca-b771-08002b1c8f1f,1.0";
    public static final String CDSCLERK_IF = "257df1c9-c6d3-11ca-8554-08002b1c8f1f,1.0";
    public static final String DTS_IF = "019ee420-682d-11c9-a607-08002b0dea7a,1.0";
    public static final String GDA_IF = "d5579459-8bca-11ca-b771-08002b1c8f1f,1.0";
    public static final String AUDIT_IF = "86576546-d7d3-11ce-a9b3-08000992d971,1.0";
    public static final String RGY_IF = "b9d0a7d8-7f5f-11c9-9a6d-08002b0dc035,1.0";
    /** Object uuids the daemons register in the endpoint map. */
    public static final String CDSADV_OBJ = "dc8c6fc0-6143-11ca-b4b9-08002b1bb4f5";
    public static final String CDSD_OBJ = "faf2e540-58b8-11ca-a04a-08002b12a70d";
    public static final String GDAD_OBJ = "2293230d-dfc4-11ca-a53c-08002b1c8a62";
    public static final String DTSD_OBJ = "019ee420-682d-11c9-a607-08002b0dea7a";
    public static final String AUDITD_OBJ = "86576546-d7d3-11ce-a9b3-08000992d971";

    public static Hashtable fresh() {
        Hashtable root = new Hashtable();
        String cell = Cell.defaultCellName();
        String host = Cell.defaultHost();
        String h = Cell.shortHost(host);
        String cellShort = Cell.baseName(cell);
        root.put("cellName", cell);
        root.put("host", host);
        root.put("cellUuid", Cell.newUuid());
        Cell.putInt(root, "created", Cell.now());

        // ---- registry
        String[][] princs = {
            {"nobody", "-2"}, {"root", "0"}, {"daemon", "1"}, {"sys", "2"}, {"bin", "3"},
            {"uucp", "4"}, {"who", "5"}, {"mail", "6"}, {"tcb", "7"}, {"dce-ptgt", "20"},
            {"dce-rgy", "21"}, {"cell_admin", "100"}, {"krbtgt/" + cellShort, "101"},
            {"hosts/" + h + "/self", "102"}, {"hosts/" + h + "/cds-server", "103"},
            {"hosts/" + h + "/gda", "104"}};
        for (int i = 0; i < princs.length; i++) {
            pgo(root, "principals", princs[i][0], Integer.parseInt(princs[i][1]), "");
        }
        String[][] groups = {
            {"nogroup", "-2"}, {"system", "0"}, {"daemon", "1"}, {"uucp", "2"}, {"bin", "3"},
            {"kmem", "4"}, {"mail", "6"}, {"tty", "7"}, {"none", "12"}, {"tcb", "18"},
            {"acct-admin", "100"}, {"subsys/dce/sec-admin", "101"}, {"subsys/dce/cds-admin", "102"},
            {"subsys/dce/cds-server", "103"}, {"subsys/dce/dts-admin", "104"},
            {"subsys/dce/dts-servers", "105"}, {"subsys/dce/audit-admin", "106"},
            {"subsys/dce/dced-admin", "107"}};
        for (int i = 0; i < groups.length; i++) {
            pgo(root, "groups", groups[i][0], Integer.parseInt(groups[i][1]), "");
        }
        pgo(root, "orgs", "none", 12, "");
        // the registry's own objects are reserved (flag 2): they cannot be deleted
        String[] domains = {"principals", "groups", "orgs"};
        for (int d = 0; d < domains.length; d++) {
            Hashtable t = Cell.table(root, domains[d]);
            for (java.util.Enumeration e = t.keys(); e.hasMoreElements();) {
                String n = (String) e.nextElement();
                if (!n.equals("cell_admin") && !n.startsWith("hosts/")) {
                    Hashtable r = (Hashtable) t.get(n);
                    Cell.putInt(r, "flags", Cell.getInt(r, "flags") | 2);
                }
            }
        }
        String[] adminGroups = {"system", "none", "acct-admin", "subsys/dce/sec-admin",
            "subsys/dce/cds-admin", "subsys/dce/dts-admin", "subsys/dce/audit-admin",
            "subsys/dce/dced-admin"};
        for (int i = 0; i < adminGroups.length; i++) {
            member(root, "groups", adminGroups[i], "cell_admin");
        }
        member(root, "groups", "subsys/dce/cds-server", "hosts/" + h + "/cds-server");
        member(root, "groups", "subsys/dce/dts-servers", "hosts/" + h + "/self");
        member(root, "groups", "system", "root");
        member(root, "groups", "none", "nobody");
        member(root, "orgs", "none", "cell_admin");

        String adminPw = Cell.setting("jdce.admin.password", "JDCE_ADMIN_PASSWORD", "-dce-");
        // The password is stored as a SHA-256 hex of principal and password (see Cell.hash), not
        // as a DES key derived from the password, which is what the DCE registry stores.
        account(root, "cell_admin", "none", "none", Cell.hash("cell_admin", adminPw), "/", "");
        String[] servers = {"dce-ptgt", "dce-rgy", "krbtgt/" + cellShort, "hosts/" + h + "/self",
            "hosts/" + h + "/cds-server", "hosts/" + h + "/gda"};
        for (int i = 0; i < servers.length; i++) {
            account(root, servers[i], "none", "none", Cell.hash(servers[i], Cell.randomKey()), "/", "");
        }

        Hashtable policy = Cell.table(root, "policy");
        Cell.putInt(policy, "acctLifespan", 0);
        Cell.putInt(policy, "passwdMinLen", 0);
        Cell.putInt(policy, "passwdLifetime", 0);
        Cell.putInt(policy, "passwdExpDate", 0);
        Cell.putInt(policy, "passwdFlags", 0);
        Hashtable auth = Cell.table(root, "authPolicy");
        Cell.putInt(auth, "maxTicketLifetime", 36000);
        Cell.putInt(auth, "maxRenewableLifetime", 2419200);
        Hashtable props = Cell.table(root, "properties");
        Cell.putInt(props, "minTicketLifetime", 300);
        Cell.putInt(props, "defCertificateLifetime", 36000);
        Cell.putInt(props, "lowUnixId0", 100);
        Cell.putInt(props, "lowUnixId1", 100);
        Cell.putInt(props, "lowUnixId2", 100);
        Cell.putInt(props, "maxUnixId", 32767);
        Cell.putInt(props, "flags", 0);
        Cell.table(root, "schema");
        Cell.table(root, "attrs");
        Cell.table(root, "acls");
        Cell.table(root, "keytabs");

        Vector reps = Cell.vector(root, "replicas");
        Hashtable rep = new Hashtable();
        rep.put("name", "subsys/dce/sec/" + h);
        rep.put("uuid", Cell.newUuid());
        rep.put("master", Boolean.TRUE);
        Cell.putInt(rep, "state", 4);
        Cell.putInt(rep, "seq", 1);
        Cell.putInt(rep, "updated", Cell.now());
        rep.put("host", host);
        reps.addElement(rep);
        Cell.putInt(root, "rgySeq", 1);

        // ---- CDS
        String clh = "/.:/" + h + "_ch";
        Hashtable clhTable = Cell.table(root, "clearinghouses");
        Hashtable c = new Hashtable();
        c.put("uuid", Cell.newUuid());
        c.put("host", host);
        Cell.putInt(c, "created", Cell.now());
        clhTable.put(clh, c);
        String[] dirs = {"/.:", "/.:/hosts", "/.:/hosts/" + h, "/.:/subsys", "/.:/subsys/dce",
            "/.:/subsys/dce/sec", "/.:/subsys/dce/dfs"};
        for (int i = 0; i < dirs.length; i++) {
            Hashtable d = entry(root, dirs[i], "dir");
            d.put("master", clh);
            Vector r = new Vector();
            r.addElement(clh);
            d.put("replicas", r);
        }
        rpcEntry(root, clh, new String[] {CDS_IF}, host, CDSD_OBJ).put("class", "clh");

        String secEntry = "/.:/subsys/dce/sec/" + h;
        rpcEntry(root, secEntry, new String[] {SECD_IF, RGY_IF}, host, null);
        rpcEntry(root, "/.:/hosts/" + h + "/self", new String[] {DCED_IF}, host, null);
        rpcEntry(root, "/.:/hosts/" + h + "/cds-clerk", new String[] {CDSCLERK_IF}, host, CDSADV_OBJ);
        rpcEntry(root, "/.:/hosts/" + h + "/cds-server", new String[] {CDS_IF}, host, CDSD_OBJ);
        rpcEntry(root, "/.:/hosts/" + h + "/dts-entity", new String[] {DTS_IF}, host, DTSD_OBJ);
        Hashtable sec = entry(root, "/.:/sec", "obj");
        Vector mem = new Vector();
        mem.addElement(secEntry);
        sec.put("members", mem);
        Hashtable dtsGrp = entry(root, "/.:/subsys/dce/dts-servers", "obj");
        mem = new Vector();
        mem.addElement("/.:/hosts/" + h + "/dts-entity");
        dtsGrp.put("members", mem);
        Hashtable lan = entry(root, "/.:/lan-profile", "obj");
        Vector el = new Vector();
        el.addElement(element("/.:/subsys/dce/dts-servers", DTS_IF, "DTS servers", 0));
        lan.put("elements", el);
        Hashtable cp = entry(root, "/.:/cell-profile", "obj");
        el = new Vector();
        el.addElement(element("/.:/lan-profile", "00000000-0000-0000-0000-000000000000,0.0", "default profile", 0));
        el.addElement(element("/.:/sec", SECD_IF, "Security server", 0));
        el.addElement(element("/.:/sec", RGY_IF, "Registry", 0));
        cp.put("elements", el);
        Hashtable hp = entry(root, "/.:/hosts/" + h + "/profile", "obj");
        el = new Vector();
        el.addElement(element("/.:/cell-profile", "00000000-0000-0000-0000-000000000000,0.0", "default profile", 0));
        hp.put("elements", el);

        // ---- endpoint map of this host
        Vector eps = Cell.vector(root, "endpoints");
        // In DCE only the endpoint mapper has a fixed port, 135. The other servers register
        // dynamic ports, whereas this stub fixes 1100 to 1105. It also records only a UDP binding
        // per server, even though the RPC entries list both UDP and TCP towers.
        endpoint(eps, DCED_IF, null, host, 135, "DCE endpoint mapper");
        endpoint(eps, SECD_IF, null, host, 1100, "DCE Security server");
        endpoint(eps, RGY_IF, null, host, 1100, "DCE Registry server");
        endpoint(eps, CDSCLERK_IF, CDSADV_OBJ, host, 1101, "CDS clerk");
        endpoint(eps, CDS_IF, CDSD_OBJ, host, 1102, "CDS server");
        endpoint(eps, DTS_IF, DTSD_OBJ, host, 1103, "DTS server");
        endpoint(eps, GDA_IF, GDAD_OBJ, host, 1104, "GDA");
        endpoint(eps, AUDIT_IF, AUDITD_OBJ, host, 1105, "Audit daemon");

        // ---- daemons of this host (started)
        Hashtable dm = Cell.table(root, "daemons");
        String[] d = {"dced", "secd", "cdsadv", "cdsd", "gdad", "dtsd", "dts_null_provider", "auditd"};
        for (int i = 0; i < d.length; i++) {
            // The daemons are only marked as started. No process is run.
            dm.put(d[i], Boolean.TRUE);
        }

        // ---- DTS settings of the DTS server on this host
        Hashtable dts = Cell.table(root, "dts");
        dts.put("type", "server");
        dts.put("courierRole", "backup courier");
        Cell.putInt(dts, "serversRequired", 1);
        dts.put("maxInaccuracy", "+0-00:00:00.100I-----");
        dts.put("syncHold", "+0-00:02:00.000I-----");
        dts.put("errorTolerance", "+0-00:10:00.000I-----");
        dts.put("localSetTimeout", "+0-00:00:05.000I-----");
        dts.put("globalSetTimeout", "+0-00:00:15.000I-----");
        Cell.putInt(dts, "queryAttempts", 3);
        Cell.putInt(dts, "epoch", 0);
        dts.put("checkInterval", "+0-01:30:00.000I-----");
        dts.put("serverEntry", "/.:/hosts/" + h + "/dts-entity");
        dts.put("serverGroup", "/.:/subsys/dce/dts-servers");
        dts.put("state", "on");
        Cell.putInt(dts, "created", Cell.now());
        return root;
    }

    private static void pgo(Hashtable root, String domain, String name, int unix, String fullname) {
        Hashtable p = new Hashtable();
        p.put("uuid", Cell.newUuid());
        Cell.putInt(p, "unix", unix);
        Cell.putInt(p, "quota", domain.equals("principals") ? -1 : 0);
        Cell.putInt(p, "flags", domain.equals("principals") ? 0 : 1);
        p.put("fullname", fullname);
        if (!domain.equals("principals")) {
            p.put("members", new Vector());
        }
        Cell.table(root, domain).put(name, p);
    }

    private static void member(Hashtable root, String domain, String set, String princ) {
        Hashtable g = (Hashtable) Cell.table(root, domain).get(set);
        Vector m = Cell.vector(g, "members");
        if (!m.contains(princ)) {
            m.addElement(princ);
        }
    }

    /** An account record; also used by the stand-in classes when an account is added. */
    public static Hashtable account(Hashtable root, String name, String group, String org, String hash,
                                    String home, String gecos) {
        Hashtable a = new Hashtable();
        a.put("group", group);
        a.put("org", org);
        a.put("homedir", home);
        a.put("shell", "");
        a.put("gecos", gecos);
        Cell.putInt(a, "userFlags", 1);
        Cell.putInt(a, "flags", 7);
        Cell.putInt(a, "authFlags", 3);
        Cell.putInt(a, "expiration", 0);
        Cell.putInt(a, "goodSince", Cell.now());
        Cell.putInt(a, "created", Cell.now());
        Cell.putInt(a, "changed", Cell.now());
        a.put("creator", "cell_admin");
        a.put("changer", "cell_admin");
        a.put("passwd", hash);
        Cell.putInt(a, "keyVersion", 1);
        Cell.table(root, "accounts").put(name, a);
        member(root, "groups", group, name);
        member(root, "orgs", org, name);
        return a;
    }

    /** A CDS entry record; class is dir, obj or clh. */
    public static Hashtable entry(Hashtable root, String name, String cls) {
        Hashtable e = new Hashtable();
        e.put("class", cls);
        e.put("uuid", Cell.newUuid());
        Cell.putInt(e, "created", Cell.now());
        Cell.putInt(e, "updated", Cell.now());
        e.put("attrs", new Hashtable());
        Cell.table(root, "cds").put(name, e);
        return e;
    }

    private static Hashtable rpcEntry(Hashtable root, String name, String[] ifs, String host, String obj) {
        Hashtable e = entry(root, name, "obj");
        Vector v = new Vector();
        for (int i = 0; i < ifs.length; i++) {
            Hashtable itf = new Hashtable();
            itf.put("ifid", ifs[i]);
            Vector towers = new Vector();
            towers.addElement("ncadg_ip_udp:" + host);
            towers.addElement("ncacn_ip_tcp:" + host);
            itf.put("towers", towers);
            v.addElement(itf);
        }
        e.put("interfaces", v);
        Vector objs = new Vector();
        if (obj != null) {
            objs.addElement(obj);
        }
        e.put("objects", objs);
        return e;
    }

    public static Hashtable element(String name, String ifid, String annot, long prio) {
        Hashtable pe = new Hashtable();
        pe.put("name", name);
        pe.put("ifid", ifid);
        pe.put("annotation", annot);
        pe.put("priority", Long.valueOf(prio));
        return pe;
    }

    private static void endpoint(Vector eps, String ifid, String obj, String host, int port, String annot) {
        Hashtable ep = new Hashtable();
        ep.put("ifid", ifid);
        ep.put("object", obj == null ? "00000000-0000-0000-0000-000000000000" : obj);
        ep.put("binding", "ncadg_ip_udp:" + host + "[" + port + "]");
        ep.put("annotation", annot);
        eps.addElement(ep);
    }
}
