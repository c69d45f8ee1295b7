package com.syrerio.cmgr.rules.action;

import com.syrerio.cmgr.rules.base.Rule;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This action contains a number of actions, executed in
 * the defined order.
 */

public class SerialActions extends Action {
    private Vector fActions = new Vector();


    public Object clone() {
      SerialActions newAction = (SerialActions) super.clone();
      newAction.fActions = new Vector(fActions.size());
      for (int i = 0; i < fActions.size(); i++) {
        // Only Action elements are cloned; other RuleActionInterface entries are left out of the
        // clone.
        if (fActions.elementAt(i) instanceof Action) {
          Action oldAction = (Action) fActions.elementAt(i);
          newAction.fActions.addElement(oldAction.clone());
        }
      }
      return newAction;
    }

    /**
     * {@inheritDoc}
     */
    public String toString() {
        StringBuffer retStr = new StringBuffer();
        for (int i = 0; i < fActions.size(); i++)
            retStr.append(fActions.elementAt(i).toString()).append("\n");
        return retStr.toString();
    }

    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Action))
            return false;

        if (obj instanceof ActionSet) {
            // Comparison with a set is handed to ActionSet so both sides use the same order-free
            // rule.
            return obj.equals(this);
        }
        else if (obj instanceof ActionInvokeMOMethod) {
            if (fActions.size() != 1)
                return false;
            else return fActions.firstElement().equals(obj);
        }
        else if (obj instanceof SerialActions) {
            SerialActions sa = (SerialActions) obj;
            if (fActions.size() != sa.fActions.size())
                return false;
            // Unlike ActionSet, order matters here: the lists must match element by element.
            for (int i = 0; i < fActions.size(); i++) {
                if (!fActions.elementAt(i).equals(sa.fActions.elementAt(i)))
                    return false;
            }
            return true;
        }
        else return false;
    }

    /**
     * Override the setRule method to ensure that
     * the rule is set for all actions embedded in
     * this action.
     */
    public void setRule(Rule rule){
	super.setRule(rule);
	Enumeration actions = fActions.elements();
	while(actions.hasMoreElements()){
	    ((RuleActionInterface)actions.nextElement()).setRule(rule);
	}
    }

    /**
     * Execute this action (e.g., execute each embedded action
     * within its belly in order).
     * {@inheritDoc}
     */
    public void run(){
	Enumeration actions = fActions.elements();
	while(actions.hasMoreElements()){
	    RuleActionInterface action = (RuleActionInterface)actions.nextElement();
	    try{
		// An exception from one action is logged and stored, and the remaining actions still run;
		// the final result is that of the last action.
		action.run();
		setResult(action.getResult());
	    }
	    catch(Exception e){
		log(e);
		setResult(e);
	    }
	}
    }

    /**
     * {@inheritDoc}
     */
    public Enumeration getMOReferences(){
	Vector v = new Vector();
	Enumeration actions = fActions.elements();
	while(actions.hasMoreElements()){
	    Enumeration refs = ((RuleActionInterface)actions.nextElement()).getMOReferences();
	    while(refs.hasMoreElements()){
		v.addElement(refs.nextElement());
            }
	}
	return v.elements();
    }

    /**
     * Add an action to this action list.
     */
    public void addAction(RuleActionInterface ai) {
        // Here the action is added before its rule is set, the reverse of ActionSet.addAction.
        fActions.addElement(ai);
        ai.setRule(getRule());
    }

    /**
     * This will return the actions for this SerialActions.
     */
    public Enumeration getActions() {
        return fActions.elements();
    }

}
