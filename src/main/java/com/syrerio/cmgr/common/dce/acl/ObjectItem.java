package com.syrerio.cmgr.common.dce.acl;

import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.jdce.base.DceException;

import java.util.Vector;

public class ObjectItem extends ViewBoxItem
{
  public LoginContext loginContext = null;
  public int objType;
  public int validAclTypes = 0;
  public boolean gotTypes = false;
  public int loadedTypes = 0;
  public Acl entryAcl = null;
  public Acl objectAcl = null;
  public Acl initContAcl = null;
  public Acl initObjAcl = null;
  public Acl childPtrAcl = null;

  static final int NAME = 0;
  static final int TYPE = 1;
  static final int USER_OBJECT_ACL = 2;
  static final int USER_ENTRY_ACL = 3;  // for CDS directories, the usable ACL is on
                                        // the child pointer

  public ObjectItem(LoginContext loginContext, String objectName, int objectType)
  {
    super(objectName,objectName);
    this.loginContext = loginContext;
    objType = objectType;
    Vector v = new Vector(4);
    v.addElement(objectName);
    v.addElement(AclControl.getObjectTypeLabel(objectType));
    v.addElement("");
    v.addElement("");
    super.setObjects(v);
  }
  
  public String getObjectName()
  {
    return (String)(super.getColumnValue(NAME));
  }

  public String getBaseName()
  {
    String fn = (String)(super.getColumnValue(NAME));
    // A trailing slash makes lastSlash the last index, so the full name is returned; with no
    // slash, lastSlash is -1 and the whole name is returned too.
    int lastSlash = fn.lastIndexOf('/');
    if ( lastSlash < fn.length()-1 )
    {
      return fn.substring(lastSlash+1);
    }
    return fn;
  }

  public String getObjectTypeString()
  {
    return (String)(super.getColumnValue(TYPE));
  }

  public int getObjectType()
  {
    return objType;
  }

  // uses only ACLs already loaded; returns null if the type is not loaded
  public Vector getEntryItems( int aclType )
  {
    Acl acl = null;

    if ( aclType == AclControl.ENTRY_ACL )
    {
      acl = entryAcl;
    }
    else if ( aclType == AclControl.OBJECT_ACL )
    {
      acl = objectAcl;
    }
    else if ( aclType == AclControl.INIT_OBJECT_ACL )
    {
      acl = initObjAcl;
    }
    else if ( aclType == AclControl.INIT_CONTAINER_ACL )
    {
      acl = initContAcl;
    }
    else if ( aclType == AclControl.CHILD_PTR_ACL )
    {
      acl = childPtrAcl;
    }
    if ( acl != null )
    {
      return acl.getEntryItems();
    }
    return null;
  }

  // loads the ACL on demand; returns null if unavailable
  public Vector getEntryItems( int aclType, FieldView fv )
  {
    Acl acl = null;
    try {
      acl = getAcl(aclType);
      if ( acl != null )
      {
        return acl.getEntryItems(fv);
      }
    } catch (DceException e) {
    }
    return null;
  }

  // read all the acls to eliminate the load on demand
  public void readAllAcls() throws DceException
  {
    readAcls(AclControl.ALL_ACL_TYPES);
  }

  public void readAcls( int types ) throws DceException
  {
    // Visits each of the five single-bit ACL types whose bit is set in the mask, in order
    // OBJECT_ACL, ENTRY_ACL, INIT_OBJECT_ACL, INIT_CONTAINER_ACL, CHILD_PTR_ACL; for example
    // ALL_ACL_TYPES reads all five and ENTRY_ACL | INIT_OBJECT_ACL reads those two.
    int i;

    for( i=0; i < AclControl.ACL_NUM_TYPES; i++ )
    {
      int cv = (1<<i);
      if ( (cv&types) != 0 )
      {
        readAcl( cv );
      }
    }
  }

  // force re-getting of ACLs
  public void reset()
  {
    gotTypes = false;
    loadedTypes = 0;
    entryAcl = null;
    objectAcl = null;
    initContAcl = null;
    initObjAcl = null;
    childPtrAcl = null;
    validAclTypes = 0;
    try {
      readAcls(AclControl.ALL_ACL_TYPES);
    } catch (DceException e) {
    }
  }

