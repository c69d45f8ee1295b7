package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRadioButton;
import com.syrerio.cmgr.cgl.base.CglRowLayout;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * GuiDefaultsDialog.java
 *
 * The GuiDefaultsDialog is a frame that displays the GUI options including
 *    1. general options
 *    2. view-specific options
 **/
public class GuiDefaultsDialog extends CglFrame implements ChangeListener {
   protected CglButton resetPB = null;
   protected CglRadioButton saveCB = null;
   private boolean changesMade = false;
   protected CglTabbedPane tabManager;
   protected GeneralOptionsPanel gop = null;
   protected Vector panels = new Vector(5);


   /**
    * Creates the GuiDefaultsDialog.
    *
    * @param parent The parent frame.
    */
   public GuiDefaultsDialog(CglFrame parent) {
      super("GuiDefaultsDialog", parent);
      init();
   }


   /**
    * Creates the GuiDefaultsDialog with the specified name.
    *
    * @param caption The dialog name.
    * @param parent The parent frame.
    */
   protected GuiDefaultsDialog(String caption, CglFrame parent) {
      super(caption, parent);
      init();
   }


   /**
    * Invoked when the target of the listener has changed its state.
    *
    * @param e A ChangeEvent object
    */
   public void stateChanged(ChangeEvent e) {
      int i = tabManager.getSelectedIndex();

      // Only tabs 1 to 4 start as null in panels, so each view panel is built once, on the first
      // selection of its tab; later selections find it in place and skip the switch.
      if (panels.elementAt(i) == null) {
         CglConstants.busyCursor(true);
         Component newComp = null;

         // lazy creation of the panel
         switch (i) {
         case 0: // general panel already exists
            break;
         case 1:
            newComp = new IconViewOptionsPanel(tabManager);
            break;
         case 2:
            newComp = new ListViewOptionsPanel(tabManager);
            break;
         case 3:
            newComp = new OutlineViewOptionsPanel(tabManager);
            break;
         case 4:
            newComp = new FieldViewOptionsPanel(tabManager);
            break;
         default:
            break;
         }

         if (newComp != null) {
            // add the panel to the tabbed pane
            tabManager.setComponentAt(i, newComp);

            // initialize the new panel
            gop.initializePanel(newComp);

            // update the panel list
            panels.removeElementAt(i);
            // Remove and insert at the same index keep the Vector at five entries, so panel index
            // i still matches tab index i for the next change event.
            panels.insertElementAt(newComp, i);
         }
         CglConstants.busyCursor(false);
      }
   }


   /**
    * Display or hide the frame.
    *
    * @param visibility true if we should display it, otherwise false.
    */
   public void setVisible(boolean visibility) {
      // Panels may have open dialogs of their own; they are hidden before the frame hides so they
      // are not left on screen. Tabs never opened are null and skipped.
      if (! visibility) {
         // hide any dialogs that are displayed
         for (int i=0; i<panels.size(); i++) {
            if (panels.elementAt(i) == null) {
               continue;
            } else if (panels.elementAt(i) instanceof OptionsPanelInterface) {
               OptionsPanelInterface opi = (OptionsPanelInterface) panels.elementAt(i);

               opi.hideDialogs();
            }
         }
      }

      // now call the super class's method
      super.setVisible(visibility);
   }


   /**
    * Takes the appropriate action if the user clicks on a button.
    *
    * @param ae ActionEvent describing the target and action.
    */
   public void actionPerformed(ActionEvent ae) {
      // Reset goes to every built panel, changed or not, and returns so the base class never sees
      // this event.
      if (ae.getSource() == resetPB) {
         // reset the values for each panel
         for (int i=0; i<panels.size(); i++) {
            if (panels.elementAt(i) == null) {
               continue;
            } else if (panels.elementAt(i) instanceof OptionsPanelInterface) {
               OptionsPanelInterface opi = (OptionsPanelInterface) panels.elementAt(i);

               opi.resetValues();
            }
         }
         return;
      }

      // this isn't the Reset button so let the super class handle it
      super.actionPerformed(ae);
      return;
   }


   /**
    * Executes the apply operation.
    *
    * @return Whether or not we can close.
    * @see CglFrame#executeApply
    */
   public boolean executeApply() {
      CglConstants.busyCursor(true);
      CglMessageContainer msgs = new CglMessageContainer();
      // saveCB is null when running as an applet, so in that case values are applied but never
      // written to the file.
      boolean saveIt =  (saveCB != null && saveCB.isSelected());

      // update the UserDefaults for each panel
      for (int i=0; i<panels.size(); i++) {
         if (panels.elementAt(i) == null) {
            continue;
         } else if (panels.elementAt(i) instanceof OptionsPanelInterface) {
            OptionsPanelInterface opi = (OptionsPanelInterface) panels.elementAt(i);

            // Only panels that report their own changes are applied; null slots for tabs never
            // opened are skipped, so their defaults stay untouched.
            if (opi.changesMade()) {
               opi.setValues(true, saveIt);
            }
         }
      }

      // update the style and refresh existing dialogs
      CglConstants.lastDefaultChange = new Date();
      CglConstants.installLaF(UserDefaults.getString("CurrentLaF", null));
      CglConstants.updateLookAndFeel();

      // If writing fails, the values have already been applied in memory, but false is returned so
      // the frame stays open and changesMade is left unchanged.
      if (saveIt) {
         try {
            UserDefaults.writeFile();
         } catch (Exception e) {
            String msg = ResourceFile.getString(ancestors, "writeError", "writeError");

            msgs.addExceptionMessage(msg, e);
            CglMessageDialog.getMessageDialog(this, msgs);
            CglConstants.busyCursor(false);
            return false;
         }
      }

      CglConstants.busyCursor(false);
      changesMade = false;
      return true;
   }


