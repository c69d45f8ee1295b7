package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.PD.PDPermissionData;
import com.syrerio.pdlib.admin.PDException;

/**
 * The data held must be a PDPermissionData, as every accessor casts to it.
 */
public class PermissionItem extends PDItem{

    public PermissionItem(PDPermissionData data, String label) {
        super(data, label);
    }

    public void setPermissionType(int type) {
        ((PDPermissionData)((ViewBoxItem)this).getData()).setPermissionType(type);
    }

    public int getPermissionType() {
        return ((PDPermissionData)((ViewBoxItem)this).getData()).getPermissionType();
    }

    public PDPermissionData getPDData() {
        return (PDPermissionData)((ViewBoxItem)this).getData();
    }

    /**
     * Deliberately empty, so the PDItem reload of children does not happen for permission items.
     */
    public void refresh()
        throws PDException {}
}
