/*
 * Stand-in for the OSF DCE command tools (dcecp, cdscp, dtscp, the configuration and security
 * administration scripts): the engine behind the stand-in scripts in stubs/dce, working on the
 * same cell file as the stand-in jdce classes (see Cell). Usage:
 *   java com.syrerio.cmgr.jdce.base.DceTool <tool> [args...]
 * with tool one of cdscp, cdscp2, dcecp, dtscp, dtscp2, dce_conf, secadmin, markers, daemons.
 * Arguments may carry the shell quotes the callers put around them (the agent runs the scripts
 * without a shell); "-a user" makes the tool read that user's password from the first line of
 * standard input and check it against the cell (a bad one fails with the registry's status).
 * Output goes to standard output; an error is one line on standard error and exit status 1.
 */
package com.syrerio.cmgr.jdce.base;

import com.syrerio.cmgr.jdce.time.TimeAbsolute;
import com.syrerio.cmgr.jdce.time.TimeRelative;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Unlike the DCE tools, which ask live daemons over RPC, each command here is answered from the
 * tables Cell keeps in its file. A daemon counts as running only while both its own flag and
 * dced's flag are set in the "daemons" table. Starting, stopping or configuring a daemon only sets
 * these flags (and, for dce_conf, rewrites the marker files), so no process is ever started or
 * stopped.
 */
public class DceTool {

    /** Daemons in the order the configuration markers list them. */
    static final String[] DAEMONS = {"dced", "secd", "cdsadv", "cdsd", "gdad", "dtsd",
        "dts_null_provider", "dts_ntp_provider", "auditd"};

    private Vector args = new Vector();
    private Hashtable opts = new Hashtable();
    private String user = null;

