package com.syrerio.cmgr.agent.base;

import com.syrerio.cmgr.agent.io.CMgrInputStream;
import com.syrerio.cmgr.agent.io.LibInputStream;
import com.syrerio.cmgr.agent.moMgr.MOManager;
import com.syrerio.cmgr.agent.rulesEngine.RulesEngine;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.common.security.NullAuthenticationException;
import com.syrerio.cmgr.common.security.SystemAuthErrorType;
import com.syrerio.cmgr.common.security.SystemAuthorizationException;
import com.syrerio.cmgr.common.system.CMgrThread;
import com.syrerio.cmgr.common.system.SystemAuthentication;
import com.syrerio.cmgr.manObj.agent.AgentUpdateMO;
import com.syrerio.cmgr.manObj.agent.ManagedObjectUpdateMO;
import com.syrerio.cmgr.manObj.base.CMgrException;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.CMgrObjectStreamException;
import com.syrerio.cmgr.manObj.base.JNIInfo;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.net.ServerConnection;
import com.syrerio.cmgr.rules.base.Rule;
import com.syrerio.cmgr.rules.base.RuleDownloadPackage;
import com.syrerio.cmgr.rules.logger.LogEntry;
import com.syrerio.cmgr.rules.logger.Logger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Main CMgr agent class that handles dispatching Rules to the rules engine for
 * execution.
 * <p>
 * Dispatching takes place in a new thread controlled by the class itself. When
 * a rule is sent to the engine for processing, this class takes care of
 * registering the objects and sending results back to the client.
 * 
 * @see Logger
 */
final class Dispatcher implements DebugConstants, MessageConstants, Runnable {

	/*
	 * Static fields.
	 */

	/**
	 * Active count
	 */
	private static volatile int activeCount = 0;

	/**
	 * Install status
	 */
	protected static boolean isUpdating = false;

	/**
	 * Install Status Object
	 */
	protected static Boolean updateMOFound = Boolean.FALSE;

	/**
	 * Synchronization object
	 */
	protected static Object syncObj = new Object();

	/*
	 * Member fields.
	 */
	/**
	 * Vector of ancestors
	 */
	private static Vector ancestors = CMgrd.getAncestors();

	/**
	 * Client connection.
	 */
	private ServerConnection connection;

	/**
	 * Rules engine
	 */
	private RulesEngine rulesEngine;

	/**
	 * JavaMO manager.
	 */
	private MOManager mom;

	/**
	 * CMgr object stream.
	 */
	private CMgrInputStream in;

	/**
	 * Object stream to send objects.
	 */
	private ObjectOutputStream out;

	/**
	 * Thread name
	 */
	private String threadName;

	/**
	 * User's name
	 */
	private String userName;

	/**
	 * Host's name
	 */
	private String hostName;

	/**
	 * Ok to send message
	 */
	private boolean okToSendMsg = true;

	static {
		// Registers this class in the shared ancestors list from CMgrd, which every resource
		// string lookup below searches.
		ancestors.addElement(ResourceFile.getClassName(Dispatcher.class));
	}

	/*
	 * Constructors.
	 */

	/**
	 * Constructor. Should not be called.
	 * 
	 */
	private Dispatcher() {
	}

	/**
	 * Constructor. Creates a new request dispatcher to process a rule.
	 * 
	 * @param re
	 *            Rules engine
	 * @param con
	 *            Server connection
	 * @param m
	 *            MOManager
	 * @throws IOException
	 *             if an error occurs on the socket.
	 */
	Dispatcher(RulesEngine re, ServerConnection con, MOManager m) throws IOException {
		rulesEngine = re;
		connection = con;
		mom = m;
		hostName = connection.getRemoteHost();

		// open streams
		in = new CMgrInputStream(connection);
		// The ObjectOutputStream constructor writes its stream header at once, so the client's
		// matching ObjectInputStream can open without waiting for the first object.
		out = new ObjectOutputStream(connection.getOutputStream());
	}

