/*
 * Exposes a rules engine's per-rule operations as a managed object, and limits each operation to
 * rules the calling thread's user owns, unless that user is privileged. Most per-rule methods
 * first call getRuleCheckAccess, which fetches the rule from the engine and fails with
 * NoSuchRuleException or RuleAccessException. On success they forward the call to the engine.
 * Several methods cast the current thread to CMgrThread, so they must run on one. The engine
 * reference is transient, so only an instance built with the engine constructor, and not
 * deserialized since, can serve the engine-backed methods.
 */
package com.syrerio.cmgr.manObj.agent;

import com.syrerio.cmgr.common.security.Authenticatable;
import com.syrerio.cmgr.common.security.SystemAuthenticationException;
import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectIdentifier;
import com.syrerio.cmgr.manObj.base.Versions;
import com.syrerio.cmgr.rules.action.Action;
import com.syrerio.cmgr.rules.base.NoSuchRuleException;
import com.syrerio.cmgr.rules.base.Rule;
import com.syrerio.cmgr.rules.base.RuleAccessException;
import com.syrerio.cmgr.rules.base.RuleDownloadPackage;
import com.syrerio.cmgr.rules.base.RulesEngineInterface;
import com.syrerio.cmgr.rules.timing.TimingSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements the RulesEngineManagedObject.
 *
 */
public class RulesEngineManagedObject extends ManagedObject {

    static final long serialVersionUID = 897250985308203438L;
    /**
     * Not serialized; every method that forwards to the engine dereferences it, so it must be set
     * through the one-argument constructor.
     */
    private transient RulesEngineInterface fRulesEngine;

    public RulesEngineManagedObject() {
    }

    public RulesEngineManagedObject(RulesEngineInterface re) {
        fRulesEngine = re;
    }

    public String getName() {
        return "";
    }

    public CMgrInfoObject getCMgrInfoObject() {
        return new CMgrInfoObject(
                "Tivoli Systems, Inc.",
                Versions.BASE_MO_VERSION.toFullString(),
                Versions.RELEASE_DATE, "agent");
    }

    public Enumeration requiredProperties() {
        return null;
    }

    public Enumeration configurationProperties() {
        return null;
    }

    public boolean hasJNI() {
        return false;
    }

    public Vector getJNI() {
        return null;
    }

    public void initMO() {
    }

    public boolean isSaveable() {
        return false;
    }

    public void saveToAscii(OutputStream os) {
    }

    public void restoreFromAscii(InputStream is) {
    }

    public void shutdown() {
    }

    public long persistenceTime() {
        return Long.MAX_VALUE;
    }

    /**
     * Packages a clone of the rule together with each distinct managed object the rule references,
     * for sending to a caller.
     */
    public RuleDownloadPackage getRule(String unique_id)
            throws NoSuchRuleException, RuleAccessException {
        Rule rule = getRuleCheckAccess(unique_id);
        // The package wraps the clone, while the managed-object references below are still read
        // from the engine's rule instance.
        Rule sentRule = (Rule) rule.clone();
        RuleDownloadPackage rdp = new RuleDownloadPackage(sentRule);
        Enumeration refs = rule.getMOReferences();
        Hashtable set = new Hashtable();

        while (refs.hasMoreElements()) {
            ManagedObjectIdentifier moid = (ManagedObjectIdentifier) refs
                    .nextElement();
            ManagedObject managedObject = rule.getManagedObject(moid);
            // Keying by string identifier collapses references that resolve to the same
            // identifier, so each object is added once; the enumeration below follows the
            // Hashtable's order, not the reference order.
            set.put(managedObject.getStringIdentifier(), managedObject);
        }

        Enumeration mos = set.elements();
        while (mos.hasMoreElements()) {
            rdp.addManagedObject((ManagedObject) mos.nextElement());
        }

        return rdp;
    }

    /**
     * Collects the ids of only those rules the caller passes the access check for; an unprivileged
     * user sees just their own rules, and gets an empty vector if they own none.
     */
    public Vector getAllRuleIDs() {
        Enumeration rules = fRulesEngine.getRules();
        Vector ids = new Vector();

        while (rules.hasMoreElements()) {
            String ruleId = ((Rule) rules.nextElement()).getUniqueId();
            try {
                // Called only for its exceptions; a rule that fails the check is silently left out
                // rather than aborting the whole listing.
                getRuleCheckAccess(ruleId);
                ids.addElement(ruleId);
            } catch (NoSuchRuleException e) {
            } catch (RuleAccessException rae) {
            }
        }

        return ids;
    }

