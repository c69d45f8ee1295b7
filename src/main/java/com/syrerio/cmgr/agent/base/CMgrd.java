/*
 * Runs the agent daemon process. main checks the base directory and that the running user is
 * privileged, creates the save and lib directories, configures the system and rule logs from
 * properties, opens the user database and installs a SecurityManager. It then starts one
 * controller thread, which registers a shutdown hook, builds the MO manager and rules engine, and
 * accepts connections in a loop, giving each to a Dispatcher on its own daemon thread. The public
 * ACL, save and stop methods share this static state and check the caller through the controller
 * instance, so main must have created it first. stopAgent sets the stop flag and closes the
 * session, which ends the accept loop.
 */
package com.syrerio.cmgr.agent.base;

import com.syrerio.cmgr.agent.moMgr.MOManager;
import com.syrerio.cmgr.agent.rulesEngine.RulesEngine;
import com.syrerio.cmgr.agent.scheduler.Scheduler;
import com.syrerio.cmgr.agent.security.IOSecurityException;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.security.AuthenticationException;
import com.syrerio.cmgr.common.security.CMgrSecurityException;
import com.syrerio.cmgr.common.security.NullAuthenticationException;
import com.syrerio.cmgr.common.security.SystemAuthErrorType;
import com.syrerio.cmgr.common.security.SystemAuthorizationException;
import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.common.system.CMgrUser;
import com.syrerio.cmgr.manObj.agent.AgentAclInterface;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.Version;
import com.syrerio.cmgr.net.NetworkProperties;
import com.syrerio.cmgr.net.NetworkSession;
import com.syrerio.cmgr.net.ServerConnection;
import com.syrerio.cmgr.rules.logger.LogEntry;
import com.syrerio.cmgr.rules.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URL;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * Launches an agent daemon, using sockets, and waits for connection requests.
 *
 */
public final class CMgrd extends CMgrThread implements Constants, DebugConstants
{
	 
	/**
	 * Lookup chain passed to every ResourceFile call; stays null until initResources adds this
	 * class's resource name.
	 */
	static Vector ancestors;
	private static Date startDate		= new Date() ;
	/**
	 * Stays -1 unless -b is given, and is passed unchanged to the NetworkSession constructor.
	 */
	private static int backlog			= -1 ;
	/**
	 * Stays -1 unless -t is given; listen applies it only when it is greater than zero.
	 */
	private static int timeout		= -1;
	private static ThreadGroup dispatcherThreadGroup;
	private static RulesEngine re ;
	private static MOManager mom;
	private static UserDb fUserDb ;
	private static File propsFile ;
	private static String saveDirName ;
	private static String etcDirName ;
	private static String libDirName ;
	private static Vector authVec		= new Vector(1) ;
	/**
	 * -1 means -d was not given, so SetupLogger reads the system logger level from properties
	 * instead; SetupLogger then reuses the field for the event logger level.
	 */
	private static int debugLevel = -1 ;
	private static ThreadGroup agentTG ;
	/**
	 * The single controller thread built in main; the static admin methods call authorizeUser on
	 * it, so they fail if called before main sets it.
	 */
	private static CMgrd daemon ;
	private static CMgrThread shutdownHook ;
	/**
	 * Written by stopAgent or main's ThreadDeath handler and read by the accept loop on the
	 * controller thread, hence volatile.
	 */
	private volatile static boolean stopListening = false ;
    /**
     * Created by listen; stopAgent closes it to unblock a pending accept.
     */
    private NetworkSession session;

	/**
	 * Source of the numeric suffix in dispatcher thread names, advanced only through
	 * nextThreadNum.
	 */
	private static int threadNum;
	  static
	  {
	    threadNum = 0;
	  }

	/**
	 * Utility used to load ResourceFile data.
	 */
	private static final void initResources()
	{
		// The null check makes repeat calls do nothing, so resources are read at most once in
		// normal use.
		if (ancestors == null)
		{
			ancestors = new Vector(2);
			// cmgrdClass is looked up on first use and cached, and the same expression is repeated
			// below.
			ancestors.addElement(ResourceFile.getClassName(cmgrdClass == null ? (cmgrdClass = classForName("com.syrerio.cmgr.agent.base.CMgrd")) : cmgrdClass));
			ResourceFile.init();
			try
			{
				// A read failure is swallowed, so startup continues and resource lookups proceed
				// without this file's data.
				ResourceFile.readFile(cmgrdClass == null ? (cmgrdClass = classForName("com.syrerio.cmgr.agent.base.CMgrd")) : cmgrdClass);
			}
			catch (IOException e) { }
		}
		return;
	}

