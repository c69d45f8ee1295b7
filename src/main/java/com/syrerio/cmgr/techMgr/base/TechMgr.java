/*
 * Builds the main TechMgr window: it finds every class named TechMgrModule on the class path,
 * gives each one a viewer tab and a radio item in the Modules menu, and rebuilds the menus and
 * toolbars around whichever module is selected. main constructs the frame, which reads the
 * arguments and creates the fixed controls, then shows it, then calls activate, which loads the
 * modules and calls orderModules to lay out tabs in the saved order. After that, tab changes go
 * through stateChanged and menu picks go through itemStateChanged, and both end in
 * setActiveModule. That shared path relies on the fields modules, activeModule and activePanel,
 * and the flags inSetTab and inSetItem stop the two handlers from re-entering each other. Locking
 * swaps the work panel's card to a lock panel and empties the module's menu contributions until
 * unlock.
 */
package com.syrerio.cmgr.techMgr.base;

import com.syrerio.cmgr.cgl.autotest.AutoTestDialog;
import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglMenu;
import com.syrerio.cmgr.cgl.base.CglMenuItem;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglRadioButtonMenuItem;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglToolBar;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.misc.GuiDefaultsDialog;
import com.syrerio.cmgr.cgl.misc.PrintViewDialog;
import com.syrerio.cmgr.cgl.misc.TaskManager;
import com.syrerio.cmgr.cgl.misc.ViewBoxOptionsDialog;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.common.bboard.BulletinBoard;
import com.syrerio.cmgr.common.bboard.PasteBuffer;
import com.syrerio.cmgr.common.license.LicenseDialog;
import com.syrerio.cmgr.common.lock.LockInterface;
import com.syrerio.cmgr.common.lock.LockPanel;
import com.syrerio.cmgr.common.lock.VersionInfoDialog;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.Version;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TechMgr
      extends CglFrame
      implements ChangeListener, ItemListener, CglWindowListener,
                 LockInterface {
   /**
    * Set by the static block to a relative path made of the default directory name plus
    * ".techMgrrc", and passed to the CglFrame constructor as the user-defaults file.
    */
   private static String userDefFile = null;
   /**
    * Falls back to the plain home directory only when creating the directory throws.
    */
   public static File defaultDir = null; // User's default directory

   /**
    * Version and release date come from Versions and feed INFO_OBJECT, which describes the frame
    * itself in the version dialog.
    */
   private static Version VERSION = Versions.TM_VERSION;
   private static Date RELEASE_DATE = Versions.TM_RELEASE_DATE;

   /**
    * Shown by handleVersion next to the per-module info objects gathered from each loaded module.
    */
   private static CMgrInfoObject INFO_OBJECT =
      new CMgrInfoObject("Example Vendor Ltd.",
                         VERSION.toFullString(),
                         RELEASE_DATE,
                         "techMgrBase");

   /**
    * Filled by findModules from comma-separated resource strings, and appended to on each call.
    * Directory entries are matched as substrings of absolute paths in searchDirectory; file
    * entries are matched as suffixes of archive names in searchZip.
    */
   protected Vector ignoreDirs = new Vector(16);
   protected Vector ignoreFiles = new Vector(16);

   protected CglToolBar toolBar = null;
   protected CglToolBar editToolBar = null;
   protected CglToolBar rightToolBar = null;

   protected CglButton exitButton = null;

   protected CglMenu fileMenu = null;
   protected CglMenu objectMenu = null;
   /**
    * Mnemonics already taken in the Object menu, collected by addObjectMenuItems and handed to
    * CommandItemDialog by handleCommand so new command items can avoid them.
    */
   protected Vector objectMnemonics = new Vector(10, 10);
   protected CglMenu editMenu = null;
   protected CglMenu viewMenu = null;
   protected CglMenu modulesMenu = null;
   // only one module menu item is selected at a time
   protected ButtonGroup modulesGroup = new ButtonGroup();
   protected CglMenu toolsMenu = null;
   protected CglMenu optionsMenu = null;

   /**
    * Menu items are created once in createControls and re-added to their menus by the
    * add*MenuItems methods each time setActiveModule clears the menus; actionPerformed tells them
    * apart by object identity.
    */
   protected CglMenuItem exitMI = null;
   protected CglMenuItem lockMI = null;
   protected CglMenuItem licenseMI = null;
   protected CglMenuItem printMI = null;
   protected CglMenuItem versionMI = null;
   protected CglMenuItem commandMI = null;
   protected CglMenuItem resetMI = null;
   protected CglMenuItem detachMI = null;
   protected CglMenuItem tmOptionsMI = null;
   protected CglMenuItem guiMI = null;
   protected CglMenuItem namespaceMI = null;
   protected CglMenuItem contentsMI = null;
   protected CglMenuItem agentMgrMI = null;
   protected CglMenuItem bboardMI = null;
   protected CglMenuItem taskMgrMI = null;
   protected CglMenuItem pasteBufferMI = null;

   /**
    * The work panel holds two cards: "tabbedPane", registered in createControls, and "lockPanel",
    * added lazily by handleLock.
    */
   protected CardLayout cardLayout = null;
   protected CglTabbedPane tabbedPane = null;
   /**
    * moduleNames holds the fully qualified class names of loaded modules, so searchDirectory and
    * searchZip skip a class already found through another class-path entry. orderModules declares
    * a local of the same name that holds module names instead.
    */
   protected Vector modules = new Vector();
   protected Vector moduleNames = new Vector();
   /**
    * The selected tab's module and viewer. lockedPanel keeps activePanel while the window is
    * locked so unlocked can restore it.
    */
   protected TechMgrModule activeModule = null;
   protected TechMgrViewer activePanel = null;
   protected TechMgrViewer lockedPanel = null;

   protected LockPanel lockPanel = null;

   /**
    * Dialogs are created lazily on first use and then reused. cid and tmod also register this
    * frame as a window listener so that windowApply sees their Apply.
    */
   protected CommandItemDialog cid = null;
   protected TechMgrOptions tmod = null;
   protected GuiDefaultsDialog gdd = null;

   protected CglMessageContainer msgObj = null;

   /**
    * Static and exposed through static getters. The paste buffer is created in createControls; the
    * bulletin board is created on first use and shares the paste buffer.
    */
   protected static PasteBuffer pasteBuffer = null;
   protected static BulletinBoard bboard = null;

   protected CglStatusBar statusBar = null;

   /**
    * Set true in the constructor; it gates the auto-test setup, the test menu and exiting.
    */
   protected boolean isMaster = false;
   /**
    * Nothing in this class sets this true; it decides whether addToolsMenuItems adds agentMgrMI.
    */
   protected boolean showAgentMgr = false;

   // test specific fields
   private String testOutputDir = null;

   protected PrintViewDialog pvd = null;
   protected LicenseDialog ld = null;

   static {
      // Builds the per-user settings directory as cmgr/techMgr under the home directory.
      String homeDir = System.getProperty("user.home");
      String defaultDirName = "cmgr" + File.separator + "techMgr";

      userDefFile = ".techMgrrc";

      String osname = System.getProperty("os.name");
      osname = osname.toLowerCase();
      // The lowercased os.name is searched for "win". For example, "Linux" has no match, so the
      // name becomes ".cmgr/techMgr" (hidden on such systems), while "Windows 10" keeps
      // "cmgr\techMgr".
      if (osname.indexOf("win") == -1) {
         // on non-Windows systems, add a "." to the default dir's name
         defaultDirName = "." + defaultDirName;
      }

      defaultDir = new File(homeDir, defaultDirName);

      // mkdirs reports failure by returning false rather than throwing, so only a thrown exception
      // such as a SecurityException reaches the home-directory fallback.
      try {
         if (!defaultDir.isDirectory()) {
            defaultDir.mkdirs();
         }
      }
      catch (Exception e) {
         defaultDir = new File(homeDir);
      }

      // The result is relative and built from defaultDirName, not from homeDir; for example
      // ".cmgr/techMgr/.techMgrrc" on a non-Windows system.
      userDefFile = defaultDirName + File.separator + userDefFile;
   }

   /**
    * Any exception during construction, showing or module loading prints the stack trace and
    * message, then exits with status 1.
    */
   public static void main(String[] args) {
      TechMgr tm = null;

      try {
         tm = new TechMgr(args);
         tm.setVisible(true);
         tm.activate();
      }
      catch (Exception e) {
         e.printStackTrace();
         System.out.println(e.getLocalizedMessage());
         System.exit(1);
      }
   }

   /**
    * processArgs runs first, so -version can print and exit before any window work, and -a sets
    * the auto-testing flag before the check below reads it.
    */
   public TechMgr(String[] args) {
      super("TechMgr", userDefFile);
      processArgs(args);
      msgObj = new CglMessageContainer();
      // The title gets two parameters, host name then user name. Any failure, such as an
      // unresolvable local host, leaves the title passed to super.
      try {
         InetAddress inetAddr = InetAddress.getLocalHost();
         Vector v = new Vector(2);
         v.addElement(inetAddr.getHostName());
         v.addElement(System.getProperty("user.name"));
         setTitle(ResourceFile.getParameterizedString(super.ancestors,
                                                      "techMgrTitle", v,
                                                      "techMgrTitle %s %s"));
      }
      catch (Exception e2) {
      }

      isMaster = true;

      // isMaster was just set true, so this branch depends only on whether -a was given.
      if (CglConstants.isAutoTesting && isMaster) {
         if (testOutputDir == null) {
            testOutputDir = System.getProperty("user.home");
         }
         CglConstants.autoListen = AutoTestDialog.GetAutoTestDialog(this,
                                                                    testOutputDir);
      }
      // Must come before activate, which fills modulesMenu and workPanel and relies on the menus
      // and toolbars existing.
      createControls();
      addCglWindowListener(this);
   }

   // Start the app going (wait till the window is all pretty).
   void activate() {
      try {
         CglConstants.busyCursor(true);

         // Find the modules, and create their gui's.
         findModules();

         // For each new module, create a TechMgrViewer and a menu item for it
         Vector usedMnemonics = new Vector(modules.size());
         // For each module this creates its viewer inside the work panel and a radio item in
         // modulesGroup, so only one module item is selected at a time. The item's user data
         // points back at the module, which is how itemStateChanged finds the module's tab.
         for (int i = 0; i < modules.size(); i++) {
            TechMgrModule m = null;
            try {
               m = (TechMgrModule) modules.elementAt(i);
               m.createTechMgrViewer(super.workPanel, null);

               // create its menu item
               CglRadioButtonMenuItem item =
                  new CglRadioButtonMenuItem(m.getModuleName(), modulesMenu);
               item.addItemListener(this);
               modulesGroup.add(item);

               // set up the menu item
               AbstractButton ab = item;
               ab.setText(m.getLabel());
               ab.setIcon(m.getIcon());
               item.setToolTipText(m.getTip());
               item.setUserData(m);
               m.setMenuItem(item);

               // A lowercase ASCII letter (97 to 122) is made uppercase by subtracting 32; for
               // example 'n' 110 becomes 'N' 78. Zero means no mnemonic. When two modules ask for
               // the same letter, the one found first keeps it.
               int mnemonicChar = m.getMnemonicChar();
               if (mnemonicChar >= 97 && mnemonicChar <= 122) {
                  mnemonicChar = mnemonicChar - 32; // convert to upper case
               }

               if (mnemonicChar != 0) {
                  Integer mnemonicInt = new Integer(mnemonicChar);
                  if (!usedMnemonics.contains(mnemonicInt)) {
                     ab.setMnemonic(mnemonicChar);
                     usedMnemonics.addElement(mnemonicInt);
                  }
               }
            }
            catch (Throwable e) { // catches Errors too - like class not found
               // failed to instantiate - take it off the list (just in case)
               if (modules.removeElement(m)) {
                  i--;
               }
               e.printStackTrace();
            }
         }

         // Second pass for items still without a mnemonic: each takes the first letter of its
         // label that is not yet used. For example, with A used, "Alarms" tries A, then L, and
         // takes L; digits and other characters are passed over. The cast assumes every entry in
         // modulesMenu is a radio item.
         int count = modulesMenu.getItemCount();
         for (int i = 0; i < count; i++) {
            CglRadioButtonMenuItem item =
               (CglRadioButtonMenuItem) modulesMenu.getMenuComponent(i);
            AbstractButton ab = item;
            if (ab.getMnemonic() == 0) {
               String text = ab.getText();
               if (text != null) {
                  char[] charArray = text.toCharArray();
                  for (int j = 0; j < charArray.length; j++) {
                     int mnemonicChar = (int) charArray[j];
                     if (mnemonicChar >= 97 && mnemonicChar <= 122) {
                        mnemonicChar = mnemonicChar - 32; // convert to upper
                        // case
                     }

                     if (mnemonicChar >= 65 && mnemonicChar <= 90) {
                        Integer mnemonicInt = new Integer(mnemonicChar);
                        if (!usedMnemonics.contains(mnemonicInt)) {
                           ab.setMnemonic(mnemonicChar);
                           usedMnemonics.addElement(mnemonicInt);
                           break;
                        }
                     }
                  }
               }
            }
         }

         // Puts the tabs and Modules menu in the saved order and selects the first module, which
         // goes through stateChanged and builds the menus.
         orderModules();
      }
      finally {
         CglConstants.busyCursor(false);
      }
   }

   // flag to allow us to internally control state changes
   private boolean inSetItem = false;
   private boolean inSetTab = false;

   /**
    * Track switching tabs
    */
   public void stateChanged(ChangeEvent event) {
      if (inSetTab) {
         return;
      }

      try {
         CglConstants.busyCursor(true);

         // can we allow this change?
         Component selComp = tabbedPane.getSelectedComponent();

         // only allow tab swap if current tab will allow context switch
         if (!LoginContext.canContextChange((CglContainer) selComp)) {
            System.out.println("cannot change context");
            tabbedPane.setSelectedComponent(activeModule.getPanel());
            return;
         }

         // Finds the module whose viewer is the selected tab. activeModule stays null when no
         // module matches, for example when no tab is selected.
         activePanel =
            (TechMgrViewer) tabbedPane.getSelectedComponent();

         activeModule = null;
         for (int i = 0; i < modules.size(); i++) {
            TechMgrModule thisMod = (TechMgrModule) modules.elementAt(i);
            if (thisMod.getTechMgrViewer() == activePanel) {
               activeModule = thisMod;
               break;
            }
         }

         // The matching radio item is selected with inSetItem raised, so itemStateChanged ignores
         // it and does not reselect the tab.
         inSetItem = true;
         Component[] comps = modulesMenu.getMenuComponents();
         for (int i = 0; (comps != null) && (i < comps.length); i++) {
            if (comps[i] instanceof CglRadioButtonMenuItem) {
               CglRadioButtonMenuItem item =
                  (CglRadioButtonMenuItem) comps[i];
               if (item.getUserData() == activeModule) {
                  item.setSelected(true); // not handled because of flag
                  break;
               }
            }
         }
         inSetItem = false;

         // Rebuilds every menu and toolbar for the new activePanel.
         setActiveModule();
      }
      finally {
         CglConstants.busyCursor(false);
      }
   }

   /**
    * Only selection events act; the deselect event fired for the previously chosen item in the
    * button group is ignored. Selecting the module's tab fires stateChanged, which does the rest
    * of the switch.
    */
   public void itemStateChanged(ItemEvent event) {
      if (inSetItem) {
         return;
      }

      CglRadioButtonMenuItem item =
         (CglRadioButtonMenuItem) event.getSource();

      if (item.isSelected()) {
         TechMgrModule m = (TechMgrModule) item.getUserData();
         tabbedPane.setSelectedComponent(m.getPanel());
      }

   }

   /**
    * Apply from the command dialog stores the edited command items on the module the dialog was
    * editing and writes that module's defaults. A write failure is ignored, so the edits stay in
    * memory only. Apply from the options dialog reorders the modules.
    */
   public void windowApply(CglWindowEvent event) {
      if (event.getWindow() == cid) {
         TechMgrModule currentModule = cid.getCurrentModule();
         if (currentModule != null) {
            currentModule.setCommandItems(cid.getCommandItems());

            try {
               currentModule.writeUserDefaults();
            }
            catch (IOException ioe) {
            }

            // See if we need to update the menu and/or button bar
            if (currentModule == activeModule) {
               // Only needed when the edited module is the one on screen. The viewer's object
               // items come first and the frame's own items are appended after them, the same
               // order setActiveModule uses.
               objectMenu.removeAll();
               activePanel.addObjectMenuItems(objectMenu);
               addObjectMenuItems();

               // enable all applicable controls
               activePanel.enableMenuAndToolBarItems();
            }
         }
      }
      else if (event.getWindow() == tmod) {
         try {
            CglConstants.busyCursor(true);
            orderModules();
         }
         finally {
            CglConstants.busyCursor(false);
         }

      }
   }

   /**
    * Closing the main window asks handleExit. A refusal is reported back through
    * setSuccess(false), so the window stays open.
    */
   public void windowCancel(CglWindowEvent event) {
      if ((event.getWindow() == this) && (!handleExit())) {
         event.setSuccess(false);
      }
   }

   public void windowUpdate(CglWindowEvent event) {}

   /**
    * Lock callback from the lock panel. It shows the lock card, keeps the current viewer in
    * lockedPanel, and clears activePanel so setActiveModule strips every module contribution
    * before the frame's own controls are disabled.
    */
   public void locked() {
      try {
         CglConstants.busyCursor(true);
         cardLayout.show(super.workPanel, "lockPanel");

         lockedPanel = activePanel;
         activePanel = null;
         setActiveModule();

         toolBar.setEnabled(false);
         editToolBar.setEnabled(false);
         licenseMI.setEnabled(false);
         lockMI.setEnabled(false);
         printMI.setEnabled(false);
         versionMI.setEnabled(false);
         viewMenu.setEnabled(false);
         optionsMenu.setEnabled(false); // one exception is the tech mgr options?
      }
      finally {
         CglConstants.busyCursor(false);
      }
   }

   /**
    * Reverses locked: it re-enables the controls, restores the saved viewer, and rebuilds the
    * menus before the tab card is shown again. printMI is not re-enabled here; setActiveModule
    * enables it when the restored viewer has a view box.
    */
   public void unlocked() {
      try {
         CglConstants.busyCursor(true);
         toolBar.setEnabled(true);
         editToolBar.setEnabled(true);
         licenseMI.setEnabled(true);
         lockMI.setEnabled(true);
         versionMI.setEnabled(true);
         viewMenu.setEnabled(true);
         optionsMenu.setEnabled(true); // one exception is the tech mgr options?

         activePanel = lockedPanel;
         setActiveModule();
         cardLayout.show(super.workPanel, "tabbedPane");
      }
      finally {
         CglConstants.busyCursor(false);
      }
   }

   /**
    * Called when menu items or toolbar buttons are pressed. Sort this out
    * to the appropriate component
    * @todo This is a mess. Components each need to implement the same methods
    * so they can be called generically.
    *
    * @param e ActionEvent
    */
   public void actionPerformed(ActionEvent e) {
      try {
         CglConstants.busyCursor(true);
         Object source = e.getSource();

         if (source == tmOptionsMI) {
            handleTechMgrOptions();
         }
         else if (source == guiMI) {
            handleDisplayOptions();
         }
         else if (source == namespaceMI) {
            handleNamespaceOptions();
         }
         else if (source == contentsMI) {
            handleContentsOptions();
         }
         else if (source == lockMI) {
            handleLock();
         }
         else if (source == licenseMI) {
            handleLicense();
         }
         else if (source == printMI) {
            handlePrint();
         }
         else if (source == versionMI) {
            handleVersion();
         }
         else if (source == commandMI) {
            handleCommand();
         }

         else if (source == agentMgrMI) {
            handleAgentMgr();
         }
         else if (source == taskMgrMI) {
            handleTaskManager();
         }
         else if (source == resetMI) {
            handleReset();
         }
         else if (source == bboardMI) {
            handleBulletinBoard();
         }
         else if (source == pasteBufferMI) {
            // The paste buffer is always created in createControls, so it exists by the time this
            // item can be chosen. A visible buffer is raised rather than reopened.
            if (pasteBuffer.isVisible()) {
               pasteBuffer.toFront();
            }
            else {
               pasteBuffer.setVisible(true);
            }
         }
         else if (source instanceof CglMenuItem) {
            CglMenuItem sourceItem = (CglMenuItem) source;
            int count = objectMenu.getItemCount();
            int i;
            boolean found = false;
            for (i = 0; i < count; i++) {
               if (objectMenu.getItem(i) == sourceItem) {
                  found = true;
                  break;
               }
            }
            if (found) {
               handleCommandItem(sourceItem);
            }
            else {
               super.actionPerformed(e);
            }
         } else {
            super.actionPerformed(e);
         }
      }
      finally {
         CglConstants.busyCursor(false);
      }
   }

   /**
    * The width and height default to 750 by 650. exitTechMgr stores the current size under the
    * same keys when saveSizeOnExit is set.
    */
   public Dimension getPreferredSize() {
      int xSize = UserDefaults.getInt("xSize", 750);
      int ySize = UserDefaults.getInt("ySize", 650);
      return new Dimension(xSize, ySize);
   }

   /**
    * Access to our Status bar
    */
   public CglStatusBar getStatusBar() {
      return statusBar;
   }

   /**
    * Access to the Bulletin Board
    */
   public static BulletinBoard getBulletinBoard() {
      return bboard;
   }

   /**
    * Access to the PasteBuffer
    */
   public static PasteBuffer getPasteBuffer() {
      return pasteBuffer;
   }

   /**
    * A table's single selection has changed, adjust our tool bar items
    * @todo Why is this method on this object?
    */
   public void activateCommandItems(int selItemCount) {
      if (activeModule == null) {
         return;
      }
      Vector items = activeModule.getCommandItems();
      for (int i = 0; (items != null) && (i < items.size()); i++) {
         CommandItem citem = (CommandItem) items.elementAt(i);
         if (citem.getDisplayObject() instanceof CglMenuItem) {
            CglMenuItem mi =
               (CglMenuItem) citem.getDisplayObject();
            if (mi != null) {
               mi.setEnabled(selItemCount > 0);
            }
         }
      }
   }

   /**
    * Process command line args
    */
   protected void processArgs(String[] args) {
      if (args == null) {
         return;
      }

      try {
         for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-a")) {
               CglConstants.isAutoTesting = true;
            }
            else if (args[i].equals("-o")) { // test run output directory
               if (i + 1 < args.length) {
                  testOutputDir = args[i + 1];
               }
            }
            else if (args[i].equals("-version")) {
               // -version loads the modules without building any GUI, prints the frame's version
               // and a line "label:  version" for each module that has an info object, then exits
               // with status 0.
               findModules();
               StringBuffer buf = new StringBuffer();
               buf.append(ResourceFile.getParameterizedString(super.ancestors,
                  "techMgrVersionStr",
                  VERSION.toString(), "techMgrVersionStr %s")).
                  append("\n");
               buf.append(ResourceFile.getString(super.ancestors,
                                                 "moduleHeader"));
               buf.append("\n");

               for (int j = 0; j < modules.size(); j++) {
                  TechMgrModule mod =
                     (TechMgrModule) modules.elementAt(j);
                  CMgrInfoObject obj = mod.getInfoObject();
                  if (obj != null) {
                     buf.append(mod.getLabel()).append(":  ");
                     buf.append(obj.getVersion()).append("\n");
                  }
               }

               System.out.println(buf.toString());
               System.exit(0);
            }
         }
      }
      catch (NullPointerException npe) {}
   }

   /**
    * Create the window implementation
    */
   protected void createControls() {
      addMenuBar();

      // File menu
      fileMenu = new CglMenu("fileMenu", this);
      menuBar.addToParent(fileMenu);

      licenseMI = new CglMenuItem("licenseMI", this);
      licenseMI.addActionListener(this);

      lockMI = new CglMenuItem("lockMI", this);
      lockMI.addActionListener(this);

      printMI = new CglMenuItem("printMI", this);
      printMI.addActionListener(this);

      versionMI = new CglMenuItem("versionMI", this);
      versionMI.addActionListener(this);

      // The exit item is handed to CglFrame through setExitItem instead of getting this frame as a
      // listener.
      exitMI = new CglMenuItem("exitMI", this);
      setExitItem(exitMI);

      // Object menu
      objectMenu = new CglMenu("objectMenu", this);
      menuBar.addToParent(objectMenu);

      commandMI = new CglMenuItem("commandMI", this);
      commandMI.addActionListener(this);

      // Edit menu
      editMenu = new CglMenu("editMenu", this);
      menuBar.addToParent(editMenu);

      // View menu
      viewMenu = new CglMenu("viewMenu", super.workPanel);
      menuBar.addToParent(viewMenu);

      // Not added to the menu bar; addViewMenuItems places it inside the View menu as a submenu.
      modulesMenu = new CglMenu("modulesMenu", this);

      detachMI = new CglMenuItem("detachMI", this);

      resetMI = new CglMenuItem("resetMI", this);
      resetMI.addActionListener(this);

      // Tools menu
      toolsMenu = new CglMenu("toolsMenu", super.workPanel);
      menuBar.addToParent(toolsMenu);

      // Options menu
      optionsMenu = new CglMenu("optionsMenu", super.workPanel);
      menuBar.addToParent(optionsMenu);

      tmOptionsMI = new CglMenuItem("tmOptionsMI", this);
      tmOptionsMI.addActionListener(this);

      guiMI = new CglMenuItem("guiMI", this);
      guiMI.addActionListener(this);

      namespaceMI = new CglMenuItem("namespaceMI", this);
      namespaceMI.addActionListener(this);

      contentsMI = new CglMenuItem("contentsMI", this);
      contentsMI.addActionListener(this);

      // Tools menu items
      agentMgrMI = new CglMenuItem("agentMgrMI", this);
      agentMgrMI.addActionListener(this);

      taskMgrMI = new CglMenuItem("taskMgrMI", this);
      taskMgrMI.addActionListener(this);

      bboardMI = new CglMenuItem("bboardMI", this);
      bboardMI.addActionListener(this);

      pasteBufferMI = new CglMenuItem("pasteBufferMI", this);
      pasteBufferMI.addActionListener(this);

      // Tool bars
      createToolBar(1);
      toolBar = addToolBar("toolBar", 0);
      editToolBar = addToolBar("editToolBar", 0);
      rightToolBar = addRightToolBar();

      exitButton =
         new CglButton("exitTBB", super.workPanel);
      rightToolBar.addToParent(exitButton);
      setExitButton(exitButton);

      statusBar = new CglStatusBar(this);
      addStatusBar(statusBar);

      // The tabbed pane is the first card; handleLock later adds the "lockPanel" card to the same
      // layout.
      cardLayout = new CardLayout();
      workPanel.setLayout(cardLayout);

      tabbedPane = new CglTabbedPane("tabbedPane", super.workPanel);
      tabbedPane.addChangeListener(this);
      workPanel.add("tabbedPane", tabbedPane);

      // Created here, not lazily, because the paste buffer menu handler and the bulletin board
      // both expect it to exist.
      pasteBuffer = new PasteBuffer(this);
   }

   /**
    * Searches the class path for TechMgrModule classes.
    */
   protected void findModules() {
      String tmp = ResourceFile.getString(super.ancestors,
                                          "ignoreDirs", "");
      // Forward slashes in the resource value become the platform separator so one setting works
      // everywhere; for example "com/acme/test" becomes "com\acme\test" on Windows before it is
      // matched against absolute paths.
      String str = tmp.replace('/', File.separatorChar);
      StringTokenizer t = new StringTokenizer(str, ",");
      while (t.hasMoreTokens()) {
         ignoreDirs.addElement(t.nextToken());
      }

      tmp = ResourceFile.getString(super.ancestors,
                                          "ignoreFiles", "");
      str = tmp.replace('/', File.separatorChar);
      t = new StringTokenizer(str, ",");
      while (t.hasMoreTokens()) {
         ignoreFiles.addElement(t.nextToken());
      }

      // Let's start by getting the current class path
      String classPath = System.getProperty("java.class.path");
      String pathSep = System.getProperty("path.separator");
      t = new StringTokenizer(classPath, pathSep);

      Vector v = new Vector();

      while (t.hasMoreTokens()) {
         File pathItem = new File(t.nextToken());
         try {
            if (pathItem.exists()) {
               if (pathItem.isDirectory()) {
                  searchDirectory(new File(pathItem, "com"), "com");
               }
               else if (pathItem.isFile()) {
                  ZipFile zf = new ZipFile(pathItem);
                  searchZip(zf);
               }
            }
         }
         catch (Exception ee) {
         } // File or ZipFile exception
      }
   }

   /**
    * Returns the first module whose name or label equals str, checking name before label for each
    * module, or null if none matches; str must not be null.
    */
   protected TechMgrModule findModule(String str) {
      int icount = modules.size();
      for (int i = 0; i < icount; i++) {
         TechMgrModule mod = (TechMgrModule) modules.elementAt(i);
         if (str.equals(mod.getName())) {
            return mod;
         }
         else if (str.equals(mod.getLabel())) {
            return mod;
         }
      }
      return null;
   }

   /**
    * Re-order modules according to saved defaults
    */
   protected void orderModules() {
      Vector moduleNames = new Vector(modules.size());

      for (int i = 0; i < modules.size(); i++) {
         TechMgrModule m = (TechMgrModule) modules.elementAt(i);
         // A class name containing "techMgr.intro." is inserted at the front, so with several
         // intro modules the last one found ends up first.
         if (m.getClass().getName().indexOf("techMgr.intro.") >= 0) {
            moduleNames.insertElementAt(m.getModuleName(), 0);
         }
         else {
            moduleNames.addElement(m.getModuleName());
         }
      }

      Object obj = UserDefaults.getObject("VisibleModules", null);
      Vector visibleMods = null;
      // With no saved order every module is visible, in discovery order with intro modules first,
      // and no leftovers remain to append.
      if (obj == null) {
         visibleMods = (Vector) moduleNames.clone();
         moduleNames.removeAllElements();
      }
      else if (obj instanceof Vector) {
         visibleMods = (Vector) obj;

         for (int i = 0; i < visibleMods.size(); i++) {
            moduleNames.removeElement(visibleMods.elementAt(i));
         }
      }
      else if (obj instanceof String) {
         StringTokenizer tokenizer = new StringTokenizer(obj.toString(), ",");
         int count = tokenizer.countTokens();
         visibleMods = new Vector(count);

         for (int i = 0; i < count; i++) {
            String label = tokenizer.nextToken();
            for (int j = 0; j < modules.size(); j++) {
               TechMgrModule m = (TechMgrModule) modules.elementAt(j);
               if (m.getLabel().equals(label)) {
                  String modName = m.getModuleName();
                  visibleMods.addElement(modName);
                  moduleNames.removeElement(modName);
                  break;
               }
            }
         }
      }
      else {
         visibleMods = (Vector) moduleNames.clone();
         moduleNames.removeAllElements();
      }

      obj = UserDefaults.getObject("HiddenModules", null);
      Vector hiddenMods = null;
      if (obj == null) {
         hiddenMods = new Vector();
      }
      else if (obj instanceof Vector) {
         hiddenMods = (Vector) obj;

         for (int i = 0; i < hiddenMods.size(); i++) {
            if (visibleMods.contains(hiddenMods.elementAt(i))) {
               hiddenMods.removeElementAt(i);
               i--;
            }
            else {
               moduleNames.removeElement(hiddenMods.elementAt(i));
            }
         }
      }
      else if (obj instanceof String) {
         StringTokenizer tokenizer = new StringTokenizer(obj.toString(), ",");
         int count = tokenizer.countTokens();
         hiddenMods = new Vector(count);

         for (int i = 0; i < count; i++) {
            String label = tokenizer.nextToken();
            for (int j = 0; j < modules.size(); j++) {
               TechMgrModule m = (TechMgrModule) modules.elementAt(j);
               if (m.getLabel().equals(label)) {
                  String modName = m.getModuleName();

                  if (!visibleMods.contains(modName)) {
                     hiddenMods.addElement(modName);
                     moduleNames.removeElement(modName);

                     break;
                  }
               }
            }
         }
      }
      else {
         hiddenMods = new Vector();
      }

      // Leftovers, such as newly installed modules, are appended as visible so a saved order never
      // hides them.
      for (int i = 0; i < moduleNames.size(); i++) {
         visibleMods.addElement(moduleNames.elementAt(i));
      }

      // Both lists are saved back as Vectors of module names, so later runs take the Vector
      // branches above.
      UserDefaults.setObject("VisibleModules", visibleMods,
                             false);
      UserDefaults.setObject("HiddenModules", hiddenMods,
                             false);

      // Both flags are raised so that emptying and refilling the tabbed pane and menu does not run
      // the selection handlers. Clearing the active module first lets setActiveModule strip the
      // old module's menu and toolbar items.
      inSetTab = true;
      inSetItem = true;
      TechMgrModule oldActiveMod = activeModule;
      activePanel = null;
      activeModule = null;
      setActiveModule();

      tabbedPane.removeAll();
      modulesMenu.removeAll();
      int selIndex = 0;

      // Only visible modules get a tab and a menu entry; hidden modules keep their viewer but are
      // not shown. selIndex records the previously active module's position in visibleMods.
      for (int i = 0; i < visibleMods.size(); i++) {
         String modName = visibleMods.elementAt(i).toString();
         for (int j = 0; j < modules.size(); j++) {
            TechMgrModule m =
                  (TechMgrModule) modules.elementAt(j);
            if (m.getModuleName().equals(modName)) {
               tabbedPane.addTab(m.getLabel(), m.getIcon(),
                                 m.getPanel(), m.getTip());
               modulesMenu.addToParent(m.getMenuItem());
               if (oldActiveMod == m) {
                  selIndex = i;
               }
               break;
            }
         }
      }

      inSetItem = false;
      inSetTab = false;
      // A nonzero index is selected after the flags are lowered, so the resulting change event
      // runs stateChanged. At index 0 the pane may already hold that selection and fire no event,
      // so stateChanged is called directly.
      if (selIndex > 0) {
         tabbedPane.setSelectedIndex(selIndex);
         ((Component) activePanel).setVisible(true);
      }
      else {
         stateChanged(null);
      }
   }

   /**
    * Add all the modules whose classnames are prefixed by the given String
    *
    * @param dir File
    * @param className String
    */
   private void searchDirectory(File dir, String className) {
      String newClassName = className + ".TechMgrModule";

      // Check if the exact class exists
      if (!moduleNames.contains(newClassName)) {
         try {
            Class newClass = Class.forName(newClassName);
            try {
               TechMgrModule module = (TechMgrModule) newClass.newInstance();
               // read the default resource file for this class
               ResourceFile.readFile(module);

               // get any additional attributes from the files
               module.getAttributes(super.ancestors);

               // Try to get the license
               module.getLicenseName();

               modules.addElement(module);
               moduleNames.addElement(newClassName);
            }
            catch (Throwable e) {
               String err =
                  ResourceFile.getString(super.ancestors,
                                         "dirModuleCreateErr") + "\n" + className;
               msgObj.addExceptionMessage(err, e);
            }
         }
         catch (Throwable notFound) {}
      }

      // Search each directory
      String[] files = null;

      try {
         files = dir.list();
      }
      catch (Exception ee) {}

      if ((files == null) || (files.length == 0)) {
         return;
      }

      // An entry is skipped when any ignore string occurs anywhere in its absolute path; for
      // example "test" excludes both ".../com/acme/test" and ".../com/acme/latest".
      int ignore_cnt = ignoreDirs.size();
      for (int i = 0; i < files.length; i++) {
         File subDir = new File(dir, files[i]);
         String totalName = subDir.getAbsolutePath();
         boolean ignore = false;

         for (int j = 0; j < ignore_cnt; j++) {
            String tmp = (String) ignoreDirs.elementAt(j);
            int indx = totalName.indexOf(tmp);
            if (indx >= 0) {
               ignore = true;
               break;
            }
         }

         try {
            if (!ignore && subDir.isDirectory()) {
               // An empty className would start names at the top level; findModules always passes
               // "com".
               if (className.length() == 0) {
                  newClassName = files[i];
               }
               else {
                  newClassName = className + "." + files[i];
               }

               searchDirectory(subDir, newClassName);
            }
         }
         catch (Exception e) {}
      }
   }

   /**
    * Add the module to the list if not already read
    *
    * @param zf ZipFile
    */
   private void searchZip(ZipFile zf) {
      int count = ignoreFiles.size();

      for (int i = 0; i < count; i++) {
         String tmp = (String) ignoreFiles.elementAt(i);
         if (zf.getName().endsWith(tmp)) {
            return;
         }
      }

      try {
         Enumeration entries = zf.entries();

         while (entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String entryName = entry.getName();

            if (!entryName.endsWith("TechMgrModule.class")) {
               continue;
            }

            String newClassName = entryName.replace('/', '.');
            newClassName =
               newClassName.substring(0, newClassName.length() - 6);

            boolean foundMatch = false;

            foundMatch = moduleNames.contains(newClassName);

            if (!foundMatch) {
               try {
                  Class newClass = Class.forName(newClassName);
                  try {

                     TechMgrModule module =
                        (TechMgrModule) newClass.newInstance();

                     // read the default resource file for this class
                     ResourceFile.readFile(module);

                     // get any additional attributes from the files
                     module.getAttributes(super.ancestors);

                     // Try to get the license
                     module.getLicenseName();

                     modules.addElement(module);
                     moduleNames.addElement(newClassName);
                  }
                  catch (Throwable e) {
                     String err =
                        ResourceFile.getString(super.ancestors,
                                               "zipModuleCreateErr") + "\n" +
                        zf.getName();
                     msgObj.addExceptionMessage(err, e);
                  }
               }
               catch (Throwable cnfe) {}
            }
         }
      }
      catch (Exception e) {}
   }

   /**
    * Activate the gui adjustments of menus/toolbars
    */
   public void setActiveModule() {
      // Turn on the active module
      if (activePanel != null) {
         activePanel.createControls();
      }

      try {
         CglConstants.busyCursor(true);

         // Clean up from the last module
         fileMenu.removeAll();
         objectMenu.removeAll();
         editMenu.removeAll();
         viewMenu.removeAll();
         toolsMenu.removeAll();
         optionsMenu.removeAll();

         // The toolbars are hidden while emptied and refilled; their visibility is set again below
         // from their component counts.
         toolBar.setVisible(false);
         editToolBar.setVisible(false);
         toolBar.removeAll();
         editToolBar.removeAll();

         if (activePanel != null) {
            activePanel.setTechMgr(this);
            activePanel.addFileMenuItems(fileMenu);
            activePanel.addEditMenuItems(editMenu);
            activePanel.addObjectMenuItems(objectMenu);
            activePanel.addViewMenuItems(viewMenu);
            activePanel.addToolsMenuItems(toolsMenu);
            activePanel.addOptionsMenuItems(optionsMenu);
            activePanel.addDisplayOptionsMenuItems(optionsMenu);
            activePanel.addToolBarItems(toolBar);
            activePanel.addEditToolBarItems(editToolBar);
         }

         addFileMenuItems();
         addEditMenuItems();
         addObjectMenuItems();
         addViewMenuItems();
         addToolsMenuItems();
         addOptionsMenuItems();

         toolBar.setVisible(toolBar.getComponentCount() > 0);
         editToolBar.setVisible(editToolBar.getComponentCount() > 0);

         if (activePanel != null) {
            // Tell the active panel that it is current
            activePanel.activate();

            // Check if we should activate the namespace options menu item
            boolean enableMI = false;

            // The namespace and contents options start disabled in addOptionsMenuItems and are
            // enabled here when the matching view box has at least one filter object. The handlers
            // still require at least two.
            ViewBox vb = activePanel.getOutlineBox();
            if (vb != null) {
               Vector filtObjs = vb.getFilterObjects();
               if ((filtObjs != null) && (filtObjs.size() > 0)) {
                  enableMI = true;
               }
            }
            namespaceMI.setEnabled(enableMI);

            // Check if we should activate the contents options menu item
            enableMI = false;
            vb = activePanel.getContentsVBox();
            if (vb != null) {
               Vector filtObjs = vb.getFilterObjects();
               if ((filtObjs != null) && (filtObjs.size() > 0)) {
                  enableMI = true;
               }
            }
            contentsMI.setEnabled(enableMI);

            // enable all applicable controls
            activePanel.enableMenuAndToolBarItems();

            // Print needs at least one view box; handlePrint later passes on only those that hold
            // items.
            printMI.setEnabled((activePanel.getContentsVBox() != null) ||
                               (activePanel.getOutlineBox() != null));
         }
      }
      finally {
         CglConstants.busyCursor(false);
      }
   }

   /**
    * The separator is added only when the viewer already put items in the File menu, so an empty
    * menu does not start with a separator.
    */
   public void addFileMenuItems() {
      if (fileMenu.getMenuComponentCount() > 0) {
         fileMenu.addSeparator();
      }

      fileMenu.addToParent(printMI);
      fileMenu.addToParent(lockMI);
      fileMenu.addToParent(licenseMI);
      fileMenu.addToParent(versionMI);

      if (CglConstants.isAutoTesting && isMaster) {
         AutoTestDialog.createTestMenu(this, fileMenu);
      }

      fileMenu.addSeparator();
      fileMenu.addToParent(exitMI);
   }

   /**
    * Records the mnemonics of the items already in the Object menu, plus commandMI's, for the
    * command dialog. It then appends one entry per command item. Each entry is created once and
    * cached on its CommandItem through setDisplayObject, so later rebuilds reuse it. The menu is
    * enabled only when it ends up with at least one item.
    */
   public void addObjectMenuItems() {
      if (activeModule == null) {
         objectMenu.setEnabled(false);
         return;
      }

      objectMnemonics.removeAllElements();
      int count = objectMenu.getItemCount();
      for (int i = 0; i < count; i++) {
         JMenuItem item = objectMenu.getItem(i);
         // JMenu.getItem returns null for separators and for components that are not menu items,
         // so those are skipped.
         if (item != null && item != objectMenu) {
            objectMnemonics.addElement(new Integer(item.getMnemonic()));
         }
      }
      objectMnemonics.addElement(new Integer(commandMI.getMnemonic()));

      objectMenu.setEnabled(true);
      if (objectMenu.getMenuComponentCount() > 0) {
         objectMenu.addSeparator();
      }

      Vector commandItems = activeModule.getCommandItems();
      if (commandItems != null && commandItems.size() > 0) {
         for (int i = 0; i < commandItems.size(); i++) {
            CommandItem item =
               (CommandItem) commandItems.elementAt(i);
            CglMenuItem mi = (CglMenuItem) item.getDisplayObject();
            if (mi == null) {
               mi = new CglMenuItem(item.getName(), this);
               if (item.getMnemonic() != 0) {
                  mi.setMnemonic(item.getMnemonic());
               }
               mi.addActionListener(this);
               mi.setUserData(item);
               item.setDisplayObject(mi);
            }
            objectMenu.addToParent(mi);
         }
         objectMenu.addSeparator();
      }

      // The custom-command editor entry appears only when the allowCustomCommands resource is
      // true; it defaults to false.
      if (ResourceFile.getBoolean(super.ancestors,
                                  "allowCustomCommands", false)) {
         objectMenu.addToParent(commandMI);
      }

      if (objectMenu.getItemCount() > 0) {
         objectMenu.setEnabled(true);
      }
      else {
         objectMenu.setEnabled(false);
      }
   }

   /**
    * Enable only if we have something to do
    */
   public void addEditMenuItems() {
      // Adds nothing of its own; the Edit menu is enabled only if the viewer contributed to it.
      editMenu.setEnabled(editMenu.getMenuComponentCount() > 0);
   }

   /**
    * Appends the reset item and the Modules submenu after anything the viewer added.
    */
   public void addViewMenuItems() {
      if (viewMenu.getMenuComponentCount() > 0) {
         viewMenu.addSeparator();
      }

      viewMenu.addToParent(resetMI);
      viewMenu.addSeparator();
      viewMenu.addToParent(modulesMenu);
   }

   public void addToolsMenuItems() {
      if (toolsMenu.getMenuComponentCount() > 0) {
         toolsMenu.addSeparator();
      }

      if (showAgentMgr) {
         toolsMenu.addToParent(agentMgrMI);
      }

      toolsMenu.addToParent(taskMgrMI);
      toolsMenu.addToParent(bboardMI);
      toolsMenu.addToParent(pasteBufferMI);

      // Always enabled in practice, since at least the task manager, bulletin board and paste
      // buffer items are added above.
      toolsMenu.setEnabled(toolsMenu.getMenuComponentCount() > 0);
   }

   /**
    * Namespace and contents options are disabled here; setActiveModule re-enables them afterwards
    * when the viewer's view boxes have filters, and leaves them disabled when there is no viewer.
    */
   public void addOptionsMenuItems() {
      optionsMenu.addToParent(tmOptionsMI);
      optionsMenu.addToParent(guiMI);
      optionsMenu.addToParent(namespaceMI);
      namespaceMI.setEnabled(false);
      optionsMenu.addToParent(contentsMI);
      contentsMI.setEnabled(false);
   }

   /**
    * Calls busyCursor(false) repeatedly until isBusy reports false, which undoes any number of
    * busyCursor(true) calls that were never balanced.
    */
   protected void handleReset() {
      while (CglConstants.isBusy()) {
         CglConstants.busyCursor(false);
      }
   }

   /**
    * The lock panel is created and added as the "lockPanel" card on first use, and reused
    * afterwards. lockPanel.lock leads back to locked through the lock interface.
    */
   protected void handleLock() {
      if (lockPanel == null) {
         lockPanel = new LockPanel(super.workPanel, this);
         super.workPanel.add("lockPanel", lockPanel);
      }

      CglConstants.busyCursor(false);
      lockPanel.lock();
   }

   protected void handleLicense() {
      if (ld == null) {
         ld = new LicenseDialog(this);
      }

      if (!ld.isVisible()) {
         ld.setVisible(true);
      }
      else {
         ld.toFront();
      }
   }

   /**
    * @todo Duplication of exceptions thrown and handled if conditions not
    *       met.
    */
   public void handlePrint() {
      if (activePanel == null) {
         return;
      }

      if (pvd == null) {
         pvd = new PrintViewDialog(this);
      }

      Vector view_boxes = new Vector(2);
      if ((activePanel.getOutlineBox() != null) &&
          (activePanel.getOutlineBox().getItemCount() > 0)) {
         view_boxes.addElement(activePanel.getOutlineBox());
      }

      if ((activePanel.getContentsVBox() != null) &&
          (activePanel.getContentsVBox().getItemCount() > 0)) {
         view_boxes.addElement(activePanel.getContentsVBox());
      }

      pvd.setData(view_boxes);

      if (pvd.isVisible()) {
         pvd.toFront();
      }
      else {
         pvd.setVisible(true);
      }
   }

   /**
    * @todo Migrate these functions to a more GUI friendly location. The
    *       module is probably right for now.
    */
   public void handlePrune(ViewBox vb) {
      handleSiblingVis(vb, false);
   }

   /**
    *
    * @param vb ViewBox
    */
   public void handleGraft(ViewBox vb) {
      handleSiblingVis(vb, true);
   }

   /**
    * Works only in the two outline view types, and only with a non-empty selection. Sibling
    * visibility is set on the first selected item and on every later item whose parent differs
    * from the first item's parent, and each selected item is made visible. For example, selecting
    * A1 and A2 under A plus B1 under B sets it on A1 and B1 only. defer brackets the changes so
    * the box updates once.
    */
   protected void handleSiblingVis(ViewBox vb, boolean vis) {
      int view_type = vb.getCurrentViewType();
      // only applies to the two tree view types
      if ((view_type != ViewBox.OUTLINE_VIEW) &&
          (view_type != ViewBox.OUTLINE_DETAIL_VIEW)) {
         return;
      }

      Vector items = vb.getSelectedItems();
      if ((items == null) || (items.size() <= 0)) {
         return;
      }

      vb.defer(true);

      int count = items.size();
      ViewBoxItem item, parent = null;

      for (int i = 0; i < count; i++) {
         item = (ViewBoxItem) items.elementAt(i);

         if (i == 0) {
            parent = item.getParent();
            item.setSiblingVisibility(vis);
         }
         else if (parent != item.getParent()) {
            item.setSiblingVisibility(vis);
         }

         item.setVisible(true);
      }

      vb.defer(false);
   }

   /**
    * Gathers each module's info object keyed by its label, so two modules sharing a label keep
    * only the later one, and opens a new dialog each time.
    */
   protected void handleVersion() {
      Hashtable v = new Hashtable();
      for (int i = 0; i < modules.size(); i++) {
         TechMgrModule module =
            (TechMgrModule) modules.elementAt(i);
         CMgrInfoObject thisObj = module.getInfoObject();
         if (thisObj != null) {
            v.put(module.getLabel(), thisObj);
         }
      }

      VersionInfoDialog vid =
         new VersionInfoDialog(this, INFO_OBJECT, v);
      vid.setVisible(true);
   }

   /**
    * The dialog is created once. Each opening gives it the current module and the Object menu's
    * used mnemonics, and its Apply comes back through windowApply.
    */
   protected void handleCommand() {
      if (cid == null) {
         cid = new CommandItemDialog(this);
         cid.addCglWindowListener(this);
      }
      cid.setCurrentModule(activeModule, objectMnemonics);

      if (cid.isVisible()) {
         cid.toFront();
      }
      else {
         cid.setVisible(true);
      }
   }

   /**
    * The menu item's user data was set to its CommandItem in addObjectMenuItems. When the command
    * needs objects, the names selected in the active module's viewer are passed along; otherwise
    * null is passed.
    */
   protected void handleCommandItem(CglMenuItem item) {
      if (item.getUserData() instanceof CommandItem) {
         CommandItem citem = (CommandItem) item.getUserData();

         Vector names = null;
         if (citem.getNeedObjects()) {
            TechMgrViewer tmv = activeModule.getTechMgrViewer();
            names = tmv.getSelectedObjectNames();
         }
         citem.executeCommand(this, statusBar, names);
      }
   }

   /**
    * The bulletin board is created once, sharing the frame's paste buffer, then shown or raised.
    */
   protected void handleBulletinBoard() {
      if (bboard == null) {
         bboard = new BulletinBoard(this, pasteBuffer);
      }

      if (bboard.isVisible()) {
         bboard.toFront();
      }
      else {
         bboard.setVisible(true);
      }
   }

   /**
    * The options dialog gets the frame's own modules Vector. Its Apply reaches windowApply, which
    * reruns orderModules.
    */
   protected void handleTechMgrOptions() {
      if (tmod == null) {
         tmod = new TechMgrOptions(this, modules);
         tmod.addCglWindowListener(this);
      }

      if (tmod.isVisible()) {
         tmod.toFront();
      }
      else {
         tmod.setVisible(true);
      }
   }

   protected void handleDisplayOptions() {
      if (gdd == null) {
         gdd = new GuiDefaultsDialog(this);
      }

      if (gdd.isVisible()) {
         gdd.toFront();
      }
      else {
         gdd.setVisible(true);
      }
   }

   /**
    * Opens filter options for the outline box only when it has at least two filter objects.
    * Exactly one shows an error message, and none returns silently. The title uses the resource
    * key made of the module name plus "LabelString"; for example, module name "net" looks up
    * "netLabelString".
    */
   protected void handleNamespaceOptions() {
      if (activePanel == null) {
         return;
      }
      ViewBox vb = activePanel.getOutlineBox();
      if (vb == null) {
         return;
      }

      Vector filtObjs = vb.getFilterObjects();
      if ((filtObjs == null) || (filtObjs.size() == 0)) {
         return;
      }
      else if (filtObjs.size() == 1) {
         CglMessageDialog.getErrorDialog(this,
                                         ResourceFile.getString(super.ancestors,
                                                                "NoFilterOptionsMsg",
            "NoFilterOptionsMsg"));
         return;
      }

      ViewBoxOptionsDialog vbod = new ViewBoxOptionsDialog(this, vb);
      String moduleName = ResourceFile.getString(super.
         ancestors,
         activeModule.getModuleName() +
         "LabelString");
      String title = ResourceFile.getParameterizedString(super.
         ancestors,
         "namespaceTitle",
         moduleName, "namespaceTitle %s");

      vbod.setIntroLabel(title);
      vbod.setTitle(title);
      vbod.setVisible(true);
   }

   protected void handleTaskManager() {
      TaskManager tm = TaskManager.GetTaskManager(this);
      if (tm.isVisible()) {
         tm.toFront();
      }
      else {
         tm.setVisible(true);
      }
   }

   public void handleAgentMgr() {
      dbg("TBD: handleAgentMgr");
   }

   /**
    * Same rules as handleNamespaceOptions, applied to the contents view box and using the
    * contentsTitle resource.
    */
   protected void handleContentsOptions() {
      if (activePanel == null) {
         return;
      }

      ViewBox vb = activePanel.getContentsVBox();
      if (vb == null) {
         return;
      }

      Vector filtObjs = vb.getFilterObjects();
      if ((filtObjs == null) || (filtObjs.size() == 0)) {
         return;
      }
      else if (filtObjs.size() == 1) {
         CglMessageDialog.getErrorDialog(this,
                                         ResourceFile.getString(super.ancestors,
                                                                "NoFilterOptionsMsg",
            "NoFilterOptionsMsg"));
         return;
      }

      ViewBoxOptionsDialog vbod = new ViewBoxOptionsDialog(this, vb);
      String moduleName = ResourceFile.getString(super.
         ancestors,
         activeModule.getModuleName() +
         "LabelString");
      String title =
         ResourceFile.getParameterizedString(super.ancestors,
                                             "contentsTitle",
                                             moduleName,
                                             "contentsTitle %s");

      vbod.setIntroLabel(title);
      vbod.setTitle(title);
      vbod.setVisible(true);
   }

   /**
    * Only the master window can exit; since isMaster is set true in the constructor, this reaches
    * exitTechMgr.
    */
   protected boolean handleExit() {
      if (isMaster) {
         return exitTechMgr();
      }
      return false;
   }

   /**
    * When queryOnExit is set (the default is true), asks for confirmation, and any answer other
    * than YES_TO_ONE cancels. With saveSizeOnExit the window size is stored and the defaults file
    * written, and a write failure is ignored. Every module viewer then gets handleClose, and
    * returning true lets the close go ahead.
    */
   protected boolean exitTechMgr() {
      if (UserDefaults.getBoolean("queryOnExit", true)) {
         CglConstants.busyCursor(true);

         String title =
            ResourceFile.getString(super.ancestors,
                                   "exitTechMgrTitle");
         String msg =
            ResourceFile.getString(super.ancestors,
                                   "queryExitMsg");
         int ans =
            CglYesNoDialog.getSimpleYesNo(this, title, msg);

         CglConstants.busyCursor(false);
         if (ans != CglYesNoDialog.YES_TO_ONE) {
            return false;
         }
      }

      if (UserDefaults.getBoolean("saveSizeOnExit", false)) {
         Dimension dim = getSize();
         UserDefaults.setInt("xSize", new Integer(dim.width),
                             true);
         UserDefaults.setInt("ySize", new Integer(dim.height),
                             true);

         try {
            UserDefaults.writeFile();
         }
         catch (IOException e) {}
      }

      for (int i = 0; i < modules.size(); i++) {
         TechMgrModule module =
            (TechMgrModule) modules.elementAt(i);
         TechMgrViewer nsw = module.getTechMgrViewer();

         if (nsw != null) {
            nsw.handleClose();
         }
      }

      return true;
   }

   /**
    * Writes the message to standard output.
    */
   public void dbg(String dbgStr) {
      System.out.println(dbgStr);
   }
}
