/*
 * A dialog that asks for a clearinghouse name for one or more hosts and can offer a list of
 * clearinghouses fetched from the first host. OK stays disabled while the name field is empty, and
 * pressing Enter in the field clicks OK. The "more" button creates a ListDialog with its own
 * status bar on its first press, then starts a GetClrHouseThread that runs handleGetClrHouses in
 * the background to fill that list. Choosing Apply in the list copies the selected string into the
 * name field. OK and Cancel both dispose the list dialog, and callers then read getClrName and
 * getHostAddrs.
 */
package com.syrerio.cmgr.common.dce.statusMgr;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.misc.ListDialog;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.common.agentComm.AgentUtility;
import com.syrerio.cmgr.manObj.base.ConfigContext;
import com.syrerio.cmgr.manObj.dce.ClrHouseManagedObject;

import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class SelectClrDialog extends CglDialog
                             implements DocumentListener, CglWindowListener {


  /**
   * Holds InetAddress elements and must not be empty, because the label, the list title and the
   * fetch all call firstElement, which throws NoSuchElementException on an empty Vector.
   */
  private Vector            hostAddrs = new Vector();
  private CglTextField        clrNameTF;
  private CglButton           morePB;
  /**
   * Stays null until the first press of morePB and is reused on every later press.
   */
  private ListDialog          dialog = null;
  private CglFrame      parentFrame = null;
  /**
   * Created together with the list dialog and null before that. GetClrHouseThread's constructor
   * reads it, so threads are only built after the list dialog exists.
   */
  protected CglStatusBar      statusBar;


  /**
   * Runs handleGetClrHouses off the event thread, and its progress is tied to the owner's status
   * bar.
   */
  static class GetClrHouseThread extends CglThread {

    private final SelectClrDialog owner;


    public GetClrHouseThread(SelectClrDialog own_) {
      // Reads the owner's statusBar at construction. Both places that create this thread do so
      // after that status bar has been assigned.
      super(own_.statusBar);
      owner = own_;
    }

    public void abort() {
      super.abort();
    }

    public void work() {
      owner.handleGetClrHouses();
    }

  }  // GetClrHouseThread



  /*****************************************************************
   *  SelectClrDialog constructor method
   *  This is constructor for those who want to pass in one InetAddress.
   *****************************************************************/

  public SelectClrDialog(CglFrame myParent,
                         InetAddress hostAddr) {
    super("SelectClrDialog", myParent, false);

    hostAddrs.addElement(hostAddr);
    parentFrame = myParent;
    build();
  }



  public SelectClrDialog(CglFrame myParent,
                         Vector hostAddrs) {
    super("SelectClrDialog", myParent, false);  // call the super class constructor

    // add Elements from hostAddrs to hostAddrs of my own
    parentFrame = myParent;
    // Vector.clone is shallow, so later adds or removes on the caller's Vector don't reach this
    // dialog, but the InetAddress objects are shared.
    this.hostAddrs = (Vector) hostAddrs.clone();
    build();
  }

  private void build() {
    // remove this button now.
    super.removeButtonFromButtonPanel(applyButton);
    // The field starts empty. The three DocumentListener methods turn OK on once text appears.
    okButton.setEnabled(false); // disable OK button for initialization


    // get the parameterizable CglLabelTextLayout
    CglLabelTextLayout fl = new CglLabelTextLayout(workPanel, "SelectClrDialog", true);
    workPanel.setLayout(fl);

    // the host label
    CglLabel hostLabel = new CglLabel("hostLabel", workPanel);
    workPanel.addToParent(hostLabel);
    fl.setTopToParent(hostLabel);
    fl.setLeftToParent(hostLabel);
    fl.setRightToParent(hostLabel);


    // Build the label for host name(s)
    String labelStr = null;
    // A single host fills the "hostLabel" template with its name. Two or more hosts are joined
    // into one string for "multiHostLabel".
    if (hostAddrs.size() == 1) {
      InetAddress hostAddr = (InetAddress) hostAddrs.firstElement();
      labelStr = ResourceFile.getParameterizedString(ancestors,
                                                     "hostLabel",
                                                     hostAddr.getHostName(),
                                                     "hostLabel %s");
    }
    else {
      String hostStr = "";

      // build the host names and set labelStr
       
      int    limit          = hostAddrs.size() - 2;
      // The line width is the "multiLineSize" resource (default 45) minus 5, giving 40. A newline
      // is appended after any name that pushes the running length past it, so a line can overrun
      // by up to one name. For example, two 25-character names give 27, then 54 > 40, and a break
      // follows the second name.
      int   lineSize        = ResourceFile.getInt(ancestors,
                                                  "multiLineSize", 45) - 5;
      int    currLength     = 0;
      for (int i = 0; i < hostAddrs.size(); i++) {
        InetAddress hostAddr = (InetAddress) hostAddrs.elementAt(i);
        hostStr += hostAddr.getHostName();
        currLength += hostAddr.getHostName().length();
        // The limit is size - 2, so every name except the last gets ", ". With three hosts the
        // limit is 1, so indexes 0 and 1 get commas and index 2 does not.
        if (i <= limit) {
          hostStr += ", ";
          currLength += 2;
        }
        if (currLength > lineSize) {
          hostStr += "\n";
          currLength = 0;
        }
      }
      labelStr = ResourceFile.getParameterizedString(ancestors,
                                                     "multiHostLabel",
                                                     hostStr,
                                                     "multiHostLabel %s");
    }
    hostLabel.setText(labelStr);


    // Build the Clearinghouse name selection section
    CglLabel clrNameLabel = new CglLabel("clrNameLabel", workPanel);
    workPanel.addToParent(clrNameLabel);

    clrNameTF = new CglTextField("clrNameTF", workPanel);
    workPanel.addToParent(clrNameTF);
    // Makes Enter in the field arrive in actionPerformed with clrNameTF as the source.
    clrNameTF.addActionListener(this);
    clrNameTF.getDocument().addDocumentListener(this);

    fl.relateItems(clrNameLabel, clrNameTF,
                   hostLabel, false);

    morePB = new CglButton("morePB", workPanel);
    morePB.addActionListener(this);
    workPanel.addToParent(morePB);
    fl.setTopParallelTo(morePB, clrNameTF);
    fl.setBottomParallelTo(morePB, clrNameTF);
    fl.setRightToParent(morePB);
    fl.setRightTo(clrNameTF, morePB, 2);
  }




  /**
   * Enter in the field clicks OK only when OK is enabled. morePB opens the clearinghouse list, and
   * every other source goes to the superclass.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == clrNameTF) {
      if (okButton.isEnabled())
        okButton.doClick();
    }
    else {
      if (e.getSource() == morePB) {
        boolean      updateIfNeeded = false;

        // Only the press that creates the list dialog starts a fetch. Later presses just show the
        // existing list again, and refetching goes through windowUpdate.
        if (dialog == null) {
          updateIfNeeded = true;

          dialog = new ListDialog("selectClrListDialog",
                                  parentFrame,
                                  true,
                                  true,
                                  true);
          statusBar = new CglStatusBar(dialog);
          dialog.addStatusBar(statusBar);
          // Routes the list dialog's Apply, Cancel and Update buttons to windowApply, windowCancel
          // and windowUpdate below.
          dialog.addCglWindowListener(this);

          String       hostName = ((InetAddress) hostAddrs.firstElement()).
                                                               getHostName();
          dialog.setLabel(ResourceFile.getParameterizedString(ancestors,
                            "clrHouseListStr",
                            hostName,
                            "clrHouseListStr %s"));
        }

        dialog.setVisible(true);

        // The fetch thread is attached after the list is made visible, and only on the press that
        // created it.
        if (updateIfNeeded) {
          CglThread  clrHouse = new GetClrHouseThread(this);

          dialog.setThread(clrHouse);
          statusBar.setActiveThread(clrHouse);
        }
      }
      else
        super.actionPerformed(e);
    }
  }


  /*********************************************************************
   * executeApply
   * Closes the clearinghouse list dialog if there is one, returns true
   ********************************************************************/

  public boolean executeApply() {
    // Hides and disposes the list dialog if one was created, then always returns true.
    if (dialog != null) {
      if (dialog.isVisible())
        dialog.setVisible(false);
      dialog.dispose();
    }

    return true;
  }

  /**
   * Same cleanup as executeApply. Both paths leave no list dialog open after this dialog closes.
   */
  public boolean executeCancel() {
    if (dialog != null) {
      if (dialog.isVisible())
        dialog.setVisible(false);
      dialog.dispose();
    }

    return true;
  }

  public void insertUpdate(DocumentEvent event) {
    // All three document callbacks recompute OK from the current text, so inserts, removals and
    // attribute changes each keep OK in step with an empty or non-empty field.
    okButton.setEnabled(clrNameTF.getText().length() != 0);
  }

  public void removeUpdate(DocumentEvent event) {
    okButton.setEnabled(clrNameTF.getText().length() != 0);
  }

  public void changedUpdate(DocumentEvent event) {
    okButton.setEnabled(clrNameTF.getText().length() != 0);
  }


  // ListDialog user's click at Apply button
  // get the selected list item and use it to set clrNameTF
  public void windowApply(CglWindowEvent event) {
    // Setting the text fires the document listener, so a non-empty selection also enables OK.
    clrNameTF.setText(dialog.getSelectedString());
  }

  // ListDialog user's click at Cancel button
  public void windowCancel(CglWindowEvent event) {
  }

  // ListDialog user's click at Update button
  public void windowUpdate(CglWindowEvent event) {
    // If a fetch is still running, the user is asked before another one starts. A NO_TO_ONE
    // response keeps the running fetch and returns.
    if ((dialog.getThread() != null) &&
        (dialog.getThread().isAlive())) {
      // This local shadows the inherited ancestors, so these resource strings are looked up
      // through the list dialog's parents.
      Vector    ancestors = dialog.getParentList();
      String    title = ResourceFile.getString(ancestors, "threadRunTitle");
      String    msg = ResourceFile.getString(ancestors, "threadRunMsg");
      int       response = CglYesNoDialog.getSimpleYesNo(dialog, title, msg);

      // Any other answer falls through and starts a new fetch, replacing the thread held by the
      // dialog and the status bar.
      if (response == CglYesNoDialog.NO_TO_ONE)
        return;
    }

    CglThread  clrHouse = new GetClrHouseThread(this);

    dialog.setThread(clrHouse);
    statusBar.setActiveThread(clrHouse);
  }



  /***********************************************************
   * public methods
   **********************************************************/

  public final Vector getHostAddrs() {
    // Returns the internal Vector itself, the clone made in the constructor, or a Vector holding
    // the one address.
    return hostAddrs;
  }

  public final String getClrName() {
    // Either typed by the user or copied from the list by windowApply.
    return clrNameTF.getText();
  }


  /*******************************************************************
   * handleGetClrHouses
   *******************************************************************/
  protected void handleGetClrHouses() {
    // The remote method takes no arguments, so both arrays are empty.
    Object[]       args = {};
    Class[]        argTypes = {};
    Vector          list = null;
    ClrHouseManagedObject      chmo = new ClrHouseManagedObject();

    // Any exception leaves the list unfilled and is dropped silently. Afterwards the thread aborts
    // itself through the dialog only if the dialog still holds it as its current thread, so a
    // fetch that windowUpdate replaced does not abort the newer one.
    try {
      // set the context
      chmo.setContext(new ConfigContext());

      // set the CLR name to "dummy"
      chmo.setClrName("dummy");

      // call "getClearinghouseList" method
      String hostName = ((InetAddress) hostAddrs.firstElement()).getHostName();
      // Queries only the first host. The result is cast to Vector and added to the list only while
      // the list dialog exists.
      list = (Vector) AgentUtility.OneShotExecutionWithResult(
                                             parentFrame,
                                             chmo,
                                             hostName,
                                             "getClearinghouseList",
                                             args,
                                             argTypes,
                                             false);


      // now add items into list
      if (dialog != null)
        dialog.addItems(list);
    }
    catch (Exception e1) {
      // no message needed, we are trying to get a list of clearinghouses
    }

    // if we are being aborted, then this is still our thread
    if ((dialog != null) && (dialog.getThread() == Thread.currentThread()))
      dialog.getThread().abort();
  }

}