    /**
     * Return the list of ancestors for Resource strings.
     */
    public static final Vector getAncestors()
    {
        if (ancestors == null)
        {
            initResources();
        }
        // Returns a copy so callers that add or remove elements do not change the shared chain.
        return (Vector)ancestors.clone();
    }

	/**
	 * Return the agent version.
     * @return Version
	 */
	public static final Version getVersion()
	{
		return Versions.CMGRD_VERSION ;
	}

	/**
	 * Return the agent release date.
     * @return Date
	 */
	public static final Date getReleaseDate()
	{
		return Versions.RELEASE_DATE ;
	}

	/**
     * Constructor.
	 * Creates a new thread.
     * @param v Vector
     * @param name String
	 * @exception CMgrException
	 */
	private CMgrd(Vector v, String name) throws CMgrException
	{
		super(v, name);
	}

	/**
	 * Not supported; always throws.
     * @param creds  Vector to authenticate user as defined by security policy
     * @param group ThreadGroup
     * @param target Runnable
	 * @exception CMgrException  always.
	 */
	private CMgrd(Vector creds, ThreadGroup group, Runnable target) throws CMgrException
	{
		throw new CMgrException("illegAccessErr", "illegAccessErr") ;
	}

	/**
	 * Not supported; always throws.
     * @param creds  Vector to authenticate user as defined by security policy
     * @param group ThreadGroup
     * @param target Runnable
     * @param name String
	 * @exception CMgrException  always.
	 */
	private CMgrd(Vector creds, ThreadGroup group, Runnable target, String name) throws CMgrException
	{
		throw new CMgrException("illegAccessErr", "illegAccessErr") ;
	}

	/**
	 * Not supported; always throws.
     * @param creds  Vector to authenticate user as defined by security policy
     * @param target Runnable
	 * @exception CMgrException  always.
	 */
	private CMgrd(Vector creds, Runnable target) throws CMgrException
	{
		throw new CMgrException("illegAccessErr", "illegAccessErr") ;
	}

	/**
	 * Registers a native shutdown handler.
	 */
	private static final native void setShutdownHandler();

	/**
	 * Authorize the user for this task.
	 */
	private final synchronized void authorizeUser() throws CMgrSecurityException
	{
		// Callers outside a CMgrThread have no user to check and get NullAuthenticationException;
		// a non-privileged user gets a denial naming that user.
		CMgrThread ct = null;
		try { ct = (CMgrThread) Thread.currentThread(); }
		catch (ClassCastException cce) { throw new NullAuthenticationException(); }
		if (!ct.isPrivileged())
			throw new SystemAuthorizationException(ct.getUser().getName(), SystemAuthErrorType.DENIED_ERROR) ;
	}


	/**
	 * Remove one or more ACL entries from the database for this resource.
	 */
	public static final void deleteAgentAcls(Vector userNames)
		throws CMgrSecurityException, IOException
	{
		// Authorization runs before anything is logged or changed, so a denied caller leaves the
		// database untouched.
		daemon.authorizeUser() ;
		String myName  = ((CMgrThread)Thread.currentThread()).getUser().getName() ;
        String desc;
		LogEntry le ;
        // Only names currently present get a removal log entry of type 6; absent names are passed
        // on to remove but not logged.
        for (int i=0; i<userNames.size(); ++i)
        {
            String thisName = userNames.elementAt(i).toString() ;
            if (fUserDb.contains(thisName))
            {
				desc = ResourceFile.getParameterizedString(ancestors, "userRemMsg", thisName, "userRemMsg") ;
                le = new LogEntry(desc) ;
                le.setMsgType(6) ;
                le.setSeverity(1) ;
                le.setLoginName(myName) ;
                le.setRuleID("agent") ;
                Logger.GetSystemLogger().write(le) ;
            }
        }
		// All names go to the database in one call after logging; an empty vector logs nothing.
		fUserDb.remove(userNames);
	}

