/*
 * Creates a registry principal from the form fields and, when the form asks for an account,
 * creates the account as well, then adds group and organization memberships and edits attributes.
 * executeApply drives addPrinc and clears the entry fields after a successful add. The caller's
 * own password is asked for through a password dialog and kept between applies only if the user
 * chose to save it. checkPasswd remembers the last new password that passed the inherited check,
 * and setDefaults forgets it.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.dce.DceError;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.rpc.Uuid;
import com.syrerio.cmgr.jdce.sec.PgoItem;
import com.syrerio.cmgr.jdce.sec.RgyPrincipal;
import com.syrerio.cmgr.jdce.sec.RgyPrincipalList;

import java.io.IOException;
import java.util.Vector;

import javax.swing.JFrame;

class PrincipalAddDialog extends PrincipalDialog {
   String newPasswd;
   String myPasswd;
   boolean savePasswd;

   static {
      try {
         ResourceFile.readFile(PrincipalDialog.class);
      } catch (IOException e) {
      }
   }

   public PrincipalAddDialog(SecurityManager parent, ObjectCntl cntl, String cellName) {
      this(parent, cntl, PrincipalDialog.ADD, cellName);
   }

   public PrincipalAddDialog(SecurityManager parent, ObjectCntl cntl, int type, String cellName) {
      super(parent, cntl, type, cellName);
      this.setTitle(ResourceFile.getString(this.ancestors, "princAddDialogTitle"));
      this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
   }

   /**
    * Keeps the busy cursor on for the whole add. After a success the name, full name and id fields
    * are emptied for the next entry. After a failure, errors are shown only if some were
    * collected; steps that show their own error dialog leave the container empty.
    */
   public boolean executeApply() {
      CglConstants.busyCursor(true);
      CglMessageContainer msgObj = new CglMessageContainer();
      boolean ret = this.addPrinc(msgObj);
      if (ret) {
         this.nameTF.setText("");
         this.fullNameTF.setText("");
         this.idIF.setText("");
      } else if (msgObj.notEmpty()) {
         DceError.showError(this, msgObj);
      }

      CglConstants.busyCursor(false);
      return ret;
   }

   public boolean addPrinc(CglMessageContainer msgObj) {
      Uuid uuid = null;
      // In adopt mode a UUID must be typed: an empty field shows noUuidErr on that field, and text
      // that doesn't parse shows the parse error.
      if (this.type == PrincipalDialog.ADOPT) {
         String uuidString = this.uuidTF.getText();
         if (uuidString == null || uuidString.length() == 0) {
            DceError.showError(this, "noUuidErr", this.uuidTF);
            return false;
         }

         try {
            uuid = new Uuid(uuidString);
         } catch (DceException e) {
            DceError.showError(this, null, this.uuidTF, e);
            return false;
         }
      }

      AccountInfo info = new AccountInfo();
      if (!this.verifyInfo(info, false, msgObj)) {
         return false;
      } else {
         // The caller's password is asked for only when none is cached and an account is to be
         // created; cancelling the dialog, which yields null, aborts the add.
         if (this.myPasswd == null && info.addAccount) {
            PasswdDialog myPassD = new PasswdDialog("myPassD", this, true);
            this.myPasswd = myPassD.getPasswd();
            if (this.myPasswd == null) {
               return false;
            }

            this.savePasswd = myPassD.getSavePasswd();
         }

         // -1 means no quota limit
         int quota = -1;
         // The quota field is read only when the checkbox is cleared and the field has text, so a
         // checked box always sends -1.
         if (!this.quotaCB.isSelected() && this.quotaIF.getText().length() != 0) {
            quota = this.quotaIF.getIntValue();
         }

         // Bit 1 marks an alias, and bit 2 is set when the principal may not be deleted. For
         // example, alias checked and deletable cleared gives 1 | 2 = 3.
         int flags = 0;
         if (this.aliasCB.isSelected()) {
            flags |= 1;
         }

         if (!this.deletableCB.isSelected()) {
            flags |= 2;
         }

         // -1 lets the registry choose the unix id
         int uid = -1;
         if (this.idIF.getText().length() > 0) {
            uid = this.idIF.getIntValue();
         }

         RgyPrincipalList pList = this.secMgr.getRgyPrincList(this.cellName);
         if (pList == null) {
            return false;
         } else {
            String fullName = this.fullNameTF.getText();
            // Cleared first so that a failed add doesn't leave the previous principal in place.
            this.princ = null;

            try {
               this.princ = (RgyPrincipal)pList.add(info.name, uuid, uid, quota, flags, fullName);
            } catch (DceException e) {
               DceError.showError(this, "princAddErr", info.name, e);
               if (!this.savePasswd) {
                  this.myPasswd = null;
               }

               return false;
            }

            // If account creation fails with collected errors, the principal just created is
            // deleted again by the name in the name field.
            if (info.addAccount && !this.addAccount(this.princ, info, this.myPasswd, msgObj)) {
               if (msgObj.notEmpty()) {
                  this.secMgr.deletePrincipal(this.nameTF.getText(), msgObj, this.cellName);
               }

               if (!this.savePasswd) {
                  this.myPasswd = null;
               }

               return false;
            } else {
               if (!this.savePasswd) {
                  this.myPasswd = null;
               }

               Vector list = this.groupMemPanel.getAddedItems();
               this.addPrincToGroups(this.princ, list, msgObj);
               list = this.orgMemPanel.getAddedItems();
               this.addPrincToOrgs(this.princ, list, msgObj);
               // The new principal reaches the controller only when the membership steps collected
               // no errors. Attribute editing still runs, and the result is false if any step
               // added a message.
               if (!msgObj.notEmpty()) {
                  this.myCntl.addObject(this.princ, this.cellName);
               }

               this.attrInfoPanel.editAttrs(info.name, ((PgoItem)this.princ).getDomain(), msgObj);
               return msgObj.notEmpty() ? false : true;
            }
         }
      }
   }

   /**
    * A password equal to the last accepted one skips the inherited check; any other password is
    * remembered once that check accepts it.
    */
   public boolean checkPasswd(String passwd, CglMessageContainer msgObj) {
      if (this.newPasswd != null && passwd.equals(this.newPasswd)) {
         return true;
      } else {
         if (super.checkPasswd(passwd, msgObj)) {
            this.newPasswd = passwd;
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Clearing newPasswd makes the next entry's password go through the full check again.
    */
   public void setDefaults() {
      this.newPasswd = null;
      if (!this.savePasswd) {
         this.myPasswd = null;
      }

      super.setDefaults();
   }

   /**
    * Each time the dialog is shown it reopens on the first tab.
    */
   public void setVisible(boolean visible) {
      if (visible) {
         this.tabManager.setSelectedIndex(0);
      }

      super.setVisible(visible);
   }
}