	/**
	 * Dispatch to the rules engine.
	 */
	public final void run() {
		String desc;
		Vector v;

		threadName = Thread.currentThread().getName();

		RuleDownloadPackage obj = null;

		DispatcherThread dt = null;

		boolean unsetBusy = false;

		// Check if busy
		synchronized (syncObj) {
			// The busy test and the increment share one lock, so a dispatcher cannot be counted
			// after an update has claimed the agent.
			if (isUpdating == true) {
				DataOutputStream callbackStream = null;
				try {
					callbackStream = new DataOutputStream(connection.getOutputStream());
					// While an update runs, the client gets a single raw byte 3, the value of
					// AGENT_BUSY, rather than a serialized CMgrMessage.
					callbackStream.write(3);
				} catch (IOException io) {
				} finally {
					close();
				}
				return;
			}
			// Every path after this point reaches the decrement in finally. The busy return above
			// leaves before counting, so it must not decrement.
			activeCount++;
		}
		// End check if busy

		try {
			obj = (RuleDownloadPackage) in.readObject();
			Rule rule = obj.getRule();
			SystemAuthentication sysAuth = rule.getSystemAuthentication();
			if (sysAuth == null) {
				desc = ResourceFile.getParameterizedString(ancestors, "hostReqMsg", hostName, "hostReqMsg");
				new LogEntry(desc);
				throw new NullAuthenticationException();
			} else {
				userName = sysAuth.getUserName();
				v = new Vector(2);
				v.addElement(userName);
				v.addElement(hostName);
				desc = ResourceFile.getParameterizedString(ancestors, "userReqMsg", v, "userReqMsg");
				LogEntry le = new LogEntry(desc);
				Logger.GetSystemLogger().write(le);
			}
			// If the system is not an authorized user
			if (!CMgrd.isAuthorizedUser(sysAuth.getUser())) {
				throw new SystemAuthorizationException(sysAuth.getUserName(), SystemAuthErrorType.DENIED_ERROR);
			}

			// The user must be on the authorized list before credentials are authenticated. Any
			// failure reaches the Throwable handler, which sends it to the client.
			sysAuth.authenticateUser();

			// Check if object is agent update or mo update
			Enumeration managedObjects = obj.getManagedObjects();

			while (managedObjects.hasMoreElements()) {
				ManagedObject mo = (ManagedObject) managedObjects.nextElement();
				// Agent and MO updates need a privileged user and sole use of the agent.
				if (mo instanceof AgentUpdateMO || mo instanceof ManagedObjectUpdateMO) {
					// If the system is not a privileged user
					if (!sysAuth.getUser().isPrivileged()) {
						throw new SystemAuthorizationException(sysAuth.getUserName(), SystemAuthErrorType.DENIED_ERROR);
					}
					// Only one 'update' at a time
					boolean shutdown = false;
					// Test-and-set under the lock lets only one dispatcher claim the update.
					// unsetBusy marks this instance as the owner, so only the owner clears the
					// flags in finally.
					synchronized (syncObj) {
						if (updateMOFound == true) {
							shutdown = true;
						} else {
							updateMOFound = Boolean.TRUE;
							unsetBusy = true;
							isUpdating = true;
						}
					}
					if (shutdown) {
						sendMessage(new CMgrMessage(AGENT_BUSY));
						close();

						return;
					}

					// Only accept update if no other action is running.
					int sleepCount = 0;
					// activeCount includes this dispatcher, so a value above 1 means others are
					// running. isUpdating is already set, so new requests are turned away and the
					// count can drain. The wait is at most 5 one-second sleeps.
					while (activeCount > 1 && sleepCount < 5) {
						sleepCount++;
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}

					}

					// If others are still running, the reply is AGENT_BUSY. The flags are cleared
					// in finally because unsetBusy is true.
					if (activeCount > 1) {
						sendMessage(new CMgrMessage(AGENT_BUSY));
						close();
						// return don't shutdown
						return;
					}

				}
				// Grab the associated library files before creation
				if (mo.hasJNI()) {
					Vector waitFor = new Vector();
					// Get the registered libraries for this class.
					Vector jniLibraries = this.mom.getJNI(mo, waitFor);

					// A null list means no libraries have to be fetched from the client.
					if (jniLibraries != null) {
						// If there are new libraries, ask client for them.
						out.writeObject(new CMgrMessage(NEED_LIBRARIES, jniLibraries));
						CMgrMessage msg = (CMgrMessage) in.readObject();
						switch (msg.getMessage()) {
						case LIBRARIES_NOT_FOUND:
							desc = ResourceFile.getParameterizedString(ancestors, "libNotFoundErr", mo.toString(),
									"libNotFoundErr");
							log(desc);

							// Every exit after getJNI returns a list calls releaseJNI on that same
							// list.
							mom.releaseJNI(jniLibraries);
							close();
							return;

						case LIBRARIES_FOUND:
							try {
								// Library data is read from the raw connection input after the
								// LIBRARIES_FOUND message. Registration uses jniLibraries, not the
								// returned enumeration.
								recvLibraries();
								mom.registerJNI(jniLibraries.elements());
							} catch (Exception e) {
								log(e);

								mom.releaseJNI(jniLibraries);
								sendMessage(new CMgrMessage(e));
								close();
								return;
							}
							break;

						default:
							desc = ResourceFile.getString(ancestors, "invalidMsg", "invalidMsg");
							log(desc);

							mom.releaseJNI(jniLibraries);
							close();
							return;
						}
					}

					// waitFor holds libraries that getJNI reported as still in process elsewhere.
					// Each one is dropped once it leaves getIP, otherwise this thread waits on its
					// monitor.
					if (waitFor.size() > 0) {

						while (waitFor.size() > 0) {
							Vector ip = mom.getIP();

							for (int i = 0; i < waitFor.size(); i++) {
								JNIInfo lib = (JNIInfo) waitFor.elementAt(i);
								int index = ip.indexOf(lib);
								if (index == -1) {
									// it is not in process anymore so remove it
									// from waitFor
									waitFor.removeElementAt(i);

								} else {
									// wait until the library is no longer in
									// process
									synchronized (ip.elementAt(index)) {
										// wait() must hold the element's monitor and returns only
										// when that object is notified.
										ip.elementAt(index).wait();
									}
								}
							}
						} // while

					} // if wait
				}

				// Each MO is registered only after its libraries are in place.
				mom.registerMO(mo);

			} // end while

			// join keeps this thread alive until the rule is handed off, so the count and flags in
			// finally are released after processing.
			dt = new DispatcherThread(this, obj, threadName);
			dt.start();
			dt.join();
		} catch (ObjectStreamException ose) {
			log(ose);

			// The exception message is taken as a class name. If it does not resolve,
			// getMOInformation returns null and the exception carries no info.
			String className = ose.getMessage();
			CMgrInfoObject info = getMOInformation(className);
			CMgrObjectStreamException ie = new CMgrObjectStreamException(className,
					"Object stream error class %0, info %1", info);
			sendMessage(new CMgrMessage(ie));
			close();
		} catch (Throwable t) {
			log(t);

			sendMessage(new CMgrMessage(t));
			close();
		} finally {
			// Only the dispatcher that claimed the update resets the flags.
			if (unsetBusy) {
				synchronized (syncObj) {
					isUpdating = false;
					updateMOFound = Boolean.FALSE;
				}
			}
			synchronized (syncObj) {
				activeCount--;
			}
		}

	}

	/**
	 * Try to close the streams and the connection.
	 */
	private void close() {
		try {
			in.close();
			out.close();
		} catch (IOException io) {
			// Matching "ocket is closed" covers both "Socket" and "socket" messages, so an already
			// closed socket is not logged.
			if (io.getMessage().indexOf("ocket is closed") == -1)
				log(io);
		} catch (Exception e) {
			log(e);
		}

		try {
			synchronized (connection) {
				connection.close();
			}
		} catch (IOException io) {
			if (io.getMessage().indexOf("ocket is closed") == -1)
				log(io);
		}
	}

	/**
	 * Send a message to the client.
	 * <p>
	 * Only the first message is sent.
	 * 
	 * @param msg
	 *            CMgr message
	 */
	private void sendMessage(CMgrMessage msg) {
		// Only the first message reaches the client. A failed write also blocks later attempts, so
		// an error after a reply is never sent as a second object.
		if (okToSendMsg) {
			try {
				out.writeObject(msg);
				okToSendMsg = false;
			} catch (IOException io) {
				log(io);
				okToSendMsg = false;
			}
		}
	}

	/**
	 * Retrieves information that should be passed to the context from a
	 * managed object whose original information was lost during
	 * deserialization.
	 * 
	 * @param className
	 *            Class name of the managed object.
	 * @return The CMgrInfoObject or transient fields in the managed object, or
	 *         null if no object was available.
	 */
	private final CMgrInfoObject getMOInformation(String className) {
		Class c = null;
		try {
			// Any lookup failure yields null.
			c = Class.forName(className);
		} catch (Exception cnf) {
			cnf.printStackTrace();
			return null;
		}

		if (ManagedObject.class.isAssignableFrom(c)) {
			ManagedObject m = null;
			try {
				// newInstance needs an accessible no-argument constructor. If it is missing, the
				// method returns null.
				m = (ManagedObject) c.newInstance();
				return m.getCMgrInfoObject();
			} catch (InstantiationException ie) {
				ie.printStackTrace();
			} catch (IllegalAccessException iae) {
				iae.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Receive library files over the wire.
	 * 
	 * @throws IOException
	 *             if there is a problem reading the stream.
	 * @throws CMgrException
	 *             if there is a problem with the received libraries.
	 */
	private Enumeration recvLibraries() throws IOException, CMgrException {
		LibInputStream libIn = new LibInputStream(connection.getInputStream());
		return libIn.readLibraries();
	}

	/**
	 * Log a Throwable
	 * 
	 * @param t
	 *            Throwable
	 */
	private void log(Throwable t) {
		LogEntry le = new LogEntry(t);
		le.setMsgType(9);
		// Before authentication userName is unset, so entries are logged as "dispatcher".
		String loginName = (userName == null) ? "dispatcher" : userName;
		le.setLoginName(loginName);
		Logger.GetSystemLogger().write(le);
	}

	/**
	 * Log a string
	 * 
	 * @param desc
	 *            String to write to the log.
	 */
	private void log(String desc) {
		LogEntry le = new LogEntry(desc);
		le.setMsgType(9);
		le.setSeverity(3);
		le.setMsgStatus(1);
		String loginName = (userName == null) ? "dispatcher" : userName;
		le.setLoginName(loginName);
		Logger.GetSystemLogger().write(le);
	}

	/**
	 * This class runs processing the Rule.
	 * 
	 * @see Runnable
	 */
	final static class DispatcherThread extends CMgrThread implements DebugConstants, MessageConstants {
		/**
		 * RuleDownload package
		 */
		private RuleDownloadPackage obj;

		/**
		 * Dispatcher object
		 */
		final private Dispatcher dispatcher;

		/**
		 * Constructor. Creates a new request dispatcher to process a rule.
		 * 
		 * @param d
		 *            Dispatcher
		 * @param pkg
		 *            Rule package
		 * @param name
		 *            Name
		 * @exception CMgrException
		 *                thrown if authentication credentials cannot be
		 *                obtained
		 */
		DispatcherThread(Dispatcher d, RuleDownloadPackage pkg, String name) throws CMgrException {
			// Runs under the rule's own credentials. A failure here is thrown in Dispatcher.run
			// and sent to the client there.
			super(pkg.getRule().getAuthenticationCredentials(), name);
			dispatcher = d;
			obj = pkg;
		}

		/**
		 * Constructor. should not be called.
		 * 
		 * @param activeCredentials
		 *            Active credentials
		 * @param name
		 *            Name
		 * @exception CMgrException
		 *                always thrown
		 */
		private DispatcherThread(Dispatcher d, Vector activeCredentials, String name) throws CMgrException {
			// These constructors always throw, so a thread can only be built from a rule package.
			super();
			dispatcher = d;
			throw new CMgrException("", "Illlegal Access to DispatcherThread");
		}

		/**
		 * Constructor. should not be called.
		 * 
		 * @param activeCredentials
		 *            Active credentials
		 * @param group
		 *            Thread group
		 * @param target
		 *            Runnable
		 * @exception CMgrException
		 *                always thrown
		 */
		private DispatcherThread(Dispatcher d, Vector activeCredentials, ThreadGroup group, Runnable target)
				throws CMgrException {
			super();
			dispatcher = d;
			throw new CMgrException("", "Illlegal Access to DispatcherThread");
		}

		/**
		 * Constructor. should not be called.
		 * 
		 * @param activeCredentials
		 *            Active credentials
		 * @param group
		 *            Thread group
		 * @param target
		 *            Runnable
		 * @param name
		 *            Name
		 * @exception CMgrException
		 *                always thrown
		 */
		private DispatcherThread(Dispatcher d, Vector activeCredentials, ThreadGroup group, Runnable target,
				String name) throws CMgrException {
			super();
			dispatcher = d;
			throw new CMgrException("", "Illlegal Access to DispatcherThread");
		}

		/**
		 * Constructor. should not be called.
		 * 
		 * @param activeCredentials
		 *            Active credentials
		 * @param target
		 *            Runnable
		 * @exception CMgrException
		 *                always thrown
		 */
		private DispatcherThread(Dispatcher d, Vector activeCredentials, Runnable target) throws CMgrException {
			super();
			dispatcher = d;
			throw new CMgrException("", "Illlegal Access to DispatcherThread");
		}

		/**
		 * Send a CMgrResult object back to the client.
		 * 
		 * @param result
		 *            Rule result containing data to return to the client.
		 */
		private void sendResult(CMgrResult result) {
			// When a result exists it is signalled. Without one this request is finished and the
			// connection is closed.
			if (result != null)
				result.signal();
			else
				dispatcher.close();
		}

		/**
		 * Run.
		 */
		public final void run() {
			CMgrMessage response = null;
			CMgrResult result = null;
			Rule rule = null;

			try {
				// Execute the rule returned from the client
				rule = obj.getRule();
				// The result object is attached before addRule, so the rule has it whenever the
				// engine runs it.
				if (rule.requiresResult()) {
					result = new CMgrResult(dispatcher.connection);
					rule.setResultObject(result);
					response = new CMgrMessage(NEED_RESULT);
				}
				dispatcher.rulesEngine.addRule(rule);
				rule.setLoader(Thread.currentThread().getContextClassLoader());

				if (response == null)
					response = new CMgrMessage(REQUEST_COMPLETE);
			} catch (Throwable t) {
				dispatcher.log(t);

				response = new CMgrMessage(t);
			}

			// The response, for example NEED_RESULT, is written before the result is signalled.
			dispatcher.sendMessage(response);
			sendResult(result);
		}
	}

}
