package com.syrerio.cmgr.common.dce.acl;

import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.common.netseat.Multicell;
import com.syrerio.cmgr.common.util.IntegerByRef;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.sec.RgyPrincipal;
import com.syrerio.cmgr.jdce.sec.SecAcl;
import com.syrerio.cmgr.jdce.sec.SecLogin;
import com.syrerio.cmgr.jdce.sec.SecRgy;

import java.util.Vector;

/**
 * One ACL of one object: the security ACL of the given ACL type (object, entry, initial object,
 * initial container or child pointer, see AclControl) read in the login context's cell, its
 * permission characters and their labels, and its entries as view rows.
 */
public class Acl
{
  public LoginContext loginContext = null;
  private String name = null;
  private int objType = 0;
  public int aclType = 0;

  /**
   * The permission characters of the ACL manager, in the positional order of the entries'
   * permission strings, for example "rcDnfmaug" for a principal.
   */
  public String permChars = null;

  /**
   * One label per permission character, used for the permission checkboxes.
   */
  public String[] permStrings = null;

  private SecAcl secAcl = null;
  private Vector entryItems = null;

  private static Vector ancestors = null;

  /**
   * Reads the ACL of the given type of an object.
   *@param loginContext is the DCE login context (SecRgy context, SecLogin data)
   *@param name is the full name of the object
   *@param objType is the ACL manager object type (see AclControl)
   *@param aclType is one of the ACL types in AclControl
   *@exception DceException if the ACL cannot be read
   */
  public Acl(LoginContext loginContext, String name, int objType, int aclType) throws DceException
  {
    this.loginContext = loginContext;
    this.name = name;
    this.objType = objType;
    this.aclType = aclType;
    // permStrings is built from permChars, so permChars comes first. The read comes last; if it
    // throws, no Acl is made.
    permChars = getManagerPermChars(objType);
    permStrings = getPermLabels(objType, permChars);
    secAcl = readSecAcl();
  }

  /*
   * Binds to the ACL in the context's cell; the default cell is switched for the read and put
   * back, under the Multicell lock.
   */
  private SecAcl readSecAcl() throws DceException
  {
    IntegerByRef etype = new IntegerByRef();
    IntegerByRef atype = new IntegerByRef();
    AclControl.getDceAclTypes(objType, aclType, etype, atype);

    // The lock is held over the switch, the bind and the restore, so no other holder of the lock
    // sees the switched default cell.
    synchronized (Multicell.syncMulticell()) {
      String oldCell = Multicell.getDefaultCell();
      // With no domain, or the domain already the default, nothing is switched, and a null oldCell
      // marks that there is nothing to restore.
      if (loginContext.getDomain() != null && !loginContext.getDomain().equals(oldCell)) {
        Multicell.setCell(loginContext.getDomain());
      } else {
        oldCell = null;
      }
      try {
        return new SecAcl((SecLogin) loginContext.getData(), (SecRgy) loginContext.getContext(),
                          name, etype.getValue(), atype.getValue());
      } finally {
        // This restores the cell even when the bind throws.
        if (oldCell != null) {
          Multicell.setCell(oldCell);
        }
      }
    }
  }

  public String getPermChars()
  {
    return permChars;
  }

  public SecAcl getSecAcl()
  {
    return secAcl;
  }

  /**
   * is the ACL type valid for the object type?
   */
  public boolean getIsValidAclType()
  {
    return AclControl.isValidAclType(objType, aclType);
  }

  /**
   * The entries as view rows, each carrying its index in the security ACL; built once until reset.
   */
  public Vector getEntryItems()
  {
    if (entryItems == null) {
      entryItems = buildEntryItems();
    }
    return entryItems;
  }

  /**
   * New rows of the entries for a field view (a row belongs to one view only).
   */
  public Vector getEntryItems(FieldView fv)
  {
    // This is rebuilt on every call and replaces the rows getEntryItems() caches.
    entryItems = buildEntryItems();
    for (int i = 0; i < entryItems.size(); i++) {
      fv.createFieldItem((AclEntryItem) entryItems.elementAt(i));
    }
    return entryItems;
  }

