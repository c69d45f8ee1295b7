/*
 * Starts the TechMgr console once per JVM, pointed at a cell file and home directory in a new temp
 * directory, and selects its Security Manager tab. A daemon thread then polls every 100 ms: it
 * fills in and confirms password dialogs listed in passwords, and answers other dialogs that hold
 * an option pane after recording their text in messages. Tests drive the GUI by component name
 * through setText, click and menuItem. They wait for dialogs with window() and for the Security
 * Manager's load thread with settle(). They read dialog texts through allMessages() and clear
 * messages when they need a fresh start.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.common.dce.DceLoginDialog;
import com.syrerio.cmgr.techMgr.base.TechMgr;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test fixture (not a test): the TechMgr console on a fresh stand-in cell of its own, its DCE
 * Security Manager tab, and a watcher that answers the message dialogs and keeps their text.
 */
class SecGui {
  /**
   * Both fields are set on the event thread inside start(). A non-null secMgr marks the fixture as
   * started for every later caller.
   */
  static TechMgr techMgr = null;
  /**
   * SecurityManager here is the class of this package, which shadows java.lang.SecurityManager
   * because same-package types take precedence over the implicit java.lang import.
   */
  static SecurityManager secMgr = null;
  /**
   * The watcher thread appends to this Vector and test threads read or clear it. login() treats
   * any entry as a failed login, and tests pass allMessages() as the assertion text.
   */
  static final Vector messages = new Vector();
  /** Answers of the password dialogs, by dialog name (newPassD retypes, myPassD is the admin's). */
  static final java.util.Hashtable passwords = new java.util.Hashtable();

