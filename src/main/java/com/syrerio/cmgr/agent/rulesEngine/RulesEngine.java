package com.syrerio.cmgr.agent.rulesEngine;

import com.syrerio.cmgr.agent.base.CMgrd;
import com.syrerio.cmgr.agent.base.Controllable;
import com.syrerio.cmgr.agent.base.DebugConstants;
import com.syrerio.cmgr.agent.base.ShutdownException;
import com.syrerio.cmgr.agent.base.StateSaveException;
import com.syrerio.cmgr.agent.base.Versions;
import com.syrerio.cmgr.agent.moMgr.MOManager;
import com.syrerio.cmgr.agent.scheduler.Scheduler;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.security.Authenticatable;
import com.syrerio.cmgr.common.security.CMgrSecurityException;
import com.syrerio.cmgr.common.security.NullAuthenticationException;
import com.syrerio.cmgr.common.security.SystemAuthErrorType;
import com.syrerio.cmgr.common.security.SystemAuthorizationException;
import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.manObj.agent.RulesEngineManagedObject;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException;
import com.syrerio.cmgr.manObj.base.ManagedObjectIdentifier;
import com.syrerio.cmgr.manObj.base.ManagementInfo;
import com.syrerio.cmgr.manObj.email.SMTPManagedObject;
import com.syrerio.cmgr.rules.action.RuleActionInterface;
import com.syrerio.cmgr.rules.base.NoSuchRuleException;
import com.syrerio.cmgr.rules.base.Rule;
import com.syrerio.cmgr.rules.base.RuleAgentContext;
import com.syrerio.cmgr.rules.base.RulesEngineInterface;
import com.syrerio.cmgr.rules.logger.LogEntry;
import com.syrerio.cmgr.rules.logger.Logger;
import com.syrerio.cmgr.rules.timing.OutOfTimeException;
import com.syrerio.cmgr.rules.timing.TimingSpec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * The class <code>RulesEngine</code> controls the execution of Rules.
 * 
 */