   /**
    * Executes the cancel operation.
    *
    * @return Whether or not we can close.
    * @see CglFrame#executeCancel
    */
   public boolean executeCancel() {
      // Any built panel that reports unapplied changes sets changesMade, so cancel asks before
      // closing.
      for (int i=0; i<panels.size(); i++) {
         if (panels.elementAt(i) instanceof OptionsPanelInterface
               && ((OptionsPanelInterface) panels.elementAt(i)).changesMade()) {
            changesMade = true;
         }
      }
      if (changesMade) {
         String title = ResourceFile.getString(ancestors, "contCancelTitle", "contCancelTitle");
         String msg   = ResourceFile.getString(ancestors, "contCancelMsg", "contCancelMsg");
         int contCancel = CglYesNoDialog.getSimpleYesNo(this, title, msg);

         if (contCancel == CglYesNoDialog.NO_TO_ONE) {
            return false;
         } else {
            CglConstants.busyCursor(true);

            // reset the values for each panel
            for (int i=0; i<panels.size(); i++) {
               if (panels.elementAt(i) == null) {
                  continue;
               } else if (panels.elementAt(i) instanceof OptionsPanelInterface) {
                  OptionsPanelInterface opi = (OptionsPanelInterface) panels.elementAt(i);

                  if (opi.changesMade()) {
                     opi.resetValues();
                  }
               }
            }

            changesMade = false;
            CglConstants.busyCursor(false);
            return true;
         }
      }

      // if we get here, then we can close
      return true;
   }


   /**
    *  Initialize the GUI form.
    */
   private final void init() {
      // add a button panel with a Reset button to set back to defaults
      addButtonPanel();
      resetPB = addButtonToButtonPanel("resetPB");
      resetPB.addActionListener(this);
      // The choice to save or not is only offered outside an applet; saveCB is selected by
      // default, so applying writes the file unless the user picks the other button.
      if (! CglConstants.isApplet()) {
         CglPanel saveGroup = new CglPanel("saveGroup", this);
         saveGroup.setBorder(new EtchedBorder());
         saveGroup.setLayout(new CglRowLayout());
         ButtonGroup bg = new ButtonGroup();
         saveCB = new CglRadioButton("saveCB", saveGroup);
         saveCB.setSelected(true);
         saveGroup.addToParent(saveCB);
         bg.add(saveCB);
         CglRadioButton dontSaveCB = new CglRadioButton("dontSaveCB", saveGroup);
         saveGroup.addToParent(dontSaveCB);
         bg.add(dontSaveCB);

         insertAboveButtonPanel(saveGroup);
      }

      // add a form layout to the work panel
      CglFormLayout fl = new CglFormLayout(workPanel, workPanel.getName());
      workPanel.setLayout(fl);

      // add a label
      CglLabel introLabel = new CglLabel("introLabel", workPanel);
      workPanel.addToParent(introLabel);
      fl.setTopToParent(introLabel);
      fl.setLeftToParent(introLabel);
      fl.setRightToParent(introLabel);

      fl.setCenterHorizontally(introLabel);

      // add the tabbed pane manager
      tabManager = new CglTabbedPane("tabManager", workPanel);
      // The listener is added before any tab exists; stateChanged can then fire while tabs are
      // being added, and it reads panels by the selected index.
      tabManager.addChangeListener(this);
      workPanel.addToParent(tabManager);
      fl.setLeftToParent(tabManager);
      fl.setRightToParent(tabManager);
      fl.setBottomToParent(tabManager);
      // The tabbed pane sits 5 units below the label and fills the rest of the work panel.
      fl.setTopTo(tabManager, introLabel, 5);

      // add tabs for each view
      gop = new GeneralOptionsPanel(tabManager, panels);
      panels.addElement(gop);
      tabManager.addToParent(gop);

      CglPanel tmpPanel = new CglPanel("IconViewOptionsPanel", tabManager);
      tabManager.addToParent(tmpPanel);

      tmpPanel = new CglPanel("ListViewOptionsPanel", tabManager);
      tabManager.addToParent(tmpPanel);

      tmpPanel = new CglPanel("OutlineViewOptionsPanel", tabManager);
      tabManager.addToParent(tmpPanel);

      tmpPanel = new CglPanel("FieldViewOptionsPanel", tabManager);
      tabManager.addToParent(tmpPanel);

      // hold place for the other panels that will be lazy loaded
      panels.addElement(null);
      panels.addElement(null);
      panels.addElement(null);
      panels.addElement(null);
   }
}
