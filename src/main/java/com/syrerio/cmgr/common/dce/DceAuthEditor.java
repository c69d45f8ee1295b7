package com.syrerio.cmgr.common.dce;

import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglPasswordField;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.agentComm.AuthenticationEditor;
import com.syrerio.cmgr.common.security.Authenticatable;
import com.syrerio.cmgr.common.security.AuthenticationException;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.dce.DceAuthentication;
import com.syrerio.cmgr.manObj.dce.DceConfigManagedObject;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

/**
 * This class is used to provide a the DCE authentication user interface
 * for use by the AgentComm classes.
 *
 */
public class DceAuthEditor extends CglPanel implements ItemListener, AuthenticationEditor {

  private String hostName;
  /**
   * Set only by the constructor that takes a stored authentication; stays null when the editor is
   * built for a managed object.
   */
  private DceAuthentication auth = null;

  private CglCheckbox unauthCB;
  private CglTextField userTF;
  private CglPasswordField passTF;
  private CglCheckbox saveCB = null;
  private CglCheckbox globalCB = null;
  /**
   * Passed to every DceAuthentication this editor creates; false for config managed objects.
   */
  private boolean useIt = true;

  /**
   * Constructs a DCE authentication editor.
   * @param myParent The parent container.
   * @param hostName The hostname to provide authentication for.
   * @param obj The ManagedObject
   */
  public DceAuthEditor(CglContainer myParent, String hostName, ManagedObject obj) {
    super("dceAuthEditor", myParent); //$NON-NLS-1$
    this.hostName = hostName;
    if (obj instanceof DceConfigManagedObject) {
      // Config objects get no save or global checkboxes, so saveCB and globalCB stay null for
      // them.
      useIt = false;
    }
    build(useIt);
  }

  /**
   * Constructs a DCE authentication editor.
   * @param myParent The parent container.
   * @param hostName The hostname to provide authentication for.
   * @param auth The DceAuthentication object to use.
   */
  public DceAuthEditor(CglContainer myParent, String hostName, DceAuthentication auth) {
    super("dceAuthEditor", myParent); //$NON-NLS-1$
    this.hostName = hostName;
    this.auth = auth;
    // Built without the save and global checkboxes, so saveCB is null and getAuthenticatable
    // always stores a new user/password entry.
    build(false);
    // A null user name marks an unauthenticated entry, so the editor opens with the
    // unauthenticated box checked.
    if (auth.getUserName() == null) {
      unauthCB.setSelected(true);
    } else {
      userTF.setText(auth.getUserName());
    }
  }

  /**
   * Set the correct field based on the item event.
   * @param event The ItemEvent.
   */
  public void itemStateChanged(ItemEvent event) {
    // unauthCB
    if (event.getSource() == unauthCB) {
      // Unauthenticated mode clears and locks both fields so that old credentials cannot be sent.
      if (unauthCB.isSelected()) {
        userTF.setText(""); //$NON-NLS-1$
        userTF.setEditable(false);
        passTF.setText(""); //$NON-NLS-1$
        passTF.setEditable(false);
      } else {
        userTF.setEditable(true);
        passTF.setEditable(true);
      }
    } else if (event.getSource() == saveCB) {
      if (saveCB.isSelected()) {
        globalCB.setEnabled(true);
      } else {
        // Global saving depends on per-host saving, so unchecking save also clears and disables
        // global.
        globalCB.setSelected(false);
        globalCB.setEnabled(false);
      }
    }
  }

