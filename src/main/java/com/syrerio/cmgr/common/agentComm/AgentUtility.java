package com.syrerio.cmgr.common.agentComm;

import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglMessageDialog;
import com.syrerio.cmgr.cgl.base.CglYesNoDialog;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.security.Authenticatable;
import com.syrerio.cmgr.common.security.AuthenticationException;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.manObj.agent.AgentManagedObject;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.rules.base.OneShotBuilder;
import com.syrerio.cmgr.rules.base.OneShotObject;
import com.syrerio.cmgr.rules.base.Rule;
import com.syrerio.cmgr.rules.base.RuleDownloadPackage;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * AgentUtility provides common methods for decreasing the amount of repetitive code
 * used in controller objects for performing CMAS-computer interactions.  It supports 
 * the storage of authentications, synchronizing on potentially long-running tasks, displaying
 * authentication dialogs, and reporting errors encountered during the method invocation.
 * 
 * @see AuthDialog
 */
public class AgentUtility {

    /**
     * Per-host authentication cache keyed by the host name string exactly as passed in;
     * LoadAuthentications uses InetAddress.getHostName(), so lookups only hit when callers use
     * that same form.
     */
    private static Hashtable auths = new Hashtable(20);
    private static SystemAuthentication globalAuth = null;
    
    /**
     * Serializes the whole lookup-and-prompt sequence, so two concurrent executions for one host
     * cannot both open an AuthDialog before either has cached a result.
     */
    private static Object loadAuthSync = new Object();
    
    private static final int WAIT_TIME = 2000; // Default wait time is two seconds
    /**
     * Maps host name to the time of the last operation started on it; ControlAccess uses the Date
     * object itself as a per-host lock.
     */
    private static Hashtable lastOps = new Hashtable(20);

    private static Vector listeners = new Vector(10,10);

    /**
     * Returns the SystemAuthentication associated with the hostName.  If no 
     * specific SystemAuthentication is associated with the host, it is regarded as
     * an unknown client and the global SystemAuthentication is returned, if one exists.
     * 
     * @return the SystemAuthentication that can access the hostName/address specified, or
     * a default value, if one exists, or null, if no cached authentication can.
     */
    public static SystemAuthentication GetAuth(String hostName) {
        // A host-specific entry always wins over the global authentication, even when the global
        // one is set.
        SystemAuthentication retVal = null;
        Object obj = auths.get(hostName);
        if (obj != null)
            retVal = (SystemAuthentication) obj;
        else
            retVal = globalAuth;
        return retVal;
    }

    /**
     * Associates a SystemAuthentication instance with a hostName/address.
     */
    public static void SetAuth(String hostName, SystemAuthentication auth) {
        auths.put(hostName, auth);
    }

    /**
     * Sets a SystemAuthentication instance that can be used in subsequent requests
     * for which no association between a hostName/address and SystemAuthentication
     * instance exists.
     */
    public static void SetGlobalAuth(SystemAuthentication auth) {
        globalAuth = auth;
    }

    /**
     * Removes the cached SystemAuthentication instance associated with the given
     * hostName/address.  Clients using the global authentication can not use this method to 
     * remove the global authentication.
     * 
     * @see ResetGlobalAuth
     */
    public static void ResetAuth(String hostName) {
        auths.remove(hostName);
    }

    /**
     * Removes the cached global SystemAuthentication instance.
     */
    public static void ResetGlobalAuth() {
        globalAuth = null;
    }

