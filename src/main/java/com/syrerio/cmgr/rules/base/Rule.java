/*
 * Defines a schedulable rule that, when run on a CMgrThread, binds a per-run namespace into that
 * thread, authenticates its non-system credentials, evaluates its conditions and, if they pass,
 * runs its actions and optionally records their result. The rule owns its conditions and actions
 * and points them back at itself through setRule, both when they are assigned and after
 * deserialization. All logging goes through the RuleAgentContext, so setContext must be called
 * before run, getLoader or any logging helper. Context, namespace, result holder and loader are
 * transient and must be supplied again after deserialization.
 */
package com.syrerio.cmgr.rules.base;

import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.security.Authenticatable;
import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfo;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.CMgrObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectIdentifier;
import com.syrerio.cmgr.manObj.base.ManagementInfo;
import com.syrerio.cmgr.manObj.base.Versions;
import com.syrerio.cmgr.rules.action.Action;
import com.syrerio.cmgr.rules.action.RuleActionInterface;
import com.syrerio.cmgr.rules.condition.Condition;
import com.syrerio.cmgr.rules.condition.ConditionInterface;
import com.syrerio.cmgr.rules.logger.LogEntry;
import com.syrerio.cmgr.rules.timing.CalendarTimingSpec;
import com.syrerio.cmgr.rules.timing.IntervalTimingSpec;
import com.syrerio.cmgr.rules.timing.TimingSpec;
import com.syrerio.cmgr.rules.timing.WeeklyTimingSpec;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Rule extends CMgrObject implements Cloneable, Schedulable, CMgrInfo
{
    /**
     * Supplies the logger, the logging switches and managed-object lookup; it is null after
     * deserialization until setContext is called.
     */
    private transient RuleAgentContext fContext = null;
    /**
     * Class-name list passed to ResourceFile.getParameterizedString to look up message keys such
     * as ruleStartMsg; shared by every rule and filled once in the static block.
     */
    private static Vector ancestors = null;
    private String fName = null;
    private String fUniqueId = null;
    /**
     * Set only through setRunning; run never changes it, unlike checkRunning.
     */
    private boolean running = false;
    private ConditionInterface fConditions = null;
    private RuleActionInterface fActions = null;
    private TimingSpec fTimingSpec;
    /**
     * Kept within LOW_PRIORITY to HIGH_PRIORITY (1 to 3) because setPriority rejects anything
     * else.
     */
    private int fPriority = MEDIUM_PRIORITY;
    private int fSeverity = 0;
    private int fSpecialId;
    private ManagementInfo fMgmtInfo = null;
    private boolean fResultRequired = false;
    /**
     * Receives action results when fResultRequired is true; installed by setResultObject.
     */
    private transient ResultInterface fResult = null;
    private boolean fDebug;
    /**
     * True until the first run finishes after debugging was switched on or the rule was
     * deserialized, which lets debug mode log only that first run.
     */
    private transient boolean firstLogged = true;
    /**
     * Credentials applied around each run; run skips SystemAuthentication entries, which
     * getSystemAuthentication looks up instead.
     */
    private Vector authenticationVector = new Vector();
    /**
     * True while run is active; cleared early when a credential fails to authenticate, which skips
     * conditions and actions, and also cleared by stop().
     */
    private boolean checkRunning = false;
    private boolean mustSchedule = false;
    /*
       This hastable contains all of the objects that are bound into the
       thread at runtime otherwise known as the rule namespace.
    */
    private transient Hashtable rn = null;
    private transient ClassLoader loader;

    static {
        // Registers Rule's class name so the rule's message keys resolve against its resource
        // file; an IOException from readFile is swallowed so class loading still succeeds.
        ancestors = new Vector(2);
        ancestors.addElement(ResourceFile.getClassName(Rule.class));
        ResourceFile.init();
        try {
            ResourceFile.readFile(Rule.class);
        }
        catch (IOException e) {
        }
    }

    public Rule(String unique_id) {
        fUniqueId = unique_id;
    }

    /**
     * Creates and returns a copy of this object. This overrides the clone method
     * in java.lang.Object.  Conditions, actions and the known timing specification
     * types are cloned as well; the copy gets an empty set of credentials.
     */
    public Object clone() {
        try {
            // super.clone copies every field shallowly, so conditions, actions and timing spec are
            // then replaced by their own clones where their type is known; any other
            // implementation stays shared with the original.
            Rule newRule = (Rule) super.clone();
            if (fConditions != null && fConditions instanceof Condition) {
                Condition oldCond = (Condition) fConditions;
                Condition newCond = (Condition) oldCond.clone();
                // setConditions also points the cloned condition back at newRule rather than at
                // this rule.
                newRule.setConditions(newCond);
            }
            if (fActions != null && fActions instanceof Action) {
                Action oldAction = (Action) fActions;
                Action newAction = (Action) oldAction.clone();
                newRule.setActions(newAction);
            }
            // Only the three known TimingSpec subtypes are deep-copied; any other type remains the
            // same instance in both rules.
            if (fTimingSpec != null) {
                if (fTimingSpec instanceof CalendarTimingSpec) {
                    CalendarTimingSpec oldSpec = (CalendarTimingSpec) fTimingSpec;
                    CalendarTimingSpec newSpec = (CalendarTimingSpec) oldSpec.clone();
                    newRule.setTimingSpec((TimingSpec) newSpec);
                } else if (fTimingSpec instanceof IntervalTimingSpec) {
                    IntervalTimingSpec oldSpec = (IntervalTimingSpec) fTimingSpec;
                    IntervalTimingSpec newSpec = (IntervalTimingSpec) oldSpec.clone();
                    newRule.setTimingSpec((TimingSpec) newSpec);
                } else if (fTimingSpec instanceof WeeklyTimingSpec) {
                    WeeklyTimingSpec oldSpec = (WeeklyTimingSpec) fTimingSpec;
                    WeeklyTimingSpec newSpec = (WeeklyTimingSpec) oldSpec.clone();
                    newRule.setTimingSpec((TimingSpec) newSpec);
                }
            }
            // create a new authentication vector, but don't populate it.
            newRule.authenticationVector = new Vector();
            // The copy reuses the same class loader instance.
            newRule.loader = loader;
            return newRule;
        } catch (CloneNotSupportedException cnse) {
            return this;
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // run must execute on a CMgrThread: otherwise the cast below throws a ClassCastException,
        // which the outer handler logs after the execution has already been counted.
        checkRunning = true;
        // With debugging on, only the first run after it was enabled logs start and finish;
        // logRuleFiring makes every run log them.
        if (getContext().logRuleFiring() || (isDebugging() && firstLogged)) {
            String desc = ResourceFile.getParameterizedString(ancestors, "ruleStartMsg", getName(), "Starting event %s");
            LogEntry le = new LogEntry(desc, this);
            fContext.getLogger().write(le);
        }

        Date now = new Date();

        // Every run counts as an execution whether or not the conditions pass; passes are counted
        // separately below.
        if (fMgmtInfo != null) {
            fMgmtInfo.setLastEvalDate(now);

            fMgmtInfo.addExecution();
        }

        try {
            CMgrThread myThread = (CMgrThread) Thread.currentThread();

            // A fresh namespace is built for each run and bound to the current thread so
            // conditions and actions can read the rule id, name, severity and the shared condition
            // and action result containers.
            rn = new Hashtable();
            
            /* Always bind a RuleId & Severity */
            
            rn.put("RuleId", fUniqueId);
            // Hashtable rejects null values, so the name is bound only when it has been set.
            if(fName!=null) {
            	rn.put("RuleName", fName);
            }
            rn.put("RuleSeverity", new Integer(fSeverity));
            rn.put("ConditionKeys", new Vector());
            rn.put("ConditionResults", new Hashtable());
            rn.put("ActionResults", new Vector());
            myThread.setRuleNamespace(rn);

            // Each non-system credential is authenticated in turn; a failure logs the exception
            // and clears checkRunning, but the loop still tries the remaining credentials.
            for (int i = 0; i < authenticationVector.size(); i++) {
                if ((authenticationVector.elementAt(i) != null) && !(authenticationVector.elementAt(i) instanceof SystemAuthentication)) {
                    try {
                        Authenticatable auth = (Authenticatable) authenticationVector.elementAt(i);
                        auth.authenticateUser();
                    }
                    catch (Exception e) { // if an exception is thrown then stop this rule
                        checkRunning = false;
                        LogEntry le = new LogEntry(e, this);
                        fContext.getLogger().write(le);
                    }
                }
            }

            // Conditions and actions run only if every credential authenticated; with no
            // conditions set nothing runs, even when actions exist.
            if (checkRunning) {
                if (fConditions != null) {
                    boolean condition_result = fConditions.evaluate();

                    if (condition_result && fMgmtInfo != null) {
                        fMgmtInfo.setLastPassDate(now);

                        fMgmtInfo.addPass();
                    }

                    if (fContext.logConditionResults() || isDebugging()) {
                        String desc = ResourceFile.getParameterizedString(ancestors, "condResMsg", (new Boolean(condition_result)).toString(), "Condition result = %s");
                        LogEntry le = new LogEntry(desc, this);
                        fContext.getLogger().write(le);
                    }

                    // Actions fire only when the conditions evaluate to true.
                    if (condition_result && (fActions != null)) {
                        fActions.run();
                        Object obj = fActions.getResult();

                        // When a result is required, a Throwable returned by the actions is logged
                        // and stored as the result exception; any other value, including null, is
                        // passed to setResult.
                        if (requiresResult()) {
                            if (obj != null && obj instanceof Throwable) {
                                LogEntry le = new LogEntry((Throwable) obj, this);
                                fContext.getLogger().write(le);
                                setResultException((Throwable) obj);
                                ((Throwable) obj).printStackTrace();
                            } else {
                                if (requiresResult())
                                    setResult(obj);
                            }
                        }
                    } // if ((condition_result) && (fActions != null))
                } // if (fConditions != null)
            } // if (checkRunning)
        } catch (Exception e) {
            // Any exception from the steps above, such as a failing condition evaluation, is
            // logged and, when a result is required, recorded as the result exception instead of
            // being propagated.
            LogEntry le = new LogEntry(e, this);
            fContext.getLogger().write(le);
            if (requiresResult())
            {
                setResultException(e);
            }
        } finally { // always reset the credentials
            // Runs on every path, including after failed authentication, so each non-system
            // credential is reset; a failing reset is logged and the loop moves on to the next
            // one.
            for (int i = 0; i < authenticationVector.size(); i++) {
                if ((authenticationVector.elementAt(i) != null) && !(authenticationVector.elementAt(i) instanceof SystemAuthentication)) {
                    Authenticatable auth = (Authenticatable) authenticationVector.elementAt(i);
                    try {
                        auth.reset();
                    }
                    catch (Exception e) {
                        LogEntry le = new LogEntry(e, this);
                        getContext().getLogger().write(le);
                    }
                }
            }
        }
        // Only this field is cleared, so getRuleNamespace returns null outside a run; the binding
        // made on the thread by setRuleNamespace is not undone here.
        rn = null;

        if (getContext().logRuleFiring() || (isDebugging() && firstLogged)) {
            String desc = ResourceFile.getParameterizedString(ancestors, "ruleFinMsg", getName(), "Finished event for rule %s");
            LogEntry le = new LogEntry(desc, this);
            fContext.getLogger().write(le);
        }
        // Closes the debug first-run window: later runs log start and finish only through
        // logRuleFiring, while condition results still log on every run as long as debugging stays
        // on.
        firstLogged = false;
        checkRunning = false;
    }

    public TimingSpec getTimingSpec() {
        return fTimingSpec;
    }

    public int getPriority() {
        return fPriority;
    }

    public String name() {
        return getUniqueId();
    }

    /**
     * Returns the field itself, so changes made by callers alter the rule's credentials.
     */
    public final Vector getAuthenticationCredentials() {
        return authenticationVector;
    }

    /**
     * Appends rather than replaces, and duplicates are kept; clone gives the copy an empty list.
     */
    public final void setAuthenticationCredentials(Authenticatable sa) {
        authenticationVector.addElement(sa);
    }

    public final ClassLoader getLoader() {
        // The loader is transient and readObject does not restore it, so a deserialized rule falls
        // back to the loader of its own class after logging a warning; this needs a context to
        // log.
        if (loader == null) {
            LogEntry le = new LogEntry("A classloader was not set in this" + "rule. This may cause problems later.", this);
            fContext.getLogger().write(le);
            return this.getClass().getClassLoader();
        } else
            return loader;
    }

    /**
     * Sets this rule's management information.
     */
    public void setManagementInfo(ManagementInfo newInfo) {
        fMgmtInfo = newInfo;
    }

    /**
     * Returns this rule's management information.
     */
    public ManagementInfo getManagementInfo() {
        return fMgmtInfo;
    }

    public CMgrInfoObject getCMgrInfoObject() {
        return null;
    }

    public void setUniqueId(String unique_id) {
        fUniqueId = unique_id;
    }

    public String getUniqueId() {
        return fUniqueId;
    }

    public String getId() {
        return fUniqueId;
    }

    public String getName() {
        return fName;
    }

    public void setName(String name) {
        fName = name;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isMustSchedule() {
        return mustSchedule;
    }

    /**
     * Returns true while the rule is executing its run method.
     */
    public boolean Running() {
        return checkRunning;
    }

    /**
     * Clears the flag reported by Running().
     */
    public void stop() {
        checkRunning = false;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isPersistent() {
        return true;
    }

    public void setTimingSpec(TimingSpec ts) {
        fTimingSpec = ts;
    }

    public void setPriority(int priority) throws InvalidPriorityLevelException {
        // Accepts only 1 to 3; for example 0 or 4 throws and leaves the current priority
        // unchanged.
        if ((priority >= LOW_PRIORITY) && (priority <= HIGH_PRIORITY))
            fPriority = priority;
        else
            throw new InvalidPriorityLevelException();
    }

    public ConditionInterface getConditions() {
        return fConditions;
    }

    public void setConditions(ConditionInterface conditions) {
        // The assigned conditions get a back-reference to this rule, and a null clears conditions
        // without any call.
        fConditions = conditions;
        if (fConditions != null) {
            fConditions.setRule(this);
        }
    }

    public RuleActionInterface getActions() {
        return fActions;
    }

    public void setActions(RuleActionInterface actions) {
        fActions = actions;
        if (fActions != null) {
            fActions.setRule(this);
        }
    }

    public ManagedObject getManagedObject(ManagedObjectIdentifier identifier) {
        return fContext.getManagedObject(identifier);
    }

    public int getSpecialId() {
        return fSpecialId;
    }

    public void setSpecialId(int id) {
        fSpecialId = id;
    }

    public RuleAgentContext getContext() {
        return fContext;
    }

    public void setContext(RuleAgentContext context) {
        this.fContext = context;
    }

    public boolean isDebugging() {
        return fDebug;
    }

    public void setDebugging(boolean value) {
        fDebug = value;
        // Turning debugging on reopens the first-run logging window; turning it off leaves
        // firstLogged unchanged.
        if (value)
            firstLogged = true;
    }

    /**
     * Returns the severity level of the rule.
     */
    public int getSeverity() {
        return fSeverity;
    }

    public void setSeverity(int value) {
        fSeverity = value;
    }

    public boolean requiresResult() {
        return fResultRequired;
    }

    public void resultRequired(boolean val) {
        fResultRequired = val;
    }

    public Object getResult() throws IOException, CMgrException {
        // Throws unless resultRequired(true) was called and a holder was installed via
        // setResultObject; the exception carries the rule name.
        if (!fResultRequired || fResult == null)
            throw new ResultNotRequiredException(getName());
        else
            return fResult.getResult();
    }

    private void setResult(Object obj) throws IOException, CMgrException {
        if (fResultRequired && fResult != null)
            fResult.setResult(obj);
        else
            throw new ResultNotRequiredException(getName());
    }

    public void setResultObject(ResultInterface resObj) throws ResultNotRequiredException {
        // resultRequired(true) must be called before this, otherwise any holder is rejected.
        if (!fResultRequired || resObj == null)
            throw new ResultNotRequiredException(getName());
        else
            fResult = resObj;
    }

    private void setResultException(Throwable exception) {
        fResult.setResultException(exception);
    }

    public Enumeration getMOReferences() {
        // Collects condition references first, then action references; duplicates are kept here
        // and removed only by getMOReferenceSet.
        Vector v = new Vector();

        // get the conditions to return their references

        if (fConditions != null) {
            Enumeration condition_mo_refs = fConditions.getMOReferences();
            while (condition_mo_refs.hasMoreElements())
                v.addElement(condition_mo_refs.nextElement());
        }

        // get the actions to return their references
        if (fActions != null) {
            Enumeration action_mo_refs = fActions.getMOReferences();
            while (action_mo_refs.hasMoreElements())
                v.addElement(action_mo_refs.nextElement());
        }

        return v.elements();
    }

    public Enumeration getMOReferenceSet() {
        Enumeration morefs = getMOReferences();
        // Deduplicates by string identifier, so a condition and an action both referencing the
        // same object yield it once; every element must be a ManagedObjectIdentifier, and the
        // order is whatever the Hashtable enumerates.
        Hashtable mo_ref_set = new Hashtable();
        while (morefs.hasMoreElements()) {
            ManagedObjectIdentifier moid = (ManagedObjectIdentifier) morefs.nextElement();
            mo_ref_set.put(moid.getStringIdentifier(), moid);
        }
        return mo_ref_set.elements();
    }

    public boolean testConditions(boolean makeLogEntry) throws CMgrException {
        // Evaluates without updating the management counters or binding a namespace; conditions
        // must be set first.
        boolean condition_result = fConditions.evaluate();

        if (makeLogEntry || (isDebugging() && firstLogged)) {
            String desc = ResourceFile.getParameterizedString(ancestors, "condTestMsg", (new Boolean(condition_result)).toString(), "Condition test result = %s");
            LogEntry le = new LogEntry(desc, this);
            fContext.getLogger().write(le);
        }

        return condition_result;
    }

    public boolean testActions() throws CMgrException {
        // Runs the actions once and ignores their result; returns true whenever run does not
        // throw.
        fActions.run();

        return true;
    }

    public String getVendor() {
        return "Tivoli Systems Inc.";
    }

    /**
     * Generate a valid toolkit version string.
     * 
     */
    public String getVersion() {
        return Versions.BASE_MO_VERSION.toString();
    }

    public Date getDate() {
        return Versions.RELEASE_DATE;
    }

    public String getModule() {
        return "";
    }

    public final void checkAuthorization() throws RuleAuthException {
        
    }
    
    public final SystemAuthentication getSystemAuthentication() {
        Vector creds = getAuthenticationCredentials();
        SystemAuthentication system_auth = null;
        boolean found = false;
        int size = creds.size();
        // Returns the first SystemAuthentication in credential order, or null when there is none.
        for (int i = 0; i < size && !found; ++i) {
            Authenticatable auth = (Authenticatable) creds.elementAt(i);
            if (auth instanceof SystemAuthentication) {
                system_auth = (SystemAuthentication) auth;
                found = true;
            }
        }
        return system_auth;
    }

    public final Hashtable getRuleNamespace() {
        // Non-null only while run is active.
        return rn;
    }
    
    /**
     * Master logger helper.
     * 
     * This method returns true if the system is logging conditions, or
     * the rule is in debugging mode and has not finished its first run
     * since debugging was switched on.
     * 
     * @return true if conditions should be logged
     */
    public final boolean shouldLogCondition() {
        return ( getContext().logConditions() || ( isDebugging() && firstLogged ) );
    }

    /**
     * Master logger helper.
     * 
     * This method returns true if the system is logging action firing, or
     * the rule is in debugging mode and has not finished its first run
     * since debugging was switched on.
     * 
     * @return true if actions should be logged
     */
    public final boolean shouldLogAction() {
        return ( getContext().logActionFiring() || ( isDebugging() && firstLogged ) );
    }
    
    /**
     * Master classloader.
     * 
     * This classloader is associated with the rule and is returned by
     * getLoader().
     *  
     * @param loader The classloader used for the rule in this thread.
     */
    public final void setLoader(ClassLoader loader) {
        this.loader = loader;
    }

    /**
     * Deserialize the rule.
     * 
     * The inner entities of the rule need to be set if present.
     * The first logged flag needs to be set as well because it is
     * not serialized.
     * 
     * @param stream The stream being used to deserialize this object.
     * @throws IOException Catches IO exceptions from bad inputstreams
     * @throws ClassNotFoundException if a serialized class cannot be found
     */
    private void readObject( ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // defaultReadObject restores the non-transient fields; context, namespace, result holder
        // and loader stay null until they are set again.
        stream.defaultReadObject();

        // point the conditions and actions back at this rule
        if ( fConditions != null )
            fConditions.setRule(this);
        if ( fActions != null )
            fActions.setRule(this);
        // reset this so we always have some logs out on this rule
        firstLogged = true;
    }
}
