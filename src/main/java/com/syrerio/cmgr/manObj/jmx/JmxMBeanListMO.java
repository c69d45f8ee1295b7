package com.syrerio.cmgr.manObj.jmx;

import com.syrerio.cmgr.agent.jmx.JmxAble;
import com.syrerio.cmgr.agent.jmx.JmxContextInterface;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException;
import com.syrerio.cmgr.manObj.base.UninitializedManagedObjectException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.management.JMException;
import javax.management.JMRuntimeException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.loading.MLet;

/**
 * The JmxMBeanListMO is a ManagedObject used to handle a number of deployable beans
 * running inside a JMX Agent. It uses the MLet of the JMX context to load the
 * beans found below its base directory.
 * 
 */
public final class JmxMBeanListMO extends ManagedObject implements JmxAble {

	private File baseDir;
	private int baseDirIndex;
	private int hashCode = -1;
	private transient MBeanServer mb;
	private transient ObjectName mletName;
	private transient MLet mlet;
	
	
	/**
	 *  Create a JmxMBeanListMO
	 */
	public JmxMBeanListMO() {
		// hashCode starts at -1, so the value of hashCode() at construction is kept and used by
		// getName.
		if (hashCode == -1) {
			hashCode = hashCode();
		}
	}

	/**
	 * Initalize a JmxMBean ManagedObject. Extract the <code>MBeanServer</code>, the
	 * <code>MLet</code> and the loader name from the <code>Context</code>, cache them for 
	 * future use and add the base directory to the <code>MLet</code> URLs.
	 *  
	 * @throws ManagedObjectCantRunHereException thrown if the <code>Context</code>
	 * is not a <code>JmxContextInterface</code> or JMX is not installed.
	 * 
	 */
	public final void initMO() throws ManagedObjectCantRunHereException {
		
		JmxContextInterface jmxContext = null;
		
		if (context instanceof JmxContextInterface) {
			jmxContext = (JmxContextInterface) context;
			try {
				mb = jmxContext.getMBeanServer();
				mlet = jmxContext.getMLet();
				// Classes below the base dir are loaded through this MLet, which is registered
				// under mletName and passed to createMBean.
				mlet.addURL(baseDir.toURL());
				mletName = jmxContext.getLoaderName();
			} catch (NoClassDefFoundError err) {
				// A missing JMX class at this point means the JMX runtime is absent.
				throw new ManagedObjectCantRunHereException(this.getClass(), "", "JMX not installed.");
			} catch (MalformedURLException e) {
				// The error is only printed. mletName is then left unset, and initMO still
				// completes.
				e.printStackTrace();
			}
			// The +1 skips the separator after the base dir, so substring yields a path relative
			// to it. Example: "/opt/beans" is 10 chars, so index 11, and
			// "/opt/beans/com/x/Foo.class" becomes "com.x.Foo".
			baseDirIndex = baseDir.getAbsolutePath().length() + 1;
		} else {
			throw new ManagedObjectCantRunHereException(this.getClass(), "", "Could not find a JMX context.");
		}
		
	}

	/**
	 * (non-Javadoc)
	 * @see com.syrerio.cmgr.manObj.base.ManagedObject#hasJNI()
	 */
	public boolean hasJNI() {
		return false;
	}

	/**
	 * (non-Javadoc)
	 * @see com.syrerio.cmgr.manObj.base.ManagedObject#getJNI()
	 */
	public Vector getJNI() {
		return null;
	}

	/**
	 * (non-Javadoc)
	 * @see com.syrerio.cmgr.manObj.base.ManagedObject#shutdown()
	 */
	public void shutdown() {
		
		return;
	}

	/**
	 * (non-Javadoc)
	 * @see com.syrerio.cmgr.manObj.base.ManagedObject#configurationProperties()
	 */
	public Enumeration configurationProperties() {
		return null;
	}

	/**
	 * This method returns just one Property, i.e. the baseDir 
	 * @see com.syrerio.cmgr.manObj.base.ManagedObject#requiredProperties()
	 */
	public Enumeration requiredProperties() {
		Vector v = new Vector(1);
		v.addElement("dir");
		
		return v.elements();
	}

	/**
	 * (non-Javadoc)
	 * @see com.syrerio.cmgr.manObj.base.ManagedObject#isSaveable()
	 */
	public boolean isSaveable() {
		return false;
	}

	/**
	 * (non-Javadoc)
	 * @see com.syrerio.cmgr.manObj.base.ManagedObject#saveToAscii(java.io.OutputStream)
	 */
	public void saveToAscii(OutputStream os) throws IOException {
		return;
	}

	/**
	 * (non-Javadoc)
	 * @see com.syrerio.cmgr.manObj.base.ManagedObject#restoreFromAscii(java.io.InputStream)
	 */
	public void restoreFromAscii(InputStream is) throws IOException {
		return;
	}

	/**
	 * (non-Javadoc)
	 * @see com.syrerio.cmgr.manObj.base.ManagedObject#getCMgrInfoObject()
	 */
	public CMgrInfoObject getCMgrInfoObject() {
		return new CMgrInfoObject("Tivoli Systems, Inc.", 
								Versions.JMX_MO_VERSION.toFullString(), Versions.RELEASE_DATE, "jmx");
	}

	/**
	 * Gets the name of the <code>ManagedObject</code>.  
	 *
	 * @return String the name.
	 * @exception UninitializedManagedObjectException if this
	 *		<code>ManagedObject</code> is not fully initialized.
	 */
	public final String getName() throws
		UninitializedManagedObjectException {
		return getClass().getName() + '-' + baseDir.getName() + '-' + hashCode;
	}
	