    static String unquote(String s) {
        String t = s;
        if (t.length() >= 2 && ((t.startsWith("'") && t.endsWith("'")) || (t.startsWith("\"") && t.endsWith("\"")))) {
            t = t.substring(1, t.length() - 1);
        }
        t = t.replace("'\\''", "'");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < t.length(); i++) {
            char c = t.charAt(i);
            if (c == '\\' && i + 1 < t.length()) {
                c = t.charAt(++i);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    private void parse(String[] argv, int from) {
        for (int i = from; i < argv.length; i++) {
            String a = unquote(argv[i]);
            if (a.startsWith("-") && a.length() > 1 && !a.startsWith("-0") && !Character.isDigit(a.charAt(1))) {
                String key = a.substring(1);
                if (key.equals("f") || key.equals("dts")) {
                    opts.put(key, "");
                } else if (i + 1 < argv.length) {
                    opts.put(key, unquote(argv[++i]));
                }
            } else {
                args.addElement(a);
            }
        }
        user = (String) opts.get("a");
    }

    private String arg(int i) {
        return i < args.size() ? (String) args.elementAt(i) : null;
    }

    /** Checks the password on the first line of standard input for the -a user. */
    private void authenticate(boolean required) throws Exception {
        if (user == null) {
            if (required) {
                throw new DceException(DceException.SEC_RGY_NOT_AUTHORIZED, "no -a user given");
            }
            return;
        }
        BufferedReader r = new BufferedReader(new InputStreamReader(System.in));
        String pw = r.readLine();
        if (pw == null) {
            pw = "";
        }
        Hashtable root = Cell.read();
        String p = Cell.pgoName(user);
        Hashtable acct = (Hashtable) Cell.table(root, "accounts").get(p);
        if (acct == null || Cell.table(root, "principals").get(p) == null) {
            throw new DceException(DceException.SEC_RGY_OBJECT_NOT_FOUND, p);
        }
        if (!Cell.hash(p, pw).equals(acct.get("passwd"))) {
            throw new DceException(DceException.SEC_RGY_PASSWD_INVALID);
        }
    }

    private static boolean running(Hashtable root, String d) {
        return Cell.getBool(Cell.table(root, "daemons"), d) && Cell.getBool(Cell.table(root, "daemons"), "dced");
    }

    private static void need(Hashtable root, String d) throws DceException {
        if (!running(root, d)) {
            throw new DceException(DceException.SERVER_UNAVAILABLE, d + " is not running");
        }
    }

    private static int counter(Hashtable root, String key) {
        return Cell.getInt(Cell.table(root, "counters"), key);
    }

    private static void bump(Hashtable root, String key) {
        Hashtable c = Cell.table(root, "counters");
        Cell.putInt(c, key, Cell.getInt(c, key) + 1);
    }

    private static String time(int secs) {
        return TimeAbsolute.format((long) secs * 1000L);
    }

    public static void main(String[] argv) {
        int rc = 0;
        try {
            if (argv.length == 0) {
                throw new DceException(DceException.BAD_ARGUMENT, "no tool given");
            }
            DceTool t = new DceTool();
            t.parse(argv, 1);
            rc = t.run(argv[0]);
        } catch (Exception e) {
            String m = e instanceof DceException ? ((DceException) e).getDceDescription() : e.toString();
            System.err.println("Error: " + m);
            rc = 1;
        }
        System.out.flush();
        System.exit(rc);
    }

    private int run(String tool) throws Exception {
        if (tool.equals("cdscp2")) {
            return cdscp2();
        } else if (tool.equals("cdscp")) {
            return cdscp();
        } else if (tool.equals("dcecp")) {
            return dcecp();
        } else if (tool.equals("dtscp")) {
            return dtscp();
        } else if (tool.equals("dtscp2")) {
            return dtscp2();
        } else if (tool.equals("dce_conf")) {
            return dceConf();
        } else if (tool.equals("secadmin")) {
            return secadmin();
        } else if (tool.equals("markers")) {
            writeMarkers(Cell.read());
            return 0;
        } else if (tool.equals("daemons")) {
            Hashtable root = Cell.read();
            for (int i = 0; i < DAEMONS.length; i++) {
                if (configured(root, DAEMONS[i])) {
                    System.out.println(DAEMONS[i]);
                }
            }
            return 0;
        }
        throw new DceException(DceException.BAD_ARGUMENT, "unknown tool " + tool);
    }

    // ------------------------------------------------------------------ CDS

    private int cdscp2() throws Exception {
        authenticate(false);
        Hashtable root = Cell.read();
        String what = arg(0);
        if ("server".equals(what)) {
            need(root, "cdsd");
            System.out.println("SHOW SERVER");
            System.out.println("  Creation Time = " + time(Cell.getInt(root, "created")));
            System.out.println("  Future Skew Time = 0");
            System.out.println("  Read Operations = " + counter(root, "cds.reads"));
            System.out.println("  Write Operations = " + counter(root, "cds.writes"));
            System.out.println("  Skulks Initiated = " + counter(root, "cds.skulksInitiated"));
            System.out.println("  Skulks Completed = " + counter(root, "cds.skulksCompleted"));
            System.out.println("  Times Lookup Paths Broken = " + counter(root, "cds.pathsBroken"));
            System.out.println("  Crucial Replicas = " + counter(root, "cds.crucialReplicas"));
            System.out.println("  Child Update Failures = " + counter(root, "cds.childUpdateFailures"));
            System.out.println("  Security Failures = " + counter(root, "cds.securityFailures"));
            Vector clhs = new Vector(Cell.table(root, "clearinghouses").keySet());
            for (int i = 0; i < clhs.size(); i++) {
                System.out.println("  Known Clearinghouses = " + Cell.global((String) clhs.elementAt(i)));
            }
            return 0;
        } else if ("clerk".equals(what)) {
            need(root, "cdsadv");
            System.out.println("SHOW CLERK");
            System.out.println("  Creation Time = " + time(Cell.getInt(root, "created")));
            System.out.println("  Authentication Failures = " + counter(root, "cds.securityFailures"));
            System.out.println("  Read Operations = " + counter(root, "cds.reads"));
            System.out.println("  Cache Hits = " + counter(root, "cds.cacheHits"));
            // Cache Bypasses prints the read counter a second time, so it always equals Read
            // Operations. Authentication Failures likewise reuses the server's security-failure
            // count. The cdscp clerk keeps these as counts of its own.
            System.out.println("  Cache Bypasses = " + counter(root, "cds.reads"));
            System.out.println("  Write Operations = " + counter(root, "cds.writes"));
            System.out.println("  Miscellaneous Operations = " + counter(root, "cds.misc"));
            return 0;
        } else if ("clrhouse".equals(what) && opts.get("c") != null) {
            String c = Cell.local((String) opts.get("c"));
            Hashtable ch = (Hashtable) Cell.table(root, "clearinghouses").get(c);
            if (ch == null) {
                throw new DceException(DceException.CDS_NOT_FOUND, (String) opts.get("c"));
            }
            need(root, "cdsadv");
            System.out.println("SHOW CACHED CLEARINGHOUSE " + Cell.global(c));
            System.out.println("  Creation Time = " + time(Cell.getInt(ch, "created")));
            System.out.println("  Read Operations = " + counter(root, "cds.reads"));
            System.out.println("  Write Operations = " + counter(root, "cds.writes"));
            System.out.println("  Miscellaneous Operations = " + counter(root, "cds.misc"));
            System.out.println("  Tower = ncadg_ip_udp:" + ch.get("host"));
            return 0;
        }
        throw new DceException(DceException.BAD_ARGUMENT, "cdscp2 " + what);
    }

    /** The ten counters of a clearinghouse, in the order the callers read them. */
    private static void clearinghouseCounters(Hashtable root, String clh) throws DceException {
        String c = Cell.local(clh);
        if (Cell.table(root, "clearinghouses").get(c) == null) {
            throw new DceException(DceException.CDS_NOT_FOUND, clh);
        }
        need(root, "cdsd");
        String[] keys = {"cds.corruptions", "cds.disables", "cds.enables", "cds.failedUpgrades",
            "cds.missingEntries", "cds.reads", "cds.returnedReferences", "cds.rootUnreachable",
            "cds.skulkFailures", "cds.writes"};
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < keys.length; i++) {
            int v = counter(root, keys[i]);
            // The third counter, enables, is raised to at least 1 even when the cell file holds 0.
            // The other nine are printed exactly as stored.
            if (i == 2) {
                v = Math.max(v, 1);
            }
            sb.append(i > 0 ? " " : "").append(v);
        }
        System.out.println(sb);
    }

    private int cdscp() throws Exception {
        authenticate(false);
        String what = arg(0);
        if ("counters".equals(what) && opts.get("c") != null) {
            clearinghouseCounters(Cell.read(), (String) opts.get("c"));
            return 0;
        } else if (("backup".equals(what) || "restore".equals(what)) && opts.get("d") != null) {
            String[] parts = {"cds", "clearinghouses", "endpoints"};
            return backupRestore("backup".equals(what), new File((String) opts.get("d"), "cds_backup.ser"), parts, "cdsd");
        }
        throw new DceException(DceException.BAD_ARGUMENT, "cdscp " + what);
    }

    private int dcecp() throws Exception {
        authenticate(true);
        if (opts.get("c") != null && "ALL".equals(arg(0))) {
            clearinghouseCounters(Cell.read(), (String) opts.get("c"));
            return 0;
        }
        throw new DceException(DceException.BAD_ARGUMENT, "dcecp " + args);
    }

    /** Writes parts of the cell to a file, or puts them back from it. */
    private int backupRestore(boolean backup, File f, String[] parts, String daemon) throws Exception {
        Cell.Tx tx = Cell.begin();
        try {
            if (backup) {
                need(tx.root, daemon);
                f.getParentFile().mkdirs();
                Hashtable h = new Hashtable();
                for (int i = 0; i < parts.length; i++) {
                    if (tx.root.get(parts[i]) != null) {
                        h.put(parts[i], tx.root.get(parts[i]));
                    }
                }
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
                out.writeObject(h);
                out.close();
                System.out.println("Backup written to " + f.getPath());
            } else {
                if (!f.isFile()) {
                    throw new DceException(DceException.BAD_ARGUMENT, "no backup in " + f.getParent());
                }
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
                Hashtable h = (Hashtable) in.readObject();
                in.close();
                for (Enumeration e = h.keys(); e.hasMoreElements();) {
                    Object k = e.nextElement();
                    tx.root.put(k, h.get(k));
                }
                tx.commit();
                System.out.println("Restored from " + f.getPath());
            }
        } finally {
            tx.end();
        }
        return 0;
    }

    // ------------------------------------------------------------------ DTS

    private int dtscp() throws Exception {
        authenticate(true);
        String what = arg(0);
        Cell.Tx tx = Cell.begin();
        try {
            Hashtable dts = Cell.table(tx.root, "dts");
            if (!configured(tx.root, "dtsd")) {
                throw new DceException(DceException.DTS_NOT_FOUND, "DTS is not configured");
            }
            if ("isEnabled".equals(what)) {
                need(tx.root, "dtsd");
                return "on".equals(dts.get("state")) ? 0 : 1;
            }
            need(tx.root, "dtsd");
            if ("enable".equals(what)) {
                dts.put("state", "on");
                Cell.putInt(dts, "enables", Cell.getInt(dts, "enables") + 1);
            } else if ("disable".equals(what)) {
                dts.put("state", "off");
                Cell.putInt(dts, "disables", Cell.getInt(dts, "disables") + 1);
            } else if ("sync".equals(what)) {
                if (!"on".equals(dts.get("state"))) {
                    throw new DceException(DceException.DTS_NOT_FOUND, "DTS is disabled");
                }
                Cell.putInt(dts, "lastSync", Cell.now());
                Cell.putInt(dts, "syncs", Cell.getInt(dts, "syncs") + 1);
            } else {
                throw new DceException(DceException.BAD_ARGUMENT, "dtscp " + what);
            }
            tx.commit();
        } finally {
            tx.end();
        }
        return 0;
    }

    private int dtscp2() throws Exception {
        authenticate(false);
        String what = arg(0);
        if (what != null && what.startsWith("show")) {
            Hashtable root = Cell.read();
            if (!configured(root, "dtsd")) {
                throw new DceException(DceException.DTS_NOT_FOUND, "DTS is not configured");
            }
            need(root, "dtsd");
            showDts(root, what.equals("showAll"));
            return 0;
        }
        String value = arg(1);
        if (what == null || value == null) {
            throw new DceException(DceException.BAD_ARGUMENT, "dtscp2 " + args);
        }
        authenticateSet();
        Cell.Tx tx = Cell.begin();
        try {
            Hashtable dts = Cell.table(tx.root, "dts");
            need(tx.root, "dtsd");
            if (what.equals("setSvrsReq")) {
                Cell.putInt(dts, "serversRequired", Integer.parseInt(value));
            } else if (what.equals("setQueryAtt")) {
                Cell.putInt(dts, "queryAttempts", Integer.parseInt(value));
            } else if (what.equals("setEpoch")) {
                if (!"server".equals(dts.get("type"))) {
                    throw new DceException(DceException.DTS_NOT_FOUND, "not a DTS server");
                }
                Cell.putInt(dts, "epoch", Integer.parseInt(value));
                Cell.putInt(dts, "epochChanges", Cell.getInt(dts, "epochChanges") + 1);
            } else if (what.equals("setCourier")) {
                String role = value.equals("backupcourier") ? "backup courier" : value;
                if (!role.equals("courier") && !role.equals("noncourier") && !role.equals("backup courier")) {
                    throw new DceException(DceException.BAD_ARGUMENT, value);
                }
                dts.put("courierRole", role);
            } else if (what.equals("setSvrEntry")) {
                dts.put("serverEntry", value);
            } else if (what.equals("setSvrGroup")) {
                dts.put("serverGroup", value);
            } else {
                String[][] times = {{"setMaxInacc", "maxInaccuracy"}, {"setSyncHd", "syncHold"},
                    {"setErrTol", "errorTolerance"}, {"setLocalSetTime", "localSetTimeout"},
                    {"setGloSetTime", "globalSetTimeout"}, {"setCheckInt", "checkInterval"}};
                String key = null;
                for (int i = 0; i < times.length; i++) {
                    if (times[i][0].equals(what)) {
                        key = times[i][1];
                    }
                }
                if (key == null) {
                    throw new DceException(DceException.BAD_ARGUMENT, "dtscp2 " + what);
                }
                dts.put(key, new TimeRelative(value).fullString());
            }
            tx.commit();
        } finally {
            tx.end();
        }
        return 0;
    }

    /** Setting DTS attributes needs an administrator's password. */
    private void authenticateSet() throws DceException {
        if (user == null) {
            throw new DceException(DceException.SEC_RGY_NOT_AUTHORIZED, "no -a user given");
        }
        Hashtable root = Cell.read();
        String p = Cell.pgoName(user);
        Hashtable g = (Hashtable) Cell.table(root, "groups").get("subsys/dce/dts-admin");
        if (!p.equals("cell_admin") && (g == null || !Cell.vector(g, "members").contains(p))) {
            throw new DceException(DceException.SEC_RGY_NOT_AUTHORIZED, p);
        }
    }

    private static void showDts(Hashtable root, boolean all) throws DceException {
        Hashtable dts = Cell.table(root, "dts");
        long now = System.currentTimeMillis();
        int last = Cell.getInt(dts, "lastSync");
        String inacc = (String) dts.get("maxInaccuracy");
        long inaccMs = new TimeRelative(inacc).toRelTime().seconds() * 1000L
            + new TimeRelative(inacc).toRelTime().nanoSeconds() / 1000000L;
        PrintWriter o = new PrintWriter(System.out, true);
        o.println("Creation Time = " + time(Cell.getInt(dts, "created")));
        if (all) {
            boolean server = "server".equals(dts.get("type"));
            o.println("Type = " + (server ? "Server" : "Clerk"));
            o.println("State = " + dts.get("state"));
            o.println("DTS Version = V1.0.1");
            o.println("Time Representation Version = V1.0.0");
            o.println("UID = " + root.get("cellUuid"));
            o.println("Current Time = " + TimeAbsolute.format(now, inaccMs));
            o.println("Last Synchronization = " + time(last == 0 ? Cell.getInt(dts, "created") : last));
            // Next TDF Change prints the DTS creation time again, not an upcoming change of the
            // time differential factor as dtscp reports it.
            o.println("Next TDF Change = " + time(Cell.getInt(dts, "created")));
            o.println("Local Time Differential Factor = +0-00:00:00.000I-----");
            o.println("Automatic TDF Change Detection = true");
            o.println("Courier Role = " + dts.get("courierRole"));
            o.println("Acting Courier Role = " + dts.get("courierRole"));
            o.println("Epoch Number = " + Cell.getInt(dts, "epoch"));
            o.println("Maximum Inaccuracy = " + inacc);
            o.println("Error Tolerance = " + dts.get("errorTolerance"));
            o.println("Servers Required = " + Cell.getInt(dts, "serversRequired"));
            o.println("Query Attempts = " + Cell.getInt(dts, "queryAttempts"));
            o.println("Local Set Timeout = " + dts.get("localSetTimeout"));
            o.println("Global Set Timeout = " + dts.get("globalSetTimeout"));
            o.println("Synchronization Hold Down = " + dts.get("syncHold"));
            o.println("Check Interval = " + dts.get("checkInterval"));
            // The clock adjustment rate, drift rate and resolution are fixed constants here, as
            // are the versions and time differential printed above. dtscp reports the values the
            // local DTS server is set to and measures.
            o.println("Clock Adjustment Rate = 1000000 nsec/sec");
            o.println("Maximum Clock Drift Rate = 1000 nsec/sec");
            o.println("Clock Resolution = 10000000 nsec");
            o.println("Time Provider Present = " + configured(root, "dts_null_provider"));
            o.println("Server Principal Name = hosts/" + Cell.shortHost((String) root.get("host")) + "/self");
            o.println("Server Entry Name = " + dts.get("serverEntry"));
            o.println("Server Group Name = " + dts.get("serverGroup"));
        }
        // Clock Settings, Synchronizations Completed and Updates Initiated all print the same
        // syncs counter, which only a successful "dtscp sync" raises. dtscp counts these three
        // events separately.
        o.println("Clock Settings = " + Cell.getInt(dts, "syncs"));
        o.println("Synchronizations Completed = " + Cell.getInt(dts, "syncs"));
        o.println("Updates Initiated = " + Cell.getInt(dts, "syncs"));
        o.println("Enables = " + Cell.getInt(dts, "enables"));
        o.println("Disables = " + Cell.getInt(dts, "disables"));
        o.println("Epoch Changes Completed = " + Cell.getInt(dts, "epochChanges"));
        // Every event counter from here to the end is printed as a fixed 0, whatever has happened
        // in the cell. dtscp counts these events as the DTS server meets them.
        o.println("Insufficient Resources Detected = 0");
        o.println("System Errors Detected = 0");
        o.println("Different Epochs Detected = 0");
        o.println("Too Few Servers Detected = 0");
        o.println("Protocol Mismatches Detected = 0");
        o.println("Time Representation Mismatches Detected = 0");
        o.println("Time Provider Timeouts Detected = 0");
        o.println("Time Provider Failures Detected = 0");
        o.println("No Global Servers Detected = 0");
        o.println("Local Times Not Intersecting = 0");
        o.println("Local Server Not In group = 0");
        o.println("Server Times Not Intersecting = 0");
        o.println("Servers Not In group = 0");
        o.println("Servers Not Responding = 0");
    }

    // ------------------------------------------------------------------ security server

    private int secadmin() throws Exception {
        String what = arg(0);
        if ("start".equals(what)) {
            return setRunning(new String[] {"secd"}, true);
        }
        if (("backup".equals(what) || "restore".equals(what)) && opts.get("d") != null) {
            authenticate("backup".equals(what));
            String[] parts = {"principals", "groups", "orgs", "accounts", "policy", "authPolicy",
                "properties", "schema", "attrs", "acls", "replicas", "rgySeq"};
            return backupRestore("backup".equals(what), new File((String) opts.get("d"), "rgy_backup.ser"), parts, "secd");
        }
        throw new DceException(DceException.BAD_ARGUMENT, "secadmin " + what);
    }

    // ------------------------------------------------------------------ configuration

    static boolean configured(Hashtable root, String daemon) {
        Hashtable c = (Hashtable) root.get("configured");
        if (c == null) {
            // a fresh cell: every daemon of this host is configured
            return !daemon.equals("dts_ntp_provider");
        }
        return Cell.getBool(c, daemon);
    }

    private static Hashtable configuredTable(Hashtable root) {
        Hashtable c = (Hashtable) root.get("configured");
        if (c == null) {
            c = new Hashtable();
            for (int i = 0; i < DAEMONS.length; i++) {
                c.put(DAEMONS[i], Boolean.valueOf(configured(root, DAEMONS[i])));
            }
            root.put("configured", c);
        }
        return c;
    }

    private int setRunning(String[] ds, boolean on) throws Exception {
        Cell.Tx tx = Cell.begin();
        try {
            Hashtable d = Cell.table(tx.root, "daemons");
            for (int i = 0; i < ds.length; i++) {
                if (on && !configured(tx.root, ds[i])) {
                    continue;
                }
                d.put(ds[i], Boolean.valueOf(on));
            }
            tx.commit();
        } finally {
            tx.end();
        }
        return 0;
    }

    private int dceConf() throws Exception {
        String what = arg(0);
        if ("start".equals(what)) {
            return setRunning(DAEMONS, true);
        }
        if ("stop".equals(what)) {
            return setRunning(DAEMONS, false);
        }
        authenticate(true);
        Hashtable root = Cell.read();
        String p = Cell.pgoName(user);
        Hashtable g = (Hashtable) Cell.table(root, "groups").get("system");
        if (!p.equals("cell_admin") && (g == null || !Cell.vector(g, "members").contains(p))) {
            throw new DceException(DceException.SEC_RGY_NOT_AUTHORIZED, p);
        }
        String host = (String) opts.get("h");
        if (host == null) {
            host = (String) opts.get("s");
        }
        if (what.endsWith("_replica") || what.equals("clean")) {
            if (host == null || !Cell.shortHost(host).equals(Cell.shortHost((String) root.get("host")))) {
                throw new DceException(DceException.SERVER_UNAVAILABLE, "host " + host);
            }
            throw new DceException(DceException.BAD_ARGUMENT,
                what + ": the cell's servers already run on " + host);
        }
        String cellOpt = (String) opts.get("n");
        if (cellOpt != null) {
            String cell = Cell.cellName();
            if (!cellOpt.equals(cell) && !("/.../" + cellOpt).equals(cell)) {
                throw new DceException(DceException.CELL_UNAVAILABLE, cellOpt);
            }
        }
        Cell.Tx tx = Cell.begin();
        try {
            Hashtable conf = configuredTable(tx.root);
            Hashtable run = Cell.table(tx.root, "daemons");
            String[] ds;
            boolean on = what.startsWith("config_");
            if (what.equals("config_client")) {
                ds = opts.get("dts") != null ? new String[] {"dced", "cdsadv", "dtsd"} : new String[] {"dced", "cdsadv"};
                if (opts.get("dts") != null) {
                    Cell.table(tx.root, "dts").put("type", "clerk");
                }
            } else if (what.equals("config_auditd") || what.equals("unconfig_auditd")) {
                ds = new String[] {"auditd"};
            } else if (what.equals("config_gdad") || what.equals("unconfig_gdad")) {
                ds = new String[] {"gdad"};
            } else if (what.equals("config_sec_server")) {
                ds = new String[] {"dced", "secd"};
            } else if (what.equals("config_cds_server")) {
                ds = new String[] {"dced", "cdsadv", "cdsd"};
            } else if (what.equals("config_dts")) {
                String type = (String) opts.get("d");
                Hashtable dts = Cell.table(tx.root, "dts");
                dts.put("type", "clerk".equals(type) ? "clerk" : "server");
                if (!"clerk".equals(type)) {
                    dts.put("courierRole", "true".equals(opts.get("m")) ? "courier" : "backup courier");
                }
                String tp = (String) opts.get("t");
                conf.put("dts_ntp_provider", Boolean.valueOf(tp != null && tp.length() > 0 && !tp.equals("null")));
                conf.put("dts_null_provider", Boolean.valueOf(!(tp != null && tp.length() > 0 && !tp.equals("null"))
                                                             && !"clerk".equals(type)));
                if (tp != null) {
                    dts.put("ntpHost", tp);
                }
                ds = new String[] {"dtsd"};
            } else if (what.equals("unconfig_dts")) {
                ds = new String[] {"dtsd", "dts_null_provider", "dts_ntp_provider"};
            } else if (what.equals("unconfig")) {
                ds = DAEMONS;
            } else {
                throw new DceException(DceException.BAD_ARGUMENT, "dce_conf " + what);
            }
            for (int i = 0; i < ds.length; i++) {
                conf.put(ds[i], Boolean.valueOf(on));
                run.put(ds[i], Boolean.valueOf(on));
            }
            tx.commit();
            writeMarkers(tx.root);
        } finally {
            tx.end();
        }
        return 0;
    }

    /**
     * Writes the /opt/dcelocal configuration markers that the project reads from the cell's
     * configuration: dce_cf.db (cell name), etc/mkdce.data and etc/cfg.dat (configured
     * daemons, read for DCE type 3), etc/setup_state and dce_services.db (the same for the
     * layouts of types 1 and 4) and the machine credential file. The base directory is the
     * setting jdce.dcelocal / JDCE_DCELOCAL (default /opt/dcelocal).
     */
    static void writeMarkers(Hashtable root) throws Exception {
        File base = new File(Cell.setting("jdce.dcelocal", "JDCE_DCELOCAL", "/opt/dcelocal"));
        new File(base, "etc").mkdirs();
        new File(base, "var/security/creds").mkdirs();
        new File(base, "var/adm/time").mkdirs();
        new File(base, "var/audit/adm").mkdirs();
        PrintWriter w = new PrintWriter(new FileWriter(new File(base, "dce_cf.db")));
        w.println("cellname " + root.get("cellName"));
        w.println("hostname " + Cell.shortHost((String) root.get("host")));
        w.close();
        Hashtable dts = Cell.table(root, "dts");
        String dtsFlags = "clerk".equals(dts.get("type")) ? "-c" : "-s";
        String courier = (String) dts.get("courierRole");
        dtsFlags += "courier".equals(courier) ? " -o courier" : "noncourier".equals(courier) ? " -o noncourier" : " -o backup";
        w = new PrintWriter(new FileWriter(new File(base, "etc/setup_state")));
        for (int i = 0; i < DAEMONS.length; i++) {
            String d = DAEMONS[i];
            if (!configured(root, d)) {
                continue;
            }
            if (d.equals("dtsd")) {
                w.println("startup_dtsd='" + dtsFlags + "'");
            } else if (d.startsWith("dts_")) {
                String ntp = (String) dts.get("ntpHost");
                w.println("startup_dts_provider='" + d + (d.equals("dts_ntp_provider") && ntp != null ? " -h " + ntp + " -p 3" : "") + "'");
            } else {
                w.println("startup_" + d + "=yes");
            }
        }
        w.close();
        w = new PrintWriter(new FileWriter(new File(base, "dce_services.db")));
        if (configured(root, "secd")) {
            w.println("security master");
        }
        if (configured(root, "cdsd")) {
            w.println("cds master");
        } else if (configured(root, "cdsadv")) {
            w.println("cds clerk");
        }
        if (configured(root, "gdad")) {
            w.println("gda");
        }
        if (configured(root, "dtsd")) {
            w.println("dts " + ("clerk".equals(dts.get("type")) ? "clerk" : "server"));
        }
        if (configured(root, "dts_null_provider")) {
            w.println("dts_null");
        }
        if (configured(root, "dts_ntp_provider")) {
            w.println("dts_ntp_provider " + dts.get("ntpHost"));
        }
        if (configured(root, "auditd")) {
            w.println("auditd");
        }
        w.close();
        w = new PrintWriter(new FileWriter(new File(base, "etc/mkdce.data")));
        String[][] mk = {{"dced", "rpc"}, {"cdsadv", "cds_cl"}, {"secd", "sec_srv"}, {"cdsd", "cds_srv"},
            {"gdad", "gda"}, {"auditd", "auditd"}};
        for (int i = 0; i < mk.length; i++) {
            if (configured(root, mk[i][0])) {
                w.println(mk[i][1] + " COMPLETE");
            }
        }
        if (configured(root, "dtsd")) {
            w.println(("clerk".equals(dts.get("type")) ? "dts_cl" : "dts_local") + " COMPLETE");
        }
        w.close();
        w = new PrintWriter(new FileWriter(new File(base, "etc/cfg.dat")));
        for (int i = 0; i < DAEMONS.length; i++) {
            if (configured(root, DAEMONS[i]) && !DAEMONS[i].startsWith("dts_")) {
                w.println(DAEMONS[i] + " 2");
            }
        }
        w.close();
        // The machine credential file is plain text holding only the host principal's name. A DCE
        // credential file holds the machine's tickets.
        File creds = new File(base, "var/security/creds/dcecred_ffffffff");
        w = new PrintWriter(new FileWriter(creds));
        w.println("hosts/" + Cell.shortHost((String) root.get("host")) + "/self");
        w.close();
        System.out.println(base.getPath());
    }
}