public class RulesEngine
	implements Controllable, RulesEngineInterface, DebugConstants
{
	private static Vector ancestors = null;
	/** The filename of the save state file.
	 */
	private static final String SAVE_STATE_FILE_NAME    = "Rules.ser";

	/** The directory used for storing Rules.
	 */
	private static final String RULE_SAVE_DIR           = "Rules";

	/** The extension for a backup copy of anything being saved.
	 */
	private static final String BACKUP_DIR_EXTENSION    = ".bck";

/** The collection of rules for this agent */
	private Dictionary fRules = new Hashtable();

	/** The next rule's unique identifier.
	 */
	private int     fNextSpecialId = 1;

	/** The RuleContext used by the Rules.
	 */
	protected RuleContext fRuleContext;

	private Scheduler fScheduler;

	/** The directory into which Rule information is saved.
	 */
	private File fSaveStateDir;
	
	// Maps each rule's unique id to the file it was saved in
	private Hashtable fileTable = new Hashtable();
	
	/** The constructor for RulesEngine
	 */
    public RulesEngine(MOManager mo_manager, String baseDirectory)
        throws CMgrException
    {
		// The scheduler is taken first, because the cleaner, log flusher and resource monitor
		// below are all added to it.
		fScheduler = Scheduler.getInstance();

		fRuleContext = new RuleContext(mo_manager);
		fSaveStateDir = new File(baseDirectory, RULE_SAVE_DIR);

		// A directory that cannot be created is only logged. Later saves then fail and go through
		// saveState's error path.
		try { fSaveStateDir.mkdirs(); }
		catch (Exception e)
		{
			LogEntry le = new LogEntry(e);
			le.setMsgType(9);
			Logger.GetSystemLogger().write(le);
		}

		try
		{
			mo_manager.registerMO(new RulesEngineManagedObject(this));
			mo_manager.registerMO(new SMTPManagedObject(this));
		}
		catch (ManagedObjectCantRunHereException oops)
		{
			LogEntry le = new LogEntry(oops);
			le.setMsgType(9);
			Logger.GetSystemLogger().write(le);
			// Failing to register either managed object aborts construction.
			throw(oops);
		}

		// add the cleaner
		try { fScheduler.addObject(new RulesEngineCleaner(this)); }
		catch (CMgrException ce)
		{
			LogEntry le = new LogEntry(ce);
			le.setMsgType(9);
			Logger.GetSystemLogger().write(le);
			throw(ce);
		}
		ResourceMonitor rm=null;
		try 
		{
			LogFlusher flusher = new LogFlusher();
			fScheduler.addObject(flusher);
		 }
		catch (CMgrException ce)
		{
			LogEntry le = new LogEntry(ce);
			le.setMsgType(9);
			Logger.GetSystemLogger().write(le);
			throw(ce);
		}
		try 
		{
		//  we have our own ResourceMonitor now
		    	 rm = new ResourceMonitor();
			    fScheduler.addObject(rm);
		 }
		catch (CMgrException ce)
		{
			LogEntry le = new LogEntry(ce);
			le.setMsgType(9);
			Logger.GetSystemLogger().write(le);
			throw(ce);
		}
		// Restoring comes last, because restored rules need the context, the registered managed
		// objects and the scheduler.
		restoreState();
    }

	/** Called by CMgrd to save the state of this controllable during shutdown.
	  */
	public synchronized void saveState() throws StateSaveException
	{
		// Order matters here. First the whole directory is renamed to the backup, then a fresh
		// directory is written. If writing fails, the backup is renamed back. Only after success
		// is the backup deleted, so an earlier good state always exists on disk until the new one
		// is complete.
		backupPreviousState();
		// Expired rules are dropped first, so they are not written into the new state.
		cleanup();

		FileOutputStream ostream = null;
		ObjectOutputStream  oos  = null;
		try
		{
			fSaveStateDir.mkdirs();
			ostream = new FileOutputStream(getSaveStateFile());
			oos     = new ObjectOutputStream(ostream);

			// The header is the version string followed by the next special id. restoreState reads
			// the same two values in the same order, so both sides must change together.
			oos.writeObject(Versions.RULES_ENG_VERSION.toString());
			oos.writeInt(fNextSpecialId);
			oos.flush();

			// Each rule goes to its own file next to Rules.ser. A rule that fails to save is only
			// logged and does not stop the others.
			saveRules();
		}
		catch ( IOException ioe)
		{
			//  error
			LogEntry le = new LogEntry(ioe);
			le.setMsgType(9);
			Logger.GetSystemLogger().write(le);

			try
			{
				// something went wrong, revert back to previous state
				File backupDir = new File(fSaveStateDir.getAbsolutePath() + BACKUP_DIR_EXTENSION);
				// Rollback happens only if a backup was made. If there was no earlier directory,
				// the partly written state is left where it is.
				if (backupDir.exists())
				{
					if (fSaveStateDir.exists())
						deleteRecursive(fSaveStateDir);

					backupDir.renameTo(fSaveStateDir);
				}
			}
			catch (Exception e)
			{
				le = new LogEntry(ioe);
				le.setMsgType(9);
				Logger.GetSystemLogger().write(le);
			}
			// Callers see a failure even when the rollback succeeded.
			throw new StateSaveException();
		}
		finally
		{
			try
			{
				// Closing the object stream also closes the file stream under it.
				if (oos != null) oos.close();
			}
			catch (IOException ioe) {}
		}

		// all's well that ends well - clean up
		deletePreviousState();
	}

	/**
	 * Called by CMgrd to shutdown this controllable before it is destroyed.
	 * Right now we don't need to clean anything up before we shutdown.
	 * 
	 */
	public void shutdown() throws ShutdownException { }

    /**
     * This method adds the specified <code>Rule</code> to the Rules
     * Engine.  
     * It is assumed that the caller is the specified <code>Rule</code>'s
     * owner.
     *
     * @param rule <code>Rule</code> to add to the Rule Engine.
     * @throws CMgrSecurityException if authentication fails
     */
    public void addRule(Rule rule) throws CMgrSecurityException
    {
		// add the mgmt info
		ManagementInfo mgmtInfo = new ManagementInfo();
		mgmtInfo.setInstallDate(new Date());
		rule.setManagementInfo(mgmtInfo);
		
		// Authentication runs before anything else. If it throws, the rule is not stored, not
		// scheduled and not saved. The install date set above stays only on the rule object.
		internalAddRule(rule, true);

		// set the owner before we save the rule because it will be included
		// in the rule's definition
		SystemAuthentication sa = rule.getSystemAuthentication();
		// The owner is set after internalAddRule, which would already have thrown if there were no
		// SystemAuthentication, so the lookup has a value to work on.
		mgmtInfo.setOwner(sa.getUserName());
		
		// if it is persistent, then save the rule
		if (rule.isPersistent())
		{
			// Special ids are handed out under the engine lock, so two adds cannot get the same
			// id. Only persistent rules take an id.
			synchronized(this)
			{
				String desc = ResourceFile.getParameterizedString(ancestors,
						"addRulMsg", rule.getName(), "Adding rule %s");
				LogEntry le = new LogEntry(desc, rule);
				le.setMsgType(4);
				le.setSeverity(1);
				Logger.GetSystemLogger().write(le);
				// assign special id here
				rule.setSpecialId(fNextSpecialId);
				fNextSpecialId++;
			}
			
			try
			{
				// A failed save is logged, but the rule stays added in memory.
				saveRule(rule);
			}
			catch (Exception e)
			{
				LogEntry le = new LogEntry(e, rule);
				le.setMsgType(4);
				le.setSeverity(2);
				Logger.GetSystemLogger().write(le);
			}
		}
    }

    /**
     * Start the <code>Rule</code> with the specified <code>Rule</code> name.
     *
     * @param ruleid The identifier of the <code>Rule</code> to be started.
     */
    public void startRule(String ruleid)
    {
		Object ruleObject = fRules.get(ruleid);
		if (ruleObject != null)
		{
		    Rule rule = (Rule)ruleObject;

		    // Starting a rule that is already running does nothing, so it is never added to the
		    // scheduler twice.
		    if (rule.isRunning())
			return;

		    String desc = ResourceFile.getParameterizedString(ancestors,
					"startRulMsg", rule.getName(), "Starting rule %s");
			LogEntry le = new LogEntry(desc, rule);
			le.setMsgType(5);
			le.setSeverity(1);
			Logger.GetSystemLogger().write(le);

			// make sure the timing spec has reset itself
			TimingSpec ts = rule.getTimingSpec();

			// Passing null tells the timing spec to reset itself before the rule is scheduled
			// again.
			if (ts != null) ts.hasRun(null);
				
		    rule.setRunning(true);

			// Set the owner of the rule to the authenticated user
			ManagementInfo mgmtInfo = rule.getManagementInfo();
			SystemAuthentication sa = rule.getSystemAuthentication();
			mgmtInfo.setOwner(sa.getUserName());
		    try 
		    { 
				// If the scheduler refuses the rule, its running flag is cleared again. The rule
				// is still saved below, in the stopped state.
				fScheduler.addObject(rule); 
			}
			catch (CMgrException ce) 
			{
				//** how will we deal with this situation?
				rule.setRunning(false); 
			}

			try
			{
				saveRule(rule);
			}
			catch (Exception e)
			{
				le = new LogEntry(e, rule);
				le.setMsgType(5);
				le.setSeverity(2);
				Logger.GetSystemLogger().write(le);
			}
		}
    }

    /**
     * Stops the <code>Rule</code> with the specified <code>Rule</code> name.
     *
     * @param ruleid the identifier of the <code>Rule</code> to be stopped.
     */
    public void stopRule(String ruleid)
    {
		Object ruleObject = fRules.get(ruleid);
		if (ruleObject != null)
		{
		    Rule rule = (Rule)ruleObject;

		    if (!rule.isRunning())
			return;

	    String desc = ResourceFile.getParameterizedString(ancestors,
				"stopRulMsg", rule.getName(), "Stopping rule %s");
	    LogEntry le = new LogEntry(desc, rule);
	    le.setMsgType(5);
	    le.setSeverity(1);
	    Logger.GetSystemLogger().write(le);

			// The rule is taken out of the scheduler before its flag is cleared. Its next
			// evaluation date is then cleared, so the saved copy shows no pending run.
			fScheduler.removeObject(rule);

		    rule.setRunning(false);

			ManagementInfo mgmtInfo = rule.getManagementInfo();
			mgmtInfo.setNextEvalDate(null);
			
			try
			{
				saveRule(rule);
			}
			catch (Exception e)
			{
				le = new LogEntry(e, rule);
				le.setMsgType(5);
				le.setSeverity(2);
				Logger.GetSystemLogger().write(le);
			}
		}
    }

    /**
     * Deletes the rule with the specified rule name.  The rule is first stopped
     * from running (it's timing expired, for example), and then removed from
     * the collection of rules.
     *
     * @param ruleid the identifier of the <code>Rule</code> to be deleted.
     */
    public void deleteRule(String ruleid)
    {
		Object ruleObject = fRules.get(ruleid);
		if (ruleObject != null)
		{
		    Rule rule = (Rule)ruleObject;
		    String desc = ResourceFile.getParameterizedString(ancestors,
					"remRulMsg", rule.getName(), "Removing rule %s");
		    LogEntry le = new LogEntry(desc, rule);
		    le.setMsgType(6);
		    le.setSeverity(1);
		    Logger.GetSystemLogger().write(le);
		    
		    // The rule is removed from the collection first, so it cannot be looked up while it is
		    // being stopped.
		    fRules.remove(ruleid);

		    if (rule.isRunning())
			{
			    rule.setRunning(false);

				ManagementInfo mgmtInfo = rule.getManagementInfo();
				mgmtInfo.setNextEvalDate(null);

				fScheduler.removeObject(rule);
			}
		
			removeMOReferences(rule);
			String saveFile = (String) fileTable.get(ruleid);
			// If the rule was never saved, there is no file to delete.
			if (saveFile == null)
			{	
				return;
			}
			File ruleFile = new File(saveFile);
			if (ruleFile.exists())
			{
				if (!ruleFile.delete())
				{
					desc = ResourceFile.getParameterizedString(ancestors, "delFileErr", ruleFile.getAbsolutePath(),
						"Could not delete Rule file: %s");
					le = new LogEntry(desc, rule);
					le.setMsgType(6);
					le.setSeverity(2);
					le.setMsgStatus(1);
					Logger.GetSystemLogger().write(le);				
				}
				else
				{
					// The file entry is dropped only when the file is really gone. After a failed
					// delete it stays listed, so a later attempt can find the file again.
					fileTable.remove(ruleid);
				}
			}
			else
			{
				fileTable.remove(ruleid);
			}
		}
    }

    public Enumeration getRules()
    {
		// The caller's name is looked up only when level-1 logging is on. If the current thread is
		// not a CMgrThread, it stays "agent".
		if (Logger.GetSystemLogger().shouldLog(1))
		{
			String myName = "agent";
	    	try { myName =  ((CMgrThread)Thread.currentThread()).getUser().getName();} 
	    	catch (Exception e) {}
		}

		// This returns a live enumeration of the Hashtable, not a copy.
		return (fRules.elements());
    }

    /**
     * This method looks in its collection of rules for the rule with the
     * specified name, and returns it.  If the rule cannot be found 
     * <code>NoSuchRuleException</code> is thrown.
     *
     * @param unique_id the identifier of the <code>Rule</code> to be returned.
     * @return the <code>Rule</code> with the specified name.
     * @exception NoSuchRuleException There wasn't a rule with that name.
     *                                Of course, you wouldn't have known that
     *                                until you tried to get it.
     */
    public Rule getRule(String unique_id)
	throws NoSuchRuleException
    { 
		Rule rule = (Rule)(fRules.get(unique_id));

		// A missing id always throws. This method never returns null.
		if (rule == null) throw new NoSuchRuleException(unique_id);

		if (Logger.GetSystemLogger().shouldLog(1))
		{
			String myName = "agent";
	    	try { myName =  ((CMgrThread)Thread.currentThread()).getUser().getName();} 
	    	catch (Exception e) {}
		}
		
		return(rule);
    }

    /**
     * This method modifies the rule with the specified name to execute using 
     * the specified <code>TimingSpec</code>.  If the rule cannot be found 
     * <code>NoSuchRuleException</code> is thrown.
     *
     * @param unique_id the identifier of the <code>Rule</code> to be returned.
     * @param new_timing the timing specification for the new rule.
     * @exception NoSuchRuleException the rule was not found.
     */
    public void changeRuleTimingSpec(String unique_id, TimingSpec new_timing) 
	throws NoSuchRuleException
    {
		Rule rule = getRule(unique_id);
		rule.setTimingSpec(new_timing);

		// Falls back to "agent" when the current thread has no user, or is not a CMgrThread.
		String myName = "agent";
    	try { myName =  ((CMgrThread)Thread.currentThread()).getUser().getName();} 
    	catch (Exception e) {}
	
    	String desc = ResourceFile.getParameterizedString(ancestors, "timeChngMsg", rule.getName(), 
    		"Changing timing for event %s");
    	LogEntry le = new LogEntry(desc);
    	le.setMsgType(5);
    	le.setSeverity(1);
    	le.setLoginName(myName);
    	le.setRuleID("agent");
    	Logger.GetSystemLogger().write(le);
    }

	/**
     * This method toggles the debugging flag for the rule with the
     * specified name.  If the rule cannot be found 
     * <code>NoSuchRuleException</code> is thrown.
     *
     * @param unique_id the identifier of the <code>Rule</code> to be returned.
     * @param debug true to enable, false to disable debugging.
     * @exception NoSuchRuleException the rule was not found.
     */
    public void setDebugging(String unique_id, boolean debug) 
	throws NoSuchRuleException
    {
		Rule rule = getRule(unique_id);
		
		rule.setDebugging(debug);
		
		String myName = "agent";
    	try { myName =  ((CMgrThread)Thread.currentThread()).getUser().getName();} 
    	catch (Exception e) {}

    	String desc = ResourceFile.getParameterizedString(ancestors, "debugChngMsg", rule.getName(), 
    		"Changing debugging for event %s");
    	LogEntry le = new LogEntry(desc);
    	le.setMsgType(5);
    	le.setSeverity(1);
    	le.setLoginName(myName);
    	le.setRuleID("agent");
    	Logger.GetSystemLogger().write(le);
	}

    public void setSeverity(String unique_id, int severity) throws NoSuchRuleException
	{
		Rule rule = getRule(unique_id);
		rule.setSeverity(severity);

		String myName = "agent";
    	try { myName =  ((CMgrThread)Thread.currentThread()).getUser().getName();} 
    	catch (Exception e) {}

    	String desc = ResourceFile.getParameterizedString(ancestors, "sevChngMsg", rule.getName(), 
    		"Changing severity for event %s");
    	LogEntry le = new LogEntry(desc);
    	le.setMsgType(5);
    	le.setSeverity(1);
    	le.setLoginName(myName);
    	le.setRuleID("agent");
    	Logger.GetSystemLogger().write(le);
	}
	
    /**
     * This method modifies the rule with the specified name to execute using 
     * the specified actions.  If the rule cannot be found 
     * <code>NoSuchRuleException</code> is thrown.
     *
     * @param unique_id the identifier of the <code>Rule</code> to be returned.
     * @param actions the actions to be run by this rule.
     * @exception NoSuchRuleException the rule was not found.
     */
    public void changeRuleActions(String unique_id, RuleActionInterface actions) 
		throws NoSuchRuleException
    {
		Rule rule = getRule(unique_id);
		rule.setActions(actions);

		String myName = "agent";
    	try { myName =  ((CMgrThread)Thread.currentThread()).getUser().getName();} 
    	catch (Exception e) {}
	
    	String desc = ResourceFile.getParameterizedString(ancestors, "actionChngMsg", rule.getName(), 
    		"Changing actions for event %s");
    	LogEntry le = new LogEntry(desc);
    	le.setMsgType(5);
    	le.setSeverity(1);
    	le.setLoginName(myName);
    	le.setRuleID("agent");
    	Logger.GetSystemLogger().write(le);
    }

    /**
     * This method iterates over the rule collection, and removes all rules
     * whose timing has run out.  It can either be run periodically, or
     * forced by a method invocation.
     */
    public synchronized void cleanup()
    {
		// Expired rules are collected first and removed in a second pass, so the Hashtable is not
		// changed while it is being enumerated.
		Enumeration rules = fRules.elements();
		Vector expired = new Vector();

		while (rules.hasMoreElements())
		{
		    Rule rule = (Rule)rules.nextElement();
		    // A rule is expired when calculating its next run throws OutOfTimeException.
		    try { rule.getTimingSpec().calculateNextRunTime(); }
		    catch (OutOfTimeException oote)
			{	expired.addElement(rule);	}
		}

		Enumeration deadRules = expired.elements();
		while (deadRules.hasMoreElements())
		{
		    Rule rule = (Rule)deadRules.nextElement();

			String desc = ResourceFile.getParameterizedString(ancestors,
				"removeDeadRuleMsg", rule.getName(), "Removing dead rule %s");
			LogEntry le = new LogEntry(desc, rule);
			le.setMsgType(6);
			le.setSeverity(1);
			Logger.GetSystemLogger().write(le);

			removeMOReferences(rule);

			// look up the rule's save file in fileTable
			String ruleid = rule.getUniqueId();
			String saveFile = (String) fileTable.get(ruleid);
			if (saveFile == null)
			{	
				fRules.remove(ruleid);
				continue;
			}
			File ruleFile = new File(saveFile);
			
			if (ruleFile.exists())
			{
				if (!ruleFile.delete())
				{
					desc = ResourceFile.getParameterizedString(ancestors, "delRulErr", ruleFile.getAbsolutePath(),
						"Could not delete Rule file: %s");
					le = new LogEntry(desc, rule);
					le.setMsgType(6);
					le.setSeverity(2);
					le.setMsgStatus(1);
					Logger.GetSystemLogger().write(le);				
				}
				else
				{
					fileTable.remove(ruleid);
				}
			}
			else
			{
				fileTable.remove(ruleid);
			}
			// The rule leaves the collection only after its file has been handled.
			fRules.remove(ruleid);
		}
    }

    /**
     * Specifies whether code should be added to the condition consolidation
     * function code to record when a rule starts to fire, and when 
     * it stops firing.
     * 
     * @param value true to turn on rule firing logging.
     */
    public void setLogRuleFiring(boolean value)
    {
		fRuleContext.setLogRuleFiring(value);

		String myName = "agent";
    	try { myName =  ((CMgrThread)Thread.currentThread()).getUser().getName();} 
    	catch (Exception e) {}

    	String desc = ResourceFile.getString(ancestors, "ruleChngMsg", "Changing log rule firing value");
    	LogEntry le = new LogEntry(desc);
    	le.setMsgType(5);
    	le.setSeverity(0);
    	le.setLoginName(myName);
    	le.setRuleID("agent");
    	Logger.GetSystemLogger().write(le);
    }

    /**
     * Specifies whether code should be added to each condition evaluation 
     * code to record when it was called, and with what parameters.
     * 
     * @param value true to turn on condition logging.
     */
    public void setLogConditions(boolean value)
    {
		fRuleContext.setLogConditions(value);

		String myName = "agent";
    	try { myName =  ((CMgrThread)Thread.currentThread()).getUser().getName();} 
    	catch (Exception e) {}

    	String desc = ResourceFile.getString(ancestors, "condChngMsg", "Changing log conditions value");
    	LogEntry le = new LogEntry(desc);
    	le.setMsgType(5);
    	le.setSeverity(0);
    	le.setLoginName(myName);
    	le.setRuleID("agent");
    	Logger.GetSystemLogger().write(le);
    }

    /**
     * Specifies whether code should be added to each condition consolidation 
     * code to record when it was called, and what result was calculated.
     * 
     * @param value true to turn on condition result logging.
     */
    public void setLogConditionResults(boolean value)
    {
		fRuleContext.setLogConditionResults(value);

		String myName = "agent";
    	try { myName =  ((CMgrThread)Thread.currentThread()).getUser().getName();} 
    	catch (Exception e) {}

    	String desc = ResourceFile.getString(ancestors, "resultChngMsg", "Changing log condition results value");
    	LogEntry le = new LogEntry(desc);
    	le.setMsgType(5);
    	le.setSeverity(0);
    	le.setLoginName(myName);
    	le.setRuleID("agent");
    	Logger.GetSystemLogger().write(le);

    }

    /**
     * Specifies whether code should be added to each action 
     * code to record when it was called.
     * 
     * @param value true to turn on action firing logging.
     */
    public void setLogActionFiring(boolean value)
    {
		fRuleContext.setLogActionFiring(value);

		String myName = "agent";
    	try { myName =  ((CMgrThread)Thread.currentThread()).getUser().getName();} 
    	catch (Exception e) {}

    	String desc = ResourceFile.getString(ancestors, "actFireChngMsg", "Changing log action firing value");
    	LogEntry le = new LogEntry(desc);
    	le.setMsgType(5);
    	le.setSeverity(0);
    	le.setLoginName(myName);
    	le.setRuleID("agent");
    	Logger.GetSystemLogger().write(le);
    }

    public RuleAgentContext getRuleContext()
    {
		return(fRuleContext);
    }

    private void internalAddRule(Rule rule, boolean checkAllAuths)  throws CMgrSecurityException
    {
		// see if we can get credentials for the rule
		authenticate(rule, checkAllAuths);

		// The context is set before the references are registered and before scheduling, so a rule
		// that starts immediately already has it.
		rule.setContext(fRuleContext);

		// add the mo references to the rule context
		// since the rule will only need them once ruleengine method restoreRules
		// has completed, let's add them in there
		try
		{
			addMOReferences(rule);
			
			// if the rule were running, let it start itself now
			// that we know that all the addmoreference should be
			// there
			if (rule.isRunning()) fScheduler.addObject(rule);
		}
		catch (CMgrException ce)
		{
			LogEntry le = new LogEntry(ce, rule);
			Logger.GetSystemLogger().write(le);
		}
		
		// put it in the collection if ...
		if (rule.isPersistent()) 
		{ 
			// Only persistent rules go into the collection. A non-persistent rule can still be
			// scheduled above, but it cannot be found by id afterwards.
			fRules.put(rule.getId(), rule); 
		}
    }

	private void authenticate(Rule rule, boolean checkAllAuths) throws CMgrSecurityException
	{
		// we'll eventually use this when we assign ownership of the rule
		SystemAuthentication system_auth = null;
		// ask for a vector of credentials the rule has to authenticate
		// with the CGL
		Vector auths = rule.getAuthenticationCredentials();

		// A null credential list, or null entries in it, are skipped. That then leads to the
		// NullAuthenticationException below.
		for (int i=0; auths!=null && i<auths.size(); i++)
		{
			if (auths.elementAt(i) != null)
			{
				// can these cause an exception? yes, SO WHAT DO I DO??
				Authenticatable thisAuth = (Authenticatable)auths.elementAt(i);
				// see if we can use these to get access to the CGL (and consequently
				// the systemauth credentials
				// only check for CGL access if requested to do so (ie. we're restoring rules)
				if (thisAuth instanceof SystemAuthentication)
				{
					system_auth = (SystemAuthentication)thisAuth;
					// if this is not an authorized user then throw an exception
					if(!CMgrd.isAuthorizedUser(system_auth.getUser()))
					{
						throw new SystemAuthorizationException(system_auth.getUserName(), SystemAuthErrorType.DENIED_ERROR);
					}
					thisAuth.authenticateUser();
				}
				else
				{
					// Other credentials are checked only when checkAllAuths is true. After
					// checking, they are reset.
					if (checkAllAuths)
					{
						thisAuth.authenticateUser();
						thisAuth.reset();
					}
				}
			}
		}

		// There should be SystemAuthentication credentials as well - if there isn't throw
		// an exception
		if (system_auth == null)
		{
			throw new NullAuthenticationException();
		}

		return;

	}

    private void addMOReferences(Rule rule)
    {
		// bloody hell, these things are private in the
		//  rule class - so what did they expect if only
		//  the interface was used???
		if (rule.isPersistent())
		{
		    Enumeration mo_ref_set = rule.getMOReferenceSet();
		    fRuleContext.addMOReferences(mo_ref_set);
		}
    }
    
    private void removeMOReferences(Rule rule)
    {
		// bloody hell, these things are private in the
		//  rule class - so what did they expect if only
		//  the interface was used???
		if (rule.isPersistent())
		{
		    Enumeration mo_ref_set = rule.getMOReferenceSet();
		    fRuleContext.removeMOReferences(mo_ref_set);
		}
    }

    private void saveRules() 
    {
		Enumeration rules = fRules.elements();

		while (rules.hasMoreElements())
		{
		    Rule rule = (Rule)rules.nextElement();
			try { saveRule(rule); }
			catch (Exception e)
			{
				LogEntry le = new LogEntry(e, rule);
				Logger.GetSystemLogger().write(le);
			}
		}
    }

    private void saveRule(Rule rule)
	throws IOException
    {
		File ruleFile = null;
		
		// Check if a file has already been created with this ruleid.
		// If so, we want to overwrite it, and not create a duplicate file
		String saveFile = (String) fileTable.get(rule.getUniqueId());
		if (saveFile != null)
		{
			// Because the path is absolute under fSaveStateDir, a full save writes the file again
			// into the new directory even after backupPreviousState has renamed the old one away.
			ruleFile = new File(saveFile);
			try 
			{ 
				ruleFile.delete(); 
			}
			catch (Exception e) {} // if we can't delete, that's okay
		}
		while (ruleFile == null)
		{
			// Draws random numeric names until one is not already taken in the save directory. The
			// name is only a place to store the rule; restoreRules reads every file back
			// regardless of its name. Math.abs of Integer.MIN_VALUE stays negative, so in that one
			// case the name starts with a minus sign.
			int value = java.lang.Math.abs(new Random().nextInt());
			String filename = Integer.toString(value);
			File testFile = new File(fSaveStateDir, filename);
			if (!testFile.exists())
			{
				ruleFile = testFile;
			}
		}
		
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		
		try
		{
			fos = new FileOutputStream(ruleFile);
			oos = new ObjectOutputStream(fos);
	
			oos.writeObject(rule);
			oos.flush();
			
			// Keep track of all files we write, in fileTable
			fileTable.put(rule.getUniqueId(), ruleFile.getAbsolutePath());
		}
		finally
		{
			if (oos != null) oos.close();
		}
    }

    private File getSaveStateFile()
	throws IOException
    {
		return(new File(fSaveStateDir, SAVE_STATE_FILE_NAME));
    }

    private synchronized void restoreState()
    {
		String version  = null;
		int nextid = 0;

		Vector ruleIds = null;

		FileInputStream fis = null;
		ObjectInputStream ois = null;

		try
		{
			if ( getSaveStateFile().exists())
			{
				fis = new FileInputStream(getSaveStateFile());
				ois = new ObjectInputStream(fis);
				
				version  = (String)ois.readObject();
				nextid = ois.readInt();
			}
		}
		catch (Exception e)
		{
			LogEntry le = new LogEntry(e);
			le.setMsgType(9);
			le.setSeverity(4);
			Logger.GetSystemLogger().write(le);
			// the saved state could not be read, so no rules are restored
			return;
		}
		finally
		{
			try
			{
			if (ois != null) ois.close();
			}
			catch (IOException ioe){}
		}

		// A missing or zero id in the file keeps the starting value of 1, so special ids never
		// start at 0.
		if (nextid > 0) fNextSpecialId = nextid;

		// Rule files are read only after the header, so fNextSpecialId is already set before any
		// rule is added back.
		Enumeration rules = restoreRules();

		while (rules.hasMoreElements())
		{
		    Rule rule = (Rule)rules.nextElement();

			// if the rule is running, then we need to ensure
			//  that the nextEvalTime is > now
			if (rule.isRunning())
			{
				// A running rule whose timing has run out is kept, but with no next evaluation
				// date.
				try { rule.getTimingSpec().calculateNextRunTime(); }
				catch (OutOfTimeException oote)
				{	rule.getManagementInfo().setNextEvalDate(null);	}
			}

			try
			{
				// false means a restored rule only has its SystemAuthentication credentials
				// checked. Its other credentials are not authenticated again at startup.
				internalAddRule(rule,false);
		
				String desc = ResourceFile.getParameterizedString(ancestors,
					"addRulMsg", rule.getName(), "Adding rule %s");
				LogEntry le = new LogEntry(desc, rule);
				le.setMsgType(4);
				le.setSeverity(1);
				Logger.GetSystemLogger().write(le);
			}
			catch (Exception e)
			{
				LogEntry le = new LogEntry(e, rule);
				le.setMsgType(4);
				Logger.GetSystemLogger().write(le);
			}
		    
		}
    }

    private Enumeration restoreRules()
    {
		Vector vr = new Vector();

		if (fSaveStateDir.exists())
		{
			String[] rules = fSaveStateDir.list();
			for (int i = 0; i < rules.length; i++)
			{
				// Every file in the directory except Rules.ser is taken to be one serialized Rule.
				if (!rules[i].equals(SAVE_STATE_FILE_NAME))
				{
					FileInputStream     fis = null;
					ObjectInputStream   ois = null;

					File ruleFile = new File(fSaveStateDir, rules[i]);
					// This starts as true, so a file that cannot be opened, read or cast is
					// deleted in the finally block.
					boolean deleteFile = true;
					try
					{
						fis = new FileInputStream(ruleFile);
						ois = new ObjectInputStream(fis);

						Rule rule = (Rule)ois.readObject();

						//check to see that if we lack access to some
						//  managed objects the methods may have to
						//  reference, we throw out this rule
						deleteFile = false;

						for (Enumeration refs = rule.getMOReferences(); !deleteFile && refs.hasMoreElements();)
						{
							ManagedObjectIdentifier moi = (ManagedObjectIdentifier)refs.nextElement();
							if (fRuleContext.getManagedObject(moi) == null) { deleteFile = true; }
						}

						if (deleteFile)
						{
							String desc = ResourceFile.getParameterizedString(ancestors,
								"unIdrefErr", rule.getName(), "Unidentified MO Reference - deleting rule %s");

							LogEntry le = new LogEntry(desc, rule);
							le.setMsgType(4);
							le.setSeverity(3);
							le.setMsgStatus(1);
							Logger.GetSystemLogger().write(le);
						}
						else
						{
							vr.addElement(rule);
							// Records the rule's file, so later saves overwrite it and a delete
							// can find it.
							fileTable.put(rule.getUniqueId(), ruleFile.getAbsolutePath());
						}
					}
					catch (Exception e)
					{
						LogEntry le = new LogEntry(e);
						le.setMsgType(4);
						Logger.GetSystemLogger().write(le);
					}
					finally
					{
						try
						{
							if (ois != null) ois.close();
						}
						catch (IOException ioe){}

						try 
						{
							// Runs even after an exception, so unreadable rule files are removed
							// from disk and are not tried again on the next start.
							if (deleteFile) ruleFile.delete();
						}
						catch (Exception e){}
					}
				}
			}
		}

		return(vr.elements());
    }

    private void backupPreviousState()
    {
		File currentDir = fSaveStateDir;
		File backupDir  = new File(fSaveStateDir.getAbsolutePath() + 
					   BACKUP_DIR_EXTENSION);

		if ( (!currentDir.exists()) ||
			(!currentDir.isDirectory()) ) return;

		// Clears any old backup first, so the rename target is free.
		if (backupDir.exists()) deletePreviousState();

		// The whole directory, Rules.ser included, is moved in one rename.
		currentDir.renameTo(backupDir);       
    }
    
    private void deletePreviousState()
    {
		File backupDir  = new File(fSaveStateDir.getAbsolutePath() + 
					   BACKUP_DIR_EXTENSION);

		deleteRecursive(backupDir);
    }
    
    private void deleteRecursive(File file)
    {
	try
	{
	    // Children are deleted before their parent, because File.delete removes only an empty
	    // directory.
	    if ((file.exists()) && (file.isDirectory()))
	    {
		String[] subdirs = file.list();
		for (int i = 0; i < subdirs.length; i++)
		{
		    deleteRecursive(new File(file, 
					     subdirs[i]));
		}
	    }

	    if (file.exists()) file.delete();
	}
	catch (Exception e){}
    }


    static Class loadClass(String className)
    {
	try
	{
	    return(Class.forName(className));
	}
	catch(ClassNotFoundException cnfe)
	{
	    // Turns the checked exception into an Error, so the static initializer can call this
	    // method without a try block.
	    throw new NoClassDefFoundError(cnfe.getMessage());
	}
    }

	static Class rulesEngineClass;
	static {
	    ancestors = CMgrd.getAncestors();
	    // Puts this class's resource name at position 1 of the shared ancestor list, so every
	    // ResourceFile lookup in this class searches this class's messages. It runs once, when the
	    // class loads.
	    ancestors.insertElementAt(ResourceFile.getClassName(
		rulesEngineClass == null ? 
		   rulesEngineClass = loadClass("com.syrerio.cmgr.agent.rulesEngine.RulesEngine") :
		   rulesEngineClass), 1);
	}
}
