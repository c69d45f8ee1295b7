/*
 * Add dialog in adopt mode, in which addPrinc requires a UUID typed into the UUID field; only the
 * title is set here.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.ResourceFile;

class PrincipalAdoptDialog extends PrincipalAddDialog {
   public PrincipalAdoptDialog(SecurityManager parent, ObjectCntl cntl, String cellName) {
      super(parent, cntl, PrincipalDialog.ADOPT, cellName);
      this.setTitle(ResourceFile.getString(this.ancestors, "princAdoptDialogTitle", "princAdoptDialogTitle"));
   }
}
