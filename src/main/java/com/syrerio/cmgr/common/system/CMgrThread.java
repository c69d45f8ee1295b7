package com.syrerio.cmgr.common.system;

import com.syrerio.cmgr.common.security.Authenticatable;
import com.syrerio.cmgr.common.security.AuthenticationException;
import com.syrerio.cmgr.common.security.NullAuthenticationException;
import com.syrerio.cmgr.manObj.base.CMgrException;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <tt>CMgrThread</tt> is an extension of <tt>Thread</tt> that is used
 * by the Configuration Manager Agent infrastructure.
 * <p>
 * This class is <i>not thread-safe</i>; it associates a set of login
 * credentials with each thread.
 *
 **/
public class CMgrThread extends Thread {

    /**
     * Never assigned or read in this class.
     */
    protected static Vector ancestors = null;

    private Vector credVector = null;
    private SystemAuthentication sa = null;
    private boolean initialized = false;

    private Dictionary ruleNamespace = null;

    private static int threadInitNumber;

    /**
     * Synchronized so that concurrent unnamed threads get distinct numbers.
     */
    private static synchronized int nextThreadNum() {
        return threadInitNumber++;
    }

    /**
     * A thread without credentials is not allowed; always throws.
     **/

    protected CMgrThread() throws CMgrException {
        // Always throws, so every subclass must call a constructor that takes credentials.
        throw new CMgrException("", "Can't instantiate a null CMgrThread");
    }

    /**
     * Instantiate a CMgrThread with the associated <tt>Authentication</tt>
     * objects. This will call <tt>authenticate()</tt>, and
     * throw an <tt>AuthenticationException</tt> if it fails
     *
     * @param creds Vector containing the associated authentications
     * @param group the ThreadGroup of which this thread wants to be a member
     * @param target the <tt>Runnable</tt> object for this thread
     * @param name the name of the thread for identification
     **/
    public CMgrThread(Vector creds, ThreadGroup group, Runnable target, String name) throws CMgrException {
        super(group, target, name);
        // The check runs after super() has already created the Thread; a null target is rejected
        // only afterwards.
        if (target == null) {
            throw new CMgrException("", "Runnable param can not be null");
        }
        if (creds == null) {
            throw new CMgrException("", "No credentials specified.");
        }
        credVector = creds;
        init();
    }

    /**
     * Instantiate a CMgrThread with the associated <tt>Authentication</tt>
     * objects. This will call <tt>authenticate()</tt>, and
     * throw an <tt>AuthenticationException</tt> if it fails.
     *
     * @param creds Vector containing the associated authentications
     * @param group the ThreadGroup of which this thread wants to be a member
     * @param target the <tt>Runnable</tt> object for this thread
     **/
    public CMgrThread(Vector creds, ThreadGroup group, Runnable target) throws CMgrException {
        // The delegated constructor has already checked creds and run init(), so the lines below
        // repeat the lookup and authentication a second time.
        this(creds, group, target, "CMgrThread-" + nextThreadNum());
        if (creds == null) {
            throw new CMgrException("", "No credentials specified.");
        }
        credVector = creds;
        init();
    }

    /**
     * Instantiate a CMgrThread with the associated <tt>Authentication</tt>
     * objects. This will call <tt>authenticate()</tt>, and
     * throw an <tt>AuthenticationException</tt> if it fails.
     *
     * @param creds Vector containing the associated authentications
     * @param target the <tt>Runnable</tt> object for this thread
     **/
    public CMgrThread(Vector creds, Runnable target) throws CMgrException {
        // A null group is passed to the four-argument constructor; Thread then uses its default
        // group.
        this(creds, null, target);
    }

    /**
     * Instantiate a CMgrThread with the associated <tt>Authentication</tt>
     * objects. This will call <tt>authenticate()</tt>, and
     * throw an <tt>AuthenticationException</tt> if it fails.
     *
     * @param creds Vector containing the associated authentications
     * @param name the name of the thread for identification
     **/
    public CMgrThread(Vector creds, String name) throws CMgrException {
        super(name);
        if (creds == null) {
            throw new CMgrException("", "No credentials specified.");
        }
        credVector = creds;
        init();
    }

    /**
     * Method used to fetch the login credential vector
     * associated with the <tt>CMgrThread</tt> object.
     *
     * @return the vector of login credentials of the
     * <tt>CMgrThread</tt> object.
     **/
    public Vector getLoginCredentialVector() {
        return credVector;
    }

