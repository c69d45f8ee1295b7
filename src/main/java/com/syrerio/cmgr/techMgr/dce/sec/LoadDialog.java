package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.common.dce.GListDialog;
import com.syrerio.cmgr.common.dce.OListDialog;
import com.syrerio.cmgr.common.dce.PListDialog;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.sec.RgyGroup;
import com.syrerio.cmgr.jdce.sec.RgyOrganization;
import com.syrerio.cmgr.jdce.sec.RgyPrincipal;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A <code>LoadDialog</code> is used by <code>SecurityManager</code> . 
 */

class LoadDialog extends CglFrame implements  DocumentListener , CglWindowListener, LoadThreadListener{
  SecurityManager secMgr;
  int type;
  CglButton loadButton;
  CglTextField nameTF;

  /**
   * These values start at 1, unlike ListPanel's constants, which start at 0. The two sets of
   * constants cannot be used in place of each other.
   */
  public final static int PRINCIPAL = 1;
  public final static int GROUP = 2;
  public final static int ORG = 3;

  private PListDialog pd = null;
  private OListDialog od = null;
  private GListDialog gd = null;
  SecurityItem item = null;
  /**
   *
   * @param title Title for the dialog.
   * @param secMgr The <code>SecurityManger</code> instance loading
   *               this dialog.
   * @param type The type of object being loaded (Principal, group or org).
   */
  public LoadDialog(String title, SecurityManager secMgr, int type) {
    // The dialog is owned by the security manager's frame.
    super(title, secMgr.getFrame());
    this.secMgr = secMgr;
    this.type = type;
    CglFormLayout fl;
    CglLabel nameLabel;
    CglButton listButton;

    addCglWindowListener(this);

    // Hide rather than dispose when closed.
    setDefaultCloseOperation (WindowConstants.HIDE_ON_CLOSE);

    // Create button panel. Remove default buttons.
    addButtonPanel();
    // Only the load, load-all and default remaining buttons stay in the button panel.
    removeButtonFromButtonPanel(super.applyButton);
    removeButtonFromButtonPanel(super.okButton);

    // Add load and load all buttons.
    loadButton = addButtonToButtonPanel("loadButton");
    // Load starts disabled and is enabled only while nameTF holds text.
    loadButton.setEnabled(false);
    loadButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        handleLoad(evt);
      }
    });

    CglButton loadAllButton = addButtonToButtonPanel("loadAllButton");
    loadAllButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        handleLoadAll(evt);
      }
    });
 

    // Create layout for work area.
    fl = new CglFormLayout(super.workPanel,"fl");
    super.workPanel.setLayout(fl);

    // Name label, top and left.
    nameLabel = new CglLabel("nameLabel", super.workPanel);
    super.workPanel.addToParent(nameLabel);
    fl.setLeftToParent(nameLabel);
    fl.setTopToParent(nameLabel);

    // Name text field.
    nameTF = new CglTextField("nameTF", super.workPanel);
    nameTF.getDocument().addDocumentListener(this);
    nameTF.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Enter triggers a load only when the load button is enabled, so an empty name is never
        // submitted.
        if (loadButton.isEnabled())
          loadButton.doClick();
      }
    });
    super.workPanel.addToParent(nameTF);

    fl.setTopToParent(nameTF);
    fl.setLeftTo(nameTF, nameLabel);
    fl.setTopParallelTo(nameLabel, nameTF);
    fl.setBottomParallelTo(nameLabel, nameTF);

    // List button.
    listButton = new CglButton("listButton", super.workPanel);
    listButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        handleList(evt);
      }
    });
    super.workPanel.addToParent(listButton);
    fl.setTopToParent(listButton);
    fl.setRightTo(nameTF, listButton);
    fl.setRightToParent(listButton);
    fl.setTopParallelTo(listButton, nameTF);
    fl.setBottomParallelTo(listButton, nameTF);
  }

  public void setItem(SecurityItem item) {
    this.item = item;
  }

  protected void handleLoad(ActionEvent evt) {
    CglConstants.busyCursor(true);
    // The load call takes an array of names, so a single name is wrapped in a one-element array.
    String[] names = new String[1];
    names[0] = nameTF.getText();

    if (type == PRINCIPAL) {
        
       String itemName = nameTF.getText();
       // A trailing "/*" loads the principal's groups.
       if ( itemName.endsWith("/*")) {
             itemName= itemName.substring(0, itemName.length()-2 );
             names[0] = itemName;
             secMgr.load(LoadThread.PRINCS_IN_DIR, names,  item, true, UserPrefsDialog.threadedLoading);
       } else {
            secMgr.load(LoadThread.PRINCIPALLIST, names, item, true, UserPrefsDialog.threadedLoading);
        }


    } else if (type == GROUP) {
      secMgr.load(LoadThread.GROUPLIST, names, item, true, UserPrefsDialog.threadedLoading);
    } else if (type == ORG){
      secMgr.load(LoadThread.ORGLIST, names, item, true, UserPrefsDialog.threadedLoading);
    }

    // The field is reset after every load request, whether the load runs threaded or not.
    nameTF.setText("");
    loadButton.setEnabled(false);
    CglConstants.busyCursor(false);
  }

  protected void handleLoadAll(ActionEvent evt) {
    String title;
    String msg;
    CglConstants.busyCursor(true);
    title = ResourceFile.getString(super.ancestors,"loadAllTitle");
    msg = ResourceFile.getString(super.ancestors,"loadAllStr");

    // The load is done only if the confirmation dialog returns YES_TO_ONE. Any other answer leaves
    // the dialogs as they are.
    if (CglYesNoDialog.getSimpleYesNo(this,title,msg) == CglYesNoDialog.YES_TO_ONE) {
      if (type == PRINCIPAL)
        secMgr.load(LoadThread.ALLPRINCIPALS,null,item, true, UserPrefsDialog.threadedLoading);
      else if (type == GROUP)
        secMgr.load(LoadThread.ALLGROUPS,null,item, true, UserPrefsDialog.threadedLoading);
      else if (type == ORG)
        secMgr.load(LoadThread.ALLORGS,null,item, true, UserPrefsDialog.threadedLoading);

      // At most one chooser dialog is hidden, the first non-null one in the order pd, od, gd. Then
      // this dialog hides itself.
      if(pd != null)
        pd.setVisible(false);
      else if(od != null)
        od.setVisible(false);
      else if(gd != null)
        gd.setVisible(false);
      setVisible(false);
    }
    CglConstants.busyCursor(false);
  }
  
  protected void handleList(ActionEvent evt) {
    CglConstants.busyCursor(true);
    // The chooser is built against the registry of the current item's cell, so setItem must be
    // called before the list button is used.
    String cellName=item.getCellName();  
    if(type == PRINCIPAL) {
      if(pd == null) {
        pd = new PListDialog((CglFrame)CglConstants.getFrame(this),
                              secMgr.getSecRgy(cellName));
        pd.setSelectionMode(ViewBox.MULTIPLE_SELECT);
        pd.addCglWindowListener(this);
      }
      pd.setVisible(true);
    }
    else if(type == ORG) {
      if(od == null) {
        od = new OListDialog((CglFrame)CglConstants.getFrame(this),
                             secMgr.getSecRgy(cellName));
        od.setSelectionMode(ViewBox.MULTIPLE_SELECT);
        od.addCglWindowListener(this);
      }
      od.setVisible(true);
    }
    else if (type == GROUP) {
      if(gd == null) {
        gd = new GListDialog((CglFrame)CglConstants.getFrame(this),
                              secMgr.getSecRgy(cellName));
        gd.setSelectionMode(ViewBox.MULTIPLE_SELECT);
        gd.addCglWindowListener(this);
      }
      gd.setVisible(true);
    }
    CglConstants.busyCursor(false);
  }

  public void insertUpdate(DocumentEvent de) {
    // The same rule applies to all three document events: load is enabled exactly when the field
    // is non-empty.
    loadButton.setEnabled(nameTF.getText().length() == 0 ? false : true);
  }

  public void removeUpdate(DocumentEvent de) {
    loadButton.setEnabled(nameTF.getText().length() == 0 ? false : true);
  }

  public void changedUpdate(DocumentEvent de) {
    loadButton.setEnabled(nameTF.getText().length() == 0 ? false : true);
  }

  public void windowApply(CglWindowEvent evt) {
    Vector items = null;
    String[] strings; 

    // The window listener is shared, so the event source decides which selection is loaded and
    // with which load code. Each selection is copied from the Vector into the array that load
    // expects.
    if (evt.getWindow() == pd) {
      items = pd.getSelectedStrings();
      strings = new String[items.size()];
      for (int i=0; i < items.size(); i++)
        strings[i] = (String)items.elementAt(i);
      secMgr.load(LoadThread.PRINCIPALLIST, strings, item, true, UserPrefsDialog.threadedLoading);
    }
    
    if (evt.getWindow() == gd) {
      items = gd.getSelectedStrings();
      strings = new String[items.size()];
      for (int i=0; i < items.size(); i++)
        strings[i] = (String)items.elementAt(i);
      secMgr.load(LoadThread.GROUPLIST, strings, item, true, UserPrefsDialog.threadedLoading);
    }
    
    if (evt.getWindow() == od) {
      items = od.getSelectedStrings();
      strings = new String[items.size()];
      for (int i=0; i < items.size(); i++)
        strings[i] = (String)items.elementAt(i);
      secMgr.load(LoadThread.ORGLIST, strings, item, true, UserPrefsDialog.threadedLoading);
    }
  }

  public void windowCancel(CglWindowEvent e) {
  }

  public void windowUpdate(CglWindowEvent e) {
  }
 