    /**
     * The structured method of execute a one-shot rule on a certain resource manager
     * method and providing a proper framework for handling the user inter-action.
     *  
     * @param myParent should be set to the parent frame that these dialogs should 
     *      associate themselves with; cannot be null
     * @return true if the method executed successfully.
     * @throws Exception if the host is unknown, no authentication could be
     *      obtained, or the invoked method failed.
     * @see Rule
     * @see CMgrException
     * @see OneShotObject
     */
    public static boolean OneShotExecution(CglFrame myParent,
            ManagedObject MOInstance, String hostName, String methodName,
            Object[] methodArgs, Class[] methodArgClasses, boolean debug) 
            throws Exception {
        Exception throwMe = null;
        boolean success = false;
        // Throws NullPointerException when myParent is null, before any host lookup happens.
        Vector ancestors = myParent.getParentList();
        String msgVal = null;

        String prefaceMsg = GeneratePreface(ancestors, MOInstance, 
                methodName, hostName);

        InetAddress hostAddr = null;
        try {
            // Name resolution happens before any credentials are loaded, so an unknown host never
            // prompts the user.
            hostAddr = InetAddress.getByName(hostName);
        }
        catch (UnknownHostException uhe) {
            HostUnknown(hostName);
            msgVal = ResourceFile.getString(ancestors, "unknownHostErr");
            CglMessageDialog.getErrorDialog(myParent,
                    prefaceMsg + msgVal);
            throw uhe;
        }
        OneShotObject oso = new OneShotObject();
        RuleDownloadPackage rdp = new RuleDownloadPackage(oso);
        rdp.addManagedObject(MOInstance);
        
        // A null result means the user cancelled the dialog; the bare IOException then becomes the
        // thrown exception and no error dialog is shown.
        SystemAuthentication sysAuth = LoadAuthentications
        		(myParent, hostAddr, rdp);
        
        if (sysAuth == null)
            throwMe = new IOException();
        
        // Each pass either ends the loop by nulling sysAuth, or, after an authentication failure
        // the user chose to retry, runs again with fresh credentials.
        while (sysAuth != null) {
            // If a successful synchronous execution occurred, loop will end

            String className = null;
            try {
                // May sleep up to WAIT_TIME milliseconds when the host was accessed recently.
                ControlAccess(hostName);
                OneShotBuilder.OneShotExecution(MOInstance, null, hostName,
                        methodName, methodArgs, methodArgClasses,
                        sysAuth, 
                        oso.getAuthenticationCredentials(), false);
                success = true;
                HostContacted(hostName);
                sysAuth = null;
            }
            catch (AuthenticationException ae) {
                HostContacted(hostName);
                sysAuth = HandleAuthErr(myParent, hostAddr,
                        rdp, prefaceMsg, ae);
                if (sysAuth == null) {
                    // Just to indicate that we can't recover
                    throwMe = new IOException();
                }
            } 
            catch (Exception e) {
                // Only a SocketException marks the host unreachable; any other failure still
                // proves the host answered.
                if (e instanceof SocketException)
                    HostNotContacted(hostName);
                else
                    HostContacted(hostName);

                // Stopping an agent can drop the connection before a reply arrives, so an
                // IOException from stopAgent on an agent object counts as success.
                if (MOInstance instanceof AgentManagedObject &&
                        methodName.equals("stopAgent") && 
                        e instanceof IOException) {
                    success = true;
                    sysAuth = null;
                }
                else {
                    throwMe = e;
                    msgVal = GetLocalizedMessage(e, ancestors);
                    sysAuth = null;
                }
            }

            // msgVal is only set in the general failure branch, which also ends the loop, so this
            // shows at most one dialog per call.
            if (msgVal != null) {
                CglMessageDialog.getErrorDialog(myParent,
                        prefaceMsg + msgVal);
            }
        }
        
        // Several catch branches set only throwMe, so the exception is rethrown after the loop
        // instead of from inside it.
        if (throwMe != null)
            throw throwMe;

        return success;
    }