	/**
	 * Add ACL entries to database for this resource.  Each entry is a
	 * username which may also include a group and/or a machine name.
	 */
	public static final void addAgentAcls(Vector userNames)
		throws CMgrSecurityException, InvalidUsersException, IOException
	{
		daemon.authorizeUser() ;
		String myName  = ((CMgrThread)Thread.currentThread()).getUser().getName() ;
		LogEntry le ;
        String desc;
        // Mirrors deleteAgentAcls: only names not yet present are logged, with message type 4,
        // before the whole vector is added.
        for (int i=0; i<userNames.size(); ++i)
        {
            String thisName = userNames.elementAt(i).toString() ;
            if (!fUserDb.contains(thisName))
            {
				desc = ResourceFile.getParameterizedString(ancestors, "userAddMsg", thisName, "userAddMsg") ;
                le = new LogEntry(desc) ;
                le.setMsgType(4) ;
                le.setSeverity(1) ;
                le.setLoginName(myName) ;
                le.setRuleID("agent") ;
                Logger.GetSystemLogger().write(le) ;
            }
        }
		fUserDb.add(userNames);
	}

	/**
	 * Return a dump of the contents of the ACL database for this resource.
	 */
	public static final AgentAclInterface dumpAgentAcl()
		throws CMgrSecurityException, InvalidUsersException
	{
		daemon.authorizeUser() ;
		String myName  = ((CMgrThread)Thread.currentThread()).getUser().getName() ;
		LogEntry le ;
        String desc;
		// The read is logged only when the system logger accepts severity 1 entries, so message
		// type 7 may never appear.
		if (Logger.GetSystemLogger().shouldLog(1))
		{
			desc = ResourceFile.getString(ancestors, "userReadMsg", "userReadMsg") ;
			le = new LogEntry(desc) ;
			le.setMsgType(7) ;
			le.setSeverity(1) ;
			le.setLoginName(myName) ;
			le.setRuleID("agent") ;
			Logger.GetSystemLogger().write(le) ;
		}
		// Builds the returned ACL from the current user list at call time.
		AgentAcl acl = new AgentAcl();
		acl.setUsers(fUserDb.getUsers());
		return acl ;
	}

	/**
	 * Returns whether the user is privileged or listed in the user database.
	 */
	public static final boolean isAuthorizedUser(CMgrUser user)
	{
		// Privileged users pass even before main has created the user database; everyone else is
		// refused until it exists.
		if (user.isPrivileged())
			return true;

		if(fUserDb != null)
			return fUserDb.contains(user.getName()) ;
		else
			return false ;
	}

	 
	/**
	 * Time this class was loaded, set by the static initializer of startDate.
	 */
	public static final Date getStartDate()
	{
		return startDate ;
	}

    /**
     * Return the lib directory.
     * @return File
     */
    public static final File getLibDirectory()
    {
        File retFile = null ;
        try
        {
            // Builds baseDir/LIB_DIRNAME and records the path in libDirName, which main's error
            // messages use; any exception leaves the result null.
            retFile = new File(CMgrProperties.getBaseDir().getAbsolutePath()
                            + File.separator + LIB_DIRNAME) ;
            libDirName = retFile.getAbsolutePath() ;
        }
        catch (Exception e) {}
        return retFile ;
    }

		/**
	 * Method to get the MO manager and the RulesEngine to save their state
	 */
	public static synchronized final void saveState() throws CMgrSecurityException, StateSaveException
	{
		// Order is authorize, log the request, save the MO manager, then the rules engine; if the
		// manager fails, the engine is not saved.
		daemon.authorizeUser() ;
		String myName  = ((CMgrThread)Thread.currentThread()).getUser().getName() ;
        String desc = ResourceFile.getString(ancestors, "saveStateMsg", "saveStateMsg");
		LogEntry le = new LogEntry(desc) ;
		le.setMsgType(9) ;
		le.setSeverity(1) ;
		le.setLoginName(myName) ;
		le.setRuleID("agent") ;
		Logger.GetSystemLogger().write(le) ;
		try {
			mom.saveState() ;
			re.saveState();
		} catch (StateSaveException ss) {
			// A save failure is logged with the caller's name and rethrown, so the memory report
			// below is skipped.
			le = new LogEntry(ss) ;
			le.setMsgType(9) ;
			le.setLoginName(myName) ;
			le.setRuleID("agent") ;
			Logger.GetSystemLogger().write(le) ;
			throw ss ;
		}
		// totalMem and freeMem become the two parameters of memMsg, in that order.
		long totalMem = Runtime.getRuntime().totalMemory() ;
		long freeMem = Runtime.getRuntime().freeMemory() ;
		Vector v = new Vector(2) ;
		v.addElement(new Long(totalMem)) ;
		v.addElement(new Long(freeMem)) ;
        desc = ResourceFile.getParameterizedString(ancestors, "memMsg", v, "memMsg") ;
        le = new LogEntry(desc) ;
        le.setLoginName(myName) ;
        le.setRuleID("agent") ;
        Logger.GetSystemLogger().write(le) ;
	Logger.FlushAllLogs(false, false) ;
	}
	