    /**
     * Returns a reduced rule holding only id, name, severity, management info and running state,
     * after the same access check as the full download.
     */
    public RuleDownloadPackage getUnidentifiedRule(String unique_id)
            throws NoSuchRuleException, RuleAccessException {
        Rule rule = getRuleCheckAccess(unique_id);
        UnidentifiedRule ur = new UnidentifiedRule(unique_id, rule.getName(),
                rule.getSeverity(), rule.getManagementInfo());
        ur.setRunning(rule.isRunning());
        RuleDownloadPackage rdp = new RuleDownloadPackage(ur);
        return rdp;
    }

    public void startRule(String unique_id) throws NoSuchRuleException,
            RuleAccessException {
        // The returned rule is discarded; the check exists to throw before the engine is touched.
        getRuleCheckAccess(unique_id);
        fRulesEngine.startRule(unique_id);
    }

    public void stopRule(String unique_id) throws NoSuchRuleException,
            RuleAccessException {
        getRuleCheckAccess(unique_id);
        fRulesEngine.stopRule(unique_id);
    }

    public void deleteRule(String unique_id) throws NoSuchRuleException,
            RuleAccessException {
        getRuleCheckAccess(unique_id);
        fRulesEngine.deleteRule(unique_id);
    }

    public void changeRuleTimingSpec(String unique_id, TimingSpec newSpec)
            throws NoSuchRuleException, RuleAccessException {
        getRuleCheckAccess(unique_id);
        fRulesEngine.changeRuleTimingSpec(unique_id, newSpec);
    }

    public void changeRuleActions(String unique_id, Action newActions)
            throws NoSuchRuleException, RuleAccessException {
        // Sets the actions on the fetched rule, then merges the caller's login credentials into
        // the rule's credential vector before telling the engine.
        Rule rule = getRuleCheckAccess(unique_id);
        rule.setActions(newActions);

        // Update any and all authentication credentials that have changed since
        // the
        // rules engine created the rule.  Do NOT change the system
        // authentication
        // object ...
        CMgrThread t = (CMgrThread) Thread.currentThread();
        // Unlike testConditions, this vector is used without a null check, so a CMgrThread with no
        // login credential vector is not handled here.
        Vector v = t.getLoginCredentialVector(); // those provided from caller
        Vector v1 = rule.getAuthenticationCredentials(); // those from existing
        // authentication

        for (int i = 0; i < v.size(); i++) {
            boolean addedAuth = false;
            // Matching is by exact runtime class, so a subclass counts as a different credential
            // type. Example: rule holds [A1, B1] and the caller passes [SystemAuthentication, B2,
            // C1]; the result is [A1, B2, C1].
            Class cl = v.elementAt(i).getClass();

            // don't add SystemAuthentication ...
            if (cl
                    .equals(systemAuthenticationClass == null ? (systemAuthenticationClass = classForName("com.syrerio.cmgr.common.system.SystemAuthentication"))
                            : systemAuthenticationClass))
                continue;

            // don't add duplicates ...
            for (int j = 0; j < v1.size(); j++) {
                Class cl1 = v1.elementAt(j).getClass();
                if (cl.equals(cl1)) {
                    // Removing and then inserting at the same index replaces the first credential
                    // of that class in place, keeping its position.
                    v1.removeElementAt(j);
                    v1.insertElementAt(v.elementAt(i), j);
                    addedAuth = true;
                    break;
                }
            }

            if (!addedAuth) {
                v1.addElement(v.elementAt(i));
            }
        }

        // The engine is notified only after the local credential merge has finished.
        fRulesEngine.changeRuleActions(unique_id, newActions);
    }

    /**
     * Binds the engine's context and every login credential of a CMgrThread caller to the given
     * rule, then evaluates its conditions; no access check applies, and a non-CMgrThread caller or
     * a null vector adds no credentials.
     */
    public boolean testConditions(Rule rule, Boolean makeLogEntry)
            throws CMgrException {
        rule.setContext(fRulesEngine.getRuleContext());

        // Add in the credentials that were passed in if there are any
        Thread thisThread = Thread.currentThread();
        if (thisThread instanceof CMgrThread) {
            Vector auths = ((CMgrThread) thisThread)
                    .getLoginCredentialVector();
            for (int i = 0; auths != null && i < auths.size(); i++) {
                rule.setAuthenticationCredentials((Authenticatable) auths
                        .elementAt(i));
            }
        }

        return rule.testConditions(makeLogEntry);
    }

