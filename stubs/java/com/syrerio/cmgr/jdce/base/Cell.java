/*
 * Stand-in for the OSF DCE runtime (jdce): the one small cell that every stand-in class works
 * on. The cell (registry, CDS namespace, RPC entries, endpoint map, DTS settings, key tables)
 * is kept in one file shared by the consoles, the agent and the stand-in DCE command scripts on
 * this machine, written with Java serialization of Hashtable/Vector/String/Integer/Long values
 * and guarded by a file lock.
 *
 * Settings (system property, else environment variable, else default):
 *   jdce.cell.file      / JDCE_CELL_FILE      cell file, default ${user.home}/.jdce/cell.ser
 *   jdce.cell.name      / JDCE_CELL_NAME      name of a fresh cell, default the cellname line of
 *                                             /opt/dcelocal/dce_cf.db, else /.../<short host name>
 *   jdce.host           / JDCE_HOST           host of the cell's servers, default this machine's name
 *   jdce.admin.password / JDCE_ADMIN_PASSWORD initial password of cell_admin, default -dce-
 *
 * A fresh cell holds what a newly configured cell holds: the standard principals, groups, orgs
 * and accounts (cell_admin among them), the registry policies, one master security replica,
 * the standard CDS directories, one clearinghouse, and the RPC entries of the cell's servers.
 */
package com.syrerio.cmgr.jdce.base;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

public class Cell {

    private static ReentrantLock lock = new ReentrantLock();
    private static Hashtable cached = null;
    private static String cachedStamp = "";
    private static Random random = new Random();
    /** The change the current thread has open, if any: reads and nested changes see its root. */
    private static ThreadLocal open = new ThreadLocal();

    /** The root of a cell being changed; commit() writes it back. */
    public static class Tx {
        public Hashtable root;
        private RandomAccessFile raf;
        private FileLock fileLock;
        private boolean done = false;
        private boolean nested = false;

        public void commit() throws DceException {
            if (!nested) {
                write(root);
            }
        }

