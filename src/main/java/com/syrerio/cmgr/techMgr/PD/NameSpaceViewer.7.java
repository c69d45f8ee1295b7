package com.syrerio.cmgr.techMgr.PD;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglSplitPane;
import com.syrerio.cmgr.cgl.util.CglThreadListener;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.IconView;
import com.syrerio.cmgr.cgl.vbox.ListView;
import com.syrerio.cmgr.cgl.vbox.OutlineDetailView;
import com.syrerio.cmgr.cgl.vbox.OutlineViewListener;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;
import com.syrerio.cmgr.common.PD.PDListener;
import com.syrerio.cmgr.common.PD.PDPolicyData;
import com.syrerio.cmgr.common.PD.PDPolicyEntryData;
import com.syrerio.cmgr.common.PD.PDPopData;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.common.auth.LoginListener;
import com.syrerio.cmgr.techMgr.base.TechMgrViewer;
import com.syrerio.pdlib.admin.PDAcl;
import com.syrerio.pdlib.admin.PDAclEntry;
import com.syrerio.pdlib.admin.PDContext;
import com.syrerio.pdlib.admin.PDException;
import com.syrerio.pdlib.admin.Pop;
import com.syrerio.pdlib.admin.ProtectedObject;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;
import java.util.Vector;

public class NameSpaceViewer
  extends CglSplitPane
  implements TechMgrViewer,
    ActionListener,
    LoginListener,
    LoadListener,
    ViewBoxListener,
    OutlineViewListener,
    ItemListener,
    DragGestureListener,
    DropTargetListener,
    PDListener,
    PolicyListener,
    PopListener,
    POListener,
    CglThreadListener {

  // Navigation View Components
  static ViewBox outlineBox                 = null;
  protected OutlineDetailView outlineView   = null;

  // Detail View Components
  static ViewBox listBox                    = null;
  protected IconView iconView               = null;
  protected ListView listView               = null;
  protected FieldView fieldView             = null;

  protected static CglImageIcon folderPermIcon       = null;
  protected static CglImageIcon folderPermOpenIcon   = null;
  protected static CglImageIcon lockIcon             = null;
  protected static CglImageIcon popIcon              = null;
  protected static CglImageIcon lockAndPopIcon       = null;
  protected static CglImageIcon popEntryIcon         = null;

  protected static PolicyDialog pd                   = null;
  protected static PopDialog popEditDialog           = null;

  protected PDItem policyDirItem                     = null; // folder

  protected PDItem popDirItem                        = null;

  protected static LoginContext loginContext          = null;

  public void addJunction(String wsName, String jnctPath, String junctionName)
  {
    // Protected object names for a WebSEAL server sit under "/WebSEAL/"; if that server is not in
    // the outline there is nothing to link into.
    String fn = "/WebSEAL/" + wsName;
    // first, find the outline item for this particular WebSEAL
    ProtectedItem item = findPOInOutline(fn);
    if (item == null) return;
    // next, we walk the pathname components and link up the outline view
    // down to the newly added junction object
    StringTokenizer tokenizer = new StringTokenizer(jnctPath, "/");
    CglMessageContainer msg = new CglMessageContainer();
    // Each path component is either found among the outline children or loaded from the server and
    // added, so the outline holds every level down to the junction.
    while (tokenizer.hasMoreElements()) {
      String token = (String)tokenizer.nextElement();
      // find if this is present
      ProtectedItem pitem = (ProtectedItem)findInChildren(item, token);
      if (pitem != null) { // if it is, just build on it
	item = pitem;
      } 
      else { // if not present, add it
	Vector children = POFunctions.getChildren(msg, (PDProtectedData)((ViewBoxItem)item).getData()); 
	// Any error from loading the children is shown to the user and the walk stops, leaving the
	// levels added so far.
	if (!msg.isEmpty()) {
	  CglMessageDialog.getMessageDialog(this,msg);
	  return;
	}
	
	ProtectedItem newItem = null;
	for (int i=0; i<children.size(); i++) {
	  PDProtectedData data = (PDProtectedData)children.elementAt(i);
	  if (data.getName().equals(token)) {
	    newItem = (ProtectedItem)createProtectedOutlineItem(data);
	    outlineBox.addChild(item, newItem);
	    // A new child is shown in the detail view only if its parent is the outline item now open.
	    if (item == outlineView.getOpenItem()) {
	      // add to the detail view
	      listBox.addItem(createProtectedDetailItem(item, data));
	    }
	    break;
	  }
	}
	// link the new object into the list
	item = newItem;
      }
    }
    // finally, add the junction object itself
    Vector children =
      POFunctions.getChildren(msg, (PDProtectedData)((ViewBoxItem)item).getData()); 
    for (int i=0; i<children.size(); i++) {
      PDProtectedData data = (PDProtectedData)children.elementAt(i);
      if (data.getName().equals(junctionName)) {
	outlineBox.addChild(item,
			     (ProtectedItem)createProtectedOutlineItem(data));
	if (item == outlineView.getOpenItem()) {
	  // add to the detail view
	  listBox.addItem(createProtectedDetailItem(item, data));
	}
	break;
      }
    }	
  }

    public void deleteJunction(String wsName, String jnctPath,
			      String junctionName)
    {
	String fn = "/WebSEAL/" + wsName;
	// The junction's full name is the WebSEAL name, the junction path and the junction name joined
	// as given, so jnctPath must carry its own '/' separators.
	ProtectedItem jitem = findPOInOutline(fn+jnctPath+junctionName);
	if (jitem != null) {
	    outlineBox.removeItem(jitem);
	}
	jitem = findPOInContentsByFullName(fn+jnctPath+junctionName);
	if (jitem != null) {
	    listBox.removeItem(jitem);
	}
	// Cleaning up the junction-point objects testing for emptiness first.
	// If an object is empty, remove it as well.
	//
	Vector tokens = new Vector();
	StringTokenizer tokenizer = new StringTokenizer(jnctPath, "/");
	while (tokenizer.hasMoreElements()) {
	    String token = (String)tokenizer.nextElement();
	    tokens.addElement(token);
	}
	// Drops the trailing character, assumed to be '/', so the path can be looked up in the
	// outline; jnctPath is expected to start and end with '/', as "/a/b/" becomes "/a/b".
	String tmpPath = jnctPath.substring(0, jnctPath.length()-1);
	// tokens only holds the names between '/'
	if (tokens.size() != 0) {

	    // Walks from the deepest component upward so a parent is tested for emptiness only after
	    // its emptied child has been removed; a non-empty level is kept but the walk still goes
	    // on.
	    for (int i=(tokens.size()-1); i>=0; i--) { // from last to first
		String token = (String)tokens.elementAt(i);
		ProtectedItem item = findPOInOutline(fn+tmpPath);
		if (item != null) {
		    Vector children = ((ViewBoxItem)item).getChildren();
		    if (children.size() == 0) { // no children so delete
			// The detail view shows the children of the open outline item, so it is emptied before
			// that item is removed from the outline.
			if (item == outlineView.getOpenItem()) {
			    listBox.removeAllItems();
			}
			outlineBox.removeItem(item);
		    }
		}
		int idx = tmpPath.lastIndexOf(token);
		// The matched token plus the '/' before it is cut from the end, so with jnctPath "/a/b/"
		// the outline paths checked go "/a/b", then "/a", from the deepest level upward.
		tmpPath = tmpPath.substring(0, idx-1);
	    }
	}
	// this will re-load outline view and hence the listview
	// content
	outlineBox.actionItem(outlineView.getOpenItem());
    }


  public void attachPolicy(String protObjName)
  {
    ProtectedItem item = findPOInOutline(protObjName);
    if (item != null) {
      CglMessageContainer msg = new CglMessageContainer();
      PDProtectedData data = POFunctions.getPOData(msg,protObjName); 
      if (msg.notEmpty())
	return;
      item.setData(data);
      ProtectedObject po = data.getPO();
      // Column 1 gets an icon and column 2 the ACL id, the nearest POP name, or both joined by " /
      // ", depending on what is attached explicitly; with neither, both columns are blank.
      boolean hasAcl = item.hasExplicitAcl();
      boolean hasPop = item.hasExplicitPop();
      if (hasAcl && hasPop) {
	((ViewBoxItem)item).setColumnValue(lockAndPopIcon, 1);
	String s = po.getAcl().getId() + " / " + data.getNearestPopName();
	((ViewBoxItem)item).setColumnValue(s, 2);
      }
      else if (hasAcl) {
	((ViewBoxItem)item).setColumnValue(lockIcon, 1);
	((ViewBoxItem)item).setColumnValue(po.getAcl().getId(), 2);
      }
      else if (hasPop) {
	((ViewBoxItem)item).setColumnValue(popIcon, 1);
	((ViewBoxItem)item).setColumnValue(data.getNearestPopName(),2); 
      }
      else {
	((ViewBoxItem)item).setColumnValue("",1); 
	((ViewBoxItem)item).setColumnValue("",2); 
      }
      outlineBox.updateItem(item);
    }
    // Items under the open outline item also appear in the detail view, which holds separate item
    // objects, so that copy is refreshed too; this also covers objects not loaded into the
    // outline.
    if (item == null || 
	((ViewBoxItem)item).getParent() == outlineView.getOpenItem()) {
      item = findPOInContents(protObjName);
      if (item != null) {
	// update its data for good measure
	CglMessageContainer msg = new CglMessageContainer();
	PDProtectedData data = POFunctions.getPOData(msg,protObjName); 
	item.setData(data);
	ProtectedObject po = data.getPO();
	boolean hasAcl = item.hasExplicitAcl();
	boolean hasPop = item.hasExplicitPop();
	if (hasAcl && hasPop) {
	  ((ViewBoxItem)item).setColumnValue(lockAndPopIcon, 1);
	  String s = po.getAcl().getId() + " / " + data.getNearestPopName();
	  ((ViewBoxItem)item).setColumnValue(s, 2);
	}
	else if (hasAcl) {
	  ((ViewBoxItem)item).setColumnValue(lockIcon, 1);
	  ((ViewBoxItem)item).setColumnValue(po.getAcl().getId(), 2);
	}
	else if (hasPop) {
	  ((ViewBoxItem)item).setColumnValue(popIcon, 1);
	  ((ViewBoxItem)item).setColumnValue(data.getNearestPopName(),2);
	}
	else {
	  ((ViewBoxItem)item).setColumnValue("",1); 
	  ((ViewBoxItem)item).setColumnValue("",2); 
	}
	listBox.updateItem(item);
      }
    }    
  }

  public void detachPolicy(String protObjName)
  {
    // Detaching uses the same refresh as attaching: the object's data is reloaded and its columns
    // redrawn from the explicit ACL and POP state.
    attachPolicy(protObjName);
  }

  public void popCreated(Pop pop)
  {
    Vector children = ((ViewBoxItem)popDirItem).getChildren();
    // A null child list means the POP folder has not been expanded yet, so its children will be
    // loaded later and nothing is added now.
    if (children != null) { // otherwise, nothing to do
      outlineBox.addChild(popDirItem,createPopOutlineItem(new PDPopData(pop)));
    }
    // if the listView happens to be open, we will add the listView item
    if (outlineView.getOpenItem() == popDirItem) {
      listBox.addItem(createPopDetailItem(new PDPopData(pop)));
    }
  }

  public void popDeleted(String popname)
  {
    Vector children = ((ViewBoxItem)popDirItem).getChildren();
    // The loop does not stop at the first match, so every outline child with this POP name is
    // removed.
    for (int i=0; children!=null && i<children.size(); i++)  {
      PopItem item = (PopItem)children.elementAt(i);
      if (((ViewBoxItem)item).getName().equals(popname)) {
	outlineBox.removeItem(item);
      }
    }
    if (popDirItem == outlineView.getOpenItem()) {
      Vector vitems = listBox.getAllItems();
      for (int i=0; vitems!=null && i<vitems.size(); i++)  {
	PopItem vitem = (PopItem)vitems.elementAt(i);
	if (((ViewBoxItem)vitem).getName().equals(popname)) {
	  listBox.removeItem(vitem);
	}
      }
    }
  }

  public void popUpdated(Pop pop)
  {
    Vector children = ((ViewBoxItem)popDirItem).getChildren();
    String popname = pop.getId();
    for (int i=0; children != null && i<children.size(); i++)  {
      PopItem item = (PopItem)children.elementAt(i);
      if (((ViewBoxItem)item).getName().equals(popname)) {
	item.setInfo(pop);
	break;
      }
    }
    if (popDirItem == outlineView.getOpenItem()) {
      Vector vitems = listBox.getAllItems();
      for (int i=0; vitems!=null && i<vitems.size(); i++)  {
	PopItem vitem = (PopItem)vitems.elementAt(i);
	if (((ViewBoxItem)vitem).getName().equals(popname)) {
	  vitem.setInfo(pop);
	  return;
	}
      }
    }
  }

    public void policyCreated(PDAcl acl)
    {
	Vector children = ((ViewBoxItem)policyDirItem).getChildren();
	// A null child list means the policy folder has not been expanded yet; its children will be
	// loaded later with the new policy included.
	if (children != null) { // otherwise, nothing to do
	    outlineBox.addChild(policyDirItem,
		createPolicyOutlineItem(new PDPolicyData(acl)));
	}
	// if the listView happens to be open, we will add the listView item
	if (outlineView.getOpenItem() == policyDirItem) {
	    listBox.addItem(createPolicyDetailItem(new PDPolicyData(acl)));
	}
    }

    public void policyDeleted(PDAcl acl)
    {
	Vector children = ((ViewBoxItem)policyDirItem).getChildren();
	for (int i=0; children!=null && i<children.size(); i++)  {
	    PolicyItem item = (PolicyItem)children.elementAt(i);
	    if (((ViewBoxItem)item).getName().equals(acl.getId())) {
		outlineBox.removeItem(item);
		// If the deleted policy was the open item, its entries fill the detail view and are
		// cleared with it.
		if (outlineView.getOpenItem() == item) {
		    listBox.removeAllItems();
		}
	    }
	}
	if (policyDirItem == outlineView.getOpenItem()) {
	    Vector vitems = listBox.getAllItems();
	    for (int i=0; vitems!=null && i<vitems.size(); i++)  {
		PolicyItem vitem = (PolicyItem)vitems.elementAt(i);
		if (((ViewBoxItem)vitem).getName().equals(acl.getId())) {
		    listBox.removeItem(vitem);
		}
	    }
	}
    }

    public void policyDescUpdated(PDAcl acl) {
	// Descriptions show in the detail view only while the policy folder is open; only the first
	// policy with a matching name is updated.
	if (((ViewBoxItem)policyDirItem).getFolderOpen()) { 
	    Vector items = listBox.getAllItems();
	    for (int i=0; i<items.size(); i++) {
		PolicyItem item = (PolicyItem)items.elementAt(i);
		if (acl.getName().equals(((ViewBoxItem)item).getName())) {
		    ((ViewBoxItem)item).setColumnValue(acl.getDescription(),1);  
		    listBox.updateItem(item);
		    return;
		}
	    }
	}
    }

  public void policyEntryAdded(PDAcl acl, Vector entries) {
    Vector children = ((ViewBoxItem)policyDirItem).getChildren();
    if (children == null)
      return;
    for (int i=0; i<children.size(); i++) {
      PolicyItem item = (PolicyItem)children.elementAt(i);
      if (((ViewBoxItem)item).getName().equals(acl.getId())) {
	// Only the first entry in the vector is added; the others are ignored.
	PDAclEntry entry = (PDAclEntry)entries.elementAt(0);
	// have to add this new item to the outlineView
	if (((ViewBoxItem)item).getChildren() != null) {
	  PDPolicyEntryData peData = new PDPolicyEntryData(entry, acl);
	  outlineBox.addChild(item,createPolicyEntryOutlineItem(peData));
	}
	// have to add this new item to the listView
	if (((ViewBoxItem)item).getFolderOpen()) {
	  PDPolicyEntryData peData = new PDPolicyEntryData(entry, acl);
	  listBox.addItem(createPolicyEntryDetailItem(peData));
	}
	break;
      }
    }
  }

  public void policyEntryDeleted(PDAcl acl, Vector entries) {
    Vector children = ((ViewBoxItem)policyDirItem).getChildren();
    if (children == null)
      return;
    // Each deleted entry is matched against every child of the policy in both views, using the
    // rule in entriesEqual.
    for (int k=0; k<entries.size(); k++) {
      PDAclEntry entry = (PDAclEntry)entries.elementAt(k);
      for (int i=0; i<children.size(); i++) {
	PolicyItem item = (PolicyItem)children.elementAt(i);
	if (((ViewBoxItem)item).getName().equals(acl.getId())) {
	  // first we check the outlineView
	  if (((ViewBoxItem)item).getChildren() != null) {
	    Vector entryItems = ((ViewBoxItem)item).getChildren();
	    for (int j=0; j<entryItems.size(); j++) {
	      PolicyEntryItem pitem =(PolicyEntryItem)entryItems.elementAt(j);
	      PDAclEntry e = ((PDPolicyEntryData)((ViewBoxItem)pitem)
			    .getData()).getEntry();
	      if (entriesEqual(entry, e))
		outlineBox.removeItem(pitem);
	    }
	  }
	  if (item == outlineView.getOpenItem()) {
	    Vector vitems = listBox.getAllItems();
	    for (int j=0; j<vitems.size(); j++) {
	      PolicyEntryItem vitem =(PolicyEntryItem)vitems.elementAt(j);
	      PDAclEntry e = ((PDPolicyEntryData)((ViewBoxItem)vitem)
			    .getData()).getEntry();
	      if (entriesEqual(entry, e))
		listBox.removeItem(vitem);
	    }
	  }
	}
      }
    }
  }

  public void policyEntryUpdated(PDAcl acl, Vector entries) {
    Vector children = ((ViewBoxItem)policyDirItem).getChildren();
    if (children == null)
      return;
    for (int k=0; k<entries.size(); k++) {
      PDAclEntry entry = (PDAclEntry)entries.elementAt(k);
      for (int i=0; i<children.size(); i++) {
	PolicyItem item = (PolicyItem)children.elementAt(i);
	if (((ViewBoxItem)item).getName().equals(acl.getId())) {
	  // first we check the outlineView
	  if (((ViewBoxItem)item).getChildren() != null) {
	    Vector entryItems = ((ViewBoxItem)item).getChildren();
	    for (int j=0; j<entryItems.size(); j++) {
	      PolicyEntryItem pitem = (PolicyEntryItem)entryItems.elementAt(j);
	      PDPolicyEntryData data = 
		(PDPolicyEntryData)((ViewBoxItem)pitem).getData();
	      PDAclEntry e = data.getEntry();
	      // Entries are matched by type; the data object is updated in place and the action string
	      // in column 2 is redrawn only in the detail view.
	      if (entry.equalsType(e)) {
		data.setEntry(entry);
		((ViewBoxItem)pitem).setData(data);
	      }
	    }
	  }
	  if (item == outlineView.getOpenItem()) {
	    Vector vitems = listBox.getAllItems();
	    for (int j=0; j<vitems.size(); j++) {
	      PolicyEntryItem pitem = (PolicyEntryItem)vitems.elementAt(j);
	      PDPolicyEntryData data = 
		(PDPolicyEntryData)((ViewBoxItem)pitem).getData();
	      PDAclEntry e = data.getEntry();
	      if (entry.equalsType(e)) {
		data.setEntry(entry);
		((ViewBoxItem)pitem).setData(data);
		((ViewBoxItem)pitem).setColumnValue(PermissionList
				      .makeActionString(entry.getActions()), 2);
		listBox.updateItem(pitem);
	      }
	    }
	  }
	}
      }
    }
  }

  /**
   * Two entries match when their types are equal and, for types 1 and 2, their entry ids are equal
   * too; any other type has one entry per ACL and so matches on type alone.
   */
  static boolean entriesEqual(PDAclEntry e1, PDAclEntry e2)
  {
    if (e1.getType() == e2.getType()) {
      if ((e1.getType() == 1) ||
	  (e1.getType() == 2)) {
	return (e1.getEntryId().equals(e2.getEntryId()));
      }
      else { // other entry types match by type alone
	return true;
      }
    }
    return false;
  }

  /**
   * One policy dialog is created lazily and reused for every later call; obj may be protected
   * object data or a name, and any other type just shows the dialog with its earlier data.
   */
  static void showAclEditDialog(CglFrame frame, Object obj)
  {
    if (pd == null) {
      pd = new PolicyDialog(frame);
    }
    if (obj instanceof PDProtectedData) {
      pd.setData(2,(PDProtectedData)obj);
    }
    else if (obj instanceof String) {
      pd.setData(2,(String)obj);
    }
    pd.setVisible(true);
  }

  /**
   * The POP dialog is created once on first use with the login context, so loginContext must be
   * set before the first call.
   */
  static void showPopEditDialog(CglFrame frame, Object obj)
  {
    if (popEditDialog == null) {
      popEditDialog = new PopDialog(frame,
				    2,
				    (PDContext)loginContext.getContext());
    }
    if (obj instanceof PDPopData) {
      popEditDialog.setData(((PDPopData)obj).getPop());
      popEditDialog.setVisible(true);
    }
    else if (obj instanceof String) {
      try {
	popEditDialog.setData((String)obj);
	popEditDialog.setVisible(true);
      } catch (PDException e) {
	// A failure to load the POP by name is reported and the dialog is not shown.
	showError(frame,null,e); // we really don't have the 
      }                          // resource bundle
    }
  }

  /**
   * Outline columns are the name, a policy icon and a policy label; the outline item is keyed by
   * the protected object id.
   */
  protected PDItem createProtectedOutlineItem(Object data)
  {
    PDProtectedData pdpo = (PDProtectedData)data;
    ProtectedItem item = new ProtectedItem(pdpo,pdpo.getName());
    Vector columns = new Vector();
    columns.addElement(pdpo.getName());
   
    ProtectedObject po = pdpo.getPO();
    boolean hasAcl = item.hasExplicitAcl();
    boolean hasPop = item.hasExplicitPop();
    if (hasAcl && hasPop) {
      columns.addElement(lockAndPopIcon);
      String s = item.getAcl().getId() + " / " + pdpo.getNearestPopName();
      columns.addElement(s);
    }
    else if (hasAcl) {
      columns.addElement(lockIcon);
      columns.addElement(item.getAcl().getId());
    }
    else if (hasPop) {
      columns.addElement(popIcon);
      columns.addElement(pdpo.getNearestPopName());
    }
    else {
      columns.addElement("");
      columns.addElement("");
    }
    ((ViewBoxItem)item).setObjects(columns);
    outlineView.createOutlineItem(item,item.getPOpenIcon(),
				  item.getPClosedIcon(),
				  po.getId());
    return item;
  }

  /**
   * Detail columns are the name, the object type label, the policy icon and the policy label, one
   * column more than the outline, so column indexes differ between the two views.
   */
  protected PDItem createProtectedDetailItem(PDItem parentItem, Object data)
  {
    PDProtectedData pdpo = (PDProtectedData)data;
    ProtectedItem item = new ProtectedItem(pdpo,pdpo.getName());
    iconView.createIconItem(item,item.getPClosedIcon(), pdpo.getName());
    listView.createListItem(item,item.getPClosedIcon(), pdpo.getName());
    Vector columns = new Vector();
    columns.addElement(pdpo.getName());
    ProtectedObject po = pdpo.getPO();
    columns.addElement(PDProtectedData.getResourceString(super.ancestors,
							 po.getType()));
    boolean hasAcl = item.hasExplicitAcl();
    boolean hasPop = item.hasExplicitPop();
    if (hasAcl && hasPop) {
      columns.addElement(lockAndPopIcon);
      String s = item.getAcl().getId() + " / " + pdpo.getNearestPopName();
      columns.addElement(s);
    }
    else if (hasAcl) {
      columns.addElement(lockIcon);
      columns.addElement(item.getAcl().getId());
    }
    else if (hasPop) {
      columns.addElement(popIcon);
      columns.addElement(pdpo.getNearestPopName());
    }
    else {
      columns.addElement("");
      columns.addElement("");
    }
    ((ViewBoxItem)item).setObjects(columns);
    fieldView.createFieldItem(item);
    return item;
  }

    protected PDItem createPolicyOutlineItem(Object data)
    {
	PDPolicyData policy = (PDPolicyData)data;
	PolicyItem item = new PolicyItem(policy,policy.getName());
	Vector columns = new Vector();
	columns.addElement(policy.getName());
	columns.addElement("");
	columns.addElement("");
	
	((ViewBoxItem)item).setObjects(columns);
	((ViewBoxItem)item).setChildrenAllowed(true);
	
	outlineView.createOutlineItem(item, folderPermOpenIcon, folderPermIcon, 
				  policy.getName());

	return item;
    }

    protected PDItem createPolicyDetailItem(Object data)
    {
	PDPolicyData policy = (PDPolicyData)data;
	PolicyItem item = new PolicyItem(policy,policy.getName());
	iconView.createIconItem(item, folderPermIcon, 
				policy.getName());
	listView.createListItem(item, folderPermIcon,
				policy.getName());
	PDAcl acl = policy.getAcl();
	// A policy in the detail view has just two columns, name and description, which is why
	// policyDescUpdated writes column 1.
	Vector columns = new Vector(2);
	columns.addElement(policy.getName());
	columns.addElement(acl.getDescription());
	((ViewBoxItem)item).setObjects(columns);
	fieldView.createFieldItem(item);
	return item;
    }

  protected PopItem createPopOutlineItem(Object data)
  {
    PDPopData pdata = (PDPopData)data;
    PopItem item = new PopItem(pdata);
    Vector columns = new Vector();
    String name = pdata.getName();
    columns.addElement(name);
    columns.addElement("");
    columns.addElement("");
    ((ViewBoxItem)item).setObjects(columns);
    outlineView.createOutlineItem(item,popEntryIcon,name);
    return item;
  }  
}
