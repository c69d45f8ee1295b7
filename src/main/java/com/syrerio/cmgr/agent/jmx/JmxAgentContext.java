package com.syrerio.cmgr.agent.jmx;

import com.syrerio.cmgr.agent.base.AgentClassLoader;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.StringTokenizer;

import javax.management.JMException;
import javax.management.JMRuntimeException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.loading.MLet;

/**
 * JMX context of the agent. Holds the shared MBeanServer and the MLet class loader.
 */
public final class JmxAgentContext implements
		JmxContextInterface {

	// Only one MBeanServer.
	private static MBeanServer mbeanServer; 

	private static MLet mlet; // The shared class loader
	private static ObjectName mletName; // The JMX name of the MLet

	private static final String CL_FILENAME = "MLet.data";
	private static File mletFile;
	private Date startTime;

	public JmxAgentContext() {
		super();
		// The server and MLet are static, so only the first instance creates them; later instances
		// share them and leave startTime null.
		if (mbeanServer == null) {
			startTime = new Date();
			try {
				mbeanServer = MBeanServerFactory.createMBeanServer(CMGR_JMX_DOMAIN);
				mletName = new ObjectName("" + mbeanServer.getDefaultDomain() + ":type=MLetService");

				//  Create a class loader (MLet), and register it.
				if (!mbeanServer.isRegistered(mletName)) {
					// getMLet() may pick up the thread's context class loader, so that loader
					// becomes the registered MLet.
					mbeanServer.registerMBean(getMLet(), mletName);
				}
			}
			catch (JMException e) {
				e.printStackTrace();
				// Any JMX failure during setup aborts construction with an unchecked exception.
				throw new JMRuntimeException(e.getMessage());
			}
		}
	}

	public final MBeanServer getMBeanServer() {
		return mbeanServer;
	}

	public final MLet getMLet() {
		if (mlet == null) {
			try {
				// Reuses the context class loader when it is an AgentClassLoader, so classes
				// loaded by the agent and by MBeans share one loader.
				mlet = (AgentClassLoader) Thread.currentThread().getContextClassLoader();
			}
			catch (ClassCastException e) { // if this is not the AgentClassLoader, create one
				e.printStackTrace();
				mlet = new AgentClassLoader();
			}     			
		}
		return mlet;
	}

	public final ObjectName getLoaderName() {
		return mletName;
	}

	/**
	 * Release the MBeanServer of this class
	 */
	public static final void shutdown() {
		// Releases the factory's reference only; the static fields keep pointing at the released
		// server.
		if (mbeanServer != null) {
			try {
				MBeanServerFactory.releaseMBeanServer(mbeanServer);
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Dump the current state of the MLet to a file
	 * 
	 * @throws IOException
	 *             if cannot write data
	 */
	public static final void saveState(File dir) throws IOException {

		if (mlet != null) {
			// lazy eval of file name
			if (mletFile == null) {
				// The file name is fixed on the first call, so a different dir passed later is
				// ignored.
				mletFile = new File(dir, CL_FILENAME);
			}
			String urlList = "";
			URL[] urls = mlet.getURLs();

			// With no URLs nothing is written, so an older MLet.data file stays as it was.
			if (urls.length > 0) {
				for (int i = 0; i < urls.length; i++) {
					urlList += urls[i] + "\n";
				}
				mletFile.getParentFile().mkdirs();
				mletFile.createNewFile();
				FileWriter f = new FileWriter(mletFile);

				f.write(urlList, 0, urlList.length());
				f.close();
			}
		}
	}

	/**
	 * Restore state of the MLet
	 * 
	 */
	public static final void restoreState(File dir) throws IOException {
		StringTokenizer t;

		mletFile = new File(dir, CL_FILENAME);
		if (mletFile.exists()) {
			FileReader f = new FileReader(mletFile);
			long size = mletFile.length();
			// The file length is in bytes but used as a char count; a short read throws the
			// IOException below.
			char[] buffer = new char[(int) size];
			if (f.read(buffer, 0, (int) size) == size) {
				f.close();
				t = new StringTokenizer(new String(buffer));
				// A fresh loader replaces any existing MLet, so this must run before the context
				// registers it.
				mlet = new AgentClassLoader();
				URL url = null;
				while (t.hasMoreTokens()) {
					// A token that is not a valid URL aborts the restore.
					url = new URL(t.nextToken());
					mlet.addURL(url);
				}
			}
			else {
				throw new IOException("Could not restore the CMgr MLet");
			}
		}
	}

	public boolean isConfigurationTime() {
		return false;
	}

	public Date getStartTime() {
		return startTime;
	}

}
