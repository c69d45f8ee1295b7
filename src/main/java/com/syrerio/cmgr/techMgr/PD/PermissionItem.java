/*
 * Tree item whose data is PDPermissionData; the permission type accessors read and write through
 * to that data, and refresh is overridden to do nothing.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.common.PD.PDPermissionData;
import com.syrerio.pdlib.admin.PDException;

public class PermissionItem extends PDItem{

    public PermissionItem(PDPermissionData data, String label) {
        super(data, label);
    }

    public void setPermissionType(int type) {
        ((PDPermissionData)this.getData()).setPermissionType(type);
    }

    public int getPermissionType() {
        return ((PDPermissionData)this.getData()).getPermissionType();
    }

    public PDPermissionData getPDData() {
        return (PDPermissionData)this.getData();
    }

    public void refresh()
        throws PDException {}
}
