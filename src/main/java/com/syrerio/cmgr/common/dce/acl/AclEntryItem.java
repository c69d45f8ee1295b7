/*
 * Represents one ACL entry as a four-column view row: entry type label, key, permissions and
 * effective permissions. The first constructor reads the type and name from a security entry and
 * cuts its permission string to the length of the parent ACL's permission characters. The second
 * constructor takes only a type and key, leaves both permission columns blank and sets no parent
 * ACL. The key and cell getters split cell-qualified keys at the first slash found from index 5
 * on.
 */
package com.syrerio.cmgr.common.dce.acl;

import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.sec.SecAclEntry;

import java.util.Vector;

class AclEntryItem extends ViewBoxItem {
  public int entryType   = 0;
  public int index = 0;
  public Acl parentAcl = null;
  public SecAclEntry secAclEnt = null;
  public boolean isMask = false;

  /**
   * Column indexes into the row objects, in the same order as the constructors add them.
   */
  static final int ENTRYTYPE     = 0;
  static final int ENTRYKEY      = 1;
  static final int PERMS         = 2;
  static final int EFFPERMS      = 3;

  public AclEntryItem(Acl acl, SecAclEntry sec_acl_entry) throws JdceException {
    parentAcl = acl;
    secAclEnt = sec_acl_entry;
    entryType = secAclEnt.getEntryType();
    if (entryType == 5)
      isMask = true;

    Vector columnObjs = new Vector(4);
    columnObjs.addElement( AclControl.getEntryTypeLabel( entryType));
    String key = null;
    try {
       key =  acl.getSecAcl().getEntryName(sec_acl_entry);
    } catch (DceException e) {};
    int perm_len = parentAcl.getPermChars().length();
    columnObjs.addElement( key == null ? "" : key );
    // For example, with 3 permission characters only the first 3 characters of the entry's
    // permission string are shown.
    columnObjs.addElement( secAclEnt.permsToString().substring( 0, perm_len ));
    columnObjs.addElement( "" );
    setObjects( columnObjs );
  }

  public AclEntryItem(Acl acl, int entry_type, String key_str) {
    entryType = entry_type;
    if (entryType == 5)
      isMask = true;
    Vector columnObjs = new Vector(4);
    columnObjs.addElement( AclControl.getEntryTypeLabel( entryType));
    columnObjs.addElement( key_str == null ? "" : key_str );
    columnObjs.addElement( "" );
    columnObjs.addElement( "" );
    setObjects( columnObjs );
  }

  public int getEntryType() {
    return entryType;
  }

  public String getEntryTypeString() {
   return (String)getColumnValue( ENTRYTYPE );
  }

  public String getEntryKey() {
   return (String)getColumnValue( ENTRYKEY );
  }

  public String getPerms() {
   return (String)getColumnValue( PERMS );
  }

  public String getEffectivePerms() {
   return (String)getColumnValue( EFFPERMS );
  }

  public void setEffectivePerms( String val ) {
   setColumnValue( val, EFFPERMS );
  }

  public void setIndex(int val) {
    index = val;
  }

  public int getIndex() {
    return index;
  }

  /**
   * gets the key without its cell prefix for cell-qualified entry types
   */
  public String getKey() {
    String tmp = getEntryKey();

    switch(entryType) {
    case 6:
    case 7:
    case 14:
    case 17:
      // The search starts at index 5, so for "abcde/f/g" pos is 5 and "f/g" is returned; with no
      // slash there, the whole key is returned.
      int pos = tmp.indexOf('/', 5);
      if(pos >= 0) {
        return tmp.substring(pos+1);
      }
      break;
    }
    return tmp;
  }

  /**
   * gets the cell name
   */
  public String getCell() {
    switch(entryType) {
    case 6:
    case 7:
    case 14:
    case 17:
      String tmp = getEntryKey();
      // This uses the same split as getKey, so "abcde/f/g" gives "abcde"; other types, or keys
      // with no slash there, give an empty string.
      int pos = tmp.indexOf('/', 5);
      if(pos >= 0) {
        return tmp.substring(0, pos);
      }
      break;
    }
    return "";
  }

  public boolean getIsMask() {
    return isMask;
  }
}
