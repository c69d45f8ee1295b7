package com.syrerio.cmgr.rules.action;

import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.rules.base.Rule;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This is an action that describes a set of actions
 */

public class ActionSet extends Action {
    private Vector fActions = new Vector();
    private final int ACTION_PRIORITY = 4;

    public Object clone() {
      ActionSet newAction = (ActionSet) super.clone();
      newAction.fActions = new Vector(fActions.size());
      for (int i = 0; i < fActions.size(); i++) {
        // Only Action elements are cloned; any other RuleActionInterface is dropped, so the clone
        // can hold fewer actions than the original.
        if (fActions.elementAt(i) instanceof Action) {
          Action oldAction = (Action) fActions.elementAt(i);
          newAction.fActions.addElement(oldAction.clone());
        }
      }
      return newAction;
    }

    /*
     * The equals method will return false unless the object
     * is an ActionSet, SerialActions or ActionInvokeMOMethod, the number of
     * actions is equal, and each action has an equal counterpart.
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Action))
            return false;
        if (obj instanceof ActionSet) {
            ActionSet as = (ActionSet) obj;
            if (fActions.size() != as.fActions.size())
                return false;
            for (int i = 0; i < fActions.size(); i++) {
                // Matching ignores order and multiplicity: sets {A, A} and {A, B} with A equal to
                // B both match each other.
                boolean foundMatch = false;
                for (int j = 0; j < as.fActions.size(); j++) {
                    if (fActions.elementAt(i).equals(as.fActions.elementAt(j))) {
                        foundMatch = true;
                        break;
                    }
                }
                if (!foundMatch)
                    return false;
            }
        }
        else if (obj instanceof SerialActions || obj instanceof ActionInvokeMOMethod) {
            // A one-element set equals that single action or serial list.
            if (fActions.size() != 1)
                return false;
            else return fActions.firstElement().equals(obj);
        }
        else return false;

	return true;
    }


    /**
     * Sets the rule for each action.
     */
    public void setRule(Rule rule){
	super.setRule(rule);
	Enumeration actions = fActions.elements();
	while(actions.hasMoreElements()){
	    ((RuleActionInterface)actions.nextElement()).setRule(rule);
	}
    }



    /**
    * Create a CMgrThread for every action within the ActionSet and then
    * start that thread; then wait for the last started thread to finish
    * and take its action's result.
    */
    public void run(){
	Enumeration actions = fActions.elements();
	// run() must execute on a CMgrThread, or this cast throws a ClassCastException.
	CMgrThread myThread = (CMgrThread)Thread.currentThread();
    CMgrThread last_thread = null;
    RuleActionInterface last_action = null;
	while(actions.hasMoreElements()){
	    try{
	        RuleActionInterface action = (RuleActionInterface)actions.nextElement();
	        // Each child thread gets this thread's credentials and namespace so the actions run
	        // with the same identity.
	        CMgrThread thread = new CMgrThread(myThread.getLoginCredentialVector(), action);
	        thread.setRuleNamespace(myThread.getRuleNamespace());
	        thread.start();
	        last_thread = thread;
            last_action = action;
	    }
	    catch(Exception e){
	        log(e);
	    }
	}
    if (last_thread != null) {
    try {
    // Only the last started thread is joined; earlier ones may still be running when run()
    // returns, and their results are not collected.
    last_thread.join();
    }
    catch (InterruptedException e) {
    }
    // The result is that of the last started action, not of the one that finished last.
    setResult(last_action.getResult());
    }
    }

    public Enumeration getMOReferences(){
    Vector v = new Vector(fActions.size());
	Enumeration actions = fActions.elements();
	while(actions.hasMoreElements()){
	    Enumeration mo_refs = ((RuleActionInterface)actions.nextElement()).getMOReferences();
	    while(mo_refs.hasMoreElements()){
		v.addElement(mo_refs.nextElement());
	    }
	}
	return v.elements();
    }

    /**
     * Add an action to the action set.
     */
    public void addAction(RuleActionInterface ai) {
        // The rule is set when adding, so an action added before the set has a rule gets null
        // until setRule is called on the set.
        ai.setRule(getRule());
        fActions.addElement(ai);
    }

    /**
     * This will return the actions for this ActionSet.
     */
    public Vector getActions() {
        return fActions;
    }

}