	/**
	 * Method to stop the Agent
	 */
	public static synchronized final void stopAgent(int grcPeriod)
		throws CMgrSecurityException, ShutdownException
	{
		// Only privileged CMgrThread callers reach the shutdown steps; the shutdown hook qualifies
		// because it runs with the agent credentials.
		daemon.authorizeUser() ;
		String myName  = ((CMgrThread)Thread.currentThread()).getUser().getName() ;
        String desc = ResourceFile.getString(ancestors, "killAgentMsg", "killAgentMsg");
		LogEntry le = new LogEntry(desc) ;
		le.setMsgType(9) ;
		le.setSeverity(4) ;
		le.setLoginName(myName) ;
		le.setRuleID("agent") ;
		Logger.GetSystemLogger().write(le) ;
		// The flag is set before the session is closed, so when the blocked accept fails the loop
		// sees the flag and exits instead of retrying.
		stopListening = true ;
		try { daemon.session.close(); }
		catch (IOException e) { e.printStackTrace() ; }
		Scheduler.getInstance().stop();
		try
        {
            // State is saved before shutdown; a save failure skips both shutdown calls and leaves
            // as a ShutdownException carrying its message, while a ShutdownException from the
            // shutdowns is only logged.
            mom.saveState() ;
            re.saveState();
			mom.shutdown() ;
			re.shutdown();
        }
		catch (StateSaveException ss)
		{
			throw new ShutdownException(ss.getLocalizedMessage());
		}
		catch (ShutdownException se)
		{
			le = new LogEntry(se) ;
			le.setMsgType(9) ;
			le.setSeverity(4) ;
			le.setLoginName(myName) ;
			le.setRuleID("agent") ;
			Logger.GetSystemLogger().write(le) ;
		}
		// When the scheduler does not finish within grcPeriod, or shutdown throws, logs are
		// flushed or written and the JVM halts with status 0; halt does not run shutdown hooks.
		try { if (!Scheduler.getInstance().shutdown(grcPeriod)) {
				Logger.FlushAllLogs(false, true) ;
				Runtime.getRuntime().halt(0) ;
			}
		} catch (Throwable t) {
			le = new LogEntry(t) ;
			le.setMsgType(9) ;
			le.setSeverity(4) ;
			le.setLoginName(myName) ;
			le.setRuleID("agent") ;
			Logger.GetSystemLogger().write(le) ;
			Runtime.getRuntime().halt(0) ;
		}
        try { Logger.FlushAllLogs(false, true) ; }
		catch (Throwable e) { e.printStackTrace() ; }
	}

