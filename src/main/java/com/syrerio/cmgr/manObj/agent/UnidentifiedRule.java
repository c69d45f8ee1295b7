/*
 * Builds a Rule that carries only an id, name, severity and management info, which
 * RulesEngineManagedObject returns instead of the full rule.
 */
package com.syrerio.cmgr.manObj.agent;

import com.syrerio.cmgr.manObj.base.ManagementInfo;
import com.syrerio.cmgr.rules.base.Rule;

/**
 * Implements an unidentified <code> Rule </code>.
 *
 */
public class UnidentifiedRule extends Rule {

    public UnidentifiedRule(String uniqueId, String name, int severity,
            ManagementInfo mgmtInfo) {
        super(uniqueId);
        setName(name);
        setSeverity(severity);
        setManagementInfo(mgmtInfo);
    }

}
