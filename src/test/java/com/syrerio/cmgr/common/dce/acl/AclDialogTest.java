/*
 * Runs AclDialog against a cell created for this JVM, after logging in as cell_admin through
 * DceLoginDialog. System properties place the cell file, the local files and the audit trail in a
 * new temp directory. The dialog lists two principals with every listed object edited at once, so
 * each add or delete applies to both, and after each step the stored ACLs are read back through
 * Acl. runAndWait starts an action on the event thread, then waits out the dialog's worker thread
 * while answering any option pane and recording its text; that recorded text is how the refusal of
 * the second add is seen.
 */
package com.syrerio.cmgr.common.dce.acl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.common.dce.DceLoginDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * The ACL editor on two principals of the stand-in cell: an entry added to both, a second add
 * refused on both as an existing entry, then the entry deleted from both.
 */
public class AclDialogTest {

  static final int PRINCIPAL = 1073742848;
  /**
   * Texts of the option panes answerDialogs has answered. The test clears it before the second
   * add.
   */
  static final Vector messages = new Vector();

  /**
   * Depth-first search by component name, root first; returns null when no component has that
   * name.
   */
  static Component findNamed(Component c, String name) {
    if (name.equals(c.getName())) {
      return c;
    }
    if (c instanceof Container) {
      Component[] cs = ((Container) c).getComponents();
      for (int i = 0; i < cs.length; i++) {
        Component r = findNamed(cs[i], name);
        if (r != null) {
          return r;
        }
      }
    }
    return null;
  }

  /** Answers the option panes the editor shows, keeping their messages. */
  static void answerDialogs() {
    Window[] w = Window.getWindows();
    for (int i = 0; i < w.length; i++) {
      // Only showing dialogs whose content pane begins with a JOptionPane are answered. The
      // message is recorded right away, while the answer is given later on the event thread.
      if (w[i].isShowing() && w[i] instanceof JDialog) {
        Container cp = ((JDialog) w[i]).getContentPane();
        if (cp.getComponentCount() > 0 && cp.getComponent(0) instanceof JOptionPane) {
          final JOptionPane op = (JOptionPane) cp.getComponent(0);
          messages.addElement(String.valueOf(op.getMessage()));
          final Window win = w[i];
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              Object[] o = op.getOptions();
              // Panes with their own options get the first one, and others get OK_OPTION; hiding
              // the window then lets the modal call that showed it return.
              op.setValue(o != null && o.length > 0 ? o[0] : new Integer(JOptionPane.OK_OPTION));
              win.setVisible(false);
            }
          });
        }
      }
    }
  }

  static void runAndWait(final AclDialog dg, final Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
    // Polls up to 100 times at 100 ms, about 10 seconds, while the dialog's currThread is set. The
    // final empty invokeAndWait lets events already queued, such as the answers, run before the
    // caller checks results.
    for (int t = 0; t < 100 && dg.currThread != null; t++) {
      answerDialogs();
      Thread.sleep(100);
    }
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
  }

  static String perms(LoginContext ctx, String name, String user) throws Exception {
    // Builds a fresh Acl for the object and returns the permissions of the user's entry of type 3,
    // or null when no such entry exists.
    AclEntryItem e = new Acl(ctx, name, PRINCIPAL, 1).findAclEntry(3, user);
    return e == null ? null : e.getPerms();
  }

  /** Logs in as cell_admin through the DCE login dialog, on a fresh stand-in cell of this JVM. */
  static LoginContext login(CglFrame frame) throws Exception {
    // createTempFile yields a unique name; deleting that file and creating a directory with the
    // same name gives each run an empty place for a new cell file.
    File dir = File.createTempFile("acldlg", "");
    dir.delete();
    dir.mkdirs();
    System.setProperty("jdce.cell.file", new File(dir, "cell.ser").getPath());
    // credential files and the audit trail of the stand-in stay in the temp dir too
    System.setProperty("jdce.dcelocal", dir.getPath());
    System.setProperty("jdce.audit.dir", new File(dir, "audit").getPath());
    final DceLoginDialog ld = new DceLoginDialog(frame);
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        ((JTextComponent) findNamed(ld, "loginTF")).setText("cell_admin");
        ((JTextComponent) findNamed(ld, "passwdTF")).setText("-dce-");
        // An assertion failure here happens on the event thread, and invokeAndWait rethrows it to
        // the test wrapped in an InvocationTargetException.
        assertTrue(ld.executeApply());
      }
    });
    return LoginContext.getCurrentContext(DceLoginDialog.DCECONTEXT);
  }

  @Test
  public void addRefuseAndDeleteOnTwoObjects() throws Exception {
    final CglFrame frame = new CglFrame("aclTestFrame");
    final LoginContext ctx = login(frame);
    final String cell = ctx.getDomain();
    final Vector names = new Vector();
    names.addElement(cell + "/sec/principal/root");
    names.addElement(cell + "/sec/principal/daemon");
    final Vector types = new Vector();
    types.addElement(new Integer(PRINCIPAL));
    types.addElement(new Integer(PRINCIPAL));

    final AclDialog[] d = new AclDialog[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        d[0] = new AclDialog(frame, ctx, names, types);
        d[0].setCurrentAclType(1, true);
        d[0].hideAclTypes(18);
        d[0].setVisible(true);
        d[0].objTable.selectItem((ObjectItem) d[0].objTable.getItems().elementAt(0), true);
        // Options > edit all listed objects, not only the selected one
        d[0].editAllCB.setState(true);
      }
    });
    final AclDialog dg = d[0];
    assertNotNull(dg.aclPanel.getAcl());

    // The same Runnable serves both adds. It fills the entry panel with user "nobody", an empty
    // cell and the permissions, refreshes the component states, then clicks Add.
    Runnable add = new Runnable() {
      public void run() {
        dg.aclEntryPanel.setEntryType(3);
        dg.aclEntryPanel.setKey("nobody");
        dg.aclEntryPanel.setCell("");
        dg.aclEntryPanel.setPerms("rc-------");
        dg.aclEntryPanel.setComponentStates();
        dg.addEntryBtn.doClick();
      }
    };
    runAndWait(dg, add);
    assertEquals("rc-------", perms(ctx, (String) names.elementAt(0), "nobody"));
    // The recorded dialog messages serve as the failure text, so a failed add on the second
    // principal shows what the dialogs said.
    assertEquals(messages.toString(), "rc-------", perms(ctx, (String) names.elementAt(1), "nobody"));

    messages.removeAllElements();
    runAndWait(dg, add);
    // Adding the same entry again must bring up at least one dialog.
    assertTrue(messages.toString(), messages.size() > 0);

    runAndWait(dg, new Runnable() {
      public void run() {
        // The entry is found in the panel, selected in the table and deleted; both principals must
        // then have no entry for "nobody".
        AclEntryItem item = dg.aclPanel.findEntryItem(3, "nobody");
        dg.aclTable.selectItem(item, true);
        dg.delEntryBtn.doClick();
      }
    });
    assertNull(perms(ctx, (String) names.elementAt(0), "nobody"));
    assertNull(perms(ctx, (String) names.elementAt(1), "nobody"));
  }
}