	/**
	 * Applies four settings each to the system ("cmgr") and rule ("event") loggers; an unparsable
	 * property is ignored and its default kept.
	 */
	private static final void SetupLogger(

	) throws IOException
	{

		Properties props	= CMgrProperties.getProperties();
			
		String str			= null;
		// A -d argument overrides the property for the system logger only; the event level always
		// comes from properties.
		if (debugLevel == -1)
		{
			debugLevel		= 0;
			str				= props.getProperty("cmgrd.logger.cmgr.debugLevel");
			if (str != null)
				try { debugLevel = Integer.parseInt(str); }
				catch (Exception e) { }
		}
		Logger.GetSystemLogger().setDebugLevel(debugLevel);
		debugLevel		= 0;
		str				= props.getProperty("cmgrd.logger.event.debugLevel");
	    if (str != null)
	        try { debugLevel = Integer.parseInt(str); }
	        catch (Exception e) { }
	    Logger.GetRuleLogger().setDebugLevel(debugLevel);


		// Both loggers default to Logger.ARCHIVE when no wrap mode property is given.
		int wrapMode		= Logger.ARCHIVE;
		str					= props.getProperty("cmgrd.logger.cmgr.wrapMode");
		if (str != null)
			try { wrapMode = Integer.parseInt(str); }
			catch (Exception e) { }
		Logger.GetSystemLogger().setWrapMode(wrapMode);
	    wrapMode			= Logger.ARCHIVE;
	    str					= props.getProperty("cmgrd.logger.event.wrapMode");
	    if (str != null)
	        try { wrapMode = Integer.parseInt(str); }
	        catch (Exception e) { }
	    Logger.GetRuleLogger().setWrapMode(wrapMode);
		

		long maxSize		= -1;
	    str					= props.getProperty("cmgrd.logger.cmgr.maxLength");
	    if (str != null)
	        try { maxSize = Long.parseLong(str); }
	        catch (Exception e) { }
	    // Length settings are applied only when positive, so "0", a negative value or "abc" (parse
	    // error, maxSize stays -1) leaves the logger's own value.
	    if (maxSize > 0)
	        Logger.GetSystemLogger().setMaxLength(maxSize);
	    maxSize				= -1;
	    str					= props.getProperty("cmgrd.logger.event.maxLength");
	    if (str != null)
	        try { maxSize = Long.parseLong(str); }
	        catch (Exception e) { }
	    if (maxSize > 0)
	        Logger.GetRuleLogger().setMaxLength(maxSize);
	    maxSize				= -1;

		str					= props.getProperty("cmgrd.logger.cmgr.bufferLength");
	    if (str != null)
	        try { maxSize = Long.parseLong(str); }
	        catch (Exception e) { }	
	    if (maxSize > 0)
	        Logger.GetSystemLogger().setBufferLength(maxSize);
	    maxSize				= -1;

	    str					= props.getProperty("cmgrd.logger.event.bufferLength");
	    if (str != null)
	        try { maxSize = Long.parseLong(str); }
	        catch (Exception e) { }
	    if (maxSize > 0)
	        Logger.GetRuleLogger().setBufferLength(maxSize);	
	
		
		
	}

