package pdserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in (not the product's code): a small in-memory policy server behind the stand-in
 * libpdlib. The JNI layer hands every native method of com.syrerio.pdlib.admin to
 * call(class, method, args), which runs the method named Class_method here with the arguments
 * in the order the Java side passes them.
 * <p>
 * It keeps users, groups, the protected object space, ACLs with their entries, POPs, actions and
 * action groups, object spaces, GSO resources, resource groups and credentials. Handles are
 * ints: a login context, a snapshot of an object taken by a get call, or a response holding the
 * messages of an error.
 * <p>
 * Settings (system properties): pdserver.admin (admin user, default sec_master),
 * pdserver.password (its initial password, default secmaster), pdserver.webseal (name of the
 * WebSEAL server object, default localhost), and the junction folder shared with the junctioncp
 * stand-in: pdserver.junctionDir, else the environment variable PD_JUNCTION_DIR, else
 * /tmp/pd-junctions.
 */
public class PolicyServer {

    static final int USER = 1;
    static final int GROUP = 2;
    static final int ANYOTHER = 3;
    static final int UNAUTH = 4;

    static final int TYPE_UNKNOWN = 0;
    static final int TYPE_FILE = 2;
    static final int TYPE_DIR = 4;
    static final int TYPE_JNCT = 5;
    static final int TYPE_WEBSEAL_SVR = 6;
    static final int TYPE_CONTAINER = 11;
    static final int TYPE_MGMT = 16;

    static final String ADMIN_GROUP = "iv-admin";
    static final String PRIMARY = "primary";

    private static PolicyServer server = null;

    Hashtable users = new Hashtable();
    Hashtable groups = new Hashtable();
    Hashtable objects = new Hashtable();
    Hashtable acls = new Hashtable();
    Hashtable pops = new Hashtable();
    Vector actionGroups = new Vector();
    Hashtable objectSpaces = new Hashtable();
    Hashtable ssoWebs = new Hashtable();
    Hashtable ssoGroups = new Hashtable();
    Vector creds = new Vector();

    Hashtable sessions = new Hashtable();
    Hashtable handles = new Hashtable();
    int nextHandle = 100;

    // ------------------------------------------------------------------ records

    static class User {
        String id, dn, cn, sn, description = "", password;
        int authMech = 1;
        boolean accountValid = true, passwordValid = true, ssoUser = false;
        User copy() {
            User u = new User();
            u.id = id; u.dn = dn; u.cn = cn; u.sn = sn; u.description = description;
            u.password = password; u.authMech = authMech; u.accountValid = accountValid;
            u.passwordValid = passwordValid; u.ssoUser = ssoUser;
            return u;
        }
    }

    static class Group {
        String id, dn, cn, description = "";
        Vector members = new Vector();
        Group copy() {
            Group g = new Group();
            g.id = id; g.dn = dn; g.cn = cn; g.description = description;
            g.members = (Vector)members.clone();
            return g;
        }
    }

    static class Entry {
        int type;
        String id, actions;
        Entry(int type, String id, String actions) { this.type = type; this.id = id; this.actions = actions; }
    }

    static class Acl {
        String name, description = "";
        Vector entries = new Vector();
        Acl copy() {
            Acl a = new Acl();
            a.name = name; a.description = description;
            for (int i = 0; i < entries.size(); i++) {
                Entry e = (Entry)entries.elementAt(i);
                a.entries.addElement(new Entry(e.type, e.id, e.actions));
            }
            return a;
        }
    }

    static class PopRec {
        String name, description = "", qop = "none";
        int auditLevel = 0, todDays = 0x7f, todStart = 0, todEnd = 0;
        boolean warn = false, utc = false;
        Hashtable attrs = new Hashtable();
        PopRec copy() {
            PopRec p = new PopRec();
            p.name = name; p.description = description; p.qop = qop; p.auditLevel = auditLevel;
            p.todDays = todDays; p.todStart = todStart; p.todEnd = todEnd; p.warn = warn; p.utc = utc;
            p.attrs = copyAttrs(attrs);
            return p;
        }
    }

    static class PObj {
        String name, description = "", acl, pop;
        int type;
        boolean popAttachable = true;
        Hashtable attrs = new Hashtable();
        PObj copy() {
            PObj o = new PObj();
            o.name = name; o.description = description; o.acl = acl; o.pop = pop; o.type = type;
            o.popAttachable = popAttachable; o.attrs = copyAttrs(attrs);
            return o;
        }
    }

    static class Action {
        String id, description, type, group;
        Action(String id, String description, String type, String group) {
            this.id = id; this.description = description; this.type = type; this.group = group;
        }
    }

    static class ActionGroup {
        String name;
        Vector actions = new Vector();
        ActionGroup(String name) { this.name = name; }
    }

    static class SSORes {
        String name, description = "";
        Vector members = new Vector();
        SSORes copy() {
            SSORes r = new SSORes();
            r.name = name; r.description = description; r.members = (Vector)members.clone();
            return r;
        }
    }

    static class Cred {
        String resource, user, ssoUser, ssoPwd;
        int type;
        Cred copy() {
            Cred c = new Cred();
            c.resource = resource; c.user = user; c.ssoUser = ssoUser; c.ssoPwd = ssoPwd; c.type = type;
            return c;
        }
    }

    static class Response {
        Vector messages = new Vector();
        Vector codes = new Vector();
    }

    static Hashtable copyAttrs(Hashtable attrs) {
        Hashtable h = new Hashtable();
        for (Enumeration e = attrs.keys(); e.hasMoreElements();) {
            Object k = e.nextElement();
            h.put(k, ((Vector)attrs.get(k)).clone());
        }
        return h;
    }

    // ------------------------------------------------------------------ entry point

    /** The one server of this process, made and filled with its first data on first use. */
    public static synchronized PolicyServer getServer() {
        if (server == null) {
            server = new PolicyServer();
            server.seed();
        }
        return server;
    }

    /** Drops every object and starts again from the first data (for tests). */
    public static synchronized void reset() {
        server = null;
    }

    /**
     * Runs the method named cls_method with the given arguments (boxed ints and booleans).
     */
    public static Object call(String cls, String method, Object[] args) {
        PolicyServer s = getServer();
        String name = cls + "_" + method;
        Method[] ms = PolicyServer.class.getMethods();
        for (int i = 0; i < ms.length; i++) {
            if (ms[i].getName().equals(name) && ms[i].getParameterTypes().length == args.length) {
                try {
                    synchronized (s) {
                        return ms[i].invoke(s, args);
                    }
                } catch (InvocationTargetException e) {
                    Throwable t = e.getTargetException();
                    if (t instanceof RuntimeException)
                        throw (RuntimeException)t;
                    throw new RuntimeException(t);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new UnsupportedOperationException("policy server: no operation " + name + "/" + args.length);
    }

    // ------------------------------------------------------------------ first data

    void seed() {
        String admin = System.getProperty("pdserver.admin", "sec_master");
        String password = System.getProperty("pdserver.password", "secmaster");
        String webseal = System.getProperty("pdserver.webseal", "localhost");

        User u = new User();
        u.id = admin; u.dn = "cn=" + admin + ",o=policy"; u.cn = admin; u.sn = admin;
        u.password = password; u.description = "Policy administrator";
        users.put(u.id, u);
        Group g = new Group();
        g.id = ADMIN_GROUP; g.dn = "cn=" + ADMIN_GROUP + ",o=policy"; g.cn = ADMIN_GROUP;
        g.description = "Policy administrators";
        g.members.addElement(admin);
        groups.put(g.id, g);

        ActionGroup primary = new ActionGroup(PRIMARY);
        String[][] acts = {
            {"T", "Traverse"}, {"c", "Control"}, {"m", "Modify"}, {"d", "Delete"},
            {"v", "View"}, {"a", "Attach"}, {"b", "Browse"}, {"s", "Server admin"},
            {"r", "Read"}, {"x", "Execute"}, {"l", "List directory"}, {"A", "Add"}};
        for (int i = 0; i < acts.length; i++)
            primary.actions.addElement(new Action(acts[i][0], acts[i][1], "Base", PRIMARY));
        actionGroups.addElement(primary);

        addObject("/", "Root of the protected object space", TYPE_CONTAINER);
        addObject("/Management", "Management objects", TYPE_MGMT);
        String[] mgmt = {"ACL", "Action", "POP", "Users", "Groups", "GSO", "Server"};
        for (int i = 0; i < mgmt.length; i++)
            addObject("/Management/" + mgmt[i], mgmt[i] + " management", TYPE_MGMT);
        addObject("/WebSEAL", "WebSEAL servers", TYPE_CONTAINER);
        addObject("/WebSEAL/" + webseal, "WebSEAL server", TYPE_WEBSEAL_SVR);
        addObject("/WebSEAL/" + webseal + "/index.html", "Start page", TYPE_FILE);
        addObject("/WebSEAL/" + webseal + "/docs", "Documents", TYPE_DIR);
        addObject("/WebSEAL/" + webseal + "/docs/readme.html", "Read me", TYPE_FILE);

        addAcl("default-root", "Default ACL of the root", "Tv");
        addAcl("default-management", "Default ACL of the management objects", "T");
        addAcl("default-webseal", "Default ACL of the web space", "Tr");
        ((PObj)objects.get("/")).acl = "default-root";
        ((PObj)objects.get("/Management")).acl = "default-management";
        ((PObj)objects.get("/WebSEAL")).acl = "default-webseal";

        PopRec p = new PopRec();
        p.name = "default-pop"; p.description = "Default protected object policy";
        pops.put(p.name, p);
    }

    void addObject(String name, String desc, int type) {
        PObj o = new PObj();
        o.name = name; o.description = desc; o.type = type;
        objects.put(name, o);
    }

    void addAcl(String name, String desc, String anyOther) {
        Acl a = new Acl();
        a.name = name; a.description = desc;
        a.entries.addElement(new Entry(GROUP, ADMIN_GROUP, "TcmdvabsrxlA"));
        a.entries.addElement(new Entry(ANYOTHER, "any-other", anyOther));
        a.entries.addElement(new Entry(UNAUTH, "unauthenticated", "T"));
        acls.put(name, a);
    }

    // ------------------------------------------------------------------ helpers

    synchronized int newHandle(Object o) {
        int h = nextHandle++;
        handles.put(new Integer(h), o);
        return h;
    }

    Object handle(int h) {
        Object o = handles.get(new Integer(h));
        if (o == null)
            fail("Handle " + h + " is not valid.");
        return o;
    }

    /** Raises an error whose response holds the one message. */
    PolicyServerError error(String msg, boolean entryError) {
        Response r = new Response();
        r.messages.addElement(msg);
        // Every message gets code 1 in this stub, unlike the real policy server, which returns the
        // status code of each message.
        r.codes.addElement(new Integer(1));
        return new PolicyServerError(msg, newHandle(r), entryError);
    }

    void fail(String msg) {
        throw error(msg, false);
    }

    void checkContext(int ctx) {
        // This stub checks only that the context is logged in and never consults the ACLs on the
        // /Management objects, whereas the real policy server checks the administrator's
        // permissions for each operation.
        if (sessions.get(new Integer(ctx)) == null)
            fail("The administration context is not logged in.");
    }

    static void need(String value, String what) {
        if (value == null || value.trim().length() == 0)
            getServer().fail("A " + what + " must be given.");
    }

    static String[] toArray(Vector v) {
        String[] a = new String[v.size()];
        v.copyInto(a);
        return a;
    }

    /** Glob match with '*' (any run) and '?' (one character); null or "" matches all. */
    static boolean matches(String pattern, String s) {
        if (pattern == null || pattern.length() == 0)
            return true;
        return glob(pattern, 0, s, 0);
    }

    static boolean glob(String p, int pi, String s, int si) {
        if (pi == p.length())
            return si == s.length();
        char c = p.charAt(pi);
        if (c == '*') {
            for (int k = si; k <= s.length(); k++)
                if (glob(p, pi + 1, s, k))
                    return true;
            return false;
        }
        if (si < s.length() && (c == '?' || c == s.charAt(si)))
            return glob(p, pi + 1, s, si + 1);
        return false;
    }

    static String[] list(Hashtable h, String pattern, int max) {
        Vector v = new Vector();
        for (Enumeration e = h.keys(); e.hasMoreElements();) {
            String k = (String)e.nextElement();
            if (matches(pattern, k))
                v.addElement(k);
        }
        sort(v);
        if (max > 0 && v.size() > max)
            v.setSize(max);
        return toArray(v);
    }

    static void sort(Vector v) {
        for (int i = 1; i < v.size(); i++) {
            String x = (String)v.elementAt(i);
            int j = i - 1;
            while (j >= 0 && ((String)v.elementAt(j)).compareTo(x) > 0) {
                v.setElementAt(v.elementAt(j), j + 1);
                j--;
            }
            v.setElementAt(x, j + 1);
        }
    }

    static String[] attrKeys(Hashtable attrs) {
        Vector v = new Vector();
        for (Enumeration e = attrs.keys(); e.hasMoreElements();)
            v.addElement(e.nextElement());
        sort(v);
        return toArray(v);
    }

    static String[] attrValues(Hashtable attrs, String key) {
        Vector v = (Vector)attrs.get(key);
        return v == null ? new String[0] : toArray(v);
    }

    static void addAttr(Hashtable attrs, String key, String value) {
        need(key, "attribute name");
        Vector v = (Vector)attrs.get(key);
        if (v == null) {
            v = new Vector();
            attrs.put(key, v);
        }
        if (!v.contains(value))
            v.addElement(value);
    }

    void removeAttrValue(Hashtable attrs, String key, String value) {
        Vector v = (Vector)attrs.get(key);
        if (v == null || !v.contains(value))
            fail("The attribute " + key + " has no value " + value + ".");
        v.removeElement(value);
        if (v.size() == 0)
            attrs.remove(key);
    }

    User user(String id) {
        User u = (User)users.get(id == null ? "" : id);
        if (u == null)
            fail("The user " + id + " does not exist.");
        return u;
    }

    Group group(String id) {
        Group g = (Group)groups.get(id == null ? "" : id);
        if (g == null)
            fail("The group " + id + " does not exist.");
        return g;
    }

    Acl acl(String name) {
        Acl a = (Acl)acls.get(name == null ? "" : name);
        if (a == null)
            fail("The ACL " + name + " does not exist.");
        return a;
    }

    PopRec pop(String name) {
        PopRec p = (PopRec)pops.get(name == null ? "" : name);
        if (p == null)
            fail("The POP " + name + " does not exist.");
        return p;
    }

    // ------------------------------------------------------------------ object space

    static String normalize(String name) {
        if (name == null || name.length() == 0)
            return "/";
        if (!name.startsWith("/"))
            name = "/" + name;
        while (name.length() > 1 && name.endsWith("/"))
            name = name.substring(0, name.length() - 1);
        return name;
    }

    static String parentOf(String name) {
        int i = name.lastIndexOf('/');
        return i <= 0 ? "/" : name.substring(0, i);
    }

    /** The folder the junctioncp stand-in keeps its junctions in. */
    static File junctionDir() {
        String d = System.getProperty("pdserver.junctionDir");
        if (d == null)
            d = System.getenv("PD_JUNCTION_DIR");
        if (d == null)
            d = "/tmp/pd-junctions";
        return new File(d);
    }

    /**
     * The junction points that junctioncp keeps for a WebSEAL server, as object names. Each
     * junction is a file in the server's folder whose first line is "Junction point: /name".
     */
    Vector junctionObjects() {
        Vector v = new Vector();
        File[] servers = junctionDir().listFiles();
        for (int i = 0; servers != null && i < servers.length; i++) {
            File[] jcts = servers[i].listFiles();
            for (int j = 0; jcts != null && j < jcts.length; j++) {
                try {
                    BufferedReader br = new BufferedReader(new FileReader(jcts[j]));
                    String line = br.readLine();
                    br.close();
                    if (line != null && line.startsWith("Junction point:"))
                        v.addElement(normalize("/WebSEAL/" + servers[i].getName() + line.substring(15).trim()));
                } catch (IOException e) {
                    // a junction being written is skipped
                }
            }
        }
        return v;
    }

    /** The object of that name; junction points and implicit parents of objects are made up. */
    PObj find(String name) {
        PObj o = (PObj)objects.get(name);
        if (o != null)
            return o;
        Vector jcts = junctionObjects();
        if (jcts.contains(name)) {
            o = new PObj();
            o.name = name; o.type = TYPE_JNCT; o.description = "Junction";
            return o;
        }
        String prefix = name.equals("/") ? "/" : name + "/";
        for (Enumeration e = objects.keys(); e.hasMoreElements();)
            if (((String)e.nextElement()).startsWith(prefix))
                return implicit(name);
        for (int i = 0; i < jcts.size(); i++)
            if (((String)jcts.elementAt(i)).startsWith(prefix))
                return implicit(name);
        return null;
    }

    static PObj implicit(String name) {
        PObj o = new PObj();
        o.name = name; o.type = TYPE_CONTAINER;
        return o;
    }

    PObj object(String name) {
        PObj o = find(normalize(name));
        if (o == null)
            fail("The protected object " + name + " does not exist.");
        return o;
    }

    /** The object as a stored record, made explicit when it was only implied. */
    PObj explicit(String name) {
        name = normalize(name);
        PObj o = object(name);
        if (objects.get(name) == null)
            objects.put(name, o);
        return o;
    }

    String[] children(String name) {
        name = normalize(name);
        object(name);
        String prefix = name.equals("/") ? "/" : name + "/";
        Vector all = new Vector();
        for (Enumeration e = objects.keys(); e.hasMoreElements();)
            all.addElement(e.nextElement());
        Vector jcts = junctionObjects();
        for (int i = 0; i < jcts.size(); i++)
            all.addElement(jcts.elementAt(i));
        Vector v = new Vector();
        for (int i = 0; i < all.size(); i++) {
            String k = (String)all.elementAt(i);
            if (k.startsWith(prefix) && k.length() > prefix.length()) {
                String rest = k.substring(prefix.length());
                int j = rest.indexOf('/');
                String child = j == -1 ? rest : rest.substring(0, j);
                if (!v.contains(child))
                    v.addElement(child);
            }
        }
        sort(v);
        return toArray(v);
    }

    // ------------------------------------------------------------------ PDObject, PDResponse

    public void PDObject_ivadminFree(int h) {
        handles.remove(new Integer(h));
    }

    Response response(int h) {
        Object o = handles.get(new Integer(h));
        return (o instanceof Response) ? (Response)o : new Response();
    }

    public boolean PDResponse_getOK(int h) { return response(h).messages.size() == 0; }

    public int PDResponse_getCount(int h) { return response(h).messages.size(); }

    public int PDResponse_getCode(int h, int idx) {
        return ((Integer)response(h).codes.elementAt(idx)).intValue();
    }

    /**
     * This stub always gives 0, unlike the real response, which tells each message's modifier
     * (info, warning or error).
     */
    public int PDResponse_getModifier(int h, int idx) { return 0; }

    public String PDResponse_getMessage(int h, int idx) {
        return (String)response(h).messages.elementAt(idx);
    }

    // ------------------------------------------------------------------ PDContext

    public int PDContext_login(String name, String password) {
        User u = (User)users.get(name == null ? "" : name);
        if (u == null || !u.password.equals(password))
            fail("Login failed: the user name or password is not valid.");
        if (!u.accountValid)
            fail("Login failed: the account of " + name + " is disabled.");
        if (!((Group)groups.get(ADMIN_GROUP)).members.contains(name))
            fail("Login failed: " + name + " is not a policy administrator.");
        int h = newHandle(name);
        sessions.put(new Integer(h), name);
        return h;
    }

    public int PDContext_login(String keyRing, String stash, String keyRingPassword, String admin,
                               String adminPassword, String dn, String host, int port) {
        // This stub ignores the key ring, stash, key ring password, server DN, host and port and
        // logs in locally, whereas the real call uses them to open an SSL connection to the policy
        // server.
        return PDContext_login(admin, adminPassword);
    }

    public void PDContext_delete(int ctx) {
        sessions.remove(new Integer(ctx));
        handles.remove(new Integer(ctx));
    }

    // ------------------------------------------------------------------ PDUser

    public void PDUser_create(int ctx, String name, String dn, String firstName, String lastName,
                              String password, String groupName, boolean ssoUser, boolean felm) {
        checkContext(ctx);
        need(name, "user name");
        if (users.get(name) != null)
            fail("The user " + name + " already exists.");
        // This stub accepts any non-empty password, unlike the real policy server, which also
        // applies its password policy.
        if (password == null || password.length() < 1)
            fail("A password must be given for the user " + name + ".");
        if (groupName.length() > 0)
            group(groupName);
        User u = new User();
        u.id = name; u.dn = (dn == null || dn.length() == 0) ? "cn=" + name + ",o=policy" : dn;
        u.cn = firstName; u.sn = lastName; u.password = password; u.ssoUser = ssoUser;
        users.put(name, u);
        if (groupName.length() > 0)
            group(groupName).members.addElement(name);
    }

    public void PDUser_importUser(int ctx, String name, String dn, String groupName, boolean ssoUser) {
        checkContext(ctx);
        need(name, "user name");
        need(dn, "registry DN");
        if (users.get(name) != null)
            fail("The user " + name + " already exists.");
        if (groupName != null && groupName.length() > 0)
            group(groupName);
        User u = new User();
        u.id = name; u.dn = dn; u.cn = name; u.sn = name; u.password = ""; u.ssoUser = ssoUser;
        users.put(name, u);
        if (groupName != null && groupName.length() > 0)
            group(groupName).members.addElement(name);
    }

    public String[] PDUser_list(int ctx, String pattern, int max) {
        checkContext(ctx);
        return list(users, pattern, max);
    }

    public String[] PDUser_listByDN(int ctx, String pattern, int max) {
        checkContext(ctx);
        Vector v = new Vector();
        for (Enumeration e = users.elements(); e.hasMoreElements();) {
            User u = (User)e.nextElement();
            if (matches(pattern, u.dn))
                v.addElement(u.dn);
        }
        sort(v);
        if (max > 0 && v.size() > max)
            v.setSize(max);
        return toArray(v);
    }

    public int PDUser_get(int ctx, String name) {
        checkContext(ctx);
        return newHandle(user(name).copy());
    }

    public int PDUser_getByDN(int ctx, String dn) {
        checkContext(ctx);
        for (Enumeration e = users.elements(); e.hasMoreElements();) {
            User u = (User)e.nextElement();
            if (u.dn.equalsIgnoreCase(dn))
                return newHandle(u.copy());
        }
        fail("No user has the DN " + dn + ".");
        return 0;
    }

    User userAt(int h) {
        Object o = handle(h);
        if (!(o instanceof User))
            fail("Handle " + h + " is not a user.");
        return (User)o;
    }

    public String PDUser_getNativeId(int h) { return userAt(h).id; }
    public String PDUser_getDescription(int h) { return userAt(h).description; }
    public int PDUser_getAuthMech(int h) { return userAt(h).authMech; }
    public boolean PDUser_isAccountValid(int h) { return userAt(h).accountValid; }
    public boolean PDUser_isPasswordValid(int h) { return userAt(h).passwordValid; }
    public boolean PDUser_isSSOUser(int h) { return userAt(h).ssoUser; }
    public String PDUser_getDN(int h) { return userAt(h).dn; }
    public String PDUser_getCN(int h) { return userAt(h).cn; }
    public String PDUser_getSN(int h) { return userAt(h).sn; }

    public void PDUser_delete(int ctx, String name, boolean fromRegistry) {
        checkContext(ctx);
        user(name);
        // This stub ignores fromRegistry and always removes the user entirely, whereas the real
        // call leaves the registry entry in place when it is false.
        users.remove(name);
        for (Enumeration e = groups.elements(); e.hasMoreElements();)
            ((Group)e.nextElement()).members.removeElement(name);
        for (int i = creds.size() - 1; i >= 0; i--)
            if (((Cred)creds.elementAt(i)).user.equals(name))
                creds.removeElementAt(i);
    }

    public void PDUser_setDescription(int ctx, String name, String desc) {
        checkContext(ctx);
        user(name).description = desc == null ? "" : desc;
    }

    public void PDUser_setPassword(int ctx, String name, String password) {
        checkContext(ctx);
        if (password == null || password.length() < 1)
            fail("The new password of " + name + " is empty.");
        user(name).password = password;
    }

    public void PDUser_addToGroup(int ctx, String groupName, String name) {
        checkContext(ctx);
        user(name);
        Group g = group(groupName);
        if (g.members.contains(name))
            fail("The user " + name + " is already a member of " + groupName + ".");
        g.members.addElement(name);
    }

    public void PDUser_removeFromGroup(int ctx, String name, String groupName) {
        checkContext(ctx);
        user(name);
        Group g = group(groupName);
        if (!g.members.removeElement(name))
            fail("The user " + name + " is not a member of " + groupName + ".");
    }

    public void PDUser_setAuthMech(int ctx, String name, int mech) {
        checkContext(ctx);
        user(name).authMech = mech;
    }

    public void PDUser_setAccountValid(int ctx, String name, boolean valid) {
        checkContext(ctx);
        user(name).accountValid = valid;
    }

    public void PDUser_setPasswordValid(int ctx, String name, boolean valid) {
        checkContext(ctx);
        user(name).passwordValid = valid;
    }

    public void PDUser_setSSOUser(int ctx, String name, boolean sso) {
        checkContext(ctx);
        user(name).ssoUser = sso;
    }

    public String[] PDUser_getGroupMembership(int ctx, String name) {
        checkContext(ctx);
        user(name);
        Vector v = new Vector();
        for (Enumeration e = groups.elements(); e.hasMoreElements();) {
            Group g = (Group)e.nextElement();
            if (g.members.contains(name))
                v.addElement(g.id);
        }
        sort(v);
        return toArray(v);
    }

    public int[] PDUser_getSSOCreds(int ctx, String name) {
        checkContext(ctx);
        user(name);
        return SSOCred_list(ctx, name);
    }

    // ------------------------------------------------------------------ PDGroup

    public void PDGroup_create(int ctx, String name, String dn, String cn, String container) {
        checkContext(ctx);
        need(name, "group name");
        if (groups.get(name) != null)
            fail("The group " + name + " already exists.");
        Group g = new Group();
        g.id = name; g.dn = (dn == null || dn.length() == 0) ? "cn=" + name + ",o=policy" : dn;
        g.cn = (cn == null || cn.length() == 0) ? name : cn;
        groups.put(name, g);
    }

    public void PDGroup_importGroup(int ctx, String name, String dn, String container) {
        checkContext(ctx);
        need(dn, "registry DN");
        PDGroup_create(ctx, name, dn, name, container);
    }

    Group groupAt(int h) {
        Object o = handle(h);
        if (!(o instanceof Group))
            fail("Handle " + h + " is not a group.");
        return (Group)o;
    }

    public String PDGroup_getNativeId(int h) { return groupAt(h).id; }
    public String PDGroup_getDN(int h) { return groupAt(h).dn; }
    public String PDGroup_getCN(int h) { return groupAt(h).cn; }
    public String PDGroup_getDescription(int h) { return groupAt(h).description; }

    public void PDGroup_setDescription(int ctx, String name, String desc) {
        checkContext(ctx);
        group(name).description = desc == null ? "" : desc;
    }

    public String[] PDGroup_list(int ctx, String pattern, int max) {
        checkContext(ctx);
        return list(groups, pattern, max);
    }

    public String[] PDGroup_listByDN(int ctx, String pattern, int max) {
        checkContext(ctx);
        Vector v = new Vector();
        for (Enumeration e = groups.elements(); e.hasMoreElements();) {
            Group g = (Group)e.nextElement();
            if (matches(pattern, g.dn))
                v.addElement(g.dn);
        }
        sort(v);
        if (max > 0 && v.size() > max)
            v.setSize(max);
        return toArray(v);
    }

    public String[] PDGroup_getMembers(int ctx, String name) {
        checkContext(ctx);
        Vector v = (Vector)group(name).members.clone();
        sort(v);
        return toArray(v);
    }

    public void PDGroup_addMember(int ctx, String name, String user) {
        PDUser_addToGroup(ctx, name, user);
    }

    public void PDGroup_removeMember(int ctx, String name, String user) {
        PDUser_removeFromGroup(ctx, user, name);
    }

    public int PDGroup_get(int ctx, String name) {
        checkContext(ctx);
        return newHandle(group(name).copy());
    }

    public int PDGroup_getByDN(int ctx, String dn) {
        checkContext(ctx);
        for (Enumeration e = groups.elements(); e.hasMoreElements();) {
            Group g = (Group)e.nextElement();
            if (g.dn.equalsIgnoreCase(dn))
                return newHandle(g.copy());
        }
        fail("No group has the DN " + dn + ".");
        return 0;
    }

    public void PDGroup_delete(int ctx, String name, boolean fromRegistry) {
        checkContext(ctx);
        group(name);
        if (name.equals(ADMIN_GROUP))
            fail("The group " + name + " cannot be deleted.");
        // This stub ignores fromRegistry here too: the group is always removed entirely, whereas
        // the real call keeps the registry entry when it is false.
        groups.remove(name);
    }

    // ------------------------------------------------------------------ ProtectedObject

    public void ProtectedObject_create(int ctx, String name, String desc, int type) {
        checkContext(ctx);
        need(name, "object name");
        name = normalize(name);
        if (objects.get(name) != null)
            fail("The protected object " + name + " already exists.");
        addObject(name, desc == null ? "" : desc, type);
    }

    public String[] ProtectedObject_list(int ctx, String name) {
        checkContext(ctx);
        return children(name);
    }

    public String[] ProtectedObject_listByAcl(int ctx, String aclName) {
        checkContext(ctx);
        acl(aclName);
        Vector v = new Vector();
        for (Enumeration e = objects.elements(); e.hasMoreElements();) {
            PObj o = (PObj)e.nextElement();
            if (aclName.equals(o.acl))
                v.addElement(o.name);
        }
        sort(v);
        return toArray(v);
    }

    public int ProtectedObject_get(int ctx, String name) {
        checkContext(ctx);
        return newHandle(object(name).copy());
    }

    public void ProtectedObject_delete(int ctx, String name) {
        checkContext(ctx);
        name = normalize(name);
        object(name);
        if (name.equals("/"))
            fail("The root object cannot be deleted.");
        if (objects.remove(name) == null)
            fail("The protected object " + name + " is not an object of its own and cannot be deleted.");
    }

    PObj objectAt(int h) {
        Object o = handle(h);
        if (!(o instanceof PObj))
            fail("Handle " + h + " is not a protected object.");
        return (PObj)o;
    }

    public String ProtectedObject_getNativeId(int h) { return objectAt(h).name; }
    public String ProtectedObject_getDescription(int h) { return objectAt(h).description; }
    public int ProtectedObject_getType(int h) { return objectAt(h).type; }
    public boolean ProtectedObject_isPopAttachable(int h) { return objectAt(h).popAttachable; }
    public String[] ProtectedObject_getAttrs(int h) { return attrKeys(objectAt(h).attrs); }
    public String[] ProtectedObject_getAttr(int h, String key) { return attrValues(objectAt(h).attrs, key); }

    public int ProtectedObject_getAcl(int h) {
        PObj o = objectAt(h);
        if (o.acl == null || acls.get(o.acl) == null)
            return 0;
        return newHandle(((Acl)acls.get(o.acl)).copy());
    }

    public int ProtectedObject_getPop(int h) {
        PObj o = objectAt(h);
        if (o.pop == null || pops.get(o.pop) == null)
            return 0;
        return newHandle(((PopRec)pops.get(o.pop)).copy());
    }

    /** Renames the object and everything below it; a name without '/' stays in the same folder. */
    public void ProtectedObject_setName(int ctx, String name, String newName) {
        checkContext(ctx);
        need(newName, "new object name");
        name = normalize(name);
        object(name);
        String target = newName.startsWith("/") ? normalize(newName)
            : normalize(parentOf(name) + "/" + newName);
        if (find(target) != null)
            fail("The protected object " + target + " already exists.");
        Vector keys = new Vector();
        for (Enumeration e = objects.keys(); e.hasMoreElements();)
            keys.addElement(e.nextElement());
        for (int i = 0; i < keys.size(); i++) {
            String k = (String)keys.elementAt(i);
            if (k.equals(name) || k.startsWith(name + "/")) {
                PObj o = (PObj)objects.remove(k);
                o.name = target + k.substring(name.length());
                objects.put(o.name, o);
            }
        }
    }

    public void ProtectedObject_setDescription(int ctx, String name, String desc) {
        checkContext(ctx);
        explicit(name).description = desc == null ? "" : desc;
    }

    public void ProtectedObject_setType(int ctx, String name, int type) {
        checkContext(ctx);
        explicit(name).type = type;
    }

    public void ProtectedObject_attachAcl(int ctx, String name, String aclName) {
        checkContext(ctx);
        acl(aclName);
        explicit(name).acl = aclName;
    }

    public void ProtectedObject_detachAcl(int ctx, String name) {
        checkContext(ctx);
        PObj o = object(normalize(name));
        if (o.acl == null)
            fail("No ACL is attached to " + name + ".");
        o.acl = null;
    }

    public void ProtectedObject_attachPop(int ctx, String name, String popName) {
        Pop_attach(ctx, popName, name);
    }

    public void ProtectedObject_detachPop(int ctx, String name) {
        checkContext(ctx);
        PObj o = object(normalize(name));
        if (o.pop == null)
            fail("No POP is attached to " + name + ".");
        o.pop = null;
    }

    public void ProtectedObject_setPopAttachable(int ctx, String name, boolean set) {
        checkContext(ctx);
        explicit(name).popAttachable = set;
    }

    public void ProtectedObject_setAttr(int ctx, String name, String key, String value) {
        checkContext(ctx);
        addAttr(explicit(name).attrs, key, value);
    }

    public void ProtectedObject_deleteAttr(int ctx, String name, String key) {
        checkContext(ctx);
        if (object(normalize(name)).attrs.remove(key) == null)
            fail("The object " + name + " has no attribute " + key + ".");
    }

    public void ProtectedObject_deleteAttrValue(int ctx, String name, String key, String value) {
        checkContext(ctx);
        removeAttrValue(object(normalize(name)).attrs, key, value);
    }

    // ------------------------------------------------------------------ ObjectSpace

    public void ObjectSpace_create(int ctx, String name, String desc, int rootType) {
        checkContext(ctx);
        need(name, "object space name");
        name = normalize(name);
        if (objectSpaces.get(name) != null || objects.get(name) != null)
            fail("The object space " + name + " already exists.");
        objectSpaces.put(name, desc == null ? "" : desc);
        addObject(name, desc == null ? "" : desc, rootType);
    }

    public String[] ObjectSpace_list(int ctx) {
        checkContext(ctx);
        return list(objectSpaces, null, 0);
    }

    public void ObjectSpace_delete(int ctx, String name) {
        checkContext(ctx);
        name = normalize(name);
        if (objectSpaces.remove(name) == null)
            fail("The object space " + name + " does not exist.");
        Vector keys = new Vector();
        for (Enumeration e = objects.keys(); e.hasMoreElements();)
            keys.addElement(e.nextElement());
        for (int i = 0; i < keys.size(); i++) {
            String k = (String)keys.elementAt(i);
            if (k.equals(name) || k.startsWith(name + "/"))
                objects.remove(k);
        }
    }

    // ------------------------------------------------------------------ PDAcl

    public void PDAcl_create(int ctx, String name, String desc) {
        checkContext(ctx);
        need(name, "ACL name");
        if (acls.get(name) != null)
            fail("The ACL " + name + " already exists.");
        Acl a = new Acl();
        a.name = name; a.description = desc == null ? "" : desc;
        acls.put(name, a);
    }

    public String[] PDAcl_list(int ctx) {
        checkContext(ctx);
        return list(acls, null, 0);
    }

    public int PDAcl_get(int ctx, String name) {
        checkContext(ctx);
        return newHandle(acl(name).copy());
    }

    public void PDAcl_delete(int ctx, String name) {
        checkContext(ctx);
        acl(name);
        for (Enumeration e = objects.elements(); e.hasMoreElements();) {
            PObj o = (PObj)e.nextElement();
            if (name.equals(o.acl))
                fail("The ACL " + name + " is attached to " + o.name + " and cannot be deleted.");
        }
        acls.remove(name);
    }

    Acl aclAt(int h) {
        Object o = handle(h);
        if (!(o instanceof Acl))
            fail("Handle " + h + " is not an ACL.");
        return (Acl)o;
    }

    public String PDAcl_getNativeId(int h) { return aclAt(h).name; }
    public String PDAcl_getDescription(int h) { return aclAt(h).description; }
    public int PDAcl_getEntryCount(int h) { return aclAt(h).entries.size(); }
    public int PDAcl_getEntryType(int h, int i) { return ((Entry)aclAt(h).entries.elementAt(i)).type; }
    public String PDAcl_getEntryId(int h, int i) { return ((Entry)aclAt(h).entries.elementAt(i)).id; }
    public String PDAcl_getEntryActions(int h, int i) { return ((Entry)aclAt(h).entries.elementAt(i)).actions; }

    public void PDAcl_setDescription(int ctx, String name, String desc) {
        checkContext(ctx);
        acl(name).description = desc == null ? "" : desc;
    }

    static boolean sameEntry(Entry e, int type, String id) {
        if (e.type != type)
            return false;
        return (type != USER && type != GROUP) || e.id.equals(id);
    }

    /** Checks each action letter against its action group: "Tr[grp]xy" means T, r of primary, x, y of grp. */
    void checkActions(String actions) {
        ActionGroup g = actionGroup(PRIMARY);
        for (int i = 0; i < actions.length(); i++) {
            char c = actions.charAt(i);
            if (c == '[') {
                int end = actions.indexOf(']', i);
                if (end == -1)
                    throw error("The action group in \"" + actions + "\" is not closed.", true);
                String name = actions.substring(i + 1, end);
                g = actionGroup(name);
                if (g == null)
                    throw error("The action group " + name + " does not exist.", true);
                i = end;
                continue;
            }
            boolean found = false;
            for (int j = 0; j < g.actions.size(); j++)
                if (((Action)g.actions.elementAt(j)).id.equals(String.valueOf(c)))
                    found = true;
            if (!found)
                throw error("The action " + c + " is not in the action group " + g.name + ".", true);
        }
    }

    public void PDAcl_setEntry(int ctx, String name, int type, String id, String actions) {
        checkContext(ctx);
        Acl a = acl(name);
        if (type == USER && users.get(id == null ? "" : id) == null)
            throw error("The user " + id + " does not exist.", true);
        if (type == GROUP && groups.get(id == null ? "" : id) == null)
            throw error("The group " + id + " does not exist.", true);
        if (type < USER || type > UNAUTH)
            throw error("The entry type " + type + " is not valid.", true);
        if (actions == null)
            actions = "";
        checkActions(actions);
        for (int i = 0; i < a.entries.size(); i++) {
            Entry e = (Entry)a.entries.elementAt(i);
            if (sameEntry(e, type, id)) {
                e.actions = actions;
                return;
            }
        }
        a.entries.addElement(new Entry(type, id, actions));
    }

    public void PDAcl_removeEntry(int ctx, String name, int type, String id) {
        checkContext(ctx);
        Acl a = acl(name);
        for (int i = 0; i < a.entries.size(); i++) {
            if (sameEntry((Entry)a.entries.elementAt(i), type, id)) {
                a.entries.removeElementAt(i);
                return;
            }
        }
        throw error("The ACL " + name + " has no entry for " + id + ".", true);
    }

    // ------------------------------------------------------------------ Pop

    public void Pop_create(int ctx, String name) {
        checkContext(ctx);
        need(name, "POP name");
        if (pops.get(name) != null)
            fail("The POP " + name + " already exists.");
        PopRec p = new PopRec();
        p.name = name;
        pops.put(name, p);
    }

    public String[] Pop_list(int ctx) {
        checkContext(ctx);
        return list(pops, null, 0);
    }

    public int Pop_get(int ctx, String name) {
        checkContext(ctx);
        return newHandle(pop(name).copy());
    }

    public void Pop_delete(int ctx, String name) {
        checkContext(ctx);
        pop(name);
        for (Enumeration e = objects.elements(); e.hasMoreElements();) {
            PObj o = (PObj)e.nextElement();
            if (name.equals(o.pop))
                fail("The POP " + name + " is attached to " + o.name + " and cannot be deleted.");
        }
        pops.remove(name);
    }

    PopRec popAt(int h) {
        Object o = handle(h);
        if (!(o instanceof PopRec))
            fail("Handle " + h + " is not a POP.");
        return (PopRec)o;
    }

    public String Pop_getNativeId(int h) { return popAt(h).name; }
    public String Pop_getDescription(int h) { return popAt(h).description; }
    public int Pop_getAuditLevel(int h) { return popAt(h).auditLevel; }
    public String Pop_getQOP(int h) { return popAt(h).qop; }
    public boolean Pop_getWarnMode(int h) { return popAt(h).warn; }
    public int Pop_getTODDays(int h) { return popAt(h).todDays; }
    public int Pop_getTODStartMinutes(int h) { return popAt(h).todStart; }
    public int Pop_getTODEndMinutes(int h) { return popAt(h).todEnd; }
    public boolean Pop_getTOD_UTC(int h) { return popAt(h).utc; }
    public String[] Pop_getAttrs(int h) { return attrKeys(popAt(h).attrs); }
    public String[] Pop_getAttr(int h, String key) { return attrValues(popAt(h).attrs, key); }

    public void Pop_setDescription(int ctx, String name, String desc) {
        checkContext(ctx);
        pop(name).description = desc == null ? "" : desc;
    }

    public void Pop_setAuditLevel(int ctx, String name, int level) {
        checkContext(ctx);
        if (level < 0 || level > 15)
            fail("The audit level " + level + " is not valid.");
        pop(name).auditLevel = level;
    }

    public void Pop_setQOP(int ctx, String name, String qop) {
        checkContext(ctx);
        if (!"none".equals(qop) && !"integrity".equals(qop) && !"privacy".equals(qop))
            fail("The quality of protection " + qop + " is not valid.");
        pop(name).qop = qop;
    }

    public void Pop_setWarnMode(int ctx, String name, boolean warn) {
        checkContext(ctx);
        pop(name).warn = warn;
    }

    public void Pop_setTOD(int ctx, String name, int days, int start, int end, boolean utc) {
        checkContext(ctx);
        if (days < 0 || days > 0x7f || start < 0 || end < 0 || start > 1440 || end > 1440)
            fail("The time of day setting is not valid.");
        PopRec p = pop(name);
        p.todDays = days; p.todStart = start; p.todEnd = end; p.utc = utc;
    }

    public void Pop_setAttr(int ctx, String name, String key, String value) {
        checkContext(ctx);
        addAttr(pop(name).attrs, key, value);
    }

    public void Pop_deleteAttrValue(int ctx, String name, String key, String value) {
        checkContext(ctx);
        removeAttrValue(pop(name).attrs, key, value);
    }

    public void Pop_attach(int ctx, String name, String objectName) {
        checkContext(ctx);
        pop(name);
        PObj o = object(normalize(objectName));
        if (!o.popAttachable)
            fail("A POP cannot be attached to " + objectName + ".");
        explicit(objectName).pop = name;
    }

    public void Pop_detach(int ctx, String name, String objectName) {
        checkContext(ctx);
        pop(name);
        PObj o = object(normalize(objectName));
        if (!name.equals(o.pop))
            fail("The POP " + name + " is not attached to " + objectName + ".");
        o.pop = null;
    }

    // ------------------------------------------------------------------ actions

    ActionGroup actionGroup(String name) {
        for (int i = 0; i < actionGroups.size(); i++) {
            ActionGroup g = (ActionGroup)actionGroups.elementAt(i);
            if (g.name.equals(name))
                return g;
        }
        return null;
    }

    ActionGroup needGroup(String name) {
        ActionGroup g = actionGroup(name);
        if (g == null)
            fail("The action group " + name + " does not exist.");
        return g;
    }

    void addAction(String groupName, String id, String desc, String type) {
        ActionGroup g = needGroup(groupName);
        need(id, "action");
        if (id.length() != 1 || id.equals("[") || id.equals("]"))
            fail("An action is one character; " + id + " is not valid.");
        for (int i = 0; i < g.actions.size(); i++)
            if (((Action)g.actions.elementAt(i)).id.equals(id))
                fail("The action " + id + " already exists in " + groupName + ".");
        if (g.actions.size() >= 32)
            fail("The action group " + groupName + " is full.");
        g.actions.addElement(new Action(id, desc == null ? "" : desc, type == null ? "" : type, groupName));
    }

    void removeAction(String groupName, String id) {
        ActionGroup g = needGroup(groupName);
        for (int i = 0; i < g.actions.size(); i++) {
            if (((Action)g.actions.elementAt(i)).id.equals(id)) {
                g.actions.removeElementAt(i);
                return;
            }
        }
        fail("The action " + id + " is not in " + groupName + ".");
    }

    int[] actionHandles(Vector actions) {
        int[] h = new int[actions.size()];
        for (int i = 0; i < h.length; i++)
            h[i] = newHandle(actions.elementAt(i));
        return h;
    }

    public void PDAction_create(int ctx, String id, String desc, String type) {
        checkContext(ctx);
        addAction(PRIMARY, id, desc, type);
    }

    public int[] PDAction_list(int ctx) {
        checkContext(ctx);
        return actionHandles(needGroup(PRIMARY).actions);
    }

    Action actionAt(int h) {
        Object o = handle(h);
        if (!(o instanceof Action))
            fail("Handle " + h + " is not an action.");
        return (Action)o;
    }

    public String PDAction_getNativeId(int h) { return actionAt(h).id; }
    public String PDAction_getDescription(int h) { return actionAt(h).description; }
    public String PDAction_getType(int h) { return actionAt(h).type; }

    public void PDAction_delete(int ctx, String id) {
        checkContext(ctx);
        removeAction(PRIMARY, id);
    }

    public void PDActionGroup_create(int ctx, String name) {
        checkContext(ctx);
        need(name, "action group name");
        if (actionGroup(name) != null)
            fail("The action group " + name + " already exists.");
        actionGroups.addElement(new ActionGroup(name));
    }

    public void PDActionGroup_delete(int ctx, String name) {
        checkContext(ctx);
        if (PRIMARY.equals(name))
            fail("The action group " + name + " cannot be deleted.");
        actionGroups.removeElement(needGroup(name));
    }

    public String[] PDActionGroup_list(int ctx) {
        checkContext(ctx);
        String[] names = new String[actionGroups.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = ((ActionGroup)actionGroups.elementAt(i)).name;
        return names;
    }

    public void PDActionGroup_createAction(int ctx, String group, String id, String desc, String mask) {
        checkContext(ctx);
        addAction(group, id, desc, mask);
    }

    public void PDActionGroup_removeAction(int ctx, String group, String id) {
        checkContext(ctx);
        removeAction(group, id);
    }

    public int[] PDActionGroup_getMembers(int ctx, String group) {
        checkContext(ctx);
        return actionHandles(needGroup(group).actions);
    }

    // ------------------------------------------------------------------ GSO

    SSORes ssoRes(Hashtable h, String name, String what) {
        SSORes r = (SSORes)h.get(name == null ? "" : name);
        if (r == null)
            fail("The " + what + " " + name + " does not exist.");
        return r;
    }

    void createRes(Hashtable h, String name, String desc, String what) {
        need(name, what + " name");
        if (ssoWebs.get(name) != null || ssoGroups.get(name) != null)
            fail("The GSO resource or resource group " + name + " already exists.");
        SSORes r = new SSORes();
        r.name = name; r.description = desc == null ? "" : desc;
        h.put(name, r);
    }

    void deleteRes(Hashtable h, String name, String what, int type) {
        ssoRes(h, name, what);
        for (Enumeration e = ssoGroups.elements(); e.hasMoreElements();)
            ((SSORes)e.nextElement()).members.removeElement(name);
        for (int i = creds.size() - 1; i >= 0; i--) {
            Cred c = (Cred)creds.elementAt(i);
            if (c.type == type && c.resource.equals(name))
                creds.removeElementAt(i);
        }
        h.remove(name);
    }

    SSORes resAt(int h) {
        Object o = handle(h);
        if (!(o instanceof SSORes))
            fail("Handle " + h + " is not a GSO resource.");
        return (SSORes)o;
    }

    public void SSOWeb_create(int ctx, String name, String desc) {
        checkContext(ctx);
        createRes(ssoWebs, name, desc, "GSO resource");
    }

    public String[] SSOWeb_list(int ctx) {
        checkContext(ctx);
        return list(ssoWebs, null, 0);
    }

    public int SSOWeb_get(int ctx, String name) {
        checkContext(ctx);
        return newHandle(ssoRes(ssoWebs, name, "GSO resource").copy());
    }

    public String SSOWeb_getNativeId(int h) { return resAt(h).name; }
    public String SSOWeb_getDescription(int h) { return resAt(h).description; }

    public void SSOWeb_delete(int ctx, String name) {
        checkContext(ctx);
        deleteRes(ssoWebs, name, "GSO resource", 0);
    }

    public void SSOGroup_create(int ctx, String name, String desc) {
        checkContext(ctx);
        createRes(ssoGroups, name, desc, "GSO resource group");
    }

    public String[] SSOGroup_list(int ctx) {
        checkContext(ctx);
        return list(ssoGroups, null, 0);
    }

    public int SSOGroup_get(int ctx, String name) {
        checkContext(ctx);
        return newHandle(ssoRes(ssoGroups, name, "GSO resource group").copy());
    }

    public String SSOGroup_getNativeId(int h) { return resAt(h).name; }
    public String SSOGroup_getDescription(int h) { return resAt(h).description; }

    public String[] SSOGroup_getMembers(int h) {
        Vector v = (Vector)resAt(h).members.clone();
        sort(v);
        return toArray(v);
    }

    /** A member of a resource group is a GSO resource. */
    public void SSOGroup_addMember(int ctx, String name, String resource) {
        checkContext(ctx);
        SSORes g = ssoRes(ssoGroups, name, "GSO resource group");
        ssoRes(ssoWebs, resource, "GSO resource");
        if (g.members.contains(resource))
            fail("The GSO resource " + resource + " is already in " + name + ".");
        g.members.addElement(resource);
    }

    public void SSOGroup_removeMember(int ctx, String name, String resource) {
        checkContext(ctx);
        if (!ssoRes(ssoGroups, name, "GSO resource group").members.removeElement(resource))
            fail("The GSO resource " + resource + " is not in " + name + ".");
    }

    public void SSOGroup_delete(int ctx, String name) {
        checkContext(ctx);
        deleteRes(ssoGroups, name, "GSO resource group", 1);
    }

    Cred findCred(String resource, int type, String user) {
        for (int i = 0; i < creds.size(); i++) {
            Cred c = (Cred)creds.elementAt(i);
            if (c.type == type && c.resource.equals(resource) && c.user.equals(user))
                return c;
        }
        return null;
    }

    Cred cred(String resource, int type, String user) {
        Cred c = findCred(resource, type, user);
        if (c == null)
            fail("The user " + user + " has no GSO credential for " + resource + ".");
        return c;
    }

    /** The resource is a GSO resource (type 0) or a resource group (type 1); the owner a user. */
    public void SSOCred_create(int ctx, String resource, int type, String user, String ssoUser, String ssoPwd) {
        checkContext(ctx);
        if (type != 0 && type != 1)
            fail("The GSO credential type " + type + " is not valid.");
        ssoRes(type == 0 ? ssoWebs : ssoGroups, resource, type == 0 ? "GSO resource" : "GSO resource group");
        user(user);
        need(ssoUser, "GSO user name");
        if (findCred(resource, type, user) != null)
            fail("The user " + user + " already has a GSO credential for " + resource + ".");
        Cred c = new Cred();
        c.resource = resource; c.type = type; c.user = user; c.ssoUser = ssoUser;
        c.ssoPwd = ssoPwd == null ? "" : ssoPwd;
        creds.addElement(c);
    }

    public int[] SSOCred_list(int ctx, String user) {
        checkContext(ctx);
        Vector v = new Vector();
        for (int i = 0; i < creds.size(); i++) {
            Cred c = (Cred)creds.elementAt(i);
            if (c.user.equals(user))
                v.addElement(c.copy());
        }
        int[] h = new int[v.size()];
        for (int i = 0; i < h.length; i++)
            h[i] = newHandle(v.elementAt(i));
        return h;
    }

    Cred credAt(int h) {
        Object o = handle(h);
        if (!(o instanceof Cred))
            fail("Handle " + h + " is not a GSO credential.");
        return (Cred)o;
    }

    public int SSOCred_getType(int h) { return credAt(h).type; }
    public String SSOCred_getUserId(int h) { return credAt(h).user; }
    public String SSOCred_getSSOUser(int h) { return credAt(h).ssoUser; }
    public String SSOCred_getSSOPwd(int h) { return credAt(h).ssoPwd; }
    public String SSOCred_getNativeId(int h) { return credAt(h).resource; }

    public int SSOCred_get(int ctx, String resource, int type, String user) {
        checkContext(ctx);
        return newHandle(cred(resource, type, user).copy());
    }

    public void SSOCred_modify(int ctx, String resource, int type, String user, String ssoUser, String ssoPwd) {
        checkContext(ctx);
        Cred c = cred(resource, type, user);
        need(ssoUser, "GSO user name");
        c.ssoUser = ssoUser;
        c.ssoPwd = ssoPwd == null ? "" : ssoPwd;
    }

    public void SSOCred_delete(int ctx, String resource, int type, String user) {
        checkContext(ctx);
        creds.removeElement(cred(resource, type, user));
    }
}
