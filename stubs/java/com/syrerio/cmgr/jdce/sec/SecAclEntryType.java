/*
 * Stand-in for the OSF DCE runtime binding (jdce): names of the ACL entry types.
 */
package com.syrerio.cmgr.jdce.sec;

import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;

public class SecAclEntryType {

    private static final String[] NAMES = {
        "user_obj", "group_obj", "other_obj", "user", "group", "mask_obj", "foreign_user",
        "foreign_group", "foreign_other", "unauthenticated", "extended", "any_other",
        "user_obj_delegate", "user_delegate", "foreign_user_delegate", "group_obj_delegate",
        "group_delegate", "foreign_group_delegate", "other_obj_delegate", "foreign_other_delegate",
        "any_other_delegate"};

    public static String entryTypeToString(int type) throws JdceException {
        if (type < 0 || type >= NAMES.length) {
            throw new JdceException(DceException.SEC_ACL_BAD_ENTRY, "type " + type);
        }
        return NAMES[type];
    }
}