  /**
   * Returns the Authenticatable object (DceAuthentication) for this editor's
   * input information.  If any errors are detected while processing the
   * components, they are indicated to the container passed in.
   * @param msg The CglMessageContainer to output errors to.
   * @return The DceAuthentication object, or null if there was an error.
   */
  public Authenticatable getAuthenticatable(CglMessageContainer msg) {

    DceAuthentication newAuth = null;

    String userName = userTF.getText();
    // getPassword returns a char array; it is copied into a String for the length checks and the
    // constructor.
    String passName = new String(passTF.getPassword());
    boolean checkNullPass = false;
    boolean goodData = true;

    // The unauth was checked.
    if (unauthCB.isSelected()) {

      // If this editor requested an unauthenticated object
      // instead of a different object, reuse the original.
      if (auth != null && auth.getUserName() == null) {
        // Returned without touching the store, because it already came from there.
        newAuth = auth;

        // Otherwise, create a new one.
      } else {
        try {
          newAuth = new DceAuthentication(useIt);
          // Saved only when the checkbox exists and is checked; with no checkboxes an
          // unauthenticated object is never stored.
          if (saveCB != null && saveCB.isSelected()) {
            DceAuthStore.SetAuth(hostName, newAuth);
            if (globalCB != null && globalCB.isSelected()) {
              DceAuthStore.SetGlobalAuth(newAuth);
            }
          }
        } catch (AuthenticationException ae) {
          // On failure newAuth stays null and the method returns null.
          msg.addExceptionMessage(ResourceFile.getString(super.ancestors, "authExMsg"), ae); //$NON-NLS-1$
        }
      }
      return newAuth;
    }

    // A user name must be specified.
    if (userName.length() == 0) {
      msg.addErrorMessage(ResourceFile.getString(super.ancestors, "noDceUserErr")); //$NON-NLS-1$
      userTF.setValid(false);
      userTF.requestFocus();
      goodData = false;

      // A new or changed user name needs its password checked.
    } else {
      // Only a new or different user name needs a password; an unchanged name with a blank
      // password reuses the stored object further down.
      if (auth == null || !userName.equals(auth.getUserName())) {
        checkNullPass = true;
      }
    }

    // If the password is blank, prompt the user
    if (checkNullPass && passName.length() == 0) {
      String title = ResourceFile.getString(super.ancestors,
          "noDcePassTitle", "noDcePassTitle"); //$NON-NLS-1$ //$NON-NLS-2$
      String message = ResourceFile.getString(super.ancestors,
          "noDcePassQuest", "noDcePassQuest"); //$NON-NLS-1$ //$NON-NLS-2$
      int result = CglYesNoDialog.getSimpleYesNo(this, title, message);
      // NO_TO_ONE is treated as the answer that refuses a blank password; any other result
      // accepts it.
      if (result == CglYesNoDialog.NO_TO_ONE) {
        msg.addErrorMessage(ResourceFile.getString(super.ancestors,
            "noDcePassErr", "noDcePassErr")); //$NON-NLS-1$ //$NON-NLS-2$
        passTF.setValid(false);
        // Focus moves to the password only when the user name check did not already take it.
        if (goodData) {
          passTF.requestFocus();
        }
        goodData = false;
      }
    }

    if (!goodData) {
      return null;
    }

    // If this editor created the original authentication
    // and both the user name and password are unchanged,
    // reuse it.
    if (auth != null
        && userName.equals(auth.getUserName())
        && passName.length() == 0) {
      newAuth = auth;
    }

    if (newAuth == null) {
      // Try to get an object to return.
      try {
        newAuth = new DceAuthentication(userName, passName, useIt);
        // Unlike the unauthenticated path, a missing saveCB means always save, so editors built
        // from a stored entry update the store.
        if (saveCB == null || saveCB.isSelected()) {
          DceAuthStore.SetAuth(hostName, newAuth);
          if (globalCB != null && globalCB.isSelected()) {
            DceAuthStore.SetGlobalAuth(newAuth);
          }
        }
      } catch (AuthenticationException ae) {
        msg.addExceptionMessage(ResourceFile.getString(super.ancestors, "authExMsg"), ae); //$NON-NLS-1$
      }
    }
    return newAuth;
  }

  static Class dceAuthenticationClass;

  /**
   * Returns the Class that the AuthenticationCustomizer supports.
   * @return The DceAuthentication class.
   */
  public Class getAuthenticatableClass() {
    if (dceAuthenticationClass == null) {
      dceAuthenticationClass = classForName("com.syrerio.cmgr.manObj.dce.DceAuthentication");
    }
    return dceAuthenticationClass;
  }

