package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.agent.DaemonFixture;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.common.agentComm.AgentUtility;
import com.syrerio.cmgr.common.agentComm.AuthDialog;
import com.syrerio.cmgr.common.dce.DceAuthCustomizer;
import com.syrerio.cmgr.common.dce.DceAuthStore;
import com.syrerio.cmgr.common.system.OS;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.manObj.base.ManagedObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * Test helper (not a test): the running agent (DaemonFixture) called the way the DCE consoles
 * call it, through AgentUtility with the system login of the agent's privileged test user and the
 * DCE login of the cell admin cached for the host, so no authentication dialog opens.
 * <p>
 * The DCE managed objects name the libraries they need on the agent (jdce.jar with the jdce
 * classes, jdcelib.jar with the jdce library, dce_scripts.jar with the DCE scripts; the DCE
 * download object also cmgr-dce.jar with the DCE managed object classes); the consoles send them
 * from the folder of this system under the lib folder of their base directory. They are made here
 * from the compiled classes, the stand-in libjdce.so found on java.library.path and the stand-in
 * scripts in stubs/dce, signed with the agent's key.
 */
public final class DceAgent {

    public static final String HOST = "localhost";

    /**
     * The frame is cached; once it is set, setup returns it without building the jars again.
     */
    private static CglFrame frame = null;

    private DceAgent() {
    }

    public static synchronized CglFrame setup() throws Exception {
        if (frame != null) {
            return frame;
        }
        File base = DaemonFixture.setup();
        // the libraries of this system: lib/<OS full name>
        File lib = new File(new File(base, "lib"), OS.getFullName());
        lib.mkdirs();
        // Takes the first libjdce.so on java.library.path; if there is none, so stays null and
        // makeJar fails with an exception.
        File so = null;
        StringTokenizer st = new StringTokenizer(System.getProperty("java.library.path"),
                                                 File.pathSeparator);
        while (so == null && st.hasMoreTokens()) {
            File f = new File(st.nextToken(), "libjdce.so");
            if (f.isFile()) {
                so = f;
            }
        }
        File keystore = new File(base, "etc/security/keystore.cmgr");
        makeJar(new File(lib, "jdcelib.jar"), new File[] {so}, keystore);
        // A relative path, resolved against the working directory of the test run.
        File[] scripts = new File("stubs/dce").listFiles();
        java.util.Vector v = new java.util.Vector();
        for (int i = 0; i < scripts.length; i++) {
            if (scripts[i].getName().endsWith(".sh")) {
                v.addElement(scripts[i]);
            }
        }
        File[] sh = new File[v.size()];
        v.copyInto(sh);
        makeJar(new File(lib, "dce_scripts.jar"), sh, keystore);
        // The class root must be a directory; when it is not, addClasses finds no files and the
        // jars hold only their version entry.
        File classes = new File(com.syrerio.cmgr.jdce.base.Cell.class.getProtectionDomain()
                                .getCodeSource().getLocation().toURI());
        v = new java.util.Vector();
        addClasses(classes, new File(classes, "com/syrerio/cmgr/jdce"), v);
        File[] jdce = new File[v.size()];
        v.copyInto(jdce);
        // Entry names are taken relative to the class root, so the package paths are kept inside
        // the jar.
        makeJar(new File(lib, "jdce.jar"), jdce, keystore, classes);
        v = new java.util.Vector();
        addClasses(classes, new File(classes, "com/syrerio/cmgr/manObj/dce"), v);
        File[] dceMOs = new File[v.size()];
        v.copyInto(dceMOs);
        makeJar(new File(lib, "cmgr-dce.jar"), dceMOs, keystore, classes);

        // Registers the DCE login editor and caches both logins for HOST, so consoles find them
        // without opening a dialog.
        AuthDialog.AddEditor(new DceAuthCustomizer());
        DceAuthStore.SetAuth(HOST, new DceAuthentication(DceCall.ADMIN, DceCall.adminPassword()));
        AgentUtility.SetAuth(HOST, new SystemAuthentication(DaemonFixture.ADMIN,
                                                            DaemonFixture.PASSWORD));
        frame = new CglFrame("DceTestFrame");
        return frame;
    }

    /**
     * Clearing the frame makes the next setup build everything again against a freshly started
     * daemon.
     */
    public static void cleanup() throws Exception {
        frame = null;
        DaemonFixture.cleanup();
    }

    public static Object call(ManagedObject mo, String method, Object[] args, Class[] classes)
        throws Exception {
        // setup() is called on every call, so callers do not need to prepare the agent first.
        return AgentUtility.OneShotExecutionWithResult(setup(), mo, HOST, method, args, classes,
                                                       false);
    }

    private static void addClasses(File root, File dir, java.util.Vector v) {
        File[] fs = dir.listFiles();
        for (int i = 0; fs != null && i < fs.length; i++) {
            if (fs[i].isDirectory()) {
                addClasses(root, fs[i], v);
            } else if (fs[i].getName().endsWith(".class")) {
                v.addElement(fs[i]);
            }
        }
    }

    private static void makeJar(File jar, File[] files, File keystore) throws Exception {
        makeJar(jar, files, keystore, null);
    }

    /**
     * Entries are named by their path under root, or by their file name when root is null.
     */
    private static void makeJar(File jar, File[] files, File keystore, File root)
        throws Exception {
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new JarEntry("version"));
        // Each jar starts with a version entry holding DCE_MO_VERSION and a newline.
        out.write((Versions.DCE_MO_VERSION.toString() + "\n").getBytes());
        out.closeEntry();
        byte[] buf = new byte[8192];
        for (int i = 0; i < files.length; i++) {
            // Drops the root and its separator, e.g. root /x/classes and /x/classes/com/a/B.class
            // give com/a/B.class.
            String name = root == null ? files[i].getName()
                : files[i].getPath().substring(root.getPath().length() + 1);
            out.putNextEntry(new JarEntry(name));
            java.io.FileInputStream in = new java.io.FileInputStream(files[i]);
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            out.closeEntry();
        }
        out.close();
        ProcessBuilder pb = new ProcessBuilder(new String[] {
            System.getProperty("java.home") + "/bin/jarsigner", "-keystore", keystore.getPath(),
            "-storepass", "<keystore-password>", jar.getPath(), "cmgr"});
        // jarsigner's output is discarded; only its exit code decides success.
        pb.redirectErrorStream(true);
        pb.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        if (pb.start().waitFor() != 0) {
            throw new IOException("jarsigner failed for " + jar);
        }
    }
}