	/**
	 * Sets the base directory in the file system where the whole bean file collection
	 * resides.
	 * @param dir the path representing the base directory.
	 */
	public final void setBaseDir(String dir) {
		setBaseDir(new File(dir));
	}
	
	/**
	 * Sets the base directory in the file system where the whole bean file collection
	 * resides.
	 * @param dir the <code>File</code> object representing the base directory.
	 */
	public final void setBaseDir(File dir) {
		// The base dir is ignored outside configuration time.
		if (isConfigurationTime()) {
			baseDir = dir;
		}
	}
	
	/**
	 * Retrieves the Management Beans from the class files and jar/zip archives
	 * below the <code>baseDir</code>.
	 * 
	 * @return an <code>ArrayList</code> of <code>MBeanInfo</code>s representing the MBeans found in
	 * the <code>baseDir</code>, or null if there is no <code>baseDir</code>.
	 */
	public final ArrayList retrieveManagedBeans() {
		// Returns null when baseDir is null, or when a jar or a single class yields no MBean. A
		// directory always yields a list, which may be empty.
		return retrieveManagedBeans(baseDir);
	}
	
	private ArrayList retrieveManagedBeans(File dir) {
		
		if (dir == null) {
			return null;
		} else if (isJarfile(dir)) {
			return getMBeansFromJar(dir);
		}
		ArrayList mbeans = null;
		File list[];
		list = dir.listFiles();
		// listFiles returns null when dir is not a directory. The path is then handled as a single
		// file.
		if (list == null) {
			String filename = null;
			if ((filename = dir.getAbsolutePath()).endsWith(".class")) {
				// The 6 chars are ".class".
				int endIdx = filename.length()-6;
				String s = filename.substring(baseDirIndex, endIdx);
				filename = s.replace(File.separatorChar, '.');
				MBeanInfo mbi = null;
				if ((mbi = getMBeanInfo(filename)) != null) {
					mbeans = new ArrayList(1);
					mbeans.add(mbi);
				}
			}
			return mbeans;
		} else {
			ArrayList mbeansList = null;
			// Unlike the jar and single-file cases, a directory returns a list even when nothing
			// is found.
			mbeans = new ArrayList(10);
			for (int i = 0; i < list.length; i++) {
				String filename = null;
				if ((filename = list[i].getAbsolutePath()).endsWith(".class")) {
					int endIdx = filename.length()-6;
					String s = filename.substring(baseDirIndex, endIdx);
					filename = s.replace(File.separatorChar, '.');
					MBeanInfo mbi = null;
					if ((mbi = getMBeanInfo(filename)) != null) {
						mbeans.add(mbi);
					}
				} else if (isJarfile(list[i]) || list[i].isDirectory()) {
					// Each jar or subdirectory is searched recursively. Its result is merged just
					// below.
					mbeansList = retrieveManagedBeans(list[i]);
				}
				if (mbeansList != null) {
					mbeans.addAll(mbeansList);
					// mbeansList lives outside the loop. It is reset so a later plain file does
					// not merge the same results again.
					mbeansList = null;
				}
			} // end of for loop
		}
		return mbeans;
	}
	
	private boolean isJarfile(File file) {
		String name = file.getName();
		// Matching is by file name only and is case-sensitive.
		return (name.endsWith(".zip") || name.endsWith(".jar"));
	}
	
	
	private MBeanInfo getMBeanInfo(String classname) {
		Class c = null;
		MBeanInfo	mbi;

		if (classname != null) {

			mbi = null;

			try {

				// Each candidate class is registered under a temporary name, with the class name
				// quoted for ObjectName syntax.
				ObjectName testObjName = new ObjectName(mb.getDefaultDomain() + ":type=complianceTest,class=" + ObjectName.quote(classname));
				this.mb.createMBean(classname, testObjName, mletName);
				try {
					mbi = mb.getMBeanInfo(testObjName);
				} finally {
					// The test MBean is removed even if reading its info fails, so the probe
					// leaves nothing registered.
					mb.unregisterMBean(testObjName);
				}

			} catch (NotCompliantMBeanException err) {
				// do nothing..
			} catch (ReflectionException err) {
				err.getTargetException().printStackTrace();
			} catch (JMException err) {
				// do nothing..
			} catch (NoClassDefFoundError err) {
				// do nothing..
			} catch (JMRuntimeException err) {
				// do nothing..			
			} catch (LinkageError err) {
				// do nothing... 
			}

			return mbi;
		} else {
			return null;
		}
		
	}
	
	
	private ArrayList getMBeansFromJar(File file) {
		
		JarFile jarfile = null;
		ArrayList mbeans = null;
		
		try {
			jarfile = new JarFile(file);
			Enumeration entries = jarfile.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = (JarEntry) entries.nextElement();
				String filename = null;
				if (!entry.isDirectory()
					&& (filename = entry.getName()).endsWith(".class")) {
					// Jar entry names always use '/', whatever the platform. The last 6 chars
					// ".class" are dropped.
					String classname = filename.replace('/', '.').substring(0, filename.length()-6);
					MBeanInfo mbi = null;
					// The jar URL is added to the MLet before each lookup, so the class can load
					// from this jar.
					mlet.addURL(file.toURL());
					if ((mbi = getMBeanInfo(classname)) != null) {
						// The list is created on the first hit only, so a jar with no MBeans
						// returns null.
						if (mbeans == null) {
							mbeans = new ArrayList();
						}
						mbeans.add(mbi);
					}
				}
			}
			
		}	catch (IOException e) {
			e.printStackTrace();
		}	catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			try {
				// The jar is closed on every path. A failing close is ignored.
				if (jarfile != null) {
					jarfile.close();
				}
			} catch (IOException e) {
				// do nothing : we tried.
			}
		}
		return mbeans;
	}

}
