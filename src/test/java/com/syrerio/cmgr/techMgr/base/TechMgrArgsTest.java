/*
 * Checks two command-line options of TechMgr: one instance started in-process with -a -o DIR,
 * whose auto-test menu and event log are checked, and a separate JVM run with -version. The child
 * JVM needs the class path this test run began with, because the base class start rewrites
 * java.class.path to a temp tree, so startClassPath captures it when the class loads, before setUp
 * runs.
 */
package com.syrerio.cmgr.techMgr.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The command line of TechMgr: -a -o DIR opens the auto-test menu and
 * records the GUI events in DIR; -version prints the versions and exits.
 * Run under Xvfb.
 */
public class TechMgrArgsTest extends TechMgrTestBase {
    static File outDir;

    @BeforeClass
    public static void setUp() throws Exception {
        // A fresh dir, so an autotest.log found there can only come from this run.
        outDir = Files.createTempDirectory("autotest").toFile();
        start(new String[] { "-a", "-o", outDir.getPath() });
    }

    @Test
    public void autoTestMenuIsAddedAndEventsAreRecorded() throws Exception {
        assertNotNull(find(tm.getJMenuBar(), "autoTestMenu"));
        // The log is read as soon as the click returns, so the action must already be logged by
        // the time doClick finishes.
        click(tm.resetMI, true);
        String log = new String(Files.readAllBytes(new File(outDir, "autotest.log").toPath()));
        assertTrue(log, log.indexOf("action resetMI") >= 0);
    }

    @Test
    public void versionPrintsTheVersionsAndExits() throws Exception {
        Vector cmd = new Vector();
        // The child uses the same Java runtime as the test JVM.
        cmd.addElement(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.addElement("--add-exports");
        cmd.addElement("java.desktop/com.sun.java.swing.plaf.motif=ALL-UNNAMED");
        // Keeps the child's home inside the test's temp dir.
        cmd.addElement("-Duser.home=" + new File(tmp, "home").getPath());
        cmd.addElement("-cp");
        cmd.addElement(realClassPath());
        cmd.addElement("com.syrerio.cmgr.techMgr.base.TechMgr");
        cmd.addElement("-version");
        ProcessBuilder pb = new ProcessBuilder(cmd);
        // Merging stderr into stdout means one stream holds all the child's text, and draining it
        // keeps the child from blocking on an unread pipe.
        pb.redirectErrorStream(true);
        Process p = pb.start();
        InputStream in = p.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads until end of stream, which comes when the child closes its output.
        while ((n = in.read(buf)) > 0)
            out.write(buf, 0, n);
        assertEquals(0, p.waitFor());
        String text = out.toString();
        assertTrue(text, text.indexOf(Versions.TM_VERSION.toString()) >= 0);
    }

    /** the class path the test JVM was started with (setUp changed java.class.path) */
    static String realClassPath() {
        // Under Maven Surefire this property holds the test class path; otherwise the path
        // captured at class load is used.
        return System.getProperty("surefire.test.class.path", startClassPath);
    }

    static String startClassPath = System.getProperty("java.class.path");
}