  /**
   * Clears the panel.
   */
  public void clear() {
    userTF.setText(""); //$NON-NLS-1$
    passTF.setText(""); //$NON-NLS-1$
    unauthCB.setSelected(false);
    if (saveCB != null) {
      saveCB.setSelected(true);
    }

    if (globalCB != null) {
      globalCB.setSelected(false);
    }
  }

  /**
   * Returns the label to be used when placing this panel on a tab.
   * @return The label for the tab.
   */
  public String getTabLabel() {
    return "dceTab"; //$NON-NLS-1$
  }

  /**
   * Returns the first field of this object.  This field is typically
   * the field that should be selected by default on the tab.
   * @return The first field of this object.
   */
  public CglTextField getFirstField() {
    return userTF;
  }

  /**
   * Returns the last field of this object.  This field is typically
   * the last field that should be filled in on the tab.
   * @return The last field of this object.
   */
  public CglPasswordField getLastField() {
    return passTF;
  }

  private void build(boolean addToggle) {

    // create the layout
    CglLabelTextLayout lt = new CglLabelTextLayout(this, getName(), true);
    this.setLayout(lt);

    CglLabel descLabel = new CglLabel("descLabel", this); //$NON-NLS-1$
    String descVal = ResourceFile.getParameterizedString(super.ancestors, "descVal", hostName, "descVal %s"); //$NON-NLS-1$ //$NON-NLS-2$
    descLabel.setText(descVal);
    this.addToParent(descLabel);
    lt.setTopToParent(descLabel);
    lt.setLeftToParent(descLabel);
    lt.setRightToParent(descLabel);

    unauthCB = new CglCheckbox("unauthCB", this, 0); //$NON-NLS-1$
    this.addToParent(unauthCB);
    unauthCB.addItemListener(this);
    // The 2 is the vertical gap passed to the layout; each row below is placed under the one
    // before it.
    lt.setTopTo(unauthCB, descLabel, 2);
    lt.setLeftToParent(unauthCB);

    CglLabel userLabel = new CglLabel("userLabel", this); //$NON-NLS-1$
    this.addToParent(userLabel);
    userTF = new CglTextField("userTF", this, 15); //$NON-NLS-1$
    userTF.setRequired(true);
    this.addToParent(userTF);
    lt.relateItems(userLabel, userTF, unauthCB, true);

    CglLabel passLabel = new CglLabel("passLabel", this); //$NON-NLS-1$
    this.addToParent(passLabel);
    passTF = new CglPasswordField("passTF", this, 15); //$NON-NLS-1$
    passTF.setRequired(true);
    this.addToParent(passTF);
    lt.relateItems(passLabel, passTF, userTF, true);

    if (addToggle) {
      saveCB = new CglCheckbox("saveCB", this, 0); //$NON-NLS-1$
      // Saving is on by default and global is off, which matches what clear() puts back.
      saveCB.setSelected(true);
      saveCB.addItemListener(this);
      this.addToParent(saveCB);
      lt.setLeftParallelTo(saveCB, passTF);
      lt.setTopTo(saveCB, passTF, 2);
      globalCB = new CglCheckbox("globalCB", this, 0); //$NON-NLS-1$
      globalCB.setSelected(false);
      this.addToParent(globalCB);
      lt.setLeftParallelTo(globalCB, passTF);
      lt.setTopTo(globalCB, saveCB, 2);
    }
  }

  static Class classForName(String classname) {
    try {
      return Class.forName(classname);
    } catch (ClassNotFoundException e) {
      throw new java.lang.NoClassDefFoundError(e.getMessage());
    }
  }

  static Class dceAuthEditorClass;

  static {
    try {
      // Loads the editor's resource strings when the class is first used; an IOException is
      // dropped, and the lookups below with default values then return those defaults.
      ResourceFile.readFile(dceAuthEditorClass == null
          ? (dceAuthEditorClass = classForName("com.syrerio.cmgr.common.dce.DceAuthEditor")) : dceAuthEditorClass); //$NON-NLS-1$
    } catch (IOException ioe) {
    }
  }
}
