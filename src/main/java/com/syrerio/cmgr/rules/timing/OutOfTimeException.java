/*
 * Signals that a timing spec has no future run time left; the package-private constructor limits
 * creation to this package.
 */
package com.syrerio.cmgr.rules.timing;

import com.syrerio.cmgr.manObj.base.CMgrException;

public class OutOfTimeException extends CMgrException {

    OutOfTimeException() {
        super("errorMsg", "A timer expired.");
    }

}