    /**
     * The structured method of execute a one-shot rule on a certain resource manager
     * method and providing a proper framework for handling the user inter-action.
     *  
     * @param myParent should be set to the parent frame that these dialogs should 
     *      associate themselves with; cannot be null
     * @return the result returned by the invoked method.
     * @throws Exception if the host is unknown, no authentication could be
     *      obtained, or the invoked method failed.
     * @see Rule
     * @see CMgrException
     * @see OneShotObject
     */
    public static Object OneShotExecutionWithResult(CglFrame myParent,
            ManagedObject MOInstance, String hostName, String methodName,
            Object[] methodArgs, Class[] methodArgClasses, boolean debug) 
            throws Exception {
        Exception throwMe = null;
        Vector ancestors = myParent.getParentList();
        String msgVal = null;

        String prefaceMsg = GeneratePreface(ancestors, MOInstance, 
                methodName, hostName);

        InetAddress hostAddr = null;
        try {
            hostAddr = InetAddress.getByName(hostName);
        }
        catch (UnknownHostException uhe) {
            HostUnknown(hostName);
            msgVal = ResourceFile.getString(ancestors, "unknownHostErr");
            CglMessageDialog.getErrorDialog(myParent,
                    prefaceMsg + msgVal);
            throw uhe;
        }
        OneShotObject oso = new OneShotObject();
        RuleDownloadPackage rdp = new RuleDownloadPackage(oso);
        rdp.addManagedObject(MOInstance);
        
        SystemAuthentication sysAuth = LoadAuthentications
        		(myParent, hostAddr, rdp);
        
        if (sysAuth == null)
            throwMe = new IOException();
        
        Object result = null;
        
        while (sysAuth != null) {
            // If a successful synchronous execution occurred, loop will end

            String className = null;
            try {
                ControlAccess(hostName);
                // Unlike OneShotExecution, the debug flag is passed through here, and stopAgent
                // gets no IOException exemption.
                result = OneShotBuilder.OneShotExecutionWithResult(
	                MOInstance, null, hostName, methodName, methodArgs, 
	                methodArgClasses, sysAuth, 
	                oso.getAuthenticationCredentials(), debug);
                HostContacted(hostName);
                sysAuth = null;
            }
            catch (AuthenticationException ae) {
                HostContacted(hostName);
                sysAuth = HandleAuthErr(myParent, hostAddr, rdp, prefaceMsg, ae);
                if (sysAuth == null) {
                    // Just to indicate that we can't recover
                    throwMe = new IOException();
                }
            } 
            catch (Exception e) {
                if (e instanceof SocketException)
                    HostNotContacted(hostName);
                else
                    HostContacted(hostName);

                throwMe = e;
                msgVal = GetLocalizedMessage(e, ancestors);
                sysAuth = null;
            }

            if (msgVal != null) {
                CglMessageDialog.getErrorDialog(myParent,
                        prefaceMsg + msgVal);
            }
        }
        
        if (throwMe != null)
            throw throwMe;

        return result;
    }

    /**
     * Obtains the necessary authentication by checking the cache using the hostName
     * parameter or the managed objects contained in the package specified.  If an
     * Authentication cannot be obtained from the cache, then the AuthDialog
     * presented to user.
     * <p>
     * If the rdp is non-null, then the Rule object is updated with all
     * authentication credentials obtained from this method.
     * 
     * @param myParent The parent frame for the dialog
     * @param hostAddr The host to obtain info for
     * @param rdp The package that the rule downloads.
     * 
     * @return The SystemAuthentication for the machine.
     * 
     * @see RuleDownloadPackage
     * @see SystemAuthentication
     */
    public static SystemAuthentication LoadAuthentications(CglFrame myParent,
    		InetAddress hostAddr, RuleDownloadPackage rdp) {
        SystemAuthentication sysAuth = null;
        // The entire method, including the modal dialog, runs under loadAuthSync, so other callers
        // block until the user answers.
        synchronized(loadAuthSync) {
            Vector authentications = new Vector();
            Vector neededMOs = new Vector();
            boolean needsSys = true;
            String hostName = hostAddr.getHostName();
            sysAuth = GetAuth(hostName);
            if (sysAuth != null) {
                authentications.addElement(sysAuth);
                needsSys = false;
            }
            
            if (rdp != null) {
                Enumeration mos = rdp.getManagedObjects();
                while (mos.hasMoreElements()) {
                    Object obj = mos.nextElement();
                    // Non-ManagedObject entries in the package are skipped instead of causing a
                    // ClassCastException.
                    if (!(obj instanceof ManagedObject))
                        continue;
                    
                    ManagedObject mo = (ManagedObject) obj;
                    Authenticatable auth = AuthDialog.
                        GetAuthenticatable(hostName, mo);
                    if (auth != null) {
                        // Duplicates are dropped using equals, so two objects sharing one
                        // credential add it only once.
                        if (!authentications.contains(auth))
                            authentications.addElement(auth);
                    }
                    else {
                        neededMOs.addElement(mo);
                    }
                }
            }
            
            // The dialog opens only for what the cache could not supply; when everything is
            // cached, no UI appears at all.
            if (needsSys || neededMOs.size() > 0) {
                AuthDialog ad = new AuthDialog(myParent,
                        hostName, neededMOs, needsSys);
                Vector v = ad.getAuths();
                if (v == null) {
                    // Cancelling returns null even when a system authentication was already
                    // cached, and the rule is left unchanged.
                    return null;
                }
                for (int i = 0; i < v.size(); i++) {
                    authentications.addElement(v.elementAt(i));
                    // The first SystemAuthentication from the dialog sets sysAuth; later ones only
                    // overwrite it and are still added to the list.
                    if (needsSys && v.elementAt(i) instanceof
                            SystemAuthentication) {
                        sysAuth = (SystemAuthentication) v.elementAt(i);
                    }
                }
            }
            
            // Credentials are pushed onto the rule only when the whole lookup succeeds; an early
            // null return leaves the rule as it was.
            if (rdp != null) {
                Rule rule = rdp.getRule();
                for (int i = 0; i < authentications.size(); i++) {
                    rule.setAuthenticationCredentials((Authenticatable)
                            authentications.elementAt(i));
                }
            }
        }
        
        return sysAuth;
    }
    