  // force a read of an ACL type, only loaded on demand if not forced
  public void readAcl(int aclType) throws DceException
  {
    Acl acl = null;
    long status = 0;
    boolean updateColumn = false;

    try {
      acl = new Acl(loginContext,super.name,objType,aclType);
    } catch (DceException e) {
      status = e.getStatus();
      // these statuses mean no ACL of this type; anything else is passed on
      if ( status == 387063840L ||
          status == 387063835L ||
          status == 387063842L )
      {
        acl = null;
      }
      else if ( status == 387063834L )
      {
        acl = null;
      }
      else if ( status == 382312608L ||
           status == 387063830L )
      {
        acl = null;
      }
      else
      {
        throw e;
      }
    }
    // Only an ACL whose underlying security ACL is present counts as valid for this type.
    if ( acl != null && acl.getSecAcl() != null )
    {
      switch( aclType )
      {
      case AclControl.OBJECT_ACL:
        objectAcl = acl;
        if ( !AclControl.isCdsDirectory(objType) )
        {
          super.setColumnValue(acl.getUserAccess(),USER_OBJECT_ACL);
          updateColumn = true;
        }
        break;
      case AclControl.ENTRY_ACL:
        entryAcl = acl;
        // For a CDS directory, the entry ACL's access goes in the object column and the child
        // pointer ACL's access goes in the entry column.
        if ( AclControl.isCdsDirectory(objType) )
        {
          super.setColumnValue(acl.getUserAccess(),USER_OBJECT_ACL);
        }
        else
        {
          super.setColumnValue(acl.getUserAccess(),USER_ENTRY_ACL);
        }
        updateColumn = true;
        break;
      case AclControl.CHILD_PTR_ACL:
        if ( AclControl.isCdsDirectory(objType) )
        {
          super.setColumnValue(acl.getUserAccess(),USER_ENTRY_ACL);
          updateColumn = true;
        }
        childPtrAcl = acl;
        break;
      case AclControl.INIT_OBJECT_ACL:
        initObjAcl = acl;
        break;
      case AclControl.INIT_CONTAINER_ACL:
        initContAcl = acl;
        break;
      }
      validAclTypes |= aclType;
    }
    else
    {
      validAclTypes &= ~aclType;
    }
    // Marked loaded even when absent, so getAcl does not ask again until reset.
    loadedTypes |= aclType;
    // Calls update only when a displayed column changed.
    if ( updateColumn )
    {
      super.update();
    }
  }

  // loads the ACL on demand; may return null
  public Acl getAcl( int aclType ) throws DceException
  {
    if ( (loadedTypes&aclType) == 0 )
    {
      readAcl(aclType);
    }
    Acl tmp = null;
    switch( aclType )
    {
    case AclControl.OBJECT_ACL:
      tmp = objectAcl;
      break;
    case AclControl.ENTRY_ACL:
      tmp = entryAcl;
      break;
    case AclControl.CHILD_PTR_ACL:
      tmp = childPtrAcl;
      break;
    case AclControl.INIT_OBJECT_ACL:
      tmp = initObjAcl;
      break;
    case AclControl.INIT_CONTAINER_ACL:
      tmp = initContAcl;
      break;
    }
    return tmp;
  }

  // get which ACL types are valid for this object
  public int getValidAclTypes()
  {
    if ( gotTypes )
    {
      return validAclTypes;
    }

    validAclTypes = AclControl.getValidAclTypes(objType);

    // special case for CDS entry
    if ( AclControl.isCdsEntry(objType) )
    {
      // if the object ACL is valid, then it is valid for this entry
      Acl acl = null;
      try {
        acl = getAcl(AclControl.OBJECT_ACL);
        if ( acl != null && acl.getIsValidAclType() )
        {
          validAclTypes |= AclControl.OBJECT_ACL;
        }
        else
        {
          acl = null;
        }
      } catch (DceException e) {
      }
      if ( acl == null )
      {
        validAclTypes &= ~AclControl.OBJECT_ACL;
      }
    }

    // if the object type gives no valid types, check the first four individually
    if ( validAclTypes == AclControl.UNKNOWN_ACL_TYPES )
    {
      validAclTypes = 0;
      int i;
      int cv;
      for( i=0; i < 4; i++ )
      {
        cv = (1<<i);
        Acl acl = null;
        try {
          acl = getAcl(cv);
        } catch (DceException e) {
          acl = null;
        }
        if ( acl != null && acl.getIsValidAclType() )
        {
          validAclTypes |= cv;
        }
      }
    }

    // The result is cached until reset clears gotTypes.
    gotTypes = true;

    return validAclTypes;
  }
}
