/*
 * Error for an invalid time parameter; every instance carries the same fixed message.
 */
package com.syrerio.cmgr.rules.timing;

import com.syrerio.cmgr.manObj.base.CMgrException;

public class InvalidTimeParamException extends CMgrException {

    public InvalidTimeParamException() {
        super("errorMsg", "Invalid parameter for time entered");
    }

}
