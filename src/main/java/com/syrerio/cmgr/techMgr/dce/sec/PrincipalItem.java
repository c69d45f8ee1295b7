/*
 * Represents one registry principal as a row in a list. setInfo stores the principal and rebuilds
 * the row's column values through setFields. The columns follow the names in
 * UserPrefsDialog.attrList, in that order. Account-based columns share one account looked up by
 * principal name, and any column name that isn't built in is looked up among the principal's
 * extended registry attributes.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.sec.AdminInfo;
import com.syrerio.cmgr.jdce.sec.PgoItem;
import com.syrerio.cmgr.jdce.sec.PgoNames;
import com.syrerio.cmgr.jdce.sec.RgyAcctBrowser;
import com.syrerio.cmgr.jdce.sec.RgyPrincipal;
import com.syrerio.cmgr.jdce.sec.SecAttr;
import com.syrerio.cmgr.jdce.sec.SecAttrSchemaEntry;
import com.syrerio.cmgr.jdce.sec.SecRgyAcct;
import com.syrerio.cmgr.jdce.sec.UserInfo;

import java.util.Vector;

class PrincipalItem extends SecurityItem {
   /**
    * Text shown for a quota of -1 and icon shown in set-flag columns; both are shared by all
    * items.
    */
   static String unlimitedStr;
   static CglImageIcon checkImage;
   RgyPrincipal principal = null;
   SecRgyAcct account = null;
   /**
    * Fixed column positions and counts; setFields orders its values by attrList instead of by
    * these indexes.
    */
   static final int NAME_INDEX = 0;
   static final int ID_INDEX = 1;
   static final int FULLNAME_INDEX = 2;
   static final int QUOTA_INDEX = 3;
   static final int UUID_INDEX = 4;
   static final int NUM_PRINC_COLS = 5;
   static final int NUM_ACCOUNT_COLS = 11;

   /**
    * Built from a name alone, the item has no registry object and isn't made draggable.
    */
   public PrincipalItem(String princName, String cellName) {
      super(princName, null, cellName);
      this.init();
   }

   public PrincipalItem(RgyPrincipal princ, String cellName) {
      super(((PgoItem)princ).getName(), princ, cellName);
      this.init();
      this.setDraggable(true);
   }

   public void init() {
      // Path-like full name, e.g. cell "cellA" and name "jo" give "cellA/sec/principal/jo".
      this.fullName = new StringBuffer().append(this.cellName).append("/sec/principal/").append(this.name).toString();
      this.objType = 1073742848;
   }

   /**
    * Appends values to columnObjs, one pass over attrList, so positions follow the user's chosen
    * column order.
    */
   private void setFields(Vector columnObjs, RgyPrincipal princ) {
      this.principal = princ;
      RgyAcctBrowser acctBrowser = SecRgyList.getRgyAcctBrowser(this.cellName);
      // The account browser's cursor is reset before any index lookup by name.
      acctBrowser.resetCursor();
      // Cleared so an account from an earlier call is never reused; it is fetched lazily by the
      // first account-based column and then shared by the later ones.
      this.account = null;
      Vector attrList = UserPrefsDialog.attrList;
      Vector attrsV = null;

      for (int i = 0; i < attrList.size(); ++i) {
         String attr = (String)attrList.elementAt(i);
         if (attr.equals("nameColumn")) {
            columnObjs.addElement(((PgoItem)princ).getName());
         } else if (attr.equals("idColumn")) {
            columnObjs.addElement(Integer.toString(((PgoItem)princ).getUnixNum()));
         } else if (attr.equals("fnameColumn")) {
            columnObjs.addElement(((PgoItem)princ).getFullname());
         } else if (attr.equals("quotaColumn")) {
            int quota = ((PgoItem)princ).getQuota();
            String quotaString = "";
            // For example, -1 shows unlimitedStr and 500 shows "500".
            if (quota == -1) {
               quotaString = unlimitedStr;
            } else {
               quotaString = Integer.toString(quota);
            }

            columnObjs.addElement(quotaString);
         } else if (attr.equals("uuidColumn")) {
            try {
               columnObjs.addElement(((PgoItem)princ).getUuid().toUuidString());
            } catch (DceException e) {
               columnObjs.addElement("");
            }
         } else if (attr.equals("primOrgColumn")) {
            if (this.account == null) {
               try {
                  // A failed lookup leaves account null, so each later account-based column tries
                  // the lookup again and adds an empty string if it fails.
                  this.account = acctBrowser.index(((PgoItem)princ).getName());
               } catch (DceException e) {
                  this.account = null;
               }
            }

            if (this.account != null) {
               PgoNames pgoNames = this.account.acctNames();
               columnObjs.addElement(pgoNames.getOrg());
            } else {
               columnObjs.addElement("");
            }
         } else if (attr.equals("primGrpColumn")) {
            if (this.account == null) {
               try {
                  this.account = acctBrowser.index(((PgoItem)princ).getName());
               } catch (DceException e) {
                  this.account = null;
               }
            }

            if (this.account != null) {
               PgoNames pgoNames = this.account.acctNames();
               columnObjs.addElement(pgoNames.getGroup());
            } else {
               columnObjs.addElement("");
            }
         } else if (attr.equals("homeDirColumn")) {
            if (this.account == null) {
               try {
                  this.account = acctBrowser.index(((PgoItem)princ).getName());
               } catch (DceException e) {
                  this.account = null;
               }
            }

            if (this.account != null) {
               UserInfo userInfo = this.account.userInfo();
               columnObjs.addElement(userInfo.homedir());
            } else {
               columnObjs.addElement("");
            }
         } else if (attr.equals("shellColumn")) {
            if (this.account == null) {
               try {
                  this.account = acctBrowser.index(((PgoItem)princ).getName());
               } catch (DceException e) {
                  this.account = null;
               }
            }

            if (this.account != null) {
               UserInfo userInfo = this.account.userInfo();
               columnObjs.addElement(userInfo.shell());
            } else {
               columnObjs.addElement("");
            }
         } else if (attr.equals("passwdValidColumn")) {
            if (this.account == null) {
               try {
                  this.account = acctBrowser.index(((PgoItem)princ).getName());
               } catch (DceException e) {
                  this.account = null;
               }
            }

            if (this.account != null) {
               UserInfo userInfo = this.account.userInfo();
               int flags = userInfo.flags();
               // The check icon appears when bit 1 of the user-info flags is set, otherwise an
               // empty string.
               if ((flags & 1) != 0) {
                  columnObjs.addElement(checkImage);
               } else {
                  columnObjs.addElement("");
               }
            } else {
               columnObjs.addElement("");
            }
         } else if (!attr.equals("acctValidColumn")) {
            // any other column names an extended registry attribute
            if (attrsV == null) {
               try {
                  // The attribute list is fetched once per call and reused by every attribute
                  // column after it.
                  attrsV = SecRgyList.getSecERA(this.cellName).listAllAttrs(((PgoItem)princ).getName(), ((PgoItem)princ).getDomain());
               } catch (DceException e) {
                  // If listing fails, the loop moves to the next column without adding an entry
                  // for this one.
                  continue;
               }
            }

            SecAttrSchemaEntry schema = null;
            boolean found = false;

            // Each attribute's schema is fetched by its UUID, and an attribute whose schema lookup
            // fails is skipped.
            for (int j = 0; j < attrsV.size(); ++j) {
               SecAttr secAttr = (SecAttr)attrsV.elementAt(j);
               schema = null;

               try {
                  schema = SecRgyList.getSecERA(this.cellName).getSchema(secAttr.getUuid());
               } catch (DceException e) {
                  continue;
               }

               // Only the attribute matching this column's name is used. If several match, only
               // the first adds an entry.
               if (!found && attr.equals(schema.getName())) {
                  found = true;
                  // The encoding code picks the getter: 2 gives the integer as decimal text, 3 a
                  // single string, 4 to 6 the string-array object, 8 the UUID text, and 0, 1, 7, 9
                  // and 10 an empty string. A read error also yields an empty string.
                  switch(schema.getEncoding()) {
                  case 0:
                  case 1:
                  case 7:
                  case 9:
                  case 10:
                     columnObjs.addElement("");
                     break;
                  case 2:
                     try {
                        columnObjs.addElement(Integer.toString(secAttr.getValueInteger()));
                     } catch (JdceException ex) {
                        columnObjs.addElement("");
                     }
                     break;
                  case 3:
                     try {
                        columnObjs.addElement(secAttr.getValuePrintstring());
                     } catch (JdceException ex) {
                        columnObjs.addElement("");
                     }
                     break;
                  case 4:
                     try {
                        columnObjs.addElement(secAttr.getValuePrintstringArray());
                     } catch (JdceException ex) {
                        columnObjs.addElement("");
                     }
                     break;
                  case 5:
                     try {
                        columnObjs.addElement(secAttr.getValuePrintstringArray());
                     } catch (JdceException ex) {
                        columnObjs.addElement("");
                     }
                     break;
                  case 6:
                     try {
                        columnObjs.addElement(secAttr.getValuePrintstringArray());
                     } catch (JdceException ex) {
                        columnObjs.addElement("");
                     }
                     break;
                  case 8:
                     try {
                        columnObjs.addElement(secAttr.getValueUuid().toUuidString());
                     } catch (DceException e) {
                        columnObjs.addElement("");
                     }
                  }
               }
            }

            // A column whose name matches no attribute schema still adds an empty entry.
            if (!found) {
               columnObjs.addElement("");
            }
         } else {
            // acctValidColumn shows the check icon when bit 1 of the account's admin-info flags is
            // set.
            if (this.account == null) {
               try {
                  this.account = acctBrowser.index(((PgoItem)princ).getName());
               } catch (DceException e) {
                  this.account = null;
               }
            }

            if (this.account != null) {
               AdminInfo adminInfo = this.account.adminInfo();
               int flags = adminInfo.getFlags();
               if ((flags & 1) != 0) {
                  columnObjs.addElement(checkImage);
               } else {
                  columnObjs.addElement("");
               }
            } else {
               columnObjs.addElement("");
            }
         }
      }
   }

   /**
    * Stores the principal as the item's data, replaces its column objects with a freshly built
    * row, relabels the icon if there is one, renames the item, and then calls update.
    */
   public void setInfo(RgyPrincipal princ) {
      this.setData(princ);
      Vector columnObjs = new Vector();
      this.setFields(columnObjs, princ);
      this.setObjects(columnObjs);
      if (this.icon != null) {
         this.icon.setString(((PgoItem)princ).getName());
      }

      this.setName(((PgoItem)princ).getName());
      this.update();
   }
}
