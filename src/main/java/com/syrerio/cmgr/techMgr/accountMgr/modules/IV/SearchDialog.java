package com.syrerio.cmgr.techMgr.accountMgr.modules.IV;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglCheckboxGroup;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglRadioButton;
import com.syrerio.cmgr.cgl.base.CglSeparator;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.techMgr.accountMgr.Err;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.PDGroup;
import com.syrerio.pdlib.admin.PDUser;

import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.event.DocumentListener;

/**
 * The Search dialog box.
 * 
 */
public class SearchDialog extends CglFrame implements ActionListener,
    DocumentListener, ItemListener, LoadThreadListener {
  /**
   * View box; not used by this dialog.
   */
  ViewBox vbox;
  /**
   * Object filter type button.
   */
  CglRadioButton userSearchCB;
  /**
   * Object filter type button.
   */
  CglRadioButton groupSearchCB;
  /**
   * Mutually exclusive checkbox group.
   */
  CglCheckboxGroup searchTypeCBG;
  /**
   * Enables the name criterion.
   */
  CglCheckbox nameSearchCB;
  /**
   * Name pattern field.
   */
  CglTextField nameTF;
  /**
   * Enables the description criterion.
   */
  CglCheckbox descSearchCB;
  /**
   * Description pattern field.
   */
  CglTextField descTF;
  /**
   * Enables the cn criterion.
   */
  CglCheckbox cnSearchCB;
  /**
   * CN pattern field.
   */
  CglTextField cnTF;
  /**
   * Enables the sn criterion.
   */
  CglCheckbox snSearchCB;
  /**
   * SN pattern field.
   */
  CglTextField snTF;
  /**
   * Enables the dn criterion.
   */
  CglCheckbox dnSearchCB;
  /**
   * DN pattern field.
   */
  CglTextField dnTF;
  /**
   * Enables the account valid criterion.
   */
  CglCheckbox accountValidSearchCB;
  /**
   * Account valid value to search for.
   */
  CglCheckbox accountValidCB;
  /**
   * Enables the password valid criterion.
   */
  CglCheckbox pwdValidSearchCB;
  /**
   * Password valid value to search for.
   */
  CglCheckbox pwdValidCB;
  /**
   * Enables the GSO user criterion.
   */
  CglCheckbox gsoUserSearchCB;
  /**
   * GSO user value to search for.
   */
  CglCheckbox gsoUserCB;
  /**
   * Bit mask of the NAME..GSOUSER flags for the criteria used in the search.
   */
  int searchType;
  /**
   * Indicates name text field is used in search.
   */
  public final static int NAME = 1;
  /**
   * Indicates description text field is used in search.
   */
  public final static int DESCRIPTION = 2;
  /**
   * Indicates cn text field is used in search.
   */
  public final static int CN = 4;
  /**
   * Indicates sn text field is used in search.
   */
  public final static int SN = 8;
  /**
   * Indicates dn text field is used in search.
   */
  public final static int DN = 16;
  /**
   * Indicates account valid checkbox is used in search.
   */
  public final static int ACCOUNTVALID = 32;
  /**
   * Indicates password valid checkbox is used in search.
   */
  public final static int PWDVALID = 64;
  /**
   * Indicates GSO user checkbox is used in search.
   */
  public final static int GSOUSER = 128;
  /**
   * Name pattern used in search.
   */
  Pattern namePattern;
  /**
   * Description pattern used in search.
   */
  Pattern descPattern;
  /**
   * CN pattern used in search.
   */
  Pattern cnPattern;
  /**
   * SN pattern used in search.
   */
  Pattern snPattern;
  /**
   * DN pattern used in search.
   */
  Pattern dnPattern;
  /**
   * Account valid pattern used in search.
   */
  boolean accountValidPattern;
  /**
   * Password valid pattern used in search.
   */
  boolean pwdValidPattern;
  /**
   * GSO user pattern used in search.
   */
  boolean gsoUserPattern;
  /**
   * Thread used to perform search.
   */
  LoadThread thread = null;
  /**
   * Used to compile a search pattern into a pattern matcher.
   */
  Perl5Compiler compiler = new Perl5Compiler();
  /**
   * Pattern matcher used to filter data after retrieval.
   */
  Perl5Matcher matcher = new Perl5Matcher();
  /**
   * Results dialog.
   */
  SearchResultsDialog searchResultsDialog = null;

  /**
   * Create & layout the window, but don't display it immediately.
   * 
   * @param parent the parent/ancestor of this window.
   */
  public SearchDialog(CglFrame parent) {
    super("SearchDialog", parent);
    // The dialog is kept alive when closed, so the criteria and the results dialog stay between
    // openings.
    setDisposeWhenClosed(false);

    // Setup the form layout in the work panel
    CglLabelTextLayout fl = new CglLabelTextLayout(workPanel, "fl", true);
    workPanel.setLayout(fl);
    addButtonPanel();

    // OK & Apply buttons are disabled until the user selects a search criterion
    okButton.setEnabled(false);
    applyButton.setEnabled(false);

    // Add the user/group search type checkboxes
    searchTypeCBG = new CglCheckboxGroup("searchTypeCBG", this, true);
    searchTypeCBG.setOrientation(CglCheckboxGroup.HORIZONTAL);
    workPanel.addToParent(searchTypeCBG);
    fl.setTopToParent(searchTypeCBG);
    fl.setLeftToParent(searchTypeCBG);
    fl.setRightToParent(searchTypeCBG);
    fl.setCenterHorizontally(searchTypeCBG);
    userSearchCB = new CglRadioButton("userSearchCB", searchTypeCBG);
    userSearchCB.addItemListener(this);
    groupSearchCB = new CglRadioButton("groupSearchCB", searchTypeCBG);
    groupSearchCB.addItemListener(this);

    // Create title labels for the attribute/value list
    CglLabel attributeLabel = new CglLabel("attributeLabel", workPanel);
    workPanel.addToParent(attributeLabel);
    CglLabel valueLabel = new CglLabel("valueLabel", workPanel);
    workPanel.addToParent(valueLabel);
    fl.relateItems(attributeLabel, valueLabel, searchTypeCBG, false);
    fl.setTopTo(valueLabel, searchTypeCBG, 10);
    fl.setLeftToParent(attributeLabel);
    fl.setCenterHorizontally(attributeLabel);
    fl.setCenterHorizontally(valueLabel);

    // Create the separators
    CglSeparator sep = new CglSeparator("sep", workPanel);
    workPanel.addToParent(sep);
    fl.setTopTo(sep, attributeLabel);
    fl.setLeftToParent(sep);
    fl.setRightParallelTo(sep, attributeLabel, 5);
    sep = new CglSeparator("sep", workPanel);
    workPanel.addToParent(sep);
    fl.setTopTo(sep, valueLabel);
    fl.setLeftParallelTo(sep, valueLabel, 5);
    fl.setRightToParent(sep);

    // Create the name req checkbox and associated edit field.
    nameSearchCB = new CglCheckbox("nameSearchCB", workPanel, 0);
    nameSearchCB.addItemListener(this);
    workPanel.addToParent(nameSearchCB);
    nameTF = new CglTextField("nameTF", workPanel);
    workPanel.addToParent(nameTF);
    fl.relateItems(nameSearchCB, nameTF, sep, true);
    fl.setLeftToParent(nameSearchCB);

    // Create the description optional checkbox and associated edit field.
    descSearchCB = new CglCheckbox("descSearchCB", workPanel, 0);
    descSearchCB.addItemListener(this);
    workPanel.addToParent(descSearchCB);
    descTF = new CglTextField("descTF", workPanel);
    workPanel.addToParent(descTF);
    fl.relateItems(descSearchCB, descTF, nameTF, true);
    fl.setLeftToParent(descSearchCB);

    // Create the cn optional checkbox and associated edit field.
    cnSearchCB = new CglCheckbox("cnSearchCB", workPanel, 0);
    cnSearchCB.addItemListener(this);
    workPanel.addToParent(cnSearchCB);
    cnTF = new CglTextField("cnTF", workPanel);
    workPanel.addToParent(cnTF);
    fl.relateItems(cnSearchCB, cnTF, descTF, true);
    fl.setLeftToParent(cnSearchCB);

    // Create the sn optional checkbox and associated edit field.
    // The sn field is only enabled for users.
    snSearchCB = new CglCheckbox("snSearchCB", workPanel, 0);
    snSearchCB.addItemListener(this);
    workPanel.addToParent(snSearchCB);
    snTF = new CglTextField("snTF", workPanel);
    workPanel.addToParent(snTF);
    fl.relateItems(snSearchCB, snTF, cnTF, true);
    fl.setLeftToParent(snSearchCB);

    // Create the dn optional checkbox and associated edit field.
    dnSearchCB = new CglCheckbox("dnSearchCB", workPanel, 0);
    dnSearchCB.addItemListener(this);
    workPanel.addToParent(dnSearchCB);
    dnTF = new CglTextField("dnTF", workPanel);
    workPanel.addToParent(dnTF);
    fl.relateItems(dnSearchCB, dnTF, snTF, true);
    fl.setLeftToParent(dnSearchCB);

    // Create the accountValid optional checkbox and associated boolean field.
    // These fields are only enabled for users.
    accountValidSearchCB = new CglCheckbox("accountValidSearchCB", workPanel, 0);
    accountValidSearchCB.addItemListener(this);
    workPanel.addToParent(accountValidSearchCB);
    accountValidCB = new CglCheckbox("accountValidCB", workPanel, 0);
    accountValidCB.addItemListener(this);
    workPanel.addToParent(accountValidCB);
    fl.relateItems(accountValidSearchCB, accountValidCB, dnTF, false);
    fl.setLeftToParent(accountValidSearchCB);

    // Create the pwdValid optional checkbox and associated boolean field
    // These fields are only enabled for users.
    pwdValidSearchCB = new CglCheckbox("pwdValidSearchCB", workPanel, 0);
    pwdValidSearchCB.addItemListener(this);
    workPanel.addToParent(pwdValidSearchCB);
    pwdValidCB = new CglCheckbox("pwdValidCB", workPanel, 0);
    pwdValidCB.addItemListener(this);
    workPanel.addToParent(pwdValidCB);
    fl.relateItems(pwdValidSearchCB, pwdValidCB, accountValidCB, false);
    fl.setLeftToParent(pwdValidSearchCB);

    // Create the GSO user optional checkbox and associated boolean field.
    // These fields are only enabled for users.
    gsoUserSearchCB = new CglCheckbox("gsoUserSearchCB", workPanel, 0);
    gsoUserSearchCB.addItemListener(this);
    workPanel.addToParent(gsoUserSearchCB);
    gsoUserCB = new CglCheckbox("gsoUserCB", workPanel, 0);
    gsoUserCB.addItemListener(this);
    workPanel.addToParent(gsoUserCB);
    fl.relateItems(gsoUserSearchCB, gsoUserCB, pwdValidCB, false);
    fl.setLeftToParent(gsoUserSearchCB);

    // reset() must run after every component exists, because it fires item events that touch all
    // the fields and buttons.
    reset();
  }

  /**
   * When apply is pressed we filter the current objects & display the results
   * 
   * @return boolean true if the data was displayed false otherwise.
   */
  public boolean executeApply() {
    // Only one load thread may run at a time; if one is already running, the apply is refused and
    // the form is left as it is.
    if (TMAccountModule.isThreadRunning()) {
      // Can't proceed if we're already searching!
      return false;
    }
    CglConstants.busyCursor(true);

    // Collect the selected criteria, gathering any errors along the way
    CglMessageContainer msgObj = new CglMessageContainer();
    // The mask is rebuilt from the checkboxes on every apply, so criteria from an earlier search
    // never carry over.
    searchType = 0;
    String value;
    if (nameSearchCB.isSelected()) {
      searchType |= NAME;
      value = nameTF.getText();
      // An empty pattern is rejected instead of compiled, because a criterion that is switched on
      // must restrict the results.
      if (value.length() == 0) {
        String err = ResourceFile.getString(ancestors, "noNamePattern");
        msgObj.addErrorMessage(err);
      } else {
        try {
          namePattern = compiler.compile(value);
        } catch (MalformedPatternException e) {
          msgObj.addErrorMessage(e.getMessage());
        }
      }
    }
    if (descSearchCB.isSelected()) {
      searchType |= DESCRIPTION;
      value = descTF.getText();
      if (value.length() == 0) {
        String err = ResourceFile.getString(ancestors, "noDescriptionPattern");
        msgObj.addErrorMessage(err);
      } else {
        try {
          descPattern = compiler.compile(value);
        } catch (MalformedPatternException e) {
          msgObj.addErrorMessage(e.getMessage());
        }
      }
    }
    if (cnSearchCB.isSelected()) {
      searchType |= CN;
      value = cnTF.getText();
      if (value.length() == 0) {
        String err = ResourceFile.getString(ancestors, "noLdapCnPattern");
        msgObj.addErrorMessage(err);
      } else {
        try {
          cnPattern = compiler.compile(value);
        } catch (MalformedPatternException e) {
          msgObj.addErrorMessage(e.getMessage());
        }
      }
    }
    if (snSearchCB.isSelected()) {
      searchType |= SN;
      value = snTF.getText();
      if (value.length() == 0) {
        String err = ResourceFile.getString(ancestors, "noLdapSnPattern");
        msgObj.addErrorMessage(err);
      } else {
        try {
          snPattern = compiler.compile(value);
        } catch (MalformedPatternException e) {
          msgObj.addErrorMessage(e.getMessage());
        }
      }
    }
    if (dnSearchCB.isSelected()) {
      searchType |= DN;
      value = dnTF.getText();
      if (value.length() == 0) {
        String err = ResourceFile.getString(ancestors, "noLdapDnPattern");
        msgObj.addErrorMessage(err);
      } else {
        try {
          dnPattern = compiler.compile(value);
        } catch (MalformedPatternException e) {
          msgObj.addErrorMessage(e.getMessage());
        }
      }
    }
    if (accountValidSearchCB.isSelected()) {
      searchType |= ACCOUNTVALID;
      accountValidPattern = accountValidCB.isSelected();
    }
    if (pwdValidSearchCB.isSelected()) {
      searchType |= PWDVALID;
      pwdValidPattern = pwdValidCB.isSelected();
    }
    if (gsoUserSearchCB.isSelected()) {
      searchType |= GSOUSER;
      gsoUserPattern = gsoUserCB.isSelected();
    }
    // Every criterion is checked before this test, so all errors are shown together and no search
    // starts while any error remains.
    if (msgObj.notEmpty()) {
      // Just display warnings on screen...
      Err.showError(this, msgObj);
      // The busy cursor must be cleared on this early return as well, or it stays on after the
      // errors are shown.
      CglConstants.busyCursor(false);
      return false;
    }

    // The results dialog is created once and reused, and cleared before each search.
    if (searchResultsDialog == null) {
      searchResultsDialog = new SearchResultsDialog(this);
    }

    // Run the thread
    searchResultsDialog.clear();
    searchResultsDialog.setVisible(true);
    // search() always runs in this path because reset() selects the user button, so one of the two
    // buttons is selected.
    if (userSearchCB.isSelected()) {
      search(LoadThread.USER);
    } else if (groupSearchCB.isSelected()) {
      search(LoadThread.GROUP);
    }
    CglConstants.busyCursor(false);
    return true;
  }

  /**
   * Sets up and runs the background loading thread.
   */
  private void search(int loadType) {
    // Without a name criterion the filter is "*", so every name is loaded and the other criteria
    // are applied afterwards by the matcher.
    String filter = "*";
    if (nameSearchCB.isSelected()) {
      // The name pattern is passed as the load filter and is also matched again against each
      // returned name, so it must compile under both.
      filter = namePattern.getPattern();
    }
    thread = new LoadThread(this, this, loadType, searchResultsDialog.getStatusBar());
    TMAccountModule.currentThread = thread;
    thread.setFilter(filter);
    // Any criterion beyond the name alone (for example NAME|DESCRIPTION) sets DETAIL on the load
    // type, so the thread loads full objects; with only NAME set, plain name strings come back.
    if (searchType != NAME) {
      // Criteria other than the name need the full objects loaded
      thread.setLoadType(loadType | LoadThread.DETAIL);
    }
    thread.start();
  }

  /**
   * Applies a filter to the names.
   * 
   * @param names the Strings to filter.
   */
  private void filterNames(Object[] names) {
    if ((searchType & NAME) == 0) {
      return;
    }

    // Do the best we can to filter the names
    java.util.Vector v = new java.util.Vector();
    for (int i = 0; i < names.length; i++) {
      String name = (String) names[i];
      // contains() does a partial match, so the pattern "adm" matches both "admin" and "sysadm";
      // anchors are needed for an exact match.
      if (matcher.contains(name, namePattern)) {
        v.addElement(name);
      }
    }
    searchResultsDialog.setColumns(searchType, userSearchCB.isSelected());
    searchResultsDialog.setData(v);
  }

  /**
   * Applies a filter to the users.
   * 
   * @param objs the PDUsers to filter.
   */
  private void filterUsers(Vector objs) {
    // A user is kept only if it passes every selected criterion; the first failing test skips it
    // with continue.
    Vector<PDUser> v = new Vector<PDUser>();
    for (int i = 0; i < objs.size(); i++) {
      PDUser user = (PDUser) objs.elementAt(i);
      String val;
      if ((searchType & NAME) != 0) {
        val = user.getId();
        if (!matcher.contains(val, namePattern)) {
          continue;
        }
      }
      if ((searchType & DESCRIPTION) != 0) {
        val = user.getDescription();
        if (!matcher.contains(val, descPattern)) {
          continue;
        }
      }
      if ((searchType & CN) != 0) {
        val = user.getCN();
        if (!matcher.contains(val, cnPattern)) {
          continue;
        }
      }
      if ((searchType & SN) != 0) {
        val = user.getSN();
        if (!matcher.contains(val, snPattern)) {
          continue;
        }
      }
      if ((searchType & DN) != 0) {
        val = user.getDN();
        if (!matcher.contains(val, dnPattern)) {
          continue;
        }
      }
      if ((searchType & ACCOUNTVALID) != 0) {
        if (user.isAccountValid() != accountValidPattern) {
          continue;
        }
      }
      if ((searchType & PWDVALID) != 0) {
        if (user.isPasswordValid() != pwdValidPattern) {
          continue;
        }
      }
      if ((searchType & GSOUSER) != 0) {
        if (user.isSSOUser() != gsoUserPattern) {
          continue;
        }
      }
      v.addElement(user);
    }
    searchResultsDialog.setColumns(searchType, true);
    searchResultsDialog.setData(v);
  }

  /**
   * Applies a filter to the groups.
   * 
   * @param objs the PDGroups to filter.
   */
  private void filterGroups(Vector objs) {
    // Groups are tested only on name, description, cn and dn, because the user-only checkboxes are
    // cleared whenever group search is chosen.
    Vector<PDGroup> v = new Vector<PDGroup>();
    for (int i = 0; i < objs.size(); i++) {
      PDGroup group = (PDGroup) objs.elementAt(i);
      String val;
      if ((searchType & NAME) != 0) {
        val = group.getId();
        if (!matcher.contains(val, namePattern)) {
          continue;
        }
      }
      if ((searchType & DESCRIPTION) != 0) {
        val = group.getDescription();
        if (!matcher.contains(val, descPattern)) {
          continue;
        }
      }
      if ((searchType & CN) != 0) {
        val = group.getCN();
        if (!matcher.contains(val, cnPattern)) {
          continue;
        }
      }
      if ((searchType & DN) != 0) {
        val = group.getDN();
        if (!matcher.contains(val, dnPattern)) {
          continue;
        }
      }
      v.addElement(group);
    }
    searchResultsDialog.setColumns(searchType, false);
    searchResultsDialog.setData(v);
  }

  // ------------------------------------------------------------------------
  // LoadThreadListener interface
  // ------------------------------------------------------------------------

  /**
   * LoadThreadListener interface
   */
  public void objectFound(Object obj, LoadThread thread) {
  }

  /**
   * LoadThreadListener interface
   */
  public void objectsFound(Object[] objs, LoadThread thread) {
    // Null or empty batches are ignored, so no setData call is made for them and the results
    // dialog keeps its current contents.
    if (objs == null || objs.length <= 0) {
      return;
    } else if (searchType == NAME) {
      filterNames(objs);
    } else if ((thread.getLoadType() & LoadThread.USER) != 0) {
      filterUsers(loadUsers(objs, thread));
    } else if ((thread.getLoadType() & LoadThread.GROUP) != 0) {
      filterGroups(loadGroups(objs, thread));
    }
  }

  /**
   * LoadThreadListener interface
   */
  public void objectsFound(java.util.Vector objs, LoadThread thread) {
  }

  /**
   * LoadThreadListener interface
   */
  public void objectNotFound(String name) {
  }

  /**
   * LoadThreadListener interface
   */
  public void threadDone(CglMessageContainer msgObj, LoadThread thread) {
    // The module-wide thread reference is released here so that isThreadRunning lets the next
    // apply go ahead.
    TMAccountModule.currentThread = null;
    if (msgObj.notEmpty()) {
      // Just display the error & keep going
      Err.showError(this, msgObj);
    }
  }

  // ------------------------------------------------------------------------
  // Event handlers
  // ------------------------------------------------------------------------

  /**
   * Called when text changes in a text field.
   * 
   * @see DocumentListener
   * @see #textChange
   */
  public void changedUpdate(javax.swing.event.DocumentEvent event) {
    textChange();
  }

  /**
   * Called when text changes in a text field.
   * 
   * @see DocumentListener
   * @see #textChange
   */
  public void removeUpdate(final javax.swing.event.DocumentEvent e) {
    textChange();
  }

  /**
   * Called when text changes in a text field.
   * 
   * @see DocumentListener
   * @see #textChange
   */
  public void insertUpdate(javax.swing.event.DocumentEvent e) {
    textChange();
  }

  /**
   * Called when text changes in one of the filtering text fields.
   * 
   * @see #changedUpdate
   * @see #removeUpdate
   * @see #insertUpdate
   */
  private void textChange() {
    // Nothing to do...
  }

  /**
   * Called when an item is checked/unchecked.
   * 
   * @param e the checkbox item
   * @see ItemListener
   */
  public void itemStateChanged(ItemEvent e) {
    // OK and Apply become enabled only when at least one criterion checkbox is ticked; the
    // user/group buttons alone do not count.
    boolean selected = false;
    boolean checked = nameSearchCB.isSelected();
    nameTF.setEnabled(checked);
    nameTF.setEditable(checked);
    if (checked)
      selected = true;
    checked = descSearchCB.isSelected();
    descTF.setEnabled(checked);
    descTF.setEditable(checked);
    if (checked)
      selected = true;
    checked = cnSearchCB.isSelected();
    cnTF.setEnabled(checked);
    cnTF.setEditable(checked);
    if (checked)
      selected = true;
    checked = snSearchCB.isSelected();
    snTF.setEnabled(checked);
    snTF.setEditable(checked);
    if (checked)
      selected = true;
    checked = dnSearchCB.isSelected();
    dnTF.setEnabled(checked);
    dnTF.setEditable(checked);
    if (checked)
      selected = true;
    checked = accountValidSearchCB.isSelected();
    accountValidCB.setEnabled(checked);
    if (checked)
      selected = true;
    checked = pwdValidSearchCB.isSelected();
    pwdValidCB.setEnabled(checked);
    if (checked)
      selected = true;
    checked = gsoUserSearchCB.isSelected();
    gsoUserCB.setEnabled(checked);
    if (checked)
      selected = true;

    // User-only fields are rechecked only when the object type changes, not when a criterion box
    // is toggled.
    if (e.getSource() == userSearchCB || e.getSource() == groupSearchCB) {
      enableUserGroupFields();
    }

    okButton.setEnabled(selected);
    applyButton.setEnabled(selected);
  }

  /**
   * Loads all the users identified by the array of names.
   * 
   * @param names the array of names to load.
   * @param thread the thread we're running in (so we can stop)
   * @return Vector a vector of loaded users.
   */
  private Vector loadUsers(Object[] names, CglThread thread) {
    String name = null;
    Vector users = new Vector(names.length);
    try {
      PDContext context = TMAccountModule.getCurrentContext();
      // The loop checks threadContinue before each name, so an aborted thread returns only the
      // users loaded up to that point.
      for (int i = 0; thread.threadContinue() && i < names.length; i++) {
        name = (String) names[i];
        users.addElement(new PDUser(context, name));
      }
    } catch (PDException e) {
      Err.showError(this, "loadUserErr", name, e);
    }
    return users;
  }

  /**
   * Loads all the groups identified by the array of names.
   * 
   * @param names the array of names to load.
   * @param thread the thread we're running in (so we can stop)
   * @return Vector a vector of loaded groups.
   */
  private Vector loadGroups(Object[] names, CglThread thread) {
    String name = null;
    Vector groups = new Vector(names.length);
    try {
      PDContext context = TMAccountModule.getCurrentContext();
      // The loop checks threadContinue before each name, so an aborted thread returns only the
      // groups loaded up to that point.
      for (int i = 0; thread.threadContinue() && i < names.length; i++) {
        name = (String) names[i];
        groups.addElement(new PDGroup(context, name));
      }
    } catch (PDException e) {
      Err.showError(this, "loadGroupErr", name, e);
    }
    return groups;
  }

  /**
   * Stops an active search thread if it has been started.
   */
  void handleStop() {
    if (thread != null) {
      // abort() makes threadContinue false, which ends the load loops early.
      thread.abort();
    }
  }

  /**
   * Enables/Disables the user-only fields based on the type of object being searched.
   */
  private void enableUserGroupFields() {
    boolean enable = true;
    if (!userSearchCB.isSelected()) {
      enable = false;
    }
    // When groups are searched, the sn and user-state criteria are disabled and also unchecked, so
    // a user-only criterion never reaches filterGroups.
    snSearchCB.setEnabled(enable);
    snTF.setEnabled(enable);
    accountValidSearchCB.setEnabled(enable);
    pwdValidSearchCB.setEnabled(enable);
    gsoUserSearchCB.setEnabled(enable);
    if (!enable) {
      // setSelected(false) on the checkboxes fires itemStateChanged again, which recomputes the
      // field states and the enabled buttons.
      snTF.setEditable(false);
      snSearchCB.setSelected(false);
      accountValidSearchCB.setSelected(false);
      pwdValidSearchCB.setSelected(false);
      gsoUserSearchCB.setSelected(false);
    }
  }

  /**
   * Clears out all of the form fields and resets the checkboxes.
   */
  private void reset() {
    nameTF.setText("");
    descTF.setText("");
    cnTF.setText("");
    snTF.setText("");
    dnTF.setText("");
    // The boolean value boxes start ticked, so switching on a criterion by default searches for
    // true.
    accountValidCB.setSelected(true);
    pwdValidCB.setSelected(true);
    gsoUserCB.setSelected(true);
    // Users are selected by default, so a search type is always set before any criterion can be
    // chosen.
    userSearchCB.setSelected(true);
    // Reset all the flags
    nameSearchCB.setSelected(false);
    descSearchCB.setSelected(false);
    cnSearchCB.setSelected(false);
    snSearchCB.setSelected(false);
    dnSearchCB.setSelected(false);
    accountValidSearchCB.setSelected(false);
    pwdValidSearchCB.setSelected(false);
    gsoUserSearchCB.setSelected(false);
  }
}
