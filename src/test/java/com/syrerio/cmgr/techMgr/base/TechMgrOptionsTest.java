/*
 * Exercises the TechMgr options dialogs against one instance started with a defaults table,
 * written as if by an earlier run, that lists the fixture module before the intro module. The
 * module order test checks that this order is restored, and the tests read .techMgrrc back through
 * savedDefaults to see what the dialogs stored. Dialogs are driven by component name through the
 * base class helpers, and list and choice selections are made on the event thread.
 */
package com.syrerio.cmgr.techMgr.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.base.CglChoice;
import com.syrerio.cmgr.cgl.vbox.CglList;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Options jobs of the TechMgr console: module order and visibility kept
 * in .techMgrrc, GUI defaults (look-and-feel), File > Print of the active
 * view, and the namespace/contents view options.  Run under Xvfb.
 */
public class TechMgrOptionsTest extends TechMgrTestBase {

    @BeforeClass
    public static void setUp() throws Exception {
        // a former run saved the fixture module before the intro module
        Hashtable saved = new Hashtable();
        // This order becomes the expected tab order: the fixture module at index 0, the intro
        // module at index 1.
        Vector vis = new Vector();
        vis.addElement("fixtureModule");
        vis.addElement("introModule");
        saved.put("VisibleModules", vis);
        saved.put("HiddenModules", new Vector());
        // start serializes this table into .techMgrrc before TechMgr is built.
        start(new String[0], saved);
    }

    static Hashtable savedDefaults() throws Exception {
        // The file holds one serialized Hashtable, the same form start writes.
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(
                new File(TechMgr.defaultDir, ".techMgrrc")));
        Hashtable h = (Hashtable) in.readObject();
        in.close();
        return h;
    }

    @Test
    public void moduleOrderIsRestoredAndHidingIsSaved() throws Exception {
        assertEquals("fixtureModule", tm.activeModule.getModuleName());
        // Tab 0 holds the fixture panel, so the saved order, not the default one, decided the
        // tabs.
        assertEquals(tm.activeModule.getPanel(), tm.tabbedPane.getComponentAt(0));

        click(tm.tmOptionsMI, true);
        Window d = waitWindow("TechMgrOptions");
        final CglList visible = (CglList) find(d, "visibleList");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Index 1 is the intro module in the restored order.
                visible.select(1, true);
            }
        });
        // With introModule selected, outButton and then okButton should leave one tab and save
        // introModule as hidden.
        click((AbstractButton) find(d, "outButton"), true);
        click((AbstractButton) find(d, "okButton"), true);

        assertEquals(1, tm.tabbedPane.getTabCount());
        Hashtable h = savedDefaults();
        // Vector.toString gives the "[a, b]" form.
        assertEquals("[fixtureModule]", h.get("VisibleModules").toString());
        assertEquals("[introModule]", h.get("HiddenModules").toString());
    }

    @Test
    public void guiDefaultsSwitchToMotif() throws Exception {
        click(tm.guiMI, true);
        Window d = waitWindow("GuiDefaultsDialog");
        final CglChoice laf = (CglChoice) find(d, "lafChoice");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                laf.setSelectedItem("CDE/Motif");
            }
        });
        click((AbstractButton) find(d, "okButton"), true);
        assertEquals("CDE/Motif", UIManager.getLookAndFeel().getName());
        // The chosen look-and-feel is stored in the defaults under CurrentLaF.
        assertEquals("CDE/Motif", savedDefaults().get("CurrentLaF"));
    }

    @Test
    public void printWritesTheActiveViewToAFileAndAPrintCommand() throws Exception {
        assertTrue(tm.printMI.isEnabled());
        click(tm.printMI, true);
        Window d = waitWindow("PrintViewDialog");
        // Both destinations are turned on, so one print writes the file and runs the command.
        click((AbstractButton) find(d, "toFileCB"), true);
        File out = new File(tmp, "print.txt");
        setText(d, "fileNameTF", out.getPath());
        // the print command gets the printout file as its last argument
        click((AbstractButton) find(d, "toPrinterCB"), true);
        File spool = new File(tmp, "spool");
        spool.mkdirs();
        // cp -t DIR copies the file given last into DIR, so the spool dir should end up with
        // exactly one file whose text equals the file printout.
        setText(d, "printCmdTF", "cp -t " + spool.getPath());
        click((AbstractButton) find(d, "printPB"), true);
        String text = new String(Files.readAllBytes(out.toPath()));
        assertTrue(text, text.indexOf("row1") >= 0 && text.indexOf("value2") >= 0);
        File[] printed = spool.listFiles();
        assertEquals(1, printed.length);
        assertEquals(text, new String(Files.readAllBytes(printed[0].toPath())));
    }

    @Test
    public void namespaceAndContentsOptionsOpenForTheActiveViews() throws Exception {
        assertTrue(tm.namespaceMI.isEnabled());
        // Posted without waiting: if the dialog is modal, showing it blocks the event-thread call
        // until it closes.
        click(tm.namespaceMI, false);
        Window d = waitWindow("ViewBoxOptionsDialog");
        click((AbstractButton) find(d, "cancelButton"), true);
        assertTrue(tm.contentsMI.isEnabled());
        click(tm.contentsMI, false);
        d = waitWindow("ViewBoxOptionsDialog");
        // Both items open a ViewBoxOptionsDialog; the title tells the contents one apart.
        assertTrue(((java.awt.Dialog) d).getTitle().startsWith("contentsTitle"));
        click((AbstractButton) find(d, "cancelButton"), true);
    }
}
