package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.manObj.base.ConfigContext;
import com.syrerio.cmgr.manObj.base.ManagedObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Test helper (not a test): calls a DCE managed object method in process the way the agent's
 * rule thread does: in a CMgrThread carrying the caller's credentials (here the DCE login of the
 * cell's admin, a DceAuthentication) and the rule namespace a one-shot rule binds, after initMO.
 * The DCE cell is the stand-in's shared cell file; the cell admin's password is the stand-in's
 * setting JDCE_ADMIN_PASSWORD (default -dce-).
 */
public final class DceCall {

    public static final String ADMIN = "cell_admin";

    private DceCall() {
    }

    /**
     * The JDCE_ADMIN_PASSWORD environment variable overrides the default.
     */
    public static String adminPassword() {
        String p = System.getenv("JDCE_ADMIN_PASSWORD");
        return p != null ? p : "-dce-";
    }

    /**
     * A managed object in its configuration context, so its setters take effect.
     */
    public static ManagedObject configure(ManagedObject mo) {
        mo.setContext(new ConfigContext());
        return mo;
    }

    public static Object call(ManagedObject mo, String method, Object[] args) throws Throwable {
        return call(new DceAuthentication(ADMIN, adminPassword()), mo, method, args);
    }

    public static Object call(DceAuthentication auth, final ManagedObject mo, final String method,
                              final Object[] args) throws Throwable {
        final Vector creds = new Vector();
        creds.addElement(auth);
        // result[0] holds the return value and result[1] the failure, because both must cross from
        // the rule thread back to the caller.
        final Object[] result = new Object[2];
        // Authenticates on the calling thread before the rule thread starts.
        auth.authenticateUser();
        CMgrThread t = new CMgrThread(creds, new Runnable() {
            public void run() {
                try {
                    // These are the keys a one-shot rule binds; the managed objects read them from
                    // the thread.
                    Hashtable rn = new Hashtable();
                    rn.put("RuleId", "dce-test");
                    rn.put("RuleSeverity", new Integer(0));
                    rn.put("ConditionKeys", new Vector());
                    rn.put("ConditionResults", new Hashtable());
                    rn.put("ActionResults", new Vector());
                    ((CMgrThread) Thread.currentThread()).setRuleNamespace(rn);
                    mo.initMO();
                    Method[] ms = mo.getClass().getMethods();
                    Method m = null;
                    // Matches by name and argument count only; args must not be null, and among
                    // same-count overloads the last one found is used.
                    for (int i = 0; i < ms.length; i++) {
                        if (ms[i].getName().equals(method)
                            && ms[i].getParameterTypes().length == args.length) {
                            m = ms[i];
                        }
                    }
                    // If no method matches, m is null and the resulting NullPointerException is
                    // rethrown to the caller.
                    result[0] = m.invoke(mo, args);
                } catch (InvocationTargetException e) {
                    // Rethrows the method's own exception rather than the reflection wrapper.
                    result[1] = e.getCause();
                } catch (Throwable e) {
                    result[1] = e;
                }
            }
        });
        t.start();
        // If the call takes longer than 60 s, neither slot is set and null is returned.
        t.join(60000);
        if (result[1] != null) {
            throw (Throwable) result[1];
        }
        return result[0];
    }
}
