/*
 * Provides a scheduled job that saves the rules engine state, then logs either a success message
 * or the StateSaveException. The constructor reads the run interval from the agent properties into
 * an IntervalTimingSpec and builds a credential vector holding one pre-authenticated identity. The
 * scheduler reads these back through getTimingSpec, getPriority and getAuthenticationCredentials
 * before it starts run in its own thread.
 */
package com.syrerio.cmgr.agent.rulesEngine;

import com.syrerio.cmgr.agent.base.DebugConstants;
import com.syrerio.cmgr.agent.base.StateSaveException;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.security.Authenticatable;
import com.syrerio.cmgr.common.security.AuthenticationException;
import com.syrerio.cmgr.common.system.AgentAuthenticatable;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.rules.base.Schedulable;
import com.syrerio.cmgr.rules.logger.LogEntry;
import com.syrerio.cmgr.rules.logger.Logger;
import com.syrerio.cmgr.rules.timing.IntervalTimingSpec;
import com.syrerio.cmgr.rules.timing.TimingSpec;

import java.util.Date;
import java.util.Vector;

class RulesEngineCleaner implements Schedulable, DebugConstants {

    private static Vector ancestors = com.syrerio.cmgr.agent.base.CMgrd.getAncestors();
    private RulesEngine fRuleEngine;

    private IntervalTimingSpec fTimingSpec;

    // Cached class reference used to register this class for resource lookups
    static Class cleanerClass = null;
    static {
        // Caches the class on first evaluation and inserts its resource name at index 1 of the
        // ancestors vector, which run later passes to ResourceFile.getString;
        // Vector.insertElementAt requires that vector to already hold at least one element.
        ancestors.insertElementAt(ResourceFile.getClassName(
                cleanerClass == null ?
                cleanerClass =
                        classForName("com.syrerio.cmgr.agent.rulesEngine.RulesEngineCleaner") :
                    cleanerClass), 1);
    }

    
    /**
     * @param ruleEngine pointer to the object to run cleaning tasks for
     */
    RulesEngineCleaner(RulesEngine ruleEngine) {
        // The default interval for Cleaner runs is 1 hour
        int interval    = 3600;

        java.util.Properties props = com.syrerio.cmgr.agent.base.CMgrProperties.getProperties();
        
        String str = props.getProperty("cmgrd.reCleaner.interval");
        if (str != null) {
            // An unparsable value keeps the 3600 default, which is above the floor; the floor
            // applies only when the property is set, so "300" becomes 600 and "900" stays 900.
            try { interval = Integer.parseInt(str); } catch(Exception e) {}
            // We recognize the smallest interval to be 10 minutes.
            if (interval <= 600)
                interval = 600;
        }
        
        fRuleEngine = ruleEngine;
        fTimingSpec = new IntervalTimingSpec();
        fTimingSpec.setFrequency(interval);
        // Records construction time as the last run before the spec is exposed through
        // getTimingSpec.
        fTimingSpec.hasRun(new Date());

        RECleanerAuthentication auth = null;
        
        try {
            // If this constructor throws AuthenticationException, auth stays null and that null is
            // what gets added to credVector.
            auth = new RECleanerAuthentication(this, System.getProperty("user.name")); 
        } catch(AuthenticationException ae) {
            
        }

        credVector = new Vector<Authenticatable>(1);
        credVector.addElement(auth);
        
    }

    
    /**
     * Schedulable interface implementation
     */
    public void run() {
        
        String desc;
          
            try {
                
                // Save Rules Engine state.
                fRuleEngine.fRuleContext.fMOManager.saveState();
                // Manager state is saved before engine state; if the first save throws, the second
                // is skipped and only the failure is logged.
                fRuleEngine.saveState();

                // Log that the state was saved
                desc = ResourceFile.getString(ancestors, "saveStateMsg",
                        "State saved");
                LogEntry le = new LogEntry(desc);
                Logger.GetSystemLogger().write(le);
                
            } catch (StateSaveException sse) {
                
                // Log the failure to save state
                LogEntry le = new LogEntry(sse);
                // The exception is logged rather than rethrown, so run returns normally.
                Logger.GetSystemLogger().write(le);
            }
        
    }

    /**
     * Schedulable interface
     */
    public TimingSpec getTimingSpec(){
	return fTimingSpec;
    }

    public int getPriority(){
        // HIGH_PRIORITY is mapped by the scheduler to its high thread priority.
        return HIGH_PRIORITY;
    }


    public String name(){
	return getClass().getName();
    }
   
    private Vector  credVector = null;

    public Vector getAuthenticationCredentials() {
        return credVector;
    }
    

    
   public void setAuthenticationCredentials(Authenticatable sa) {
    	// Appends after the constructor's entry; Scheduler.runCurrentObjects uses the first
    	// SystemAuthentication it finds, so a later addition is used only when earlier entries are
    	// not SystemAuthentication instances.
    	credVector.addElement(sa);
    }


    public String getUniqueId() {
        // Scheduler names the worker thread after this value.
        String retValue = "RulesEngineCleaner";
        
        return retValue;
    }
    
    public ClassLoader getLoader() {

        // Uses the calling thread's context loader, not the loader of the thread that built this
        // object.
        ClassLoader retValue = Thread.currentThread().getContextClassLoader();
            
        return retValue;
    }

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            // Turns the checked exception into an error, so failure in the static initializer
            // stops class initialization.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private final static class RECleanerAuthentication extends SystemAuthentication implements AgentAuthenticatable {

        private final RulesEngineCleaner    owner;
        
        RECleanerAuthentication(RulesEngineCleaner owner, String name) throws AuthenticationException {
            // Initialises the user and marks it as authenticated without checking a
            // password.
            super(name, null);
            this.owner = owner;
            initUser();
            authenticationState = AUTHENTICATION_SUCCEEDED;
            return;
        }
        
    }

}