/**
   * This call back function is invoked by the <code>LoadThread</code>
   * when an object is found.
   *
   * @param obj Object found in the registry.
   * @param cellName The cell in which the object was found.
   * @param thread The <code>LoadThread</code> that found the object.
   * @exception DceException
   */
   public void objectFound( Object obj, String cellName , LoadThread thread)
   throws DceException {
   // Results from other cells are ignored, so the chooser only shows names from the current item's
   // cell.
   if(!cellName.equals( item.getCellName() )) return;
   Vector items = new Vector();   
   // The thread's loadType selects both the cast and the target dialog. With QUICKLOADPRINCIPALS the
   // found object is already a name string.
   if ( thread.loadType == LoadThread.ALLGROUPS) {
      items.addElement(((RgyGroup)obj).getName());
      gd.addItems(items);
   } else if ( thread.loadType == LoadThread.ALLORGS) {
      items.addElement(((RgyOrganization)obj).getName());
      od.addItems(items);
   } else if ( thread.loadType == LoadThread.ALLPRINCIPALS) {
      items.addElement(((RgyPrincipal)obj).getName());
      pd.addItems(items);
   } else if ( thread.loadType == LoadThread.QUICKLOADPRINCIPALS ) { 
     items.addElement((String)obj);  
     pd.addItems(items);
    }

   }
  /**
   * This call back function is invoked by the <code>LoadThread</code>
   * when a name is not found.
   *
   * @param name The unresolved name being found in the registry.
   * @param cellName The cell in which the name is being resolved.
   * @param type Indicates the type of resource for which the name is being
   *        resolved.
   */
  public void objectNotFound(String name, String cellName, int type) {
  }
  /**
   * Invoked to alert a thread that its work is complete.
   * Typically used to perform clean up. If an error
   * occurred while the thread was executing, then the
   * error list <code>msgObj</code> will not be empty.
   * Therefore, appropriate error processing can be done.
   * This could be used to display remaining errors or
   * the complete error list.
   *
   * @param msgObj <code>CglMessageContainer</code> list
   *               of any errors logged by the threads
   *               execution.
   * @param th The <code>LoadThread</code> that has completed.
   */
  public void threadDone(CglMessageContainer msgObj, LoadThread th) {
    // Errors collected during the thread's run are shown together once it finishes. When nothing
    // was logged, nothing is shown.
    if (msgObj.notEmpty())
      DceError.showError(this, msgObj);

  }
  
}
