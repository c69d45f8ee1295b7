/*
 * Runs shell commands on behalf of the calling CMgrThread and reports or checks their results, for
 * the DCE managed objects that extend it. Each executeCmd variant starts a CMgrCommandThread with
 * the caller's login credentials, writes one password line to its input, marks input done,
 * registers the thread in activeThreads and waits up to TIMEOUT for it. shutdown interrupts every
 * thread still registered, while the finally blocks unregister each thread and zero its password
 * bytes. getJNI refuses Windows, returns null when DCE is not installed and otherwise names two
 * jar files.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.common.security.NullAuthenticationException;
import com.syrerio.cmgr.common.security.SystemAuthErrorType;
import com.syrerio.cmgr.common.security.SystemAuthorizationException;
import com.syrerio.cmgr.common.system.CMgrCommandThread;
import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.common.system.OS;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.JNIInfo;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.PlatformNotSupportedException;
import com.syrerio.cmgr.manObj.base.UninitializedManagedObjectException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Vector;

public abstract class DceExecutionManagedObject extends ManagedObject
    implements DceSnmpOID
{

    private static final long serialVersionUID = -1526880696394363247L;
    private static int TIMEOUT = 1200000; // Wait 20 minutes for completion
    /**
     * Command threads currently being waited on, shared by the executeCmd calls and shutdown and
     * replaced by getJNI.
     */
    private transient Vector activeThreads = new Vector();

    public DceExecutionManagedObject() { }

    public String getName() throws UninitializedManagedObjectException
    { return ""; }

    public Enumeration requiredProperties()
    { return null; }

    public Enumeration configurationProperties()
    { return null; }  // We have none

    public boolean hasJNI()
    { return true; }

    /**
       This also acts as a sanity check since we return null if
       DCE is not installed here (so it can't be downloaded).
     */
    public Vector getJNI()
        throws PlatformNotSupportedException
    {
	// activeThreads is transient, so a deserialized instance would hold null here; replacing it
	// first gives later executeCmd and shutdown calls a list to use.
	activeThreads = new Vector();

	if (OS.isWin32())
	    throw new PlatformNotSupportedException
		(this.getClass(), "execNotSupport", "Operation not supported on %0");

	if ( !DceConfigureState.IsInstalled()) return null;

	Vector v = new Vector(2);
        String prefaceStr = DceType.GetDcePreface();
	v.addElement(new JNIInfo(prefaceStr + "jdcelib.jar",
				 Versions.DCE_MO_VERSION));
	v.addElement(new JNIInfo(prefaceStr + "dce_scripts.jar",
				 Versions.DCE_MO_VERSION));
	return v;
    }

    public synchronized void saveToAscii(OutputStream os)
	throws IOException
    {}
    public synchronized void restoreFromAscii(InputStream is)
	throws IOException
    {}

    /** shutdown requested */
    public synchronized void shutdown()
    {
	// Kill my children!
	for (int i = activeThreads.size()-1; i >= 0; --i)
	{
	    // Only threads whose password was already sent are in the list, so a thread still starting
	    // up is not interrupted.
	    Thread cct = (Thread)activeThreads.elementAt(i);
	    cct.interrupt();
	}
    }
    
    public int[] getEnterpriseOID()
    { return DCE_SNMP_OID; }

    //  Execute a command, use user to authenticate
    public DceResult executeCmd(String cmd, byte[] passwd)
	throws CMgrException
    {
	DceResult result = new DceResult();

	// Get calling thread credentials
	Thread myThread = Thread.currentThread();
	// Credentials come from the calling thread, so a caller that is not a CMgrThread gets
	// NullDceAuthException before any command thread exists.
	if ( !(myThread instanceof CMgrThread) )
	    throw new NullDceAuthException();

	Vector creds = ((CMgrThread)myThread).getLoginCredentialVector();

	CMgrCommandThread cct = new CMgrCommandThread(creds, "DceThrd", cmd);
	// passwdSent records whether ioDone already ran in the try block, so the finally block calls
	// it exactly once whether or not sendPasswd fails.
	boolean passwdSent = false;

	try {
	    cct.start();
	    sendPasswd(cct.getOutputStream(), passwd);
	    passwdSent = true; cct.ioDone();
	    // The thread is registered only after its input is closed, so shutdown can interrupt it
	    // during the wait below.
	    activeThreads.addElement(cct);
	    // Waits at most TIMEOUT milliseconds, then the output, error text and exit status are
	    // copied into result.
	    cct.join(TIMEOUT);
	    result.setOutput(cct.getCommandOutput());
	    result.setErrorString(cct.getErrorOutput());
	    result.setExitValue(cct.getExitStatus());
	}
	catch (InterruptedException ie)
	{
	    // If the waiting thread is interrupted, a still-running command is stopped and the call
	    // reports dceCommandTimeout.
	    if (cct.isAlive()) cct.stop();
	    throw new DceCMgrException("dceCommandTimeout", cmd, "Could not complete command %0");
	}
	finally {
	    if (!passwdSent) cct.ioDone();  // Must do this when exception
	    activeThreads.removeElement(cct);
	    // The caller's password array is zeroed on every path, so its contents are gone after this
	    // call.
	    clearPasswd(passwd);
	}

	return result;
    }

    //  Execute a command
    public DceResult executeCmd(String cmd)
	throws CMgrException
    {
        // Commands that need no password still get a line on their input, and these placeholder
        // bytes are zeroed afterwards like a real password.
        String tmp = new String("null\n");
        byte[] passwd = tmp.getBytes();
	return executeCmd(cmd, passwd);
    }

    protected String getCellAdmin() throws CMgrException
    {
	return DceUtil.GetThreadDceAuth().getUserName();
    }

    /**
     * getBytes makes a new array, which executeCmd zeroes once the command ends.
     */
    protected byte[] getPasswd() throws CMgrException
    { return DceUtil.GetThreadDceAuth().getPassword().getBytes(); }

    /**
     * Overwrites each byte with zero in place; an empty array is left unchanged.
     */
    protected void clearPasswd(byte[] passwd)
    {
	// Remove passwd from memory!
	for (int i = 0; i < passwd.length; ++i)
	    passwd[i] = 0;
    }

    protected void isPrivileged() throws CMgrException
    {
	// Get calling thread credentials
	Thread myThread = Thread.currentThread();
	if ( !(myThread instanceof CMgrThread) )
	    throw new NullAuthenticationException(); // Should never happen
	
	CMgrThread t = (CMgrThread)myThread;
	// A caller without privilege is refused with its user name and DENIED_ERROR.
	if ( !t.isPrivileged() )
	{
	    // The user (get from thread) needs privilege!!
	    throw new SystemAuthorizationException(t.getUser().getName(), SystemAuthErrorType.DENIED_ERROR);
	}
    }

    //  Execute a command, caller specifies if needs privilege, caller
    //  specifies if needs implicit username/password from thread
    protected void executeCmd(String cmd, boolean mustBePriv, boolean usePass)
	throws CMgrException
    {
	// The privilege check runs before the password is fetched or any thread is started.
	if (mustBePriv) isPrivileged();

        byte[] passwd = null;
	if (usePass)
          passwd = getPasswd();
        else
          passwd = new String("null\n").getBytes();

	// Get calling thread credentials
	Thread myThread = Thread.currentThread();
	if ( !(myThread instanceof CMgrThread) )
	    throw new NullDceAuthException();

	Vector creds = ((CMgrThread)myThread).getLoginCredentialVector();

	CMgrCommandThread cct = new CMgrCommandThread(creds, "DceThrd", cmd);
	boolean passwdSent = false;

	try {
	    cct.start();
	    sendPasswd(cct.getOutputStream(), passwd);
	    passwdSent = true; cct.ioDone();
	    activeThreads.addElement(cct);
	    cct.join(TIMEOUT);
	    // Unlike the public variant, this returns nothing and turns a nonzero exit status into a
	    // DceCMgrException carrying the command's error output.
	    if (cct.getExitStatus() != 0)
		throw new DceCMgrException
		    ("dceExecError", cct.getErrorOutput(),
		     "Error executing DCE scripts:\n%0");
	}
	catch (InterruptedException ie)
	{
	    if (cct.isAlive()) cct.stop();
	    throw new DceCMgrException
		("dceCommandTimeout", cmd, "Could not complete command:\n%s");
	}
	finally {
	    if (!passwdSent) cct.ioDone();  // Must do this when exception
	    activeThreads.removeElement(cct);
	    clearPasswd(passwd);
	}
    }

    private void sendPasswd(OutputStream os, byte[] passwd) 
        throws CMgrException
    {
	try {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os));
            // The password bytes go straight to the raw stream, then the writer over the same
            // stream adds the line separator and flushes, so the command reads one line; any
            // IOException becomes passwdNotSent.
            os.write(passwd);
            bw.newLine(); bw.flush();
	} catch (IOException ioe) {
	    throw new DceCMgrException
	      ("passwdNotSent", "The password was not sent.");
	}
    }
}