    /**
     * Same context and credential binding as testConditions, but runs the rule's action test
     * instead.
     */
    public boolean testAction(Rule rule) throws CMgrException {
        rule.setContext(fRulesEngine.getRuleContext());

        // Add in the credentials that were passed in if there are any
        Thread thisThread = Thread.currentThread();
        if (thisThread instanceof CMgrThread) {
            Vector auths = ((CMgrThread) thisThread)
                    .getLoginCredentialVector();
            for (int i = 0; auths != null && i < auths.size(); i++) {
                rule.setAuthenticationCredentials((Authenticatable) auths
                        .elementAt(i));
            }
        }

        return rule.testActions();
    }

    public void setDebugging(String unique_id, Boolean debug)
            throws NoSuchRuleException, RuleAccessException {
        getRuleCheckAccess(unique_id);
        fRulesEngine.setDebugging(unique_id, debug);
    }

    public void setSeverity(String unique_id, Integer severity)
            throws NoSuchRuleException, RuleAccessException {
        getRuleCheckAccess(unique_id);
        fRulesEngine.setSeverity(unique_id, severity);
    }

    /**
     * Each null argument leaves that property unchanged; for example (id, null, null, 3, null)
     * changes only the severity. The name is set on the fetched rule directly, while timing,
     * severity and debugging go through the engine.
     */
    public void changeRuleInfo(String unique_id, String newName,
            TimingSpec newSpec, Integer severity, Boolean debug)
            throws NoSuchRuleException, RuleAccessException {
        Rule rule = getRuleCheckAccess(unique_id);

        if (newName != null)
            rule.setName(newName);

        if (newSpec != null)
            fRulesEngine.changeRuleTimingSpec(unique_id, newSpec);

        if (severity != null)
            fRulesEngine.setSeverity(unique_id, severity);

        if (debug != null)
            fRulesEngine.setDebugging(unique_id, debug);
    }

    /**
     * These logging switches go straight to the engine for all rules, with no per-rule access
     * check.
     */
    public void setLogRuleFiring(Boolean value) {
        fRulesEngine.setLogRuleFiring(value);
    }

    public void setLogConditionResults(Boolean value) {
        fRulesEngine.setLogConditionResults(value);
    }

    public void setLogConditions(Boolean value) {
        fRulesEngine.setLogConditions(value);
    }

    public void setLogActionFiring(Boolean value) {
        fRulesEngine.setLogActionFiring(value);
    }

    /**
     * A privileged user passes for any rule; otherwise the thread's user must equal the user in
     * the rule's system authentication. A SystemAuthenticationException from either user lookup is
     * reported as a RuleAccessException named after the rule.
     */
    private Rule getRuleCheckAccess(String unique_id) throws NoSuchRuleException,
            RuleAccessException {
        Rule rule = fRulesEngine.getRule(unique_id);
        boolean ok = false;

        SystemAuthentication thread_auth = getThreadAuthentication();

        try {
            // if this is a privileged user, then we let them see all rules
            // if not, then we must verify that the user matches that in the rule
            if (!thread_auth.getUser().isPrivileged()) {
                SystemAuthentication rule_auth = rule
                        .getSystemAuthentication();
                if (!thread_auth.getUser().equals(rule_auth.getUser()))
                    throw new RuleAccessException(rule.getName());
            }
            return rule;
        } catch (SystemAuthenticationException e) {
            throw new RuleAccessException(rule.getName());
        }
    }

    // Returns null if cannot be determined
    private SystemAuthentication getThreadAuthentication() {
        // The cast requires a CMgrThread; any exception from the lookup itself yields null.
        CMgrThread t = (CMgrThread) Thread.currentThread();
        try {
            return t.getSystemAuthentication();
        } catch (Exception e) {
            return null;
        }
    }

    // Cached Class object for SystemAuthentication
    static Class systemAuthenticationClass;

    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError; changeRuleActions uses it to fill
     * systemAuthenticationClass the first time it is needed and reuses the cached value
     * afterwards.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
