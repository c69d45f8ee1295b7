/*
 * Drives one TechMgr instance through its console jobs and also checks helper classes directly:
 * Exec, CglSimpleSort, ViewBox, filter expressions and CommandItem. All tests share the one window
 * and the user defaults it holds. Button presses go through the base class helpers on the event
 * thread; a press that opens a modal dialog is posted without waiting, and the test then looks the
 * dialog up by window name or by button text. Message text is searched in both labels and text
 * components.
 */
package com.syrerio.cmgr.techMgr.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.util.CglSimpleSort;
import com.syrerio.cmgr.cgl.util.CglSortInterface;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.expr.EqualTo;
import com.syrerio.cmgr.cgl.expr.Expression;
import com.syrerio.cmgr.cgl.expr.ExpressionFormat;
import com.syrerio.cmgr.cgl.expr.Matches;
import com.syrerio.cmgr.cgl.expr.StringConst;
import com.syrerio.cmgr.cgl.util.Exec;
import com.syrerio.cmgr.common.bboard.StringBBData;
import com.syrerio.cmgr.cgl.vbox.IconView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The TechMgr console jobs: start with the intro tab, switch modules,
 * reset, lock/unlock, exit query and size saving, custom commands, the
 * licence list.  Run under Xvfb.  The module search sees the intro module
 * and a fixture module only.
 */
public class TechMgrTest extends TechMgrTestBase {
    @BeforeClass
    public static void setUp() throws Exception {
        start(new String[0]);
    }

    @Test
    public void startsWithIntroTabAndModulesMenuSwitchesTabs() throws Exception {
        // The temp class path lets the module search find only the intro and fixture modules,
        // hence two tabs.
        assertEquals(2, tm.tabbedPane.getTabCount());
        click((AbstractButton) find(tm.getJMenuBar(), "fixtureModule"), true);
        assertEquals("fixtureModule", tm.activeModule.getModuleName());
        assertEquals(tm.activeModule.getPanel(), tm.tabbedPane.getSelectedComponent());

        click((AbstractButton) find(tm.getJMenuBar(), "introModule"), true);
        assertEquals("introModule", tm.activeModule.getModuleName());
        // the intro module goes first
        assertEquals(tm.activeModule.getPanel(), tm.tabbedPane.getComponentAt(0));
        assertEquals(0, tm.tabbedPane.getSelectedIndex());

        // The busy cursor is set first so that reset is seen to clear it.
        CglConstants.busyCursor(true);
        click(tm.resetMI, true);
        assertFalse(CglConstants.isBusy());
    }

    @Test
    public void lockAsksPasswordAndUnlocksOnlyWithIt() throws Exception {
        // Not waited on, as the lock dialog is shown while the click runs.
        click(tm.lockMI, false);
        Window ld = waitWindow("LockDialog");
        setText(ld, "passTF", "pw1");
        setText(ld, "verifyTF", "pw1");
        click((AbstractButton) find(ld, "okButton"), false);
        // The lock panel appears only after the dialog is handled on the event thread; polls up to
        // 50 times at 100 ms, about 5 s.
        for (int n = 0; n < 50 && (tm.lockPanel == null || !tm.lockPanel.isShowing()); n++)
            Thread.sleep(100);
        assertTrue(tm.lockPanel.isShowing());
        assertFalse(tm.lockMI.isEnabled());

        // A wrong password must leave the lock panel in place.
        setText(tm.lockPanel, "unlockTF", "wrong");
        click((AbstractButton) find(tm.lockPanel, "unlockPB"), true);
        assertTrue(tm.lockPanel.isShowing());

        setText(tm.lockPanel, "unlockTF", "pw1");
        click((AbstractButton) find(tm.lockPanel, "unlockPB"), true);
        assertFalse(tm.lockPanel.isShowing());
        assertTrue(tm.tabbedPane.isShowing());
    }

    @Test
    public void exitAsksFirstAndSavesTheSize() throws Exception {
        // Both defaults are on, so closing first asks the query and, once it is accepted, saves
        // the size.
        UserDefaults.setBoolean("queryOnExit", Boolean.TRUE);
        UserDefaults.setBoolean("saveSizeOnExit", Boolean.TRUE);
        // Answering no must report the close as not done; answering yes must report it done and
        // store xSize.
        assertFalse(closeAnswering("noToOneLabel"));
        assertTrue(closeAnswering("yesToOneLabel"));
        assertEquals(tm.getWidth(), UserDefaults.getInt("xSize", 0));
        assertTrue(new File(TechMgr.defaultDir, ".techMgrrc").length() > 0);
    }

