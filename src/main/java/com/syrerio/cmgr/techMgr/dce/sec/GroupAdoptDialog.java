/*
 * Opens an adding dialog in ADOPT mode, so the inherited addGroup insists on a parseable UUID, and
 * titles it from the GroupDialog resources that the static block loads first.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.io.IOException;

class GroupAdoptDialog extends GroupAddDialog {

    static Class groupDialogClass;

    static {
        try {
			// Reads the GroupDialog resource file when the class loads; an IOException is
			// swallowed, so the class still initializes.
			ResourceFile.readFile(groupDialogClass == null ? (groupDialogClass = classForName("com.syrerio.cmgr.techMgr.dce.sec.GroupDialog")) : groupDialogClass);
		 }
        catch (IOException e) {
        }
    }

    public GroupAdoptDialog(SecurityManager parent, ObjectCntl cntl, String cellName) {
        // ADOPT makes addGroup require and parse a UUID before creating the group.
        super(parent, cntl, ADOPT, cellName);
        this.setTitle(ResourceFile.getString(ancestors, "groupAdoptDialogTitle"));
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException x) {
            // Turned into an unchecked error so the static block need not catch it.
            throw new NoClassDefFoundError(x.getMessage());
        }
    }


}