	/**
	 * Entry-point main.  Exits with code 1 or 2 on failure.
	 */
	public static final void main(String argv[])
	{
		// Resources load before argument parsing because processArgs prints localized errors
		// through ancestors.
		initResources();
		processArgs(argv);
		boolean logsCreated = false ;
		try
		{
			/*
			 * Make sure the base directory exists.
			 */
			if (!CMgrProperties.getBaseDir().exists() ||
				!CMgrProperties.getBaseDir().isDirectory())
			{
				System.err.println(ResourceFile.getParameterizedString(ancestors,
									"baseDirNotExistErr",
									CMgrProperties.getBaseDir().getAbsolutePath(),
									"baseDirNotExistErr")) ;
				System.exit(1);
			}

			String userName = null ;
			CMgrUser su = null ;
	
			/*
			 * Check that the running user is privileged.
			 */
			try
			{
				// The JVM's user.name must map to a privileged user; properties are initialized
				// only after that check passes.
				userName = System.getProperty("user.name");
				su = CMgrUser.getUser(userName);
				if (!su.isPrivileged())
				{
					System.err.println(ResourceFile.getParameterizedString(ancestors,
										"userNotAuthErr", userName, "userNotAuthErr"));
					System.exit(1);
				}
	
				CMgrProperties.initProperties();
	
			}
			catch (Exception e)
			{
				// The message falls back from localized text to the plain message, then to
				// "unknown", so the error line always has a value.
				String msg = e.getLocalizedMessage();
				if (msg == null)
				{
					msg = e.getMessage();
					if (msg == null)
					{
						msg = "unknown";
					}
				}
				System.err.println(ResourceFile.getParameterizedString(
							ancestors, "generalErr",
							msg, "generalErr"));
				System.exit(1);
			}
	
			/*
			 * Create the save directory.
			 */
			try
			{
				// saveDirName is kept for the MO manager and rules engine, which run builds later;
				// mkdir creates one level, under the base directory checked above.
				saveDirName = CMgrProperties.getBaseDir().getAbsolutePath()
							+ File.separator + SAVE_DIRNAME ;
				File saveDir = new File(saveDirName) ;
				if (!saveDir.exists())
				{
					if (!saveDir.mkdir())
					{
						System.err.println(ResourceFile.getParameterizedString(ancestors,
											"cantCreateDirErr", saveDirName, "cantCreateDirErr"));
						System.exit(1);
					}
				}
			}
			catch (Exception e)
			{
				Vector p = new Vector(2) ;
				p.addElement(saveDirName) ;
				p.addElement(e.getLocalizedMessage()) ;
				System.err.println(ResourceFile.getParameterizedString(ancestors,
									"cantCreateDirExcErr", p, "cantCreateDirExcErr"));
				System.exit(1);
			}
	
			/*
			 * Create the lib directory.
			 */
			try
			{
				File libDir = getLibDirectory() ;
				if (!libDir.exists())
				{
					if (!libDir.mkdir())
					{
						System.err.println(ResourceFile.getParameterizedString(ancestors,
											"cantCreateDirErr", libDirName, "cantCreateDirErr"));
						System.exit(1);
					}
				}
			}
			catch (Exception e)
			{
				Vector p = new Vector(2) ;
				p.addElement(libDirName) ;
				p.addElement(e.getLocalizedMessage()) ;
				System.err.println(ResourceFile.getParameterizedString(ancestors,
									"cantCreateDirExcErr", p, "cantCreateDirExcErr"));
				System.exit(1);
			}
	
			/*
			 * Set up the agent logs.
			 */
	
			Logger.SetGlobalLogDirectory(CMgrProperties.getBaseDir().getAbsolutePath());
			// logsCreated becomes true only after SetupLogger, so the catch blocks below write to
			// the log only once loggers are configured.
			Logger.CreateAgentLogs();
            SetupLogger();
            logsCreated = true ;
			/*
			 * Initialize ACL database.
			 */
			etcDirName = CMgrProperties.getBaseDir().getAbsolutePath() + File.separator + ETC_DIRNAME ;
			// Opens the user database that the ACL methods and isAuthorizedUser read.
			fUserDb = new UserDb(etcDirName, AGENT_ACLS);
	
			/*
			 * Listen for connection requests.
			 */
			Thread.currentThread().setName(CONTROLLER_MAIN_THREAD_NAME) ;
			// The SecurityManager is installed only after all file setup, and a SecurityException
			// from here exits with code 2.
			System.setSecurityManager(new SecurityManager()) ;
			agentTG = Thread.currentThread().getThreadGroup() ;
			// authVec holds one AgentAuthentication for the running user and is shared by the
			// controller, the shutdown hook and every dispatcher.
			authVec.addElement(new AgentAuthentication(userName));
			daemon = new CMgrd(authVec, CONTROLLER_THREAD_NAME) ;
			daemon.setPriority(Thread.MAX_PRIORITY) ;
			// A non-daemon controller keeps the JVM alive after main returns.
			daemon.setDaemon(false) ;
			daemon.start() ;	
		}
		catch (IOException io)
		{
			// Exit codes: IO and authentication errors exit 1, security errors exit 2, anything
			// else exits 1.
			if (logsCreated)
			{
				LogEntry le = new LogEntry(io) ;
				le.setSeverity(4) ;
				le.setMsgType(9) ;
				Logger.GetSystemLogger().write(le) ;
				Logger.FlushAllLogs(false, true) ;
			}
			System.err.println(ResourceFile.getString(ancestors,
								"cantSetBaseDirErr", "cantSetBaseDirErr"));
			System.exit(1);
		}
		catch (IOSecurityException se)
		{
			if (logsCreated)
			{
				LogEntry le = new LogEntry(se) ;
				le.setSeverity(4) ;
				le.setMsgType(9) ;
				Logger.GetSystemLogger().write(le) ;
				Logger.FlushAllLogs(false, true) ;
			}
			System.err.println(ResourceFile.getParameterizedString(ancestors,
								"generalErr", se.getLocalizedMessage(), "generalErr"));
			System.exit(2);
		} 
		catch (SecurityException se)
		{
			if (logsCreated)
			{
				LogEntry le = new LogEntry(se) ;
				le.setSeverity(4) ;
				le.setMsgType(9) ;
				Logger.GetSystemLogger().write(le) ;
				Logger.FlushAllLogs(false, true) ;
			}
			System.err.println(ResourceFile.getString(ancestors,
								"cantSetSecMgrErr", "cantSetSecMgrErr"));
			System.exit(2);
		}
		catch (AuthenticationException e)
		{
			if (logsCreated)
			{
				LogEntry le = new LogEntry(e) ;
				le.setSeverity(4) ;
				le.setMsgType(9) ;
				Logger.GetSystemLogger().write(le) ;
				Logger.FlushAllLogs(false, true) ;
			}
			System.err.println(ResourceFile.getParameterizedString(ancestors,
								"generalErr", e.getLocalizedMessage(), "generalErr"));
			System.exit(1);
		}
		catch (ThreadDeath td)
		{
			// ThreadDeath stops the accept loop and closes the session, then is rethrown.
			try
			{
				stopListening = true ;
				daemon.session.close();
			}
			catch (IOException e) {}
			throw td ;
		}
		catch (Throwable t)
		{
			if (logsCreated)
			{
				LogEntry le = new LogEntry(t) ;
				le.setSeverity(4) ;
				le.setMsgType(9) ;
				Logger.GetSystemLogger().write(le) ;
				Logger.FlushAllLogs(false, true) ;
			}
			System.err.println(ResourceFile.getParameterizedString(ancestors,
								"generalErr", t.getLocalizedMessage(), "generalErr"));
			System.exit(1);
		}
	}