  private Vector buildEntryItems()
  {
    Vector v = new Vector();
    // Without a security ACL there are no rows.
    if (secAcl == null) {
      return v;
    }
    int icount = secAcl.getNumEntries();
    String mask = null;
    for (int i = 0; i < icount; i++) {
      try {
        AclEntryItem item = new AclEntryItem(this, secAcl.getAclEntry(i));
        // An entry that cannot be read gets no row, so a row's place in the vector can be lower
        // than its index.
        item.setIndex(i);
        if (item.getIsMask()) {
          // If there are several mask entries, the last one read is used.
          mask = item.getPerms();
        }
        v.addElement(item);
      } catch (JdceException e) {
      }
    }
    // With a mask entry, the effective permissions of the masked entry types are their own
    // permissions limited by the mask.
    if (mask != null) {
      for (int i = 0; i < v.size(); i++) {
        AclEntryItem item = (AclEntryItem) v.elementAt(i);
        String perms = item.getPerms();
        if (isMasked(item.getEntryType())) {
          perms = applyMask(perms, mask);
        }
        // Effective permissions are only set when a mask entry exists.
        item.setEffectivePerms(perms);
      }
    }
    return v;
  }

  /**
   * the mask entry of the ACL, or null when it has none
   */
  public AclEntryItem getMaskEntry()
  {
    Vector v = getEntryItems();
    for (int i = 0; i < v.size(); i++) {
      AclEntryItem item = (AclEntryItem) v.elementAt(i);
      if (item.getIsMask()) {
        return item;
      }
    }
    return null;
  }

  /**
   * finds the entry of a type and key; the key of a keyless entry type is empty
   */
  public AclEntryItem findAclEntry(int entryType, String key)
  {
    Vector v = getEntryItems();
    // A null key matches entries whose key is empty.
    String k = key == null ? "" : key;
    for (int i = 0; i < v.size(); i++) {
      AclEntryItem item = (AclEntryItem) v.elementAt(i);
      if (item.getEntryType() == entryType && k.equals(item.getEntryKey())) {
        return item;
      }
    }
    return null;
  }

  /**
   * The access the logged in principal has through this ACL, as a permission string: its own
   * user_obj or user entry, else the union of its group entries, else other_obj, else any_other;
   * all but user_obj and other_obj limited by the mask entry.
   */
  public String getUserAccess()
  {
    // Every permission is '-', one per permission character, e.g. "rwdtc" gives "-----".
    String none = applyMask(permChars, "");
    Vector v = getEntryItems();
    String user = loginName();
    if (user == null) {
      return none;
    }
    AclEntryItem mask = getMaskEntry();
    String maskPerms = mask == null ? null : mask.getPerms();

    String access = null;
    boolean masked = true;
    for (int i = 0; i < v.size() && access == null; i++) {
      AclEntryItem item = (AclEntryItem) v.elementAt(i);
      // A type 0 entry counts only when this ACL is on the login's own principal object. No key is
      // compared.
      if (item.getEntryType() == 0 && name.endsWith("/sec/principal/" + user)) {
        access = item.getPerms();
        masked = false;
      }
    }
    for (int i = 0; i < v.size() && access == null; i++) {
      AclEntryItem item = (AclEntryItem) v.elementAt(i);
      if (item.getEntryType() == 3 && user.equals(item.getEntryKey())) {
        access = item.getPerms();
      }
    }
    // Groups are only tried when no earlier pass matched. The permissions of all groups the
    // principal is a member of are joined, and a failed principal lookup skips the groups.
    if (access == null) {
      RgyPrincipal princ = null;
      try {
        princ = new RgyPrincipal((SecRgy) loginContext.getContext(), user);
      } catch (DceException e) {
      }
      for (int i = 0; princ != null && i < v.size(); i++) {
        AclEntryItem item = (AclEntryItem) v.elementAt(i);
        if (item.getEntryType() == 4) {
          boolean member = false;
          try {
            member = princ.isGroupMember(item.getEntryKey());
          } catch (DceException e) {
          }
          if (member) {
            // For example, "r----" joined with "-c---" gives "rc---".
            access = access == null ? item.getPerms() : union(access, item.getPerms());
          }
        }
      }
    }
    for (int i = 0; i < v.size() && access == null; i++) {
      AclEntryItem item = (AclEntryItem) v.elementAt(i);
      if (item.getEntryType() == 2) {
        access = item.getPerms();
        masked = false;
      }
    }
    for (int i = 0; i < v.size() && access == null; i++) {
      AclEntryItem item = (AclEntryItem) v.elementAt(i);
      if (item.getEntryType() == 11) {
        access = item.getPerms();
      }
    }
    if (access == null) {
      return none;
    }
    // masked is false only for a type 0 or type 2 match, so those are never limited by the mask.
    if (masked && maskPerms != null) {
      access = applyMask(access, maskPerms);
    }
    return access;
  }

  /**
   * Rereads the ACL, so the next look at its entries shows the changes made since.
   */
  public void reset()
  {
    // The cache is cleared even if the reread fails. In that case the previous secAcl stays.
    entryItems = null;
    try {
      secAcl = readSecAcl();
    } catch (DceException e) {
    }
  }

