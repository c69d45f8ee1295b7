package com.syrerio.cmgr.agent.rulesEngine;

import com.syrerio.cmgr.agent.moMgr.MOManager;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectIdentifier;
import com.syrerio.cmgr.rules.base.RuleAgentContext;
import com.syrerio.cmgr.rules.logger.Logger;

import java.util.Enumeration;

/**
 * Contains the access to the MOManager
 * 
 */
class RuleContext implements RuleAgentContext
{

	/**
	 * All managed object lookups and reference counting for rules go through this manager.
	 */
	protected MOManager fMOManager;
	private Logger fLogger;
	private boolean fLogRuleFiring;
	private boolean fLogConditionResults;
	private boolean fLogConditions;
	private boolean fLogActionFiring;

	/**
	 * Constructor for the context of the rulesEngine.
	 */
	RuleContext(MOManager mom)
	{
		// All four log flags start off and can only be enabled through the package-private
		// setters.
		fLogger = Logger.GetRuleLogger();
		fLogRuleFiring = false;
		fLogConditions = false;
		fLogConditionResults = false;
		fLogActionFiring = false;
		fMOManager = mom;
	}

	/**
	 * Return a managed object given the ID of that object.
	 * 
	 * @return ManagedObject instance as returned by the MOManager.
	 */
	public ManagedObject getManagedObject(ManagedObjectIdentifier moid)
	{
		// Delegates directly; the caller gets back whatever the manager returns, including its
		// reference behaviour.
		return fMOManager.getMO(moid);
	}

	/**
	 * Should rule firings be logged?
	 */
	public boolean logRuleFiring()
	{
		return fLogRuleFiring;
	}

	/**
	 * Should the results of rule conditions be logged?
	 */

	public boolean logConditionResults()
	{
		return fLogConditionResults;
	}

	/**
	 * Should rule conditions be logged?
	 * 
	 */
	public boolean logConditions()
	{
		return fLogConditions;
	}

	/**
	 * Should action firings be logged?
	 */
	public boolean logActionFiring()
	{
		return fLogActionFiring;
	}

	/**
	 * Return the logger that will write data.
	 */
	public Logger getLogger()
	{
		return fLogger;
	}

	/**
	 * Release the collection of managed object references.
	 * 
	 * @param refs
	 *            is the enumeration of MOIDs to be released
	 */
	public void removeMOReferences(Enumeration refs)
	{
		// Each ID is released once per occurrence, so duplicates release more than one reference.
		while (refs.hasMoreElements())
		{
			ManagedObjectIdentifier moid = (ManagedObjectIdentifier) refs.nextElement();
			// Each call should pair with an earlier addMOReferences for the same ID, otherwise
			// references are released early.
			fMOManager.removeReference(moid);
		}
	}

	/**
	 * Helper method for setting the log flags in this rules context.
	 */
	void setLogRuleFiring(boolean value)
	{
		fLogRuleFiring = value;
	}

	/**
	 * @param value
	 *            whether rule conditions are logged
	 */
	void setLogConditions(boolean value)
	{
		fLogConditions = value;
	}

	/**
	 * @param value
	 *            whether condition results are logged
	 */
	void setLogConditionResults(boolean value)
	{
		fLogConditionResults = value;
	}

	/**
	 * @param value
	 *            whether action firings are logged
	 */
	void setLogActionFiring(boolean value)
	{
		fLogActionFiring = value;
	}

	/**
	 * Add a reference for each managed object in the collection.
	 * 
	 * @param refs
	 *            is the enumeration of MOIDs to be added
	 */
	public void addMOReferences(Enumeration refs)
	{
		// Consumes the enumeration; it cannot be reused afterwards for the matching
		// removeMOReferences call.
		while (refs.hasMoreElements())
		{
			ManagedObjectIdentifier moid = (ManagedObjectIdentifier) refs.nextElement();
			fMOManager.addReference(moid);
		}
	}

}