	/**
	 * Process command-line arguments.
	 */
	private static final void processArgs(String argv[])
	{
		try
		{
			// Each option may be separate or joined, e.g. "-t 30" and "-t30" both set timeout to
			// 30; the exact form is checked first so "-b" alone takes the next argument.
			for (int i = 0; i < argv.length; i++)
			{
				if ("-b".equals(argv[i]))
				{
					// A trailing flag with no value overruns argv and exits with code 1 below; a
					// non-numeric value throws NumberFormatException, which neither this method
					// nor main catches.
					backlog = Integer.parseInt(argv[++i]);
				}
				else if (argv[i].startsWith("-b"))
				{
					backlog = Integer.parseInt(argv[i].substring(2));
				}
				else if ("-t".equals(argv[i]))
				{
					timeout = Integer.parseInt(argv[++i]);
				}
				else if (argv[i].startsWith("-t"))
				{
					timeout = Integer.parseInt(argv[i].substring(2));
				}
				else if ("-d".equals(argv[i]))
				{
					debugLevel = Integer.parseInt(argv[++i]);
				}
				else if (argv[i].startsWith("-d"))
				{
					debugLevel = Integer.parseInt(argv[i].substring(2));
				}
			}
		}
		catch (NullPointerException npe) { }
		catch (ArrayIndexOutOfBoundsException e)
		{
			System.err.println(ResourceFile.getParameterizedString(
					ancestors, "generalErr",
					e.getLocalizedMessage(), "generalErr"));
			System.exit(1);
		}
	}

	/**
	 * Installs the shutdown hook, creates the MO manager and rules engine,
	 * then listens for connection requests and dispatches them.
	 */
	public final void run()
	{
        try
		{
			// The hook runs StopAgentThread under the agent credentials, so JVM termination saves
			// state through stopAgent.
			shutdownHook = new CMgrThread(authVec, new StopAgentThread());
			shutdownHook.setDaemon(false);
			Runtime.getRuntime().addShutdownHook(shutdownHook);
		}
		catch (Throwable e)
		{
			e.printStackTrace() ;
			// If the hook cannot be registered, the controller ends without building the engine or
			// listening.
			return ;
		}
		String desc = ResourceFile.getParameterizedString(ancestors,
									"verStartMsg", getVersion().toFullString(), "verStartMsg");
		LogEntry le = new LogEntry(desc) ;
		le.setMsgType(9) ;
		le.setSeverity(1) ;
		Logger.GetSystemLogger().write(le) ;
		// Dispatcher threads are grouped under the main thread's group.
		dispatcherThreadGroup = new ThreadGroup(agentTG, "Dispatchers");
		try
		{
			// The manager is built first because the rules engine takes it; both use the save
			// directory from main, and either failure exits with code 1.
			mom = new MOManager(saveDirName) ;
			re = new RulesEngine(mom,saveDirName) ;
		}
		catch (CMgrException ce)
		{
			le = new LogEntry(ce) ;
			le.setMsgType(9) ;
			le.setSeverity(4) ;
			Logger.GetSystemLogger().write(le) ;
			Logger.FlushAllLogs(false, true) ;
			System.err.println(ResourceFile.getString(ancestors,
								"rulesEngErr", "rulesEngErr"));
			System.exit(1);
		}
		catch (SecurityException se)
		{
			le = new LogEntry(se) ;
			le.setMsgType(9) ;
			le.setSeverity(4) ;
			Logger.GetSystemLogger().write(le) ;
			Logger.FlushAllLogs(false, true) ;
			System.err.println(ResourceFile.getParameterizedString(ancestors,
								"generalErr", se.getLocalizedMessage(), "generalErr"));
			System.exit(1);
		}
		listen() ;
	}

