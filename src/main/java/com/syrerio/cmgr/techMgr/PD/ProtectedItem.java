/*
 * Builds a tree item for one protected object, picking an open and a closed icon from the object's
 * type and, for files and containers, from its name. It also caches the object's ACL and whether
 * the object carries its own protected-object policy. The constructor and setData compute the ACL
 * and hasPop the same way, so both follow the data the item currently holds.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.pdlib.admin.PDAcl;
import com.syrerio.pdlib.admin.ProtectedObject;

public class ProtectedItem extends PDItem
{
  /**
   * The icon pair is chosen once in the constructor; setData does not recompute it, so replacing
   * the data with an object of another type keeps the old icons.
   */
  protected CglImageIcon pOpenIcon = null;
  protected CglImageIcon pClosedIcon = null;
  protected PDAcl acl = null;
  /**
   * True only when the nearest object holding policy data is this object itself, compared by full
   * name.
   */
  protected boolean hasPop = false;


  public ProtectedItem(PDProtectedData pdpo, String name)
  {
    super(pdpo, name);
    int type = pdpo.getPO().getType();
    // Suffix checks are case-sensitive, so "index.html" gets the HTML icon but "INDEX.HTML" falls
    // through to the plain file icon; name must be non-null here.
    if(type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_FILE)
    {
      if(name.endsWith(".html") ||
         name.endsWith(".htm"))
      {
        pOpenIcon = NameSpaceViewer.fileHtmlIcon;
        pClosedIcon = NameSpaceViewer.fileHtmlIcon;
      }
      else if (name.endsWith(".gif"))
      {
        pOpenIcon = NameSpaceViewer.fileImageIcon;
        pClosedIcon = NameSpaceViewer.fileImageIcon;
      }
      else
      {
        pOpenIcon = NameSpaceViewer.fileIcon;
        pClosedIcon = NameSpaceViewer.fileIcon;
      }
    }
    else if(type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_DIR)
    {
      pOpenIcon = NameSpaceViewer.folderOpenIcon;
      pClosedIcon = NameSpaceViewer.folderIcon;
    }
    else if(type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_WEBSEAL_SVR)
    {
      pOpenIcon = NameSpaceViewer.serverOpenIcon;
      pClosedIcon = NameSpaceViewer.serverIcon;
    }
    else if(type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_NETSEAL_SVR)
    {
      pOpenIcon = NameSpaceViewer.serverOpenIcon;
      pClosedIcon = NameSpaceViewer.serverIcon;
    }
    else if(type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_HTTP_SVR)
    {
      pOpenIcon = NameSpaceViewer.serverOpenIcon;
      pClosedIcon = NameSpaceViewer.serverIcon;
    }
    else if(type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_EXTERN_AUTH_SVR)
    {
      pOpenIcon = NameSpaceViewer.serverOpenIcon;
      pClosedIcon = NameSpaceViewer.serverIcon;
    }
    else if(type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_JNCT)
    {
      pOpenIcon = NameSpaceViewer.junctionOpenIcon;
      pClosedIcon = NameSpaceViewer.junctionIcon;
    }
    else if(type == ProtectedObject.IVADMIN_PROTOBJ_TYPE_CONTAINER)
    {
      pOpenIcon = NameSpaceViewer.folderOpenIcon;
      pClosedIcon = NameSpaceViewer.folderIcon;
      // Three container names get their own icon pairs; any other container keeps the folder pair.
      if(name.equals("WebSEAL"))
      {
        pOpenIcon = NameSpaceViewer.wsOpenIcon;
        pClosedIcon = NameSpaceViewer.wsIcon;
      }
      else if(name.equals("NetSEAL"))
      {
        pOpenIcon = NameSpaceViewer.nsOpenIcon;
        pClosedIcon = NameSpaceViewer.nsIcon;
      }
      else if(name.equals("Management"))
      {
        pOpenIcon = NameSpaceViewer.mgmtOpenIcon;
        pClosedIcon = NameSpaceViewer.mgmtIcon;
      }
      else
      {
        pOpenIcon = NameSpaceViewer.folderOpenIcon;
        pClosedIcon = NameSpaceViewer.folderIcon;
      }
    }
    else
    {
      // Any type not matched above is shown with folder icons.
      pOpenIcon = NameSpaceViewer.folderOpenIcon;
      pClosedIcon = NameSpaceViewer.folderIcon;
    }

    // Children are allowed for every type, files included.
    setChildrenAllowed(true);
    acl = pdpo.getPO().getAcl();
    PDProtectedData d = pdpo.getNearestPOPolicyData();
    // Example: if the nearest policy data is named "/WebSEAL/a" and so is this object, hasPop is
    // true; if the nearest is the ancestor "/WebSEAL", it is false.
    hasPop = (d != null && d.getFullName().equals(pdpo.getFullName()));
  }

  public CglImageIcon getPOpenIcon()
  {
    return pOpenIcon;
  }
  public CglImageIcon getPClosedIcon()
  {
    return pClosedIcon;
  }
  public String getFullName()
  {
    // The cast assumes the item's data is a PDProtectedData, as the constructor and setData both
    // require.
    PDProtectedData pd = (PDProtectedData)getData();
    return pd.getFullName();
  }
  public PDAcl getAcl()
  {
    return this.acl;
  }
  public boolean hasExplicitAcl()
  {
    // Explicit means the protected object itself returned a non-null ACL.
    return (this.acl != null);
  }
  public boolean hasExplicitPop()
  {
    return hasPop;
  }
  public void setData(Object data)
  {
    // A value that is not a PDProtectedData throws ClassCastException here, before acl, hasPop or
    // super.setData change, so the item keeps its previous state.
    PDProtectedData pd = (PDProtectedData)data;
    this.acl = pd.getPO().getAcl();
    PDProtectedData d = pd.getNearestPOPolicyData();
    hasPop = (d != null && d.getFullName().equals(pd.getFullName()));

    super.setData(data);
  }
}