  /*
   * the principal name of the login, without a cell prefix
   */
  private String loginName()
  {
    String n = loginContext.getLoginName();
    // This drops the cell part only, e.g. "/.../cell_a/user1" gives "user1" and "/.../cell_a/x/y"
    // gives "x/y". A name with no '/' after the cell is kept whole.
    if (n != null && n.startsWith("/.../")) {
      int pos = n.indexOf('/', 5);
      if (pos >= 0) {
        n = n.substring(pos + 1);
      }
    }
    return n;
  }

  private static boolean isMasked(int entryType)
  {
    switch (entryType) {
    case 1:
    case 3:
    case 4:
    case 6:
    case 7:
    case 8:
    case 11:
      return true;
    }
    return false;
  }

  /*
   * Keeps each granted character that the mask grants too, for example "rc-n" masked by "r--n"
   * gives "r--n".
   */
  private static String applyMask(String perms, String mask)
  {
    // The result is as long as perms. Positions past the end of the mask become '-'.
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < perms.length(); i++) {
      char c = perms.charAt(i);
      sb.append((c != '-' && i < mask.length() && mask.charAt(i) != '-') ? c : '-');
    }
    return sb.toString();
  }

  private static String union(String a, String b)
  {
    StringBuffer sb = new StringBuffer();
    // The result keeps a's length. A position takes a's character when granted, else b's.
    for (int i = 0; i < a.length(); i++) {
      char c = a.charAt(i);
      sb.append(c != '-' ? c : (i < b.length() ? b.charAt(i) : '-'));
    }
    return sb.toString();
  }

  /**
   * The permission characters of the ACL manager of an object type, the same for every ACL type
   * of the object.
   */
  static String getManagerPermChars(int objType)
  {
    // The checks run in this order and the first match wins, so CDS types never reach the bit
    // tests.
    if (AclControl.isCds(objType)) {
      return AclControl.isCdsDirectory(objType) ? "rwdtcia" : "rwdtc";
    }
    if ((objType & 0x400) != 0) {
      return "rcDnfmaug";
    }
    if ((objType & 0x20) != 0 || (objType & 0x800) != 0) {
      return "rctDnfmM";
    }
    if ((objType & 0x200) != 0) {
      return "rcmas";
    }
    if ((objType & 0x1000) != 0) {
      return "cidmAI";
    }
    if ((objType & 0x2000) != 0) {
      return "rcidm";
    }
    if (AclControl.isSecurity(objType)) {
      return "rcidDn";
    }
    return "rwdtc";
  }

  /**
   * One label per permission character, from the resources with the manager's meaning as default.
   */
  static String[] getPermLabels(int objType, String chars)
  {
    // The ancestors and the resource file are set up on the first call only.
    if (ancestors == null) {
      ancestors = new Vector();
      ancestors.addElement("Acl");
      try {
        ResourceFile.readFile(Acl.class);
      } catch (java.io.IOException e) {
      }
    }
    boolean cds = AclControl.isCds(objType);
    String[] labels = new String[chars.length()];
    for (int i = 0; i < chars.length(); i++) {
      char c = chars.charAt(i);
      String def = null;
      String key = null;
      switch (c) {
      case 'r': key = "readPerm"; def = "read"; break;
      case 'w': key = "writePerm"; def = "write"; break;
      case 'c': key = "controlPerm"; def = "control"; break;
      case 'i': key = "insertPerm"; def = "insert"; break;
      case 'd': key = "deletePerm"; def = "delete"; break;
      case 't': key = "testPerm"; def = "test"; break;
      case 'D': key = "deleteObjectPerm"; def = "Delete object"; break;
      case 'n': key = "namePerm"; def = "name"; break;
      case 'f': key = "fullnamePerm"; def = "fullname"; break;
      case 'm': key = "mgmtInfoPerm"; def = "management info"; break;
      case 'u': key = "userInfoPerm"; def = "user info"; break;
      case 'g': key = "groupsPerm"; def = "groups"; break;
      case 'M': key = "memberListPerm"; def = "Member list"; break;
      case 's': key = "servicePerm"; def = "Serviceability"; break;
      case 'A': key = "adminPerm"; def = "Administration"; break;
      case 'I': key = "initPerm"; def = "Initialize"; break;
      case 'a':
        // 'a' has a different label for CDS objects.
        if (cds) {
          key = "administerPerm"; def = "administer";
        } else {
          key = "authInfoPerm"; def = "authentication info";
        }
        break;
      // An unknown character uses the key "perm" plus the character, with the character itself as
      // default.
      default: key = "perm" + c; def = String.valueOf(c); break;
      }
      // For example, 'r' with no resource gives "r read".
      labels[i] = c + " " + ResourceFile.getString(ancestors, key, def);
    }
    return labels;
  }
}
