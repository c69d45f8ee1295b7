package com.syrerio.cmgr.rules.base;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.util.Vector;

/**
 * Exception used to indicate an invalid access on a rule
 */
public class RuleAccessException extends CMgrException {

    /**
     * The rule name is the single value substituted for the %s placeholder.
     */
    public RuleAccessException(String ruleName) {
        super("errorMsg", "Access to the rule \"%s\" is not allowed");
        values = new Vector(1);
        values.addElement(ruleName);
    }

}
