/*
 * Bundles a rule with the managed objects that travel with it, kept in insertion order in a vector
 * that can be listed or emptied; the rule may be left unset and supplied later with setRule.
 */
package com.syrerio.cmgr.rules.base;

import com.syrerio.cmgr.manObj.base.CMgrObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <code>RuleDownloadPackage</code> is an object for managing a <code>Rule</code>
 * together with the managed objects it may reference.
 *
 */
public class RuleDownloadPackage extends CMgrObject {

    private Rule fRule;
    /**
     * Keeps duplicates and nulls as added; clearManagedObjects empties it without touching the
     * rule.
     */
    private Vector fManagedObjects = new Vector();

    public RuleDownloadPackage() {
    }

    public RuleDownloadPackage(Rule rule) {
        this();
        fRule = rule;
    }


    public Rule getRule() {
        return fRule;
    }

    public void setRule(Rule rule) {
        fRule = rule;
    }


    public void addManagedObject(ManagedObject mo) {
        fManagedObjects.addElement(mo);
    }

    public Enumeration getManagedObjects() {
        return fManagedObjects.elements();
    }

    public void clearManagedObjects() {
        fManagedObjects.removeAllElements();
    }

}