    /** closes the window through windowCancel, answering the exit query */
    static boolean closeAnswering(String answer) throws Exception {
        // windowCancel is posted with invokeLater because the exit query blocks it until answered;
        // this thread then finds the query by its button text and clicks the answer. done is a
        // one-element array so the inner class can set it.
        final CglWindowEvent ev = new CglWindowEvent(tm, CglWindowEvent.CANCEL);
        final boolean[] done = { false };
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                tm.windowCancel(ev);
                done[0] = true;
            }
        });
        click(findText(waitModal(answer), answer), true);
        // Gives windowCancel up to about 5 s to return after the answer.
        for (int n = 0; n < 50 && !done[0]; n++)
            Thread.sleep(100);
        assertTrue(done[0]);
        return ev.getSuccess();
    }

    @Test
    public void customCommandsAreEditedReorderedAndRun() throws Exception {
        // shown by the allowCustomCommands resource of the test resources
        assertEquals(tm.objectMenu, ((javax.swing.JPopupMenu) tm.commandMI.getParent()).getInvoker());
        click(tm.commandMI, true);
        final CommandItemDialog cid = (CommandItemDialog) waitWindow("CommandItemDialog");
        File out = new File(tmp, "cmd.out");
        // All three commands write to the same file, so its content shows which command ran.
        String[][] cmds = { { "first", "echo one" }, { "second", "echo two" }, { "third", "echo three" } };
        for (int i = 0; i < cmds.length; i++) {
            setText(cid, "workTF", cmds[i][0]);
            setText(cid, "commandTF", cmds[i][1]);
            click(cid.outputToFileCB, true);
            setText(cid, "outputToFileTF", out.getPath());
            click(cid.addPB, true);
        }
        // delete "third", move "second" up, change the command of "first"
        select(cid.viewBox, 2);
        click(cid.deletePB, true);
        // After "third" (index 2) is deleted the list is first, second; moving index 1 up gives
        // second, first; index 1 is then "first", whose command becomes "echo uno".
        select(cid.viewBox, 1);
        click(cid.upPB, true);
        select(cid.viewBox, 1);
        setText(cid, "commandTF", "echo uno");
        click(cid.modifyPB, true);
        // Apply hands the edited list to the active module, which is read back below.
        click(cid.getApplyButton(), true);

        Vector items = tm.activeModule.getCommandItems();
        assertEquals(2, items.size());
        assertEquals("second", ((CommandItem) items.elementAt(0)).getName());
        assertEquals("echo uno", ((CommandItem) items.elementAt(1)).getCommand());

        // A command is reached through an objectMenu entry named after it.
        AbstractButton first = (AbstractButton) find(tm.objectMenu, "first");
        assertNotNull(first);
        click(first, true);
        // echo adds a newline; "uno" shows the modified command of "first" ran.
        assertEquals("uno\n", new String(Files.readAllBytes(out.toPath())));
        click(cid.getCancelButton(), true);
    }

    @Test
    public void customCommandGetsEachObjectNameAsOneArgument() throws Exception {
        File out = new File(tmp, "args.out");
        CommandItem ci = new CommandItem("args");
        // printf '%s|' prints each argument followed by "|", so "my disk" passed as one argument
        // gives "my disk|tmp|", while splitting it at the space would give "my|disk|tmp|".
        ci.setCommand("printf '%s|'");
        ci.setNeedObjects(true);
        ci.setOutputToFileName(out.getPath());
        Vector names = new Vector();
        names.addElement("my disk");
        names.addElement("tmp");
        ci.executeCommand(tm, null, names);
        assertEquals("my disk|tmp|", new String(Files.readAllBytes(out.toPath())));
    }

    @Test(timeout = 60000)
    public void customCommandWithLargeOutputFinishes() throws Exception {
        // more output than a pipe holds, on both stdout and stderr
        Exec exec = new Exec();
        // 200000 bytes on stdout and 100000 on stderr, each more than a pipe buffer holds, so the
        // run can end only if both streams are drained while the child runs; the timeout turns a
        // hang into a failure.
        exec.setCommandString("head -c 200000 /dev/zero; head -c 100000 /dev/zero 1>&2");
        assertEquals(0, exec.execCmd(Exec.FROMFILE));
        // Only the stdout bytes are counted in the output string.
        assertEquals(200000, exec.getOutputString().length());
    }

    @Test
    public void sortingASortedListTakesFewComparisons() throws Exception {
        Vector list = new Vector();
        for (int i = 0; i < 10000; i++)
            list.addElement(new Integer(i));
        // An array so the inner comparator can count.
        final int[] count = new int[1];
        // The input is already ascending; a quadratic sort would need about 10000 * 10000 / 2 = 50
        // million comparisons, n log n about 10000 * 14 = 140000, well under the bound of one
        // million.
        new CglSimpleSort(list, CglSimpleSort.ASCENDING, new CglSortInterface() {
            public int compare(Object o1, Object o2) {
                count[0]++;
                return ((Integer) o1).compareTo((Integer) o2);
            }
        }).sort();
        for (int i = 0; i < 10000; i++)
            assertEquals(new Integer(i), list.elementAt(i));
        // about n log n, not n * n
        assertTrue("comparisons: " + count[0], count[0] < 1000000);
    }

    @Test
    public void viewBoxKeepsItemsAddedBeforeAViewAndKnowsAnIconView() throws Exception {
        final Object[] res = new Object[3];
        // The view box is built and queried on the event thread; results come out through res.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ViewBox vb = new ViewBox("testBox", tm);
                // The item is added before any view is set and must still be counted.
                vb.addItem(new ViewBoxItem("early", "early"));
                res[0] = new Integer(vb.getItemCount());
                vb.setCurrentView(new IconView(vb));
                res[1] = new Integer(vb.getCurrentViewType());
                // No item has been opened, so the open item is null.
                res[2] = vb.getOpenItem();
            }
        });
        assertEquals(new Integer(1), res[0]);
        assertEquals(new Integer(ViewBox.ICON_VIEW), res[1]);
        assertEquals(null, res[2]);
    }

    /**
     * Selects by index in the current item order, on the event thread, passing true for both
     * selectItem flags.
     */
    static void select(final ViewBox vb, final int i) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                vb.selectItem((ViewBoxItem) vb.getItems().elementAt(i), true, true);
            }
        });
    }

    @Test
    public void licenseDialogListsTheLicencesRefused() throws Exception {
        click(tm.licenseMI, true);
        Window ld = waitWindow("LicenseDialog");
        final ViewBox vb = (ViewBox) find(ld, "moduleList");
        // The base class writes a single licence line, so one module is listed.
        assertEquals(1, vb.getItemCount());
        select(vb, 0);
        AbstractButton invalid = (AbstractButton) find(ld, "invalidPB");
        assertTrue(invalid.isEnabled());
        // Not waited on: the press shows a modal message.
        click(invalid, false);
        JDialog msg = waitModal("OK");
        // The refusal reason is looked up among labels and text components of the message.
        assertNotNull(findLabel(msg, "keysNotMatchErr"));
        click(findText(msg, "OK"), true);
    }

    @Test
    public void taskManagerSuspendsResumesAndAbortsABackgroundThread() throws Exception {
        click(tm.taskMgrMI, true);
        Window d = waitWindow("TaskManager");
        // The job runs until threadContinue returns false, checking every 20 ms; interrupts are
        // ignored, so only the thread's own state ends it.
        final CglThread job = new CglThread(this, new Runnable() {
            public void run() {
                CglThread me = (CglThread) Thread.currentThread();
                while (me.threadContinue()) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }, "testJob");
        job.start();
        final ViewBox vb = (ViewBox) find(d, "viewBox");
        // Waits up to about 5 s for the task manager to list the job, then takes the last row.
        for (int n = 0; n < 50 && vb.getItemCount() == 0; n++)
            Thread.sleep(100);
        select(vb, vb.getItemCount() - 1);
        click((AbstractButton) find(d, "toolBarSuspendPB"), true);
        assertEquals(CglThread.INTERRUPTED, job.getThreadState());
        // selecting again enables the actions for the new state
        select(vb, vb.getItemCount() - 1);
        click((AbstractButton) find(d, "toolBarResumePB"), true);
        assertEquals(CglThread.RUNNING, job.getThreadState());
        select(vb, vb.getItemCount() - 1);
        click((AbstractButton) find(d, "toolBarAbortPB"), true);
        // Bounds the wait for the loop to see the abort and end.
        job.join(5000);
        assertEquals(CglThread.ABORTED, job.getThreadState());
    }

    @Test
    public void bulletinBoardAndPasteBufferExchangeData() throws Exception {
        click(tm.pasteBufferMI, true);
        Window pb = waitWindow("PasteBuffer");
        click(tm.bboardMI, true);
        Window bb = waitWindow("BulletinBoard");
        Vector strings = new Vector();
        strings.addElement("host1");
        // Fills the paste buffer directly with one string, without the GUI.
        TechMgr.getPasteBuffer().copyInto(new StringBBData(tm.getParentList(), strings));
        assertTrue(TechMgr.getPasteBuffer().hasData());

        // Paste copies the buffer onto the board as one item.
        click((AbstractButton) find(bb, "pasteTBB"), true);
        ViewBox board = (ViewBox) find(bb, "bulletinBoard");
        assertEquals(1, board.getItemCount());

        // The buffer is cleared first so that copying from the board is seen to refill it.
        click((AbstractButton) find(pb, "clearPB"), true);
        assertFalse(TechMgr.getPasteBuffer().hasData());
        select(board, 0);
        click((AbstractButton) find(bb, "copyTBB"), true);
        assertTrue(TechMgr.getPasteBuffer().hasData());
        click((AbstractButton) find(bb, "removeTBB"), true);
        assertEquals(0, board.getItemCount());
    }

    /** a filter list with one condition alone in parentheses, as the view box filter panel makes */
    @Test(timeout = 20000)
    public void filterWithOneConditionInParenthesesIsBuilt() throws Exception {
        Expression a = new EqualTo(new StringConst("x"), new StringConst("x"), Expression.CONJ_NOT_SET);
        a.addLeftParen();
        a.addRightParen();
        Expression b = new EqualTo(new StringConst("y"), new StringConst("z"), Expression.CONJ_OR);
        Vector list = new Vector();
        list.addElement(a);
        list.addElement(b);
        // Builds the tree from a list that evaluates to (x = x) OR (y = z), which is true because
        // the first condition holds.
        Expression tree = ExpressionFormat.convertToTree(list);
        assertTrue(tree.evalBoolean(null));
        // the list the filter panel still shows keeps its parentheses
        assertEquals(1, a.leftParenCount());
        assertEquals(1, a.rightParenCount());
    }

    /** "matches" filters: all of the pattern must be met, its last part at the end of the text */
    @Test
    public void matchesFilterNeedsTheWholePattern() throws Exception {
        // Traced: "" fails "abc"; "ab" fails "ab*c" since the final c is missing; "abcabc" meets
        // "*abc" and "x.log.log" meets "*.log" because each ends with the last part; "abc" meets
        // "a*".
        assertFalse(matches("", "abc"));
        assertFalse(matches("ab", "ab*c"));
        assertTrue(matches("abcabc", "*abc"));
        assertTrue(matches("x.log.log", "*.log"));
        assertTrue(matches("abc", "a*"));
    }

    static boolean matches(String text, String pattern) {
        return new Matches(new StringConst(text), new StringConst(pattern), Expression.CONJ_NOT_SET)
            .evalBoolean(null);
    }

    /**
     * Searches depth-first for a label or text component whose text contains the string;
     * String.valueOf turns a null label text into "null" instead of failing.
     */
    static Component findLabel(Container c, String text) {
        Component[] ks = c.getComponents();
        for (int i = 0; i < ks.length; i++) {
            if (ks[i] instanceof javax.swing.JLabel && String.valueOf(((javax.swing.JLabel) ks[i]).getText()).indexOf(text) >= 0)
                return ks[i];
            if (ks[i] instanceof JTextComponent && ((JTextComponent) ks[i]).getText().indexOf(text) >= 0)
                return ks[i];
            if (ks[i] instanceof Container) {
                Component r = findLabel((Container) ks[i], text);
                if (r != null)
                    return r;
            }
        }
        return null;
    }
}