    /**
     * Will return the current <tt>SystemAuthentication</tt> object
     * associated with the current thread.
     *
     * @exception AuthenticationException if the authentication fails
     **/
    public SystemAuthentication getSystemAuthentication() throws AuthenticationException {
        // sa is null here only when the credentials hold no SystemAuthentication, and then the
        // search finds none again; the null is returned.
        if (sa == null) {
            findSystemAuthentication();
            authenticate();
        }
        return sa;
    }

    /**
     * Searches the credential <tt>Vector</tt>
     * for <i>SystemAuthentication</i> and stores it privately.
     **/
    private final void findSystemAuthentication() {
        Enumeration e = null;
        if (credVector != null && (e = credVector.elements()) != null) {
            Object obj = null;
            while (e.hasMoreElements()) {
                obj = e.nextElement();
                // Only the first SystemAuthentication in the vector is used.
                if (obj instanceof SystemAuthentication) {
                    sa = (SystemAuthentication) obj;
                    break;
                }
            }
        }
    }

    /**
     * Private method used to call authenticate on the <i>SystemAuthentication</i>
     * if it has not been authenticated yet.
     *
     * @exception AuthenticationException If the authentication fails
     **/
    private final void authenticate() throws AuthenticationException {
        if (sa != null) {
            // Authenticates only while the state is AUTHENTICATION_NOT_ATTEMPTED, so an already
            // authenticated credential is not authenticated again.
            if (sa.getAuthenticationState() == Authenticatable.AUTHENTICATION_NOT_ATTEMPTED) {
                sa.authenticateUser();
            }
        }
    }

    /**
     * Returns a user object associated with the current thread
     * <p>
     * In order to successfully set and return a CMgrUser, the
     * collection of credential objects must contain a <tt>SystemAuthentication</tt>.
     * <p>
     * If this is not the case, a <tt>NullAuthenticationException</tt> will be thrown
     *
     * @return The CMgrUser object associated with the authentication credential
     *         data for the current thread
     * @exception AuthenticationException If the authentication fails
     **/
    public final CMgrUser getUser() throws AuthenticationException {
        // Throws when the credentials had no SystemAuthentication, even though the thread was
        // built successfully.
        if (sa == null) {
            throw new NullAuthenticationException();
        }
        return sa.getUser();
    }

    /**
     * Will return true or false base on str query about the priv
     * status of the user associated with the <tt>CMgrThread</tt>.
     *
     * @return true or false base on priv status of the associated user
     * @exception AuthenticationException If the authentication fails
     **/
    public final boolean isPrivileged() throws AuthenticationException {
        return getUser().isPrivileged();
    }

    /**
     * Method used to ascertain if a <tt>CMgrThread</tt> object
     * was initialized as a system thread by the agent.
     * <u><b>Warning: </u></b> Use of this method requires the
     * thread's single agent credential to successfully authenticate.
     *
     * @return true if the constructor passed in <tt>AgentAuthenticatable</tt>.
     **/

    public final boolean isSystemThread() {
        Enumeration e = null;
        // A system thread must carry exactly one credential, and that credential must be both
        // AgentAuthenticatable and Authenticatable.
        if (credVector == null || credVector.isEmpty() ||
                credVector.size() != 1 || (e = credVector.elements()) == null) {
            return false;
        }
        Object obj = null;
        try {
            while (e.hasMoreElements()) {
                if (((obj = e.nextElement()) instanceof AgentAuthenticatable) &&
                        (obj instanceof Authenticatable)) {
                    // The result is whatever authenticateUser returns, and it is recomputed on
                    // every call.
                    return ((Authenticatable) obj).authenticateUser();
                }
            }
        } catch (AuthenticationException ae) {
        }
        return false;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * Actual constructor tasks...
     **/
    private final void init() throws AuthenticationException {
        findSystemAuthentication();
        authenticate();
        // An authentication failure throws before this flag is set, so the constructor fails and
        // no half-built thread is returned.
        initialized = true;
    }

    /**
     * Return the helper namespace dictionary for this thread.
     *
     * @return Dictionary containing namespace helper resolutions
     **/
    public Dictionary getRuleNamespace() {
        return ruleNamespace;
    }

    /**
     * Set the helper namespace dictionary for this thread.
     *
     * @param dict Dictionary containing namespace helper resolutions
     **/
    public void setRuleNamespace(Dictionary dict) {
        ruleNamespace = dict;
    }

    /**
     * An empty final finalize that subclasses cannot override.
     */
    protected final void finalize() {
    }
}
