/*
 * Loads one registry organization at a time into the dialog: its name, ids, deletable flag, own
 * password and account policy, effective policy, members, ACL and attributes. It then writes the
 * user's edits back. In single mode the name field and name button pick the organization. In
 * multiple mode a selection in orgList does, and apply and the tabs stay disabled until setValues
 * has loaded an organization. On apply, editOrg reloads the organization, records each widget that
 * differs from the stored value as a bit in a change mask, and writes each group of changes;
 * editTheRest can repeat those masked changes on every other listed organization. Errors are
 * gathered in a CglMessageContainer and shown together.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.PgoItemSet;
import com.syrerio.cmgr.jdce.sec.RgyOrganization;
import com.syrerio.cmgr.jdce.sec.RgyPolicy;
import com.syrerio.cmgr.jdce.sec.SecRgyMemberListT;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog for editing organization information.
 *
 */
class OrgEditDialog
extends OrgDialog
implements ViewBoxListener, ActionListener,
           DocumentListener, ItemListener, CglWindowListener,
           ChangeListener {

  /*****************************/
  /** mask value definitions **/
  /****************************/

  //** org mask **//
  static final int NAME = 0x0001;
  /**
   * Each constant is one bit of the change mask that editOrg builds and editTheRest reads. NAME,
   * FULLNAME and DELETABLE cover the organization record itself, and together they make PGO_FIELDS
   * (0x1 | 0x2 | 0x4 = 0x7).
   */
  static final int FULLNAME = 0x0002;
  static final int DELETABLE = 0x0004;

  /**
   * One bit per editable policy field, so editTheRest can copy only the fields the user changed
   * and keep each other organization's remaining policy values.
   */
  static final int ACCTLIFE = 0x8;
  static final int PASSWDLIFE = 0x10;
  static final int PASSWDEXP = 0x20;
  static final int PASSWDMIN = 0x40;
  static final int PASSWDSPACES = 0x80;
  static final int PASSWDALPHA = 0x100;

  /**
   * Set when the membership panel reports any added or removed member, so every listed
   * organization receives the same add and remove lists.
   */
  static final int MEMBERS = 0x200;

  /**
   * Set when attrInfoPanel.editAttrs reports that it changed any attribute.
   */
  static final int ERA = 0x400;

  /**
   * 0x8 | 0x10 | 0x20 | 0x40 | 0x80 | 0x100 = 0x1f8, so masking with this value is non-zero when
   * at least one policy field changed, and only then is setPolicy called.
   */
  static final int POLICY_FIELDS = 0x1f8;
  static final int PGO_FIELDS = 0x7;

  /********************/
  /** String values **/
  /*******************/

  String trueString;
  /**
   * Words looked up once by initDialog and used to build the effective-policy labels.
   * getIntervalString uses the singular form of a unit when its count is exactly 1 and the plural
   * form when it is larger.
   */
  String falseString;
  String foreverString;
  String wksS;
  String wkS;
  String daysS;
  String dayS;
  String hrsS;
  String hrS;
  String minsS;
  String minS;
  String noneString;

  /**
   * Lazy-load guard for the membership list: loadOrgMembership sets it, and setValues clears it
   * whenever another organization is loaded.
   */
  boolean membersLoaded = false;
  private boolean processingItem = false;

  /********************/
  /** Constructor(s) **/
  /********************/

  static {
    // Runs once when the class loads, before any constructor runs, so the getString lookups in
    // initDialog can find the OrgDialog resources; an IOException here is discarded.
    try {
      ResourceFile.readFile(OrgDialog.class);
    } catch (IOException e) {

    }
  }

  /**
   * Constructor used to edit a single organization.
   *
   * @param parent the parent frame of this dialog
   * @param orgName the name of the organization for which information should
   * be edited
   * @param cntl the security object cntl object
   * @param cellName the name of the cell in which the orgnization should be edited
   */

  public OrgEditDialog (SecurityManager parent, String orgName, ObjectCntl cntl,
                        String cellName) {
    //** edit a single organization **//
    super(parent, cntl, EDIT_SINGLE, cellName);

    // Title, listeners and label words must be set before setValues fills the widgets.
    initDialog();
    nameTF.getDocument().addDocumentListener(this);
    nameBtn.addActionListener(this);
    // Loads the named organization immediately; the apply button and tabs stay disabled if the
    // lookup fails.
    setValues(orgName);
  }

  /**
   * Constructor used to edit multiple organizations.
   *
   * @param parent the parent frame of this dialog
   * @param orgs a vector of organization names containing organizations to edit
   * @param cntl the security object cntl object.
   * @param cellName the name of the cell in which the organizations should be edited
   */

  public OrgEditDialog (SecurityManager parent, Vector orgs, ObjectCntl cntl,
                        String cellName) {
    //** edit multiple organizations **//
    super(parent, cntl, EDIT_MULTIPLE, cellName);

    initDialog();

    // In this mode the selection in orgList, not the name field, chooses which organization is
    // loaded.
    orgList.addViewBoxListener(this);

    // Nothing is loaded yet, so apply and every tab stay off until viewBoxSelect gets a non-null
    // selection.
    applyButton.setEnabled(false);
    for (int i = 0; i < tabManager.getTabCount(); i++) {
      tabManager.setEnabledAt(i, false);
    }

    setOrgs(orgs);
  }

  /**
   * Shared setup for both constructors.
   */
  private void initDialog() {
    setTitle(ResourceFile.getString(ancestors, "orgEditDialogTitle"));

    addCglWindowListener(this);
    tabManager.addChangeListener(this);

    trueString = ResourceFile.getString(ancestors, "trueString", "trueString");
    falseString = ResourceFile.getString(ancestors, "falseString", "falseString");
    foreverString = ResourceFile.getString(ancestors, "foreverString");

    wksS = ResourceFile.getString(ancestors, "wksS", "wksS");
    wkS = ResourceFile.getString(ancestors, "wkS", "wkS");
    daysS = ResourceFile.getString(ancestors, "daysS", "daysS");
    dayS = ResourceFile.getString(ancestors, "dayS", "dayS");
    hrsS = ResourceFile.getString(ancestors, "hrsS", "hrsS");
    hrS = ResourceFile.getString(ancestors, "hrS", "hrS");
    minsS = ResourceFile.getString(ancestors, "minsS", "minsS");
    minS = ResourceFile.getString(ancestors, "minS", "minS");

    noneString = ResourceFile.getString(ancestors, "noneString", "noneString");
  }

  /**************************/
  /** CglWindowListener API **/
  /**************************/

  /**
   * CglWindowListener interface. Empty.
   */

  public void windowApply (CglWindowEvent e) {

  }

  /**
   * Unregisters the Dialog as an ObjectListener.
   */

  public void windowCancel (CglWindowEvent e) {
    // Only a cancel of this dialog unregisters it; events for other windows are ignored.
    if (e.getWindow() == this){
      secMgr.removeObjectListener(this);
    }
  }

  /**
   * CglWindowListener interface. Empty.
   */

  public void windowUpdate (CglWindowEvent e) {

  }

  /**************************/
  /** Implemented OrgDialog methods **/
  /**************************/

  public boolean executeApply () {

    CglConstants.busyCursor(true);

    // The name is captured before editOrg runs because editOrg may rename the organization; the
    // controller then receives the old name together with the edited object.
    String name = org.getName();
    // Returns false when nothing was written, for example when a field failed validation or the
    // organization could not be reloaded.
    boolean ret = editOrg();

    // The controller is told about the edit even when editOrg returned false.
    myCntl.editObject(name, org, cellName);

    CglConstants.busyCursor(false);
    return ret;

  }

  public void stateChanged (ChangeEvent event) {

    CglTabbedPane tp = (CglTabbedPane)event.getSource();

    Component tab =
      tp.getSelectedComponent();

    // Members are fetched only when their tab is opened; loadOrgMembership returns at once if they
    // are already loaded, so switching back to the tab costs no extra call.
    if (tab == membershipPanel) {

      CglConstants.busyCursor(true);

      CglMessageContainer msgObj = new CglMessageContainer();
      loadOrgMembership(msgObj);
      if (msgObj.notEmpty()) {
        DceError.showError(this, msgObj);
      }

      CglConstants.busyCursor(false);
    }
    else if (tab == aclTab) {

      CglConstants.busyCursor(true);

      // The ACL tab is reloaded on every selection of the tab, using the path cellName +
      // "/sec/org/" + name, e.g. "cellA/sec/org/staff".
      String fullName = cellName + "/sec/org/" + org.getName();
      aclTab.setData(secMgr.getLoginContext(cellName), fullName, 1073743872);

      CglConstants.busyCursor(false);
    }
  }

  /*********************************/
  /** ActionListener interface **/
  /*********************************/

  public void actionPerformed (ActionEvent e) {
    // The name button reloads the dialog from whatever name is typed; other buttons fall through
    // to OrgDialog.
    if (e.getSource() == nameBtn) {
      CglConstants.busyCursor(true);
      setValues(nameTF.getText());
      CglConstants.busyCursor(false);
    }
    else {
      super.actionPerformed(e);
    }
  }

  /*****************************/
  /** ViewBoxListener interface **/
  /*****************************/

  /**
   * ViewBox selection interface.
   */

  public void viewBoxSelect (ViewBoxEvent e) {

    String name = orgList.getSelectedString();
    // A null selection means nothing is selected, so apply and the tabs are disabled to stop edits
    // to no organization.
    if (name == null) {
      applyButton.setEnabled(false);

      for (int i = 0; i < tabManager.getTabCount(); i++) {
        tabManager.setEnabledAt(i, false);
      }

    }
    else {
      applyButton.setEnabled(true);

      for (int i = 0; i < tabManager.getTabCount(); i++) {
        tabManager.setEnabledAt(i, true);
      }

      CglConstants.busyCursor(true);

      setValues(name);

      CglConstants.busyCursor(false);
    }
  }

  /**
   * ViewBox doubleclick interface. Empty
   */

  public void viewBoxAction (ViewBoxEvent e) {

  }

  /**
   * ViewBox delete interface. Empty
   */

  public void viewBoxDelete (ViewBoxEvent e) {

  }

  //** ItemListener implementation **//
  public void itemStateChanged (ItemEvent e) {

    Object obj = e.getSource();
  }

  /**
   * Adds every name to orgList between defer(true) and defer(false), so the list is updated once
   * at the end rather than after each addition.
   */
  public void setOrgs (Vector orgNames) {

    orgList.defer(true);

    for (int i = 0; i < orgNames.size(); i++) {
      orgList.addItem(orgNames.elementAt(i));
    }

    orgList.defer(false);
  }

  public void setValues (String orgName) {
    // Defaults are restored and the controls disabled first, so a failed lookup leaves an empty,
    // locked dialog rather than the previous organization's values.
    setDefaults();
    applyButton.setEnabled(false);
    for (int i = 0; i < tabManager.getTabCount(); i++) {
      tabManager.setEnabledAt(i, false);
    }

    if (orgName == null) {
      return;
    }

    // The organization is fetched from the registry of cellName; on failure the error is shown at
    // once and the method returns before any widget is filled.
    try {
      org = new RgyOrganization(secMgr.getSecRgy(cellName), orgName);
    } catch (DceException e) {
      DceError.showError(this, "getOrgErr", orgName, e);
      // The same status code shows the org could not be found. The org is removed from the
      // controller's object list (ObjectCntl.ORG) so the main view stops showing it.
      if (e.getStatus() == 387063930L){
        myCntl.removeObject(orgName, ObjectCntl.ORG, cellName);
      }
      return;
    }

    // Controls are re-enabled only after the fetch succeeded.
    applyButton.setEnabled(true);
    //** enable the tabs again **//
    for (int i = 0; i < tabManager.getTabCount(); i++) {
      tabManager.setEnabledAt(i, true);
    }

    String err = null;
    // From here on, failures are collected in msgObj instead of stopping the load, so one bad
    // lookup (UUID, policy, effective policy, members, attributes) still leaves the other fields
    // filled.
    CglMessageContainer msgObj = new CglMessageContainer();
    RgyPolicy policy;
    String name = org.getName();

    if (nameTF != null) {
      nameTF.setText(name);
    }

    idIF.setText(Integer.toString(org.getUnixNum()));
    try {
      uuidTF.setText(org.getUuid().toUuidString());
    } catch (DceException e) {
      err = DceError.formatErrStr(this, "getUuidErr", name, e);
      msgObj.addExceptionMessage(err, e);
    }

    fullNameTF.setText(org.getFullname());
    int flags = org.getFlags();
    // Bit 2 of the organization flags is set when the organization is not deletable, so the
    // checkbox shows the inverse of that bit.
    if ((flags & 2) != 0) {
      deletableCB.setSelected(false);
    }
    else {
      deletableCB.setSelected(true);
    }

    try {
      policy = org.getPolicy();
    } catch (DceException e) {
      // With the same status code tested above, the policy call yields no error message and policy
      // becomes null, as when the organization has no policy of its own.
      if (e.getStatus() != 387063930L){
        err = DceError.formatErrStr(this, "getPolicyErr", name, e);
        msgObj.addExceptionMessage(err, e);
      }
      policy = null;
    }

    // A null policy leaves the policy widgets at the values set by setDefaults.
    setPolicyValues(policy);

    setEffectivePolicy(org, policy, msgObj);

    //** load members when members tab is selected **//
    //** reset members tab now **//
    membersLoaded = false;
    // Clearing membersLoaded makes the next visit to the members tab reload them; if the tab at
    // index 2 is already showing, they are loaded now instead.
    if (tabManager.getSelectedIndex() == 2) {
      loadOrgMembership(msgObj);
    }

    if (tabManager.getSelectedComponent() == aclTab) {
      String fullName = cellName + "/sec/org/" + org.getName();
      aclTab.setData(secMgr.getLoginContext(cellName), fullName,
                     1073743872);
    }

    //** load attrs **//
    attrInfoPanel.setAttrsFor(name, org.getDomain(), msgObj);

    // All collected errors appear together in a single error dialog.
    if (msgObj.notEmpty()) {
      DceError.showError(this, msgObj);
    }

  }

  private void loadOrgMembership (CglMessageContainer msgObj) {

    //** load members if not already loaded **//
    if ((org == null) || (membersLoaded == true)) {
      return;
    }

    // The flag is set before the fetch, so a failed fetch is not retried until setValues clears
    // the flag.
    membersLoaded = true;
    SecRgyMemberListT memberList;
    try {
      memberList = ((PgoItemSet)org).getMembers();
    } catch (DceException e) {
      String err = DceError.formatErrStr(this, "getMembersErr",
                                         org.getName(), e);
      msgObj.addExceptionMessage(err, e);
      memberList = null;
    }

    if (memberList != null) {
      // Members are added in one deferred batch, just as setOrgs adds names to orgList.
      membershipPanel.defer(true);
      for (int i = 0; i < memberList.numEntries(); i++) {
        membershipPanel.addToList(memberList.index(i));
      }
      membershipPanel.defer(false);
    }

  }

  private boolean setPolicyValues (RgyPolicy orgPolicy) {

    // Returns false without touching any widget when the organization has no own policy.
    if (orgPolicy == null) {
      return false;
    }

    accountLifePanel.setInterval(orgPolicy.acctLifespan());
    passLifePanel.setInterval(orgPolicy.passwdLifetime());
    passExpPanel.setDate(orgPolicy.passwdExpDate());
    int passwdMinLen = orgPolicy.passwdMinLen();
    passMinIF.setText(Integer.toString(passwdMinLen));

    //** flag 1: no spaces, flag 2: non alpha **//
    int passwdFlags = orgPolicy.passwdFlags();
    // Bit 1 set means spaces are not allowed, so spaceCB is cleared; bit 2 set means
    // non-alphabetic characters are required, so alphaCB is ticked.
    if ((passwdFlags & 1) != 0) {
      spaceCB.setSelected(false);
    }
    else {
      spaceCB.setSelected(true);
    }

    if ((passwdFlags & 2) != 0) {
      alphaCB.setSelected(true);
    }
    else {
      alphaCB.setSelected(false);
    }

    return true;
  }

  private boolean setEffectivePolicy (RgyOrganization organization,
                                      RgyPolicy orgPolicy,
                                      CglMessageContainer msgObj) {

    // If the effective policy cannot be read, an error is queued and every effective label keeps
    // its previous text.
    RgyPolicy effPolicy = null;
    try {
      effPolicy = organization.getEffectivePlcy();
    } catch (DceException e) {
      String err = DceError.formatErrStr(this, "getOrgEffPolicyErr", e);
      msgObj.addExceptionMessage(err, e);
      return false;
    }

    int effFlags = effPolicy.passwdFlags();
    boolean spaces = ((effFlags & 1) != 0);
    boolean alpha = ((effFlags & 2) != 0);

    // Without an own policy every effective value is shown; each label starts with "* ", which
    // getIntervalString and getDateString also add.
    if (orgPolicy == null) {
      //** org has no policy, always display '*' before any value  **//
      effAccountLifeLabel.setText(getIntervalString(effPolicy.acctLifespan()));
      effPassLifeLabel.setText(getIntervalString(effPolicy.passwdLifetime()));
      effPassExpLabel.setText(getDateString(effPolicy.passwdExpDate()));
      effPassMinLabel.setText("* " + Integer.toString(effPolicy.passwdMinLen()));
      effSpaceLabel.setText("* " + (spaces ?  falseString : trueString));
      effAlphaLabel.setText("* " + (alpha ? trueString : falseString));

      return true;
    }

    //** see if org value is overridden **//

    //** see if acctLife can be overridden by org **//
    if (effPolicy.acctLifespan() < orgPolicy.acctLifespan()) {
      // An effective value is shown only where it differs from the organization's own value in the
      // tested direction; otherwise the label is blanked. For example, an own lifespan of 100 and
      // an effective lifespan of 50 shows the 50.
      effAccountLifeLabel.setText(getIntervalString(effPolicy.acctLifespan()));
    }
    else {
      effAccountLifeLabel.setText("");
    }

    //** see if passLife can be overridden by org **//
    if (effPolicy.passwdLifetime() < orgPolicy.passwdLifetime()) {
      effPassLifeLabel.setText(getIntervalString(effPolicy.passwdLifetime()));
    }
    else {
      effPassLifeLabel.setText("");
    }

    //** see if passExp can be overridden by org **//
    if (effPolicy.passwdExpDate() < orgPolicy.passwdExpDate()) {
      effPassExpLabel.setText(getDateString(effPolicy.passwdExpDate()));
    }
    else {
      effPassExpLabel.setText("");
    }

    //** see if passMin can be overridden by org **//
    if (effPolicy.passwdMinLen() > orgPolicy.passwdMinLen()) {
      // For the minimum length the test is reversed: the effective value is shown only when it is
      // larger, e.g. an own value of 6 and an effective value of 8 shows "* 8".
      effPassMinLabel.setText("* " + Integer.toString(effPolicy.passwdMinLen()));
    }
    else {
      effPassMinLabel.setText("");
    }

    int flags = orgPolicy.passwdFlags();
    // A flag label is shown only when the organization leaves that bit clear and the effective
    // policy sets it. For example, own flags 0 and effective flags 1 give spaces true and alpha
    // false.
    spaces = (((flags & 1) == 0) &&
      ((effFlags & 1) != 0));
    alpha = (((flags & 2) == 0) &&
      ((effFlags & 2) != 0));

    //** see if spaces can be overridden by org **//
    if (spaces){
      // spaces is true inside this branch, so the label reads "* " followed by falseString.
      effSpaceLabel.setText("* " + (spaces ?  falseString : trueString));
    }
    else {
      effSpaceLabel.setText("");
    }

    //** see if alpha can be overridden by org **//
    if (alpha){
      effAlphaLabel.setText("* " + (alpha ? trueString : falseString));
    }
    else {
      effAlphaLabel.setText("");
    }

    return true;

  }

  private String getIntervalString (int time) {

    //** never expires **//
    if (time == 0) {
      // A zero interval means no limit and is shown as the localized forever word.
      return "* " + foreverString;
    }

    // TimeInfo supplies the week, day, hour and minute counts; each unit whose count is zero is
    // left out.
    TimeInfo ti = new TimeInfo();
    ti.setInterval(time);

    String s = "* ";
    int x = ti.getWeekInterval();
    // With counts of 1 week, 0 days, 2 hours and 30 minutes the result is "* 1 " + wkS + " 2 " +
    // hrsS + " 30 " + minsS.
    if (x ==   1) {
      s = s + x + " " + wkS + " ";
    }
    else if (x > 1) {
      s = s + x + " " + wksS + " ";
    }

    x = ti.getDayInterval();
    if (x ==   1) {
      s = s + x + " " + dayS + " ";
    }
    else if (x > 1) {
      s = s + x + " " + daysS + " ";
    }

    x = ti.getHourInterval();
    if (x ==   1) {
      s = s + x + " " + hrS + " ";
    }
    else if (x > 1) {
      s = s + x + " " + hrsS + " ";
    }

    x = ti.getMinuteInterval();
    if (x ==   1) {
      s = s + x + " " + minS;
    }
    else if (x > 1) {
      s = s + x + " " + minsS;
    }

    return s;
  }

  private String getDateString (int time) {

    // Zero means no expiration date and is shown as the localized none word.
    if (time == 0) {
      return "* " + noneString;
    }

    Calendar calendar = Calendar.getInstance();
    // The value is a count of seconds; multiplying by 1000L does the arithmetic in long, so large
    // second counts do not overflow int.
    Date date = new Date(time * 1000L);
    calendar.setTime(date);

    // The result has the form "* YYYY M/D H:M" with no zero padding, and Calendar.HOUR gives the
    // 12-hour value, so a time of 15:05 appears as "3:5".
    String s = "* ";
    //** year **//
    s = s + Integer.toString(calendar.get(Calendar.YEAR));

    //** month **//
    s = s + " " + Integer.toString(calendar.get(Calendar.MONTH) + 1); //jan is 0 based, so ajust to 1 based

    //** day **//
    s = s + "/" + Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));

    //** hr **//
    s = s + " " + Integer.toString(calendar.get(Calendar.HOUR));

    //** min **//
    s = s + ":" + Integer.toString(calendar.get(Calendar.MINUTE));

    return s;
  }

  private boolean editOrg () {

    // Returns false when no organization has been loaded, so apply with an empty dialog writes
    // nothing.
    if (org == null) {
      return false;
    }

    CglMessageContainer msgObj = new CglMessageContainer();
    int changed = 0;
    String orgName = org.getName();

    // The organization is fetched again so that every comparison below is made against the
    // registry's current values, not the copy loaded by setValues.
    try {
      org = new RgyOrganization(secMgr.getSecRgy(cellName), orgName);
    } catch (DceException e) {
      DceError.showError(this, "getOrgErr", orgName, e);
      if (e.getStatus() == 387063930L){
        myCntl.removeObject(orgName, ObjectCntl.ORG, cellName);
      }
      return false;
    }

    RgyPolicy policy = null;
    try {
      policy = org.getPolicy();
    } catch (DceException e) {
      // With the same status code tested in setValues, the failure is treated as "no own policy";
      // any other failure aborts the apply before anything is written.
      if (e.getStatus() != 387063930L){
        DceError.showError(this, "getPolicyErr", orgName, e);
        return false;
      }
      policy = null;
    }

    // A fresh policy lets the edited fields be written even for an organization that had no
    // policy.
    if (policy == null) {
      policy = new RgyPolicy();
    }

    /***********************/
    /** policy validation **/
    /**********************/

    int acctLife, passLife, passExp = 0;

    // The interval panels return -1 for text they cannot parse. All three time fields are checked
    // before any setter runs, so a bad field aborts the apply without writing anything.
    acctLife = (int)accountLifePanel.getInterval();
    if (acctLife == -1) {
      DceError.showError(this, "acctLifeFormatErr");
      return false;
    }

    passLife = (int)passLifePanel.getInterval();
    if (passLife == -1) {
      DceError.showError(this, "passLifeFormatErr");
      return false;
    }

    try {
      passExp = (int)passExpPanel.getDate();
    } catch (TimeFormatException e) {

      DceError.showError(this, "passwdExpFormatErr");
      return false;
    }

    // A panel's value is copied only when the panel reports a change, so untouched fields keep the
    // stored policy values.
    if (accountLifePanel.changed()) {
      policy.setAcctLifespan(acctLife);
      changed |= ACCTLIFE;
    }

    if (passLifePanel.changed()) {
      policy.setPasswdLifetime(passLife);
      changed |= PASSWDLIFE;
    }

    if (passExpPanel.changed()) {
      policy.setPasswdExpDate(passExp);
      changed |= PASSWDEXP;
    }

    // The minimum length is compared directly with the stored value instead of through a changed
    // flag.
    if (passMinIF.getIntValue() != policy.passwdMinLen()) {
      policy.setPasswdMinLen(passMinIF.getIntValue());
      changed |= PASSWDMIN;
    }

    // newFlags is rebuilt from both checkboxes: spaces not allowed gives bit 1, non-alpha required
    // gives bit 2.
    int passwdFlags = policy.passwdFlags();
    int newFlags = 0;
    if (!spaceCB.isSelected()) {
      newFlags |= 1;
    }
    if (alphaCB.isSelected()) {
      newFlags |= 2;
    }
    if (passwdFlags != newFlags) {
      policy.setPasswdFlags(newFlags);

      // XOR marks the bits that changed; for example, old flags 1 and new flags 2 give 3, so both
      // PASSWDSPACES and PASSWDALPHA are recorded.
      int edited = newFlags ^ passwdFlags;
      if ((edited & 1) != 0) {
        changed |= PASSWDSPACES;
      }
      if ((edited & 2) != 0) {
        changed |= PASSWDALPHA;
      }
    }

    /**********************/
    /** ORG VALIDATION   **/
    /***********************/

    String newName = null;

    // An empty name is rejected before any write. The rename itself waits until the end of the
    // method.
    if (nameTF != null) {

      newName = nameTF.getText();

      if (newName.length() == 0) {
        DceError.showError(this, "noNameStr", nameTF);
        return false;
      }
      if (!newName.equals(org.getName())) {
        changed |= NAME;
      }
    }

    String fullName = fullNameTF.getText();

    if (!fullName.equals(org.getFullname())) {
      org.setFullname(fullName);
      changed |= FULLNAME;
    }

    //** flag 2: not deletable **//
    int flags = org.getFlags();
    // Only bit 2 is changed; every other flag bit keeps its stored value.
    if (!deletableCB.isSelected()) {
      flags |= 2;
    }
    else {
      flags &= ~2;
    }

    if (flags != org.getFlags()) {
      org.setFlags(flags);
      changed |= DELETABLE;
    }

    // The record is written once for any change in PGO_FIELDS, and a name change alone also
    // triggers this write.
    if ((changed & PGO_FIELDS) != 0) {
      try {
        org.replace();
      } catch (DceException e) {
        String str = DceError.formatErrStr(this, "orgEditErr", org.getName(), e);
        msgObj.addExceptionMessage(str, e);
      }
    }

    //** factor attrs **//
    boolean edited =
      attrInfoPanel.editAttrs(org.getName(), org.getDomain(), msgObj);
    if (edited) {
      changed |= ERA;
    }

    //** handle membership **//
    Vector addList = membershipPanel.getAddedItems();
    // The add and remove lists are applied separately, and a non-empty list of either kind sets
    // MEMBERS.
    if (addList.size() > 0) {
      addMembers(org, addList, msgObj);
      changed |= MEMBERS;
    }

    Vector removeList = membershipPanel.getRemovedItems();
    if (removeList.size() > 0) {
      removeMembers(org, removeList, msgObj);
      changed |= MEMBERS;
    }

    // The policy is written after the attribute and membership steps, and only when some policy
    // bit is set in the mask.
    if ((changed & POLICY_FIELDS) != 0) {
      try {
        org.setPolicy(policy);
      } catch (DceException e) {
          String str = DceError.formatErrStr(this, "orgSetPolicyErr",
                                             org.getName(), e);
          msgObj.addExceptionMessage(str, e);
      }
    }

    //** if name changed, rename it now **//
    if ((changed & NAME) != 0) {
      // The rename is the last registry change for this organization, so every earlier step runs
      // while it still has its old name.
      try {
        org.rename(newName);
      } catch (DceException e) {

          String str = DceError.formatErrStr(this, "renameErr",
                                             org.getName(), e);
          msgObj.addExceptionMessage(str, e);
      }
    }

    //** apply the changes to the other listed orgs as well **//
    if (type == EDIT_MULTIPLE) {
      // Other organizations are changed only in multiple mode and only when editAllCB is ticked;
      // they receive the same change mask.
      if (editAllCB.isSelected()) {
        editTheRest(changed, msgObj);
      }
    }

    if (msgObj.notEmpty()) {
      DceError.showError(this, msgObj);
    }

    // The dialog is reloaded from the registry so it shows what was actually stored, including the
    // new name after a rename.
    setValues(org.getName());

    // Returns true even when some writes failed; those failures were reported through msgObj
    // above.
    return true;
  }

  private boolean editTheRest (int changed, CglMessageContainer msgObj) {

    // Every organization in orgList is loaded fresh and gets only the changes whose bits are set
    // in changed; the new values are read from the widgets.
    for (int i = 0; i < orgList.countItems(); i++) {
      String oName = orgList.getItem(i);
      RgyOrganization nextOrg;
      try {
        nextOrg = new RgyOrganization(secMgr.getSecRgy(cellName), oName);
      } catch (DceException e) {
        String err = DceError.formatErrStr(this, "getOrgErr", oName, e);
        msgObj.addExceptionMessage(err, e);
        // With the same status code as in setValues, an organization that cannot be found is
        // removed from the controller's list and skipped.
        if (e.getStatus() == 387063930L){
          myCntl.removeObject(oName, ObjectCntl.ORG, cellName);
        }
        continue;
      }

      //** skip edited object **//
      if (nextOrg.getName().equals(org.getName())) {
        // The organization already edited by editOrg is matched by name and skipped.
        continue;
      }

      //** have to edit remaining fields **//
      if ((changed & PGO_FIELDS) != 0) {
        //** update fullname **//
        if ((changed & FULLNAME) != 0) {
          // The name is never copied to the other organizations; only the full name and the
          // deletable bit are.
          nextOrg.setFullname(fullNameTF.getText());
        }
        //** update flags **//
        if ((changed & DELETABLE) != 0) {
          int flags = nextOrg.getFlags();
          if (!deletableCB.isSelected()) {
            flags |= 2;
          }
          else {
            flags &= ~2;
          }
          nextOrg.setFlags(flags);
        }

        try {
          nextOrg.replace();
        } catch (DceException e) {
          String err = DceError.formatErrStr(this, "orgEditErr", oName, e);
          msgObj.addExceptionMessage(err, e);
        }
      }
      //** factor attrs **//
      if ((changed & ERA) != 0) {
        attrInfoPanel.editAttrs(oName, nextOrg.getDomain(), msgObj);
      }

      //** factor policy **//
      if ((changed & POLICY_FIELDS) != 0) {
        RgyPolicy policy = null;
        try {
          policy = nextOrg.getPolicy();
        } catch (DceException e) {
          String err = DceError.formatErrStr(this, "getPolicyErr", oName, e);
          msgObj.addExceptionMessage(err, e);
        }
        if (policy == null){
          policy = new RgyPolicy();
        }

        if ((changed & ACCTLIFE) != 0) {
          policy.setAcctLifespan((int)accountLifePanel.getInterval());
        }
        if ((changed & PASSWDLIFE) != 0) {
          policy.setPasswdLifetime((int)passLifePanel.getInterval());
        }
        if ((changed & PASSWDEXP) != 0) {
          int passExp = 0;
          try {
            // The date format was already checked in editOrg before this point, so the empty catch
            // is not reached for input that passed that check.
            passExp = (int)passExpPanel.getDate();
          } catch (TimeFormatException e) {}

          policy.setPasswdExpDate(passExp);
        }
        if ((changed & PASSWDMIN) != 0) {
          policy.setPasswdMinLen(passMinIF.getIntValue());
        }

        // Only the changed bits are rewritten. For example, if only PASSWDALPHA is set and alphaCB
        // is ticked, an organization with flags 1 ends with flags 3, keeping its own spaces bit.
        int passwdFlags = policy.passwdFlags();

        if ((changed & PASSWDSPACES) != 0) {
          if (!spaceCB.isSelected()) {
            passwdFlags |= 1;
          }
          else {
            passwdFlags &= ~1;
          }
        }
        if ((changed & PASSWDALPHA) != 0) {
          if (alphaCB.isSelected()) {
            passwdFlags |= 2;
          }
          else {
            passwdFlags &= ~2;
          }
        }
        policy.setPasswdFlags(passwdFlags);
        try {
          nextOrg.setPolicy(policy);
        } catch (DceException e) {
          String str = DceError.formatErrStr(this, "orgSetPolicyErr", oName, e);
          msgObj.addExceptionMessage(str, e);
          }
      }
      //** add membership info **//
      if ((changed & MEMBERS) != 0) {
        // The same added and removed member lists are applied to each other organization.
        Vector addList = membershipPanel.getAddedItems();
        Vector removeList = membershipPanel.getRemovedItems();

        addMembers(nextOrg, addList, msgObj);
        removeMembers(nextOrg, removeList, msgObj);

      }
    }
    return true;
  }

  /***************************************/
  /** DocumentListener interface methods **/
  /***************************************/

  public void insertUpdate (DocumentEvent e) {
    // Each change to the name field's text re-evaluates the name button.
    activateButtons(e);

  }

  public void removeUpdate (DocumentEvent e) {
    activateButtons(e);

  }

  public void changedUpdate (DocumentEvent e) {
    activateButtons(e);

  }

  protected void activateButtons (DocumentEvent e) {

    Object src = e.getDocument();

    // The name button is enabled only while the name field holds at least one character, so a load
    // is never asked for with an empty name.
    if (src == nameTF.getDocument()) {

      if (nameTF.getText().length() != 0) {
        nameBtn.setEnabled(true);
      }
      else {
        nameBtn.setEnabled(false);
      }
    }
  }
}