    /**
     * Adds the specified HostStateListener instance to the 
     * overall list of listeners for any AgentUtility instance.  
     * If the listener already exists, no action is taken.
     */
    public static void AddHostStateListener(HostStateListener l) {
        // Listeners are not stored twice, so each one is notified once per event.
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    /**
     * Removes the specified HostStateListener instance from the 
     * overall list of listeners for any AgentUtility instance.
     */
    public static void RemoveHostStateListener(HostStateListener l) {
        listeners.removeElement(l);
    }
    
    /**
     * Handles an Authentication error by displaying the error and 
     * allowing the user to update the credentials needed.
     * <p>
     * If the rdp is non-null, then the Rule object is updated with all
     * authentication credentials obtained from this method.
     * 
     * @return The SystemAuthentication for the machine.
     */
    protected static SystemAuthentication HandleAuthErr(CglFrame myParent, 
    		InetAddress hostAddr, RuleDownloadPackage rdp, 
    		String prefaceMsg, AuthenticationException ae) {
        SystemAuthentication sysAuth = null;
        String hostName = hostAddr.getHostName();
        boolean needsSys = false;
        Class authClass = ae.getAuthenticatableClass();
        Vector ancestors = myParent.getParentList();
        // systemAuthenticationClass is loaded lazily on first use, then cached for later calls.
        if (authClass.equals(systemAuthenticationClass == null ? (systemAuthenticationClass = loadClass("com.syrerio.cmgr.common.system.SystemAuthentication")) : systemAuthenticationClass)) {
            // If an authentication exception occurred for a system
            // authentication, then get rid of the auth and retry
            auths.remove(hostName);
            needsSys = true;
            authClass = systemAuthenticationClass == null ? (systemAuthenticationClass = loadClass("com.syrerio.cmgr.common.system.SystemAuthentication")) : systemAuthenticationClass;
        }
        else {
            // For a non-system failure the cached system credential is still valid and is returned
            // unchanged if the retry succeeds.
            sysAuth = GetAuth(hostName);
        }

        AuthenticationCustomizer editorCust = null;
        Vector modifiedAuths = new Vector();
        Vector neededMOs = new Vector();
        // A system failure skips the editor search; the system tab is built by AuthDialog itself.
        if (!needsSys && rdp != null) {
            AuthenticationCustomizer[] authEditors = AuthDialog.
                    GetEditors();
            for (int i = 0; i < authEditors.length; i++) {
                Class myClass = authEditors[i].getAuthenticatableClass();
                if (myClass.equals(authClass)) {
                    editorCust = authEditors[i];
                    break;
                }
            }
        }
        
        String msgVal = GetLocalizedMessage(ae, ancestors);
        // With no customizer for the failing credential class, nothing can be re-entered, so the
        // error is shown and the caller stops retrying.
        if (!needsSys && editorCust == null) {
            CglMessageDialog.getErrorDialog(myParent,
                prefaceMsg + msgVal);
            return null;
        }

        String title = ResourceFile.getString(ancestors, "invalidCredsTitle");
        msgVal = msgVal + "\n\n" + ResourceFile.getParameterizedString(ancestors, "tryCredsAgainQuest", hostName, "tryCredsAgainQuest %s");
        int response = CglYesNoDialog.getSimpleYesNo(myParent, title, msgVal);
        if (response == CglYesNoDialog.NO_TO_ONE) {
            return null;
        }

        if (!needsSys) {
	        Enumeration mos = rdp.getManagedObjects();
	        while (mos.hasMoreElements()) {
	            Object obj = mos.nextElement();
	            if (!(obj instanceof ManagedObject))
	                continue;
	
	            ManagedObject mo = (ManagedObject) obj;
	            // editorCust is non-null here, because the earlier check returned whenever
	            // needsSys was false and no editor matched.
	            if (editorCust.isSupported(mo)) {
	                // Only objects this customizer supports are reset and asked for again; other
	                // credentials on the rule are kept.
	                editorCust.resetAuthenticatable(hostName, mo);
	                neededMOs.addElement(mo);
	            }
	        }
        }
        
        // When no supported object was found, no dialog opens and the old sysAuth is returned, so
        // the caller retries with the same credentials.
        if (needsSys || neededMOs.size() > 0) {
            AuthDialog ad = new AuthDialog(myParent,
                    hostName, neededMOs, needsSys);
            Vector v = ad.getAuths();
            if (v == null) {
                return null;
            }
            if (needsSys) {
	            for (int i = 0; i < v.size(); i++) {
	                // Return only the first, even if multiple were returned
	                if (v.elementAt(i) instanceof
	                    SystemAuthentication && sysAuth == null) {
	            	    sysAuth = (SystemAuthentication) v.elementAt(i);
	                }
	            }
            }

            if (rdp != null && v.size() >= 1) {
         	   Rule rule = rdp.getRule();
            
            	   // Remove old auth of this class for this MO
            	   Vector oldAuths = rule.getAuthenticationCredentials();
            	   // Iterates backwards so removing an element does not shift entries still to be
            	   // checked. Old credentials of the failed class are removed before the new ones
            	   // are added, so the rule never holds both.
            	   for (int i = oldAuths.size() - 1; i >=0; i--) {
            		   if (authClass.equals(oldAuths.elementAt(i).getClass()))
                			oldAuths.removeElementAt(i);
            	   }
            	   
            	   for (int i = 0; i < v.size(); i++) {
	                rule.setAuthenticationCredentials(
	                    (Authenticatable) v.elementAt(i));
	                // Return only the first, even if multiple were returned
	                if (v.elementAt(i) instanceof
	                    SystemAuthentication && sysAuth == null) {
	                    sysAuth = (SystemAuthentication) v.elementAt(i);
	                }
		        }
            }
            else
            	   return sysAuth;
        }
        else
        	   return sysAuth;
        
        return sysAuth;
    }

    /**
     * IOException subclasses are tested after UnknownHostException and InvalidClassException, so
     * those two get their specific message instead of the generic connection error.
     */
    protected static String GetLocalizedMessage(Exception e, Vector ancestors) {
        String errMsg = null;

        if (e instanceof UnknownHostException) {
            errMsg = ResourceFile.getString(ancestors, "unknownHostErr");
        }
        else if (e instanceof InvalidClassException) {
            errMsg = ResourceFile.getString(ancestors, "invalidClassErr");
        }
        else if (e instanceof IOException) {
            errMsg = ResourceFile.getString(ancestors, "connectErr");
            String localMsg = e.getLocalizedMessage();
            if (localMsg == null)
                localMsg = e.toString();
            errMsg += "\n" + localMsg;
        }
        else if (!(e instanceof CMgrException)) {
            errMsg = ResourceFile.getString(ancestors, "generalErr");
            String localMsg = e.getLocalizedMessage();
            if (localMsg == null)
                localMsg = e.toString();
            errMsg += "\n" + localMsg;
        }

        if (errMsg != null)
            return errMsg;

        // Only a CMgrException reaches this line; it supplies its own localized text.
        return ((CMgrException) e).getLocalizedMessage();
    }

    protected static String GeneratePreface(Vector ancestors,
    		ManagedObject MOInstance, String methodName, String hostName) {
        // The ancestor list is cloned so the caller's vector is not extended with keys.
        Vector keyList = (Vector) ancestors.clone();
        String errorKey = MOInstance.getClass().getName();
        // Each package and class name segment becomes a lookup key. Example: a.b.C adds a, b and
        // C, and the package directory a/b is read for Messages.res.
        StringTokenizer st = new StringTokenizer(errorKey, ".");
        while (st.hasMoreTokens())
            keyList.addElement(st.nextToken());
        int indx = errorKey.lastIndexOf(".");
        if (indx >= 0)
            errorKey = errorKey.substring(0, indx);
        String moduleDir = errorKey.replace('.', File.separatorChar);
        try {
            ResourceFile.readFile(moduleDir, "Messages.res");
        }
        catch (Exception e) { }
        keyList.addElement(methodName);
        String methodErr = methodName + "Err";
        String prefaceMsg = ResourceFile.getParameterizedString(keyList,
                "prefaceMsg", hostName, methodErr + " %s") + "\n\n";
        return prefaceMsg;
    }

    /**
     * Spaces out calls to one host: a second call within 2000 ms of the previous one sleeps for
     * the rest of that window. Example: 500 ms after the last call, it sleeps 1500 ms.
     */
    protected static void ControlAccess(String hostName) {
        Date syncDate = null;
        synchronized(lastOps) {
            if (lastOps.containsKey(hostName)) {
                syncDate = (Date) lastOps.get(hostName);
            }
            else {
                // We're okay to access here
                lastOps.put(hostName, new Date());
            }
        }
        if (syncDate != null) {
            // Locking on the per-host Date lets callers for one host queue up, while callers for
            // other hosts go ahead.
            synchronized(syncDate) {
                Date now = new Date();
                long timeDiff = now.getTime() - syncDate.getTime();
                if (timeDiff < WAIT_TIME) {
                    try {
                        Thread.sleep(WAIT_TIME - timeDiff);
                    }
                    catch (InterruptedException ie) { }
                }
                // The stamp is set to the time this call goes, after any sleep, so the next
                // caller's wait is measured from there.
                syncDate.setTime(new Date().getTime());
            }
        }
    }    

    /**
     * Marks the specified host as an endpoint that has communicated
     * successfully with the CMAS.  Listeners are notified of the status
     * change for the given host.
     */
    public static void HostContacted(String hostName) {
        HostDialog.AddHost(hostName);
        for (int i = 0; i < listeners.size(); i++) {
            ((HostStateListener) listeners.elementAt(i)).
                hostContacted(hostName);
        }
    }

    /**
     * Marks the specified host as an endpoint that can not communicate
     * with the CMAS.  Listeners are notified of the status
     * change for the given host.
     */
    public static void HostNotContacted(String hostName) {
        HostDialog.RemoveHost(hostName);
        for (int i = 0; i < listeners.size(); i++) {
            ((HostStateListener) listeners.elementAt(i)).
                hostNotContacted(hostName);
        }
    }

    /**
     * Marks the specified host as an endpoint that is not known by
     * the CMAS.  Listeners are notified of the status
     * change for the given host.
     */
    public static void HostUnknown(String hostName) {
        HostDialog.RemoveHost(hostName);
        for (int i = 0; i < listeners.size(); i++) {
            ((HostStateListener) listeners.elementAt(i)).
                hostUnknown(hostName);
        }
    }
    
    static Class systemAuthenticationClass;
    static Class agentUtilityClass;
    
    static Class loadClass(String className){
      try {
        return Class.forName(className);
      } 
      catch (ClassNotFoundException cnfe) {
        throw new NoClassDefFoundError(cnfe.getMessage());
      }
    }

    static {
        try {
                  ResourceFile.readFile(agentUtilityClass == null ? (agentUtilityClass = loadClass("com.syrerio.cmgr.common.agentComm.AgentUtility")) : agentUtilityClass);
              }
        catch(Exception e) {
              }
    }
    
    protected AgentUtility() { }
}