	/**
	 * Blocks for the accept call.
	 */
	private final void listen()
	{
		try
		{
            // The port comes from network properties, and backlog is passed as-is, including -1
            // when -b was not given.
            int port = NetworkProperties.getPortProperty("agent.listener.port");
            session = new NetworkSession(port, backlog);
			if (timeout > 0)
			{
                session.setServerTimeout(timeout);
			}
        }
		catch (IOException e)
		{
			LogEntry le = new LogEntry(e) ;
			le.setMsgType(9) ;
			le.setSeverity(4) ;
			Logger.GetSystemLogger().write(le) ;
			Logger.FlushAllLogs(false, true) ;
			System.err.println(ResourceFile.getParameterizedString(ancestors,
								"generalErr", e.getLocalizedMessage(), "generalErr"));
			System.exit(1);
		}

		ServerConnection dispatchConnection = null;

		while (true)
		{
			try
			{
                // A timed-out accept raises InterruptedIOException, which simply retries.
                dispatchConnection = session.listen();
                // A connection reporting any port other than the listening port ends the whole process.
                if (dispatchConnection != null && dispatchConnection.getPort() != session.getLocalPort())
				{
					Vector v = new Vector(1) ;
					v.addElement(Integer.toString(dispatchConnection.getPort())) ;
					System.err.println(ResourceFile.getParameterizedString(ancestors,
										"wrongPortErr", v, "wrongPortErr"));
					System.exit(1);
				}
            }
			catch (InterruptedIOException e)
			{
				continue;
			}
			catch (Throwable e)
			{
				// Accept errors loop back, except that once stopAgent has set the stop flag and
				// closed the session, the loop ends.
				if (stopListening)
					break;
				continue;
			}

			// A connection accepted after the stop flag is set is closed without dispatch.
			if (stopListening)
			{
                if (dispatchConnection != null)
				{
					try { dispatchConnection.close(); }
					catch (IOException e) { e.printStackTrace() ; }
				}
				break;
			}

			AgentClassLoader loader = null ;
			try
			{
				// Each connection gets a fresh AgentClassLoader over base/CLASSES_DIRNAME; if that
				// fails the error is printed and the loader stays null.
				loader = new AgentClassLoader();
				loader.addURL(new URL("file:"
					+ CMgrProperties.getBaseDir().getAbsolutePath() + "/"
					+ CLASSES_DIRNAME + "/"));
			}
			catch (Exception e) { e.printStackTrace(); }

			CMgrThread dispatch = null ;
			try
			{
				// Every dispatcher shares the same engine and manager, runs one priority below the
				// controller, and is a daemon so it does not keep the JVM alive.
				dispatch = new CMgrThread(authVec, dispatcherThreadGroup, new Dispatcher(re, dispatchConnection, mom));
				// Names run Dispatcher-0, Dispatcher-1 and so on.
				dispatch.setName("Dispatcher" + "-" + nextThreadNum());
				dispatch.setPriority(Thread.MAX_PRIORITY - 1);
				dispatch.setDaemon(true);
				dispatch.setContextClassLoader(loader) ;
				dispatch.start();
			}
			catch (Throwable e)
			{
				// A failed dispatch start is logged and printed, and the loop keeps accepting.
				LogEntry le = new LogEntry(e) ;
				le.setMsgType(9) ;
				le.setSeverity(4) ;
				Logger.GetSystemLogger().write(le) ;
				Logger.FlushAllLogs(false, true) ;
				System.err.println(ResourceFile.getParameterizedString(ancestors,
									"generalErr", e.getLocalizedMessage(), "generalErr"));
			}
		}
	}

	/**
	 * Return the next thread number
	 */
	private final static synchronized int nextThreadNum()
	{
		// Post-increment, so the first call returns 0.
		return threadNum++;
	}

	/**
	 * Body of the shutdown hook: calls stopAgent with a grace period of 10 and logs anything it
	 * throws, then flushes logs.
	 */
	private final class StopAgentThread implements Runnable
	{
		public final void run()
		{
			try { stopAgent(10); }
			catch (Throwable t)
			{
				LogEntry le = new LogEntry(t) ;
				le.setMsgType(9) ;
				le.setRuleID("agent") ;
				Logger.GetSystemLogger().write(le) ;
				Logger.FlushAllLogs(false, true) ;
			}
		}

	}

    /**
     * Cache for this class's Class object, filled on first use in initResources.
     */
    static Class cmgrdClass;

    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError so the lookup can sit
     * inside an expression.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