  /**
   * Synchronized and idempotent, so all test classes in one JVM share one console, one login and
   * one cell.
   */
  static synchronized SecurityManager start() throws Exception {
    if (secMgr != null) {
      return secMgr;
    }
    // createTempFile reserves a unique name. Deleting it and calling mkdirs turns that name into a
    // directory.
    File dir = File.createTempFile("dcesec", "");
    dir.delete();
    dir.mkdirs();
    dir.deleteOnExit();
    // Must be set before TechMgr is built so the console's user settings land in the temp
    // directory. UserPrefsTest reads .cmgr/techMgr/.techMgrrc from there.
    System.setProperty("user.home", dir.getPath());
    // The cell file does not exist yet, so the first Cell read or change writes a fresh cell
    // there.
    System.setProperty("jdce.cell.file", new File(dir, "cell.ser").getPath());
    // credential files and the audit trail of the stand-in stay in the temp dir too
    System.setProperty("jdce.dcelocal", dir.getPath());
    System.setProperty("jdce.audit.dir", new File(dir, "audit").getPath());
    // Components are built on the event thread. invokeAndWait returns only after the tab is
    // selected, so secMgr is ready when start() returns.
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        techMgr = new TechMgr(new String[0]);
        techMgr.setVisible(true);
        try {
          // activate is not public, so it is called through reflection. Any failure is rethrown as
          // a RuntimeException, which invokeAndWait reports as an InvocationTargetException.
          java.lang.reflect.Method m = TechMgr.class.getDeclaredMethod("activate", new Class[0]);
          m.setAccessible(true);
          m.invoke(techMgr, new Object[0]);
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
        // Depth-first search of the frame, so the first SecurityManager component found is used.
        secMgr = (SecurityManager) find(techMgr, SecurityManager.class);
        javax.swing.JTabbedPane tp = (javax.swing.JTabbedPane) SwingUtilities.getAncestorOfClass(
          javax.swing.JTabbedPane.class, secMgr);
        tp.setSelectedComponent(secMgr);
      }
    });
    Thread watcher = new Thread() {
      public void run() {
        while (true) {
          answerDialogs();
          try {
            Thread.sleep(100);
          } catch (InterruptedException e) {
            return;
          }
        }
      }
    };
    // A daemon thread, so the endless polling loop does not keep the JVM alive after the tests
    // end.
    watcher.setDaemon(true);
    watcher.start();
    return secMgr;
  }

  /** Closes every showing option pane (with its first option) and keeps its message. */
  static void answerDialogs() {
    // getWindows also returns hidden windows, so each branch below checks isShowing.
    Window[] w = Window.getWindows();
    for (int i = 0; i < w.length; i++) {
      // Password dialogs are handled only when passwords holds an answer under the dialog's name.
      if (w[i].isShowing() && w[i] instanceof PasswdDialog && passwords.get(w[i].getName()) != null) {
        final Window pd = w[i];
        final String pw = (String) passwords.get(w[i].getName());
        // Swing components are touched only on the event thread. isShowing is checked again there
        // because the dialog may have closed since the poll.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            if (pd.isShowing()) {
              ((JTextComponent) findNamed(pd, "passwdTF")).setText(pw);
              ((AbstractButton) findNamed(pd, "okButton")).doClick();
            }
          }
        });
        // Skips the option-pane branch so a password dialog is answered only once.
        continue;
      }
      if (w[i].isShowing() && w[i] instanceof JDialog) {
        // Dialogs without an option pane are left open.
        final JOptionPane op = (JOptionPane) find(w[i], JOptionPane.class);
        if (op != null) {
          synchronized (messages) {
            // The text is recorded on the watcher thread before the answer is posted, so a test
            // that sees the dialog close also sees its message.
            messages.addElement(text(op));
          }
          final Window win = w[i];
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              Object[] opts = op.getOptions();
              // Without custom options the value is OK_OPTION, which equals YES_OPTION (both are
              // 0), so confirmations are answered yes. The window is then hidden explicitly in
              // case it does not close on the value change.
              op.setValue(opts != null && opts.length > 0 ? opts[0] : new Integer(JOptionPane.OK_OPTION));
              win.setVisible(false);
            }
          });
        }
      }
    }
  }

  /**
   * Collects depth-first the pane message, text fields and labels, each followed by a newline. A
   * pane with message "Done" and no text children gives "Done\n".
   */
  static String text(Component c) {
    StringBuffer sb = new StringBuffer();
    if (c instanceof JOptionPane) {
      sb.append(String.valueOf(((JOptionPane) c).getMessage())).append('\n');
    }
    if (c instanceof JTextComponent) {
      sb.append(((JTextComponent) c).getText()).append('\n');
    }
    if (c instanceof javax.swing.JLabel) {
      sb.append(((javax.swing.JLabel) c).getText()).append('\n');
    }
    if (c instanceof Container) {
      Component[] cs = ((Container) c).getComponents();
      for (int i = 0; i < cs.length; i++) {
        sb.append(text(cs[i]));
      }
    }
    return sb.toString();
  }

  /**
   * Joins the recorded texts, each followed by one more newline, under the same lock the watcher
   * uses.
   */
  static String allMessages() {
    synchronized (messages) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < messages.size(); i++) {
        sb.append(messages.elementAt(i)).append('\n');
      }
      return sb.toString();
    }
  }

  /**
   * Pre-order search that returns the first match, which may be c itself. Returns null when
   * nothing matches.
   */
  static Component find(Component c, Class cls) {
    if (cls.isInstance(c)) {
      return c;
    }
    if (c instanceof Container) {
      Component[] cs = ((Container) c).getComponents();
      for (int i = 0; i < cs.length; i++) {
        Component r = find(cs[i], cls);
        if (r != null) {
          return r;
        }
      }
    }
    return null;
  }

  /**
   * Calls name.equals so components without a name are skipped rather than failing. Only the first
   * match is returned.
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

  /** The showing window of a class, waiting up to 10 s. */
  static Window window(Class cls) throws Exception {
    // Up to 100 polls 100 ms apart, about 10 s. Returns null on timeout, which tests check with
    // assertNotNull.
    for (int t = 0; t < 100; t++) {
      Window[] w = Window.getWindows();
      for (int i = 0; i < w.length; i++) {
        if (cls.isInstance(w[i]) && w[i].isShowing()) {
          return w[i];
        }
      }
      Thread.sleep(100);
    }
    return null;
  }

  /** The showing window of a class and name, waiting up to 10 s. */
  static Window window(Class cls, String name) throws Exception {
    for (int t = 0; t < 100; t++) {
      Window[] w = Window.getWindows();
      for (int i = 0; i < w.length; i++) {
        if (cls.isInstance(w[i]) && w[i].isShowing() && name.equals(w[i].getName())) {
          return w[i];
        }
      }
      Thread.sleep(100);
    }
    return null;
  }

  /** A menu item of a frame's menu bar, by name. */
  static AbstractButton menuItem(Window w, String name) {
    // Searches only the direct items of each menu, not submenus. Expects a JFrame with a menu bar.
    javax.swing.JMenuBar mb = ((javax.swing.JFrame) w).getJMenuBar();
    for (int i = 0; i < mb.getMenuCount(); i++) {
      Component[] c = mb.getMenu(i).getMenuComponents();
      for (int j = 0; j < c.length; j++) {
        if (name.equals(c[j].getName())) {
          return (AbstractButton) c[j];
        }
      }
    }
    return null;
  }

  /** A menu item or button of the Security Manager, by its field name. */
  static AbstractButton smItem(String field) {
    // Reads a non-public field of secMgr by reflection and casts it to a button. A wrong name or
    // type becomes a RuntimeException.
    try {
      java.lang.reflect.Field f = SecurityManager.class.getDeclaredField(field);
      f.setAccessible(true);
      return (AbstractButton) f.get(secMgr);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Blocks until the runnable has run, so it also drains the events queued before it.
   */
  static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /**
   * Does not wait. Used where the action may open a modal dialog, which would keep invokeAndWait
   * from returning until the dialog closed.
   */
  static void later(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  static void setText(final Component root, final String name, final String text) throws Exception {
    onEdt(new Runnable() {
      public void run() {
        ((JTextComponent) findNamed(root, name)).setText(text);
      }
    });
  }

  /**
   * Posted with later() because a click often opens a dialog that the test must fill in meanwhile.
   */
  static void click(final Component root, final String name) throws Exception {
    later(new Runnable() {
      public void run() {
        ((AbstractButton) findNamed(root, name)).doClick();
      }
    });
  }

  /** Logs in through File > Login; true when the login succeeded. */
  static boolean login(String name, String passwd) throws Exception {
    // Posted without waiting so the test thread can fill in the login dialog while it is shown.
    later(new Runnable() {
      public void run() {
        secMgr.showLoginDialog();
      }
    });
    Window d = window(DceLoginDialog.class);
    setText(d, "loginTF", name);
    setText(d, "passwdTF", passwd);
    click(d, "okButton");
    // Polls for up to 10 s. The dialog closing means success; any recorded message ends the wait
    // as a failure.
    for (int t = 0; t < 100; t++) {
      Thread.sleep(100);
      if (!d.isShowing()) {
        return true;
      }
      if (messages.size() > 0) {
        break;
      }
    }
    // Gives the watcher time to answer the error dialog before returning false.
    Thread.sleep(300);
    return false;
  }

  /** Waits for the event queue and the Security Manager's load thread to finish. */
  static void settle() throws Exception {
    // While this field is non-null the load thread is treated as running.
    java.lang.reflect.Field f = SecurityManager.class.getDeclaredField("currentThread");
    f.setAccessible(true);
    // Each round flushes the event queue, checks the field, then sleeps 100 ms. That is at most
    // 100 rounds.
    for (int t = 0; t < 100; t++) {
      onEdt(new Runnable() {
        public void run() {
        }
      });
      if (f.get(secMgr) == null) {
        break;
      }
      Thread.sleep(100);
    }
    // A final pause and flush let events posted by the finished thread run.
    Thread.sleep(200);
    onEdt(new Runnable() {
      public void run() {
      }
    });
  }

  static LoginContext context() {
    return LoginContext.getCurrentContext(DceLoginDialog.DCECONTEXT);
  }
}