        public void end() {
            if (done || nested) {
                return;
            }
            done = true;
            open.set(null);
            try {
                if (fileLock != null) {
                    fileLock.release();
                }
            } catch (IOException e) {
            }
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
            }
            lock.unlock();
        }
    }

    public static String setting(String prop, String env, String def) {
        String v = System.getProperty(prop);
        if (v == null || v.length() == 0) {
            v = System.getenv(env);
        }
        if (v == null || v.length() == 0) {
            v = def;
        }
        return v;
    }

    public static File file() {
        String def = System.getProperty("user.home") + File.separator + ".jdce" + File.separator + "cell.ser";
        return new File(setting("jdce.cell.file", "JDCE_CELL_FILE", def));
    }

    /** Opens the cell for a change: exclusive lock, fresh copy of the root. */
    public static Tx begin() throws DceException {
        Tx outer = (Tx) open.get();
        if (outer != null) {
            Tx n = new Tx();
            n.root = outer.root;
            n.nested = true;
            return n;
        }
        lock.lock();
        Tx tx = new Tx();
        try {
            File f = file();
            File lf = new File(f.getPath() + ".lock");
            if (lf.getParentFile() != null) {
                lf.getParentFile().mkdirs();
            }
            tx.raf = new RandomAccessFile(lf, "rw");
            FileChannel ch = tx.raf.getChannel();
            tx.fileLock = ch.lock();
            Hashtable root = readFile(f);
            if (root == null) {
                root = CellInit.fresh();
                write(root);
            }
            tx.root = root;
            open.set(tx);
            return tx;
        } catch (IOException e) {
            tx.end();
            throw new DceException(DceException.CELL_UNAVAILABLE, e.toString());
        } catch (RuntimeException e) {
            tx.end();
            throw e;
        }
    }

    /** The cell as last written, for reading only: callers must not change it. */
    public static Hashtable read() throws DceException {
        Tx t = (Tx) open.get();
        if (t != null) {
            return t.root;
        }
        lock.lock();
        try {
            File f = file();
            if (!f.exists()) {
                Tx tx = begin();
                tx.end();
            }
            String stamp = stamp(f);
            if (cached != null && stamp.equals(cachedStamp)) {
                return cached;
            }
            RandomAccessFile raf = null;
            FileLock fl = null;
            try {
                File lf = new File(f.getPath() + ".lock");
                raf = new RandomAccessFile(lf, "rw");
                fl = raf.getChannel().lock(0L, Long.MAX_VALUE, true);
                Hashtable root = readFile(f);
                if (root == null) {
                    throw new DceException(DceException.CELL_UNAVAILABLE, f.getPath());
                }
                cached = root;
                cachedStamp = stamp(f);
                return root;
            } catch (IOException e) {
                throw new DceException(DceException.CELL_UNAVAILABLE, e.toString());
            } finally {
                try {
                    if (fl != null) {
                        fl.release();
                    }
                    if (raf != null) {
                        raf.close();
                    }
                } catch (IOException e) {
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /** Identity of the file's current contents: the file (a new one on each write), time, size. */
    private static String stamp(File f) {
        try {
            java.nio.file.attribute.BasicFileAttributes a = java.nio.file.Files.readAttributes(
                f.toPath(), java.nio.file.attribute.BasicFileAttributes.class);
            return a.fileKey() + "/" + a.lastModifiedTime().toMillis() + "/" + a.size();
        } catch (IOException e) {
            return "";
        }
    }

    private static Hashtable readFile(File f) throws IOException {
        if (!f.exists() || f.length() == 0) {
            return null;
        }
        ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(f)));
        try {
            return (Hashtable) in.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e.toString());
        } finally {
            in.close();
        }
    }

    private static void write(Hashtable root) throws DceException {
        File f = file();
        File tmp = new File(f.getPath() + ".new");
        try {
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
            out.writeObject(root);
            out.close();
            if (!tmp.renameTo(f)) {
                f.delete();
                if (!tmp.renameTo(f)) {
                    throw new IOException("cannot replace " + f);
                }
            }
            cached = null;
        } catch (IOException e) {
            throw new DceException(DceException.CELL_UNAVAILABLE, e.toString());
        }
    }

    /** Deep copy of a value made of Hashtable/Vector/String/boxed numbers. */
    public static Object copy(Object o) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bo);
            out.writeObject(o);
            out.close();
            return new ObjectInputStream(new ByteArrayInputStream(bo.toByteArray())).readObject();
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    // ---------------------------------------------------------------- small helpers

    public static Hashtable table(Hashtable h, String key) {
        Hashtable t = (Hashtable) h.get(key);
        if (t == null) {
            t = new Hashtable();
            h.put(key, t);
        }
        return t;
    }

    public static Vector vector(Hashtable h, String key) {
        Vector v = (Vector) h.get(key);
        if (v == null) {
            v = new Vector();
            h.put(key, v);
        }
        return v;
    }

    public static int getInt(Hashtable h, String key) {
        Object o = h.get(key);
        return o == null ? 0 : ((Number) o).intValue();
    }

    public static long getLong(Hashtable h, String key) {
        Object o = h.get(key);
        return o == null ? 0L : ((Number) o).longValue();
    }

    public static String getString(Hashtable h, String key) {
        Object o = h.get(key);
        return o == null ? null : o.toString();
    }

    public static boolean getBool(Hashtable h, String key) {
        Object o = h.get(key);
        return o != null && ((Boolean) o).booleanValue();
    }

    public static void putInt(Hashtable h, String key, int v) {
        h.put(key, Integer.valueOf(v));
    }

    public static void putString(Hashtable h, String key, String v) {
        if (v == null) {
            h.remove(key);
        } else {
            h.put(key, v);
        }
    }

    /** Adds one to a counter of the cell inside a change. */
    public static void bump(Hashtable root, String key) {
        Hashtable c = table(root, "counters");
        putInt(c, key, getInt(c, key) + 1);
    }

    /** Adds one to a counter of the cell (a small change of its own; failures are ignored). */
    public static void count(String key) {
        try {
            Tx tx = begin();
            try {
                bump(tx.root, key);
                tx.commit();
            } finally {
                tx.end();
            }
        } catch (DceException e) {
        }
    }

    public static int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /** A fresh uuid in DCE string form. */
    public static String newUuid() {
        return java.util.UUID.randomUUID().toString();
    }

    public static String hash(String principal, String passwd) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((principal + "\u0000" + passwd).getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < d.length; i++) {
                sb.append(Integer.toHexString((d[i] & 0xff) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    public static String randomKey() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 8; i++) {
            sb.append(Integer.toHexString((random.nextInt(256)) | 0x100).substring(1));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- names

    public static String defaultCellName() {
        String def = null;
        try {
            File f = new File("/opt/dcelocal/dce_cf.db");
            if (f.exists()) {
                BufferedReader br = new BufferedReader(new FileReader(f));
                String line;
                while ((line = br.readLine()) != null) {
                    if (line.startsWith("cellname")) {
                        def = line.substring(8).trim();
                        break;
                    }
                }
                br.close();
            }
        } catch (IOException e) {
        }
        if (def == null || def.length() == 0) {
            def = "/.../" + shortHost(defaultHost());
        }
        return setting("jdce.cell.name", "JDCE_CELL_NAME", def);
    }

    public static String defaultHost() {
        String h = "localhost";
        try {
            h = InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
        }
        return setting("jdce.host", "JDCE_HOST", h);
    }

    public static String shortHost(String h) {
        int i = h.indexOf('.');
        return i > 0 ? h.substring(0, i) : h;
    }

    /** Full name of the cell, /.../name. */
    public static String cellName() throws DceException {
        return (String) read().get("cellName");
    }

    /** Host of the cell's servers. */
    public static String host() throws DceException {
        return (String) read().get("host");
    }

    /**
     * The cell-relative form "/.:/a/b" of a global or local name; "/.:" for the cell root.
     * A name of another cell, which cannot be reached from here, keeps its global form.
     */
    public static String local(String name) throws DceException {
        if (name == null) {
            return null;
        }
        String n = name.trim();
        String cell = cellName();
        if (n.equals(cell) || n.equals(cell + "/")) {
            return "/.:";
        }
        if (n.startsWith(cell + "/")) {
            n = "/.:" + n.substring(cell.length());
        } else if (n.startsWith("/.:/") || n.equals("/.:")) {
            // already local
        } else if (n.startsWith("/...")) {
            return n;
        } else {
            n = "/.:/" + n;
        }
        while (n.endsWith("/") && n.length() > 3) {
            n = n.substring(0, n.length() - 1);
        }
        return n;
    }

    /** The global form "/.../cell/a/b" of a name. */
    public static String global(String name) throws DceException {
        String n = local(name);
        if (n.startsWith("/.:")) {
            return cellName() + n.substring(3);
        }
        return n;
    }

    /** Last component of a name. */
    public static String baseName(String name) {
        String n = name;
        while (n.endsWith("/") && n.length() > 1) {
            n = n.substring(0, n.length() - 1);
        }
        int i = n.lastIndexOf('/');
        return i >= 0 ? n.substring(i + 1) : n;
    }

    /** Name of the registry object behind a principal/group/org name given with or without a cell. */
    public static String pgoName(String name) throws DceException {
        if (name == null) {
            return null;
        }
        String n = name.trim();
        String cell = cellName();
        if (n.startsWith(cell + "/")) {
            n = n.substring(cell.length() + 1);
        } else if (n.startsWith("/.:/")) {
            n = n.substring(4);
        }
        return n;
    }

    // ---------------------------------------------------------------- command line

    /**
     * Small command line over the cell for the stand-in DCE scripts and for inspection:
     * path, show, init (writes a fresh cell if none exists), reset (writes a fresh cell),
     * cellname, host.
     */
    public static void main(String[] args) throws Exception {
        String cmd = args.length > 0 ? args[0] : "show";
        if (cmd.equals("path")) {
            System.out.println(file().getPath());
        } else if (cmd.equals("init")) {
            read();
            System.out.println(file().getPath());
        } else if (cmd.equals("reset")) {
            Tx tx = begin();
            try {
                tx.root = CellInit.fresh();
                tx.commit();
            } finally {
                tx.end();
            }
            System.out.println(file().getPath());
        } else if (cmd.equals("cellname")) {
            System.out.println(cellName());
        } else if (cmd.equals("host")) {
            System.out.println(host());
        } else {
            dump(read(), "", System.out);
        }
    }

    private static void dump(Object o, String indent, java.io.PrintStream out) {
        if (o instanceof Hashtable) {
            Hashtable h = (Hashtable) o;
            Vector keys = new Vector(h.keySet());
            java.util.Collections.sort(keys);
            for (Enumeration e = keys.elements(); e.hasMoreElements();) {
                Object k = e.nextElement();
                Object v = h.get(k);
                if (v instanceof Hashtable || v instanceof Vector) {
                    out.println(indent + k + ":");
                    dump(v, indent + "  ", out);
                } else if (k.toString().equals("passwd")) {
                    out.println(indent + k + " = ***");
                } else {
                    out.println(indent + k + " = " + v);
                }
            }
        } else if (o instanceof Vector) {
            Vector v = (Vector) o;
            for (int i = 0; i < v.size(); i++) {
                Object x = v.elementAt(i);
                if (x instanceof Hashtable || x instanceof Vector) {
                    out.println(indent + "-");
                    dump(x, indent + "  ", out);
                } else {
                    out.println(indent + "- " + x);
                }
            }
        }
    }
}
