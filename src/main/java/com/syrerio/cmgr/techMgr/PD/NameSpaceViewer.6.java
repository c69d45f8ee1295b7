package com.syrerio.cmgr.techMgr.PD;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglSplitPane;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.base.UserDefaults;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.util.CglThreadListener;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.IconView;
import com.syrerio.cmgr.cgl.vbox.ListView;
import com.syrerio.cmgr.cgl.vbox.OutlineDetailView;
import com.syrerio.cmgr.cgl.vbox.OutlineViewListener;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.PD.PDListener;
import com.syrerio.cmgr.common.PD.PDPolicyData;
import com.syrerio.cmgr.common.PD.PDPopData;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.common.auth.LoginListener;
import com.syrerio.cmgr.techMgr.base.TechMgrViewer;
import com.syrerio.pdlib.admin.PDAcl;
import com.syrerio.pdlib.admin.ProtectedObject;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.EventObject;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JLabel;

/*
  Class:             NameSpaceViewer
  Description:       This is the viewer for Policy Director stuff
*/
public class NameSpaceViewer extends CglSplitPane
  implements TechMgrViewer, ActionListener, LoginListener, LoadListener,
	     ViewBoxListener, OutlineViewListener, ItemListener, 
	     DragGestureListener, DropTargetListener,PDListener,
	     PolicyListener, PopListener, POListener, CglThreadListener
{
  static ViewBox outlineBox = null;
  protected OutlineDetailView outlineView = null;
  static ViewBox listBox = null;
  protected CglStatusBar statusBar = null;
  protected IconView iconView = null;
  protected ListView listView = null;
  protected FieldView fieldView = null;

  protected CglLabel listBoxLabel = null;
  protected String listBoxDomainStr = null;
  protected String listBoxPOStr = null;
  protected String listBoxPolicyStr = null;
  protected String listBoxPopStr = null;
  protected String listBoxPolicyEntryStr = null;
  protected String policyStr = null;
  protected String popStr = null;

  protected CardLayout rcl = null;  // card layout for the right panel
  protected static CglImageIcon domainIcon = null;
  protected static CglImageIcon domainOpenIcon = null;
  protected static CglImageIcon busyIcon = null;
  protected static CglImageIcon aclDirIcon = null;
  protected static CglImageIcon aclDirOpenIcon = null;
  protected static CglImageIcon popOpenIcon = null;
  protected static CglImageIcon popDirIcon = null;
  protected CglPanel rightPanel = null;
  protected HtmlBrowser hb = null;
 
  protected boolean restored = false;
  protected PDItem policyDirItem = null;
  protected PDItem popDirItem = null;
  protected static LoginContext loginContext = null;
  // if user can view policy, then these values are true
  public static boolean canViewPolicy = true;
  public static boolean canListPolicy = true;
  static CglThread currentThread = null;

  // drag n' drop members
  public void movePOPolicy(PDProtectedData toData, 
		    PDProtectedData fromData)
  {
    // Dropping an object onto itself changes nothing, so no policy calls are made.
    if (toData == fromData)
      return;
    CglMessageContainer msg = new CglMessageContainer();
    // The source may inherit its ACL from an ancestor, so the ACL to copy is taken from the
    // nearest object that has one attached, not from the source itself.
    PDProtectedData data = fromData.getNearestACLPolicyData();
    ProtectedObject po = (ProtectedObject) data.getPO();
    PDAcl acl = po.getAcl();
    if ((toData.getPO().getAcl() == null) || true)
      POFunctions.attachACLPolicy(msg, toData.getFullName(), acl.getId());
    // The ACL is detached from the source only when the source holds it directly; an inherited ACL
    // stays on its ancestor, and the source keeps inheriting it.
    if (data == fromData)
      POFunctions.detachACLPolicy(msg, fromData.getFullName());
    // Errors from the attach and detach calls are collected in msg and shown together in a single
    // dialog, and only if there are any.
    if (!msg.isEmpty()) {
      CglMessageDialog.getMessageDialog(this, msg);    
    }
  }

  
  public void addPolicy(Vector pos, PDPolicyData poldata)
  {
    CglMessageContainer msg = new CglMessageContainer();
    // Every object in the vector is processed even after a failure; each error is added to msg and
    // reported once after the loop.
    for(int i = 0; i < pos.size(); i++){
      PDProtectedData podata = (PDProtectedData)pos.elementAt(i);
      ProtectedObject po = podata.getPO();
      if ((po.getAcl() == null) || true) {
	POFunctions.attachACLPolicy(msg, podata.getFullName(), poldata.getName());
      }
    }
    if (!msg.isEmpty()) {
      CglMessageDialog.getMessageDialog(this, msg);    
    }
  }
  
  public void addPop(Vector pos, PDPopData popdata)
  {
    CglMessageContainer msg = new CglMessageContainer();
    // Each object gets the POP attached by name; failures accumulate in msg rather than stopping
    // the loop.
    for(int i = 0; i < pos.size(); i++){
      PDProtectedData podata = (PDProtectedData)pos.elementAt(i);
      ProtectedObject po = (ProtectedObject)podata.getPO();
      POFunctions.attachPop(msg, podata.getFullName(), popdata.getName());
    }
    if (!msg.isEmpty()) {
      CglMessageDialog.getMessageDialog(this, msg);    
    }     
  }
  
  // static methods
  public static void showError(CglContainer cont, String resource, Exception e)
  {
    // Starts empty so the text is still valid when there is no resource key; with only an
    // exception the dialog shows a newline followed by its message.
    String s = "";
    // A null container falls back to the frame, which serves both for the resource lookup and as
    // the dialog parent.
    if (cont == null)
      cont = getFrame();
    if (resource != null)
      s = ResourceFile.getString(cont.getParentList(), resource);
    if (e != null)
      s = s + "\n" + e.getMessage();
    CglMessageDialog.getErrorDialog((Component)cont, s);
  }

 
  public void loadInitObjects(CglMessageContainer msg, LoadThread t, Object data)
  {
    // Any load error is shown and no items are added for this load.
    if (!msg.isEmpty()) {
      CglMessageDialog.getMessageDialog(this, msg);
      return;
    }
    // The outline gets the protected object item plus the policy and POP container items. The
    // detail side gets the same three, each registered in the icon, list and field views.
    if (t.getViewBox() == outlineBox) {
      PDItem item = createProtectedOutlineItem(data);
      t.resultList.addElement(item);

      // the policy container
      policyDirItem = new PolicyContainerItem(policyStr);
      // Three columns: the name and two blank cells, so the row fills every column of the detail
      // view.
      Vector columns = new Vector();
      columns.addElement(policyStr);
      columns.addElement("");
      columns.addElement("");
      ((ViewBoxItem)policyDirItem).setObjects(columns);
      outlineView.createOutlineItem(policyDirItem, aclDirOpenIcon, aclDirIcon, policyStr);
      t.resultList.addElement(policyDirItem);
      
      // the pop container
      popDirItem = new PopContainerItem(popStr);
      columns = new Vector();
      columns.addElement(popStr);
      columns.addElement("");
      columns.addElement("");
      ((ViewBoxItem)popDirItem).setObjects(columns);
      outlineView.createOutlineItem(popDirItem, popOpenIcon, popDirIcon, popStr);
      t.resultList.addElement(popDirItem);
    } else {
      PDItem item = createProtectedDetailItem((PDItem)t.getItem(), data);
      t.resultList.addElement(item);

      // add policy dir and pop dir
      item =
	new PolicyContainerItem(policyStr);
      iconView.createIconItem(item, aclDirIcon, policyStr);
      listView.createListItem(item, aclDirIcon, policyStr);
      Vector columns = new Vector();
      columns.addElement(policyStr);
      columns.addElement("");
      columns.addElement("");
      ((ViewBoxItem)item).setObjects(columns);
      fieldView.createFieldItem(item);
      t.resultList.addElement(item);
     
      item =
	new PopContainerItem(popStr);
      iconView.createIconItem(item, popDirIcon, popStr);
      listView.createListItem(item, popDirIcon, popStr);
      columns = new Vector();
      columns.addElement(popStr);
      columns.addElement("");
      columns.addElement("");
      ((ViewBoxItem)item).setObjects(columns);
      fieldView.createFieldItem(item);
      t.resultList.addElement(item);
    }
  }
  
  /* LoginListener */
  public void login(LoginContext lc)
  { // if this is a policy director
    // Only PolicyDirector logins are handled; other context types leave both boxes untouched.
    if (! lc.getContextType().equals("PolicyDirector")) return;
    loginContext = lc;
    // clear outline and list boxes
    outlineBox.removeAllItems();
    listBox.removeAllItems();
    
    // add pseudo root item to outline box
    String name = ((LoginContext)lc).getDomain();
    // An empty or missing domain name falls back to the name from the resource file.
    if (name == null || name.length() == 0) {// not set, so use default
      name = ResourceFile.getString(super.ancestors,"pdDomainNameSt");
    }
    
    DomainItem domainItem = new DomainItem(lc, name);
    Vector columns = new Vector();
    columns.addElement(name);
    columns.addElement("");
    columns.addElement("");
    ((ViewBoxItem)domainItem).setObjects(columns);
    outlineView.createOutlineItem(domainItem, domainOpenIcon, domainIcon, name);
    ((ViewBoxItem)domainItem).setChildrenAllowed(true);
    ((ViewBoxItem)domainItem).setBusyImage(busyIcon);
    // add the new item
    outlineBox.addItem(domainItem);
    
    // restore the saved state, or else
    // show the children of the new item
    if (!restoreState(domainItem)) {
      outlineBox.showChildren(domainItem);
    }
  }
  
  public boolean canContextChange()
  {
    return true;
  }

  public CglContainer getParentContainer()
  {
    return (CglContainer)this;
  }
  
  protected boolean restoreState(PDItem domainItem)
  { // indicate state has been restored once login has occurred
    // restored is set before the saved string is read, so a missing or unmatched saved state is
    // never tried again.
    if (restored) return false;
    // if a load thread is running, then can't restore
    if (isThreadRunning()) return false;
    restored = true;
    // The saved state is split on newlines; its first line has to contain the current domain name.
    String saveStr = UserDefaults.getString("PolicyState", null);
    if (saveStr != null) { // something to restore
      StringTokenizer tokenizer = 
	new StringTokenizer(saveStr, "\n");
      // first token should be domain name
      if (tokenizer.hasMoreTokens()) {
	String token = tokenizer.nextToken();
	// This is a substring match, so a first line that merely contains the domain name is enough to
	// trigger a restore.
	if (token.indexOf(((ViewBoxItem)domainItem).getName()) != -1) {
	  initLoadThread(domainItem, LoadThread.RESTORE_STATE, outlineBox);
	  return true;
	}
      }
    }
    return false;
  }
      
  public void initLoadThread(PDItem item, int type,
			      ViewBox vbox)
  { 
    // Only one load thread runs at a time; a request made while one is running is silently
    // dropped.
    if (isThreadRunning()) return;
    LoadThread loadThread = new LoadThread(statusBar, this, this);
    ((ViewBoxItem)item).setBusy(true);
    statusBar.setActiveThread(loadThread);
    loadThread.setItem(item);
    loadThread.setType(type);
    loadThread.setViewBox(vbox);
    ((CglThread)loadThread).setDescription(getDescString(type, item));
    // currentThread is static, so every viewer shares the same running thread.
    currentThread = loadThread;
    currentThread.start();
  }

  private String getDescString(int type, PDItem item)
  {
    String s = "";
    // An unknown type yields an empty description.
    if (type == LoadThread.DOMAIN) {
      s = ResourceFile.getParameterizedString(super.ancestors, 
		  "loadPOItem", ((ViewBoxItem)item).getName(), "loadPOItem");
    } else if (type == LoadThread.GET_POLICIES) {
      s = ResourceFile.getString(super.ancestors, "loadPolicies");
    } else if (type == LoadThread.GET_POLICY_ENTRIES) {
      s = ResourceFile.getParameterizedString(super.ancestors, 
		  "loadPolicyEntry", ((ViewBoxItem)item).getName(), 
		  "loadPolicyEntry");
    } else if (type == LoadThread.GET_POP) {
      s = ResourceFile.getString(super.ancestors, "loadPop");
    } else if (type == LoadThread.GET_CHILDREN) {
      s = ResourceFile.getParameterizedString(super.ancestors, "loadPOItem",
	 ((ViewBoxItem)item).getName(), "loadPOItem");
    } else if (type == LoadThread.RESTORE_STATE) {
      s = ResourceFile.getString(super.ancestors, "restoreStateMsg");
    }
    return s;
  }

  /* command implementation */

  
  public boolean cut(Component comp, Vector items)
  {
    return true;
  }
    
  public void displayPermissions(Vector items)
  {
    // Only the first selected item is used; an empty vector throws, and isPermEnabled limits the
    // action to exactly one item.
    if (items.elementAt(0) instanceof PDProtectedData)
      editPermission((PDProtectedData)items.elementAt(0));
  }

  public void displayProperties(Vector items)
  {
    // The PDPolicyData check comes first so a policy item is opened as a policy even if its type
    // also matches a later check.
    if (items.elementAt(0) instanceof PDPolicyData)
      editPolicy((PDPolicyData)items.elementAt(0));
    else if (items.elementAt(0) instanceof PDProtectedData)
      editProtectedObject((PDProtectedData)items.elementAt(0));
    else if (items.elementAt(0) instanceof PDPopData)
      editPop((PDPopData)items.elementAt(0));
  }
   
  public boolean isPropEnabled(Vector items)
  {
    // Properties apply to exactly one selected item, no matter what its type is.
    if (items.size()!=1)
      return false;
    if (items.elementAt(0) instanceof PDProtectedData) {
      PDProtectedData data = (PDProtectedData)items.elementAt(0);
      return true;
    }
    return true;
  }
  
  public boolean isPermEnabled(Vector items)
  {
    if (items.size()!=1)
      return false;
    return true;
  }

  /* LoadListener implementation */
    
  public void objectFound(CglMessageContainer msg, LoadThread t, Object data)
  {
    // The kind of child item created depends on the parent item's type and on the target box; data
    // for any other parent type is dropped.
    if (t.getItem() instanceof ProtectedItem) {
      if (t.getViewBox() == outlineBox) {
	 PDItem item = createProtectedOutlineItem(data);
	 t.resultList.addElement(item);
      } else {
	PDItem item = createProtectedDetailItem((PDItem)t.getItem(), data);
	t.resultList.addElement(item);
      }
    } else if (t.getItem() instanceof PolicyContainerItem) {
      if (t.getViewBox() == outlineBox) {
	PDItem item = createPolicyOutlineItem(data);
	t.resultList.addElement(item);
      } else {
	PDItem item = createPolicyDetailItem(data);
	t.resultList.addElement(item);
      }
    } else if (t.getItem() instanceof PolicyItem) {
      if (t.getViewBox() == outlineBox) {
	PDItem item = createPolicyEntryOutlineItem(data);
	t.resultList.addElement(item);
      } else {
	PDItem item = createPolicyEntryDetailItem(data);
	t.resultList.addElement(item);
      }
    } else if (t.getItem() instanceof PopContainerItem) {
      if (t.getViewBox() == outlineBox) {
	PDItem item = createPopOutlineItem(data);
	t.resultList.addElement(item);
      } else {
	PDItem item = createPopDetailItem(data);
	t.resultList.addElement(item);
      }
    }
  }
      
  public void threadDone(CglMessageContainer msg, LoadThread t)
  {
    // Errors are shown, but any results that were loaded are still added below.
    if (!msg.isEmpty()) {
      CglMessageDialog.getMessageDialog(this, msg);
    }
    
    // The busy flag is cleared only when the thread has both an item and a result list; otherwise
    // the item stays busy.
    if ((t.getItem() != null)&&(t.resultList != null)) {
      if (t.getViewBox() == outlineBox) {
	outlineBox.addChildren((PDItem)t.getItem(), t.resultList);
      } else {
	listBox.addItems(t.resultList);
      }
      ((PDItem)t.getItem()).setBusy(false);
    }
    // Menu and toolbar state is refreshed after every load, including failed ones.
    setEnabledItems();
  }

  public void outlineChangeFilter(ViewBoxEvent event) 
  {
  }

   /* ViewBoxListener implementation */

  public void outlineGetChildren(ViewBoxEvent event)
  {
    // The finally block resets the busy cursor on every early return as well.
    try {
    CglConstants.busyCursor(true);
    // Expanding a node while a load is running does nothing; the node is not filled in.
    if (isThreadRunning()) return;
    if (((EventObject)event).getSource() == outlineBox) {
      PDItem item = (PDItem)event.getItem();
      
      if (item instanceof ProtectedItem) {
	initLoadThread(item, LoadThread.GET_CHILDREN, outlineBox);
      } else if (item instanceof PolicyItem) {
	// Policy permissions are static, so they apply to all viewers.
	if (!canViewPolicy) {
	  CglMessageDialog.getErrorDialog(this,
            ResourceFile.getString(super.ancestors, "AccessDenied"));
	  return;
	}
	initLoadThread(item, LoadThread.GET_POLICY_ENTRIES, outlineBox);
      } else if (item instanceof PolicyEntryItem) {
	handleProperties(item);
      } else if (item instanceof PolicyContainerItem) {
	if (!canListPolicy) {
	  CglMessageDialog.getErrorDialog(this,
            ResourceFile.getString(super.ancestors, "AccessDenied", "AccessDenied"));
	  return;
	}
	initLoadThread(item, LoadThread.GET_POLICIES, outlineBox);
      } else if (item instanceof PopContainerItem) {
	initLoadThread(item, LoadThread.GET_POP, outlineBox);
      } else if (item instanceof DomainItem) {
	initLoadThread(item, LoadThread.DOMAIN, outlineBox);
      }
    }
    // Enabled items are refreshed after the load has been started, not after it finishes.
    setEnabledItems();
    } finally {
      CglConstants.busyCursor(false);
    }
  }

  public void outlineGetDescendents(ViewBoxEvent event)
  {
  }

  public void viewBoxSelect(ViewBoxEvent event)
  {
    // A selection in one box clears the other, so commands only ever see the items of one box.
    if (event.getViewBox() == outlineBox) {
      listBox.deselectAll();
    } else if (event.getViewBox() == listBox) {
      outlineBox.deselectAll();
    }
    setEnabledItems();
  }
  
  public void viewBoxAction(ViewBoxEvent event)
  {
    try {
    CglConstants.busyCursor(true);
    if (isThreadRunning()) return;
    if (((EventObject)event).getSource() == outlineBox) {
      // clear the list box
      listBox.removeAllItems();

      PDItem item = (PDItem)event.getItem();
      setFilterObjects(item);
      // The "cp" card is shown by default; a WebSEAL file switches the panel to the "hb" browser
      // card instead of loading children.
      rcl.show(rightPanel, "cp");
      if (item instanceof ProtectedItem) {
	// check if item is web seal item
	PDProtectedData pdpo =
	  (PDProtectedData)((ViewBoxItem)item).getData();
	// Only file-type objects that are WebSEAL objects open in the browser; everything else lists
	// its children.
	if (pdpo.getPO().getType() == 
	    ProtectedObject.IVADMIN_PROTOBJ_TYPE_FILE &&
	    pdpo.isWebSEAL()) {
	  hb.setData(pdpo);
	  rcl.show(rightPanel, "hb");
	} else {
	  initLoadThread(item, LoadThread.GET_CHILDREN, listBox);
	  ((JLabel)listBoxLabel).setText(listBoxPOStr + " " +
		 ((ViewBoxItem)item).getName());
	}
      } else if (item instanceof PolicyItem) {
	if (!canViewPolicy) {
	  CglMessageDialog.getErrorDialog(this,
            ResourceFile.getString(super.ancestors, "AccessDenied"));
	  return;
	}
	initLoadThread(item, LoadThread.GET_POLICY_ENTRIES, listBox);
	((JLabel)listBoxLabel).setText(listBoxPolicyEntryStr + " " +
	      ((ViewBoxItem)item).getName());
      } else if (item instanceof PolicyEntryItem) {
	// display properties
	handleProperties(item);
      } else if (item instanceof PolicyContainerItem) {
	if (!canListPolicy) {
	  CglMessageDialog.getErrorDialog(this,
            ResourceFile.getString(super.ancestors, "AccessDenied", "AccessDenied"));
	  return;
	}
	((JLabel)listBoxLabel).setText(listBoxPolicyStr + " " +
	      ((ViewBoxItem)item).getName());
	initLoadThread(item, LoadThread.GET_POLICIES, listBox);
      } else if (item instanceof PopContainerItem) {
	((JLabel)listBoxLabel).setText(listBoxPopStr + " " +
				       ((ViewBoxItem)item).getName());
	initLoadThread(item, LoadThread.GET_POP, listBox);
      } else if (item instanceof PopItem) {
	handleProperties(item);
      } else if (item instanceof DomainItem) {
	initLoadThread(item, LoadThread.DOMAIN, listBox);
	((JLabel)listBoxLabel).setText(listBoxDomainStr + " " +
		 ((ViewBoxItem)item).getName());
      }
    } else {
      // An action in the list box always opens properties, whatever the item type is.
      PDItem item = (PDItem)event.getItem();
      handleProperties(item);
    }
    setEnabledItems();
    } finally {
      CglConstants.busyCursor(false);
    }
  }

  public void viewBoxDelete(ViewBoxEvent event)
  {
  }
}
