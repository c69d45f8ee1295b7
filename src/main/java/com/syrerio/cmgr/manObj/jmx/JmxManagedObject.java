package com.syrerio.cmgr.manObj.jmx;

import com.syrerio.cmgr.agent.jmx.JmxAble;
import com.syrerio.cmgr.agent.jmx.JmxContextInterface;
import com.syrerio.cmgr.manObj.base.CMgrInfoObject;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.ManagedObjectCantRunHereException;
import com.syrerio.cmgr.manObj.base.UninitializedManagedObjectException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.JMRuntimeException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanFeatureInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.ServiceNotFoundException;

/**
 * The JmxManagedObject is a ManagedObject used to handle a single deployable bean.
 * It is used to represent to everybody else a single JMX managed bean.
 * 
 */
public class JmxManagedObject extends ManagedObject implements JmxAble {

	private transient ObjectInstance mbeanInst;
	private MBeanInfo mbeanInfo;
	private MBeanOperationInfo operation;
	private AttributeList attributes;
	private Object[] params;
	private Class mbeanClass;
	/**
	 * Captured at construction and written by saveState. restoreState overwrites it, so getName
	 * and the registered ObjectName stay the same across save and restore.
	 */
	private int hashCode = -1;

	/**
	 *  Create a JmxManagedObject
	 */
	public JmxManagedObject() {
		if (hashCode == -1) {
			hashCode = hashCode();
		}
	}

	/**
	 * Gets the name of the <code>Jmx Managed Object</code>.  
	 *
	 * @return String the name.
	 * @exception UninitializedManagedObjectException if this
	 *		<code>ManagedObject</code> is not fully initialized.
	 */
	public String getName() throws
		UninitializedManagedObjectException {
		if (mbeanInfo != null) {
			return mbeanInfo.getClassName() + '-' + hashCode;
		} else {
			// Until setMBeanInfo or restoreState supplies mbeanInfo, no name exists.
			throw new UninitializedManagedObjectException(getClass(), "noJmxNameErr", "noJmxNameErr");
		}
	}

	/**
	 * (non-Javadoc)
	 * @see com.syrerio.cmgr.manObj.base.ManagedObject#getDisplayName()
	 */
	public String getDisplayName() throws
		UninitializedManagedObjectException {
		if (mbeanInfo != null) {
			return mbeanInfo.getClassName();
		} else {
			throw new UninitializedManagedObjectException(getClass(), "noJmxNameErr", "noJmxNameErr");
		}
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
	 * @see com.syrerio.cmgr.manObj.base.ManagedObject#isSaveable()
	 */
	public boolean isSaveable() {
		return true;
	}

	/**
	 * (non-Javadoc)
	 * @see com.syrerio.cmgr.manObj.base.ManagedObject#saveToAscii(java.io.OutputStream)
	 */
	public final void saveToAscii(OutputStream os) throws IOException {
		saveState(os);
	}

	public final void saveState(OutputStream os) throws IOException {

		ObjectOutputStream oos = new ObjectOutputStream(
						new BufferedOutputStream(os));

		// The write order must match restoreState: int, MBeanInfo, operation, attributes. params,
		// mbeanClass and mbeanInst are not saved.
		oos.writeInt(hashCode);
		oos.writeObject(mbeanInfo);
		oos.writeObject(operation);
		oos.writeObject(attributes);

		// The flush pushes buffered bytes to os, which is not closed here. The caller owns the
		// stream.
		oos.flush();
	}

	/**
	 * (non-Javadoc)
	 * @see com.syrerio.cmgr.manObj.base.ManagedObject#restoreFromAscii(java.io.InputStream)
	 */
	public final void restoreFromAscii(InputStream is) throws IOException {

		restoreState(is);
	}

	public final void restoreState(InputStream is) throws IOException {

		ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(is));
		try {
			this.hashCode = ois.readInt();
			this.mbeanInfo = (MBeanInfo) ois.readObject();
			this.operation = (MBeanOperationInfo) ois.readObject();
			this.attributes = (AttributeList) ois.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			// ClassNotFoundException is rethrown as IOException to fit the method signature.
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Remove the  MBean from the JMX MBeanServer.
	 * 
	 */
	public void shutdown() {
		MBeanServer svr = null;
		try {
			svr = ((JmxContextInterface) context).getMBeanServer();
			svr.unregisterMBean(this.mbeanInst.getObjectName());
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (JMException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Return null : no property is necessary for this ManagedObject  
	 */
	public Enumeration requiredProperties() {
		return null;
	}

	/**
	 * Return the names of the writable attributes of the MBean. Only
	 * available at configuration time; otherwise null is returned.
	 */
	public Enumeration configurationProperties() {

		if (this.mbeanInfo != null && isConfigurationTime()) {
			MBeanAttributeInfo[] attribs = this.mbeanInfo.getAttributes();
			if (attribs.length > 0) {
				// Half the attribute count is only an initial capacity. The Vector grows as
				// needed.
				Vector v = new Vector(attribs.length / 2);
				for (int i = 0; i < attribs.length; i++) {
					if (attribs[i].isWritable()) {
						v.addElement(attribs[i].getName());
					}
				}
				return v.elements();
			} else {
				return null;
			}
		} else {
			return null;
		}

	}

	/**
	 * (non-Javadoc)
	 * @see com.syrerio.cmgr.manObj.base.ManagedObject#initMO()
	 */
	public void initMO() throws ManagedObjectCantRunHereException {
		MBeanServer svr = null;
		
		// initMO only creates the MBean outside configuration time and once mbeanInfo is set.
		// Otherwise it fails with empty messages.
		if (mbeanInfo != null && !isConfigurationTime()) {
		
			try {
				svr = ((JmxContextInterface) context).getMBeanServer();
				ObjectName mbeanObjName = new ObjectName(
					svr.getDefaultDomain() + ":name=" + getName());
				// If the name is already registered, nothing is created and mbeanInst is not
				// assigned here.
				if (!svr.isRegistered(mbeanObjName)) {
					ObjectName loaderName = ((JmxContextInterface)context).getLoaderName();
					this.mbeanInst = svr.createMBean(this.mbeanInfo.getClassName(), mbeanObjName, loaderName);
					// Attributes collected at configuration time are applied once, right after
					// creation.
					if (attributes != null) {
						svr.setAttributes(mbeanInst.getObjectName(), attributes);
					}
				}
			} catch (NoClassDefFoundError err) {
				// NoClassDefFoundError is a LinkageError, not an Exception, so it needs its own
				// catch.
				throw new ManagedObjectCantRunHereException(this.getClass(), "", "JMX not installed.");
			} catch (ClassCastException e) {
				e.printStackTrace();
				throw new ManagedObjectCantRunHereException(this.getClass(), "", "The MBean Server is not available");
			} catch (JMException e) {
				e.printStackTrace();
				throw new ManagedObjectCantRunHereException(this.getClass(), e.getMessage(), e.getMessage());
			} catch (UninitializedManagedObjectException e) {
				e.printStackTrace();
				throw new ManagedObjectCantRunHereException(this.getClass(), e.getMessage(), e.getMessage());
			}

		} else {
			throw new ManagedObjectCantRunHereException(this.getClass(), "", ""); 
		}
	}

	/**
	 * Sets this MO's characteristics.
	 * At this time it is an operation. 
	 */
	public void setOperation(MBeanFeatureInfo o, Object[] params) {
		if (isConfigurationTime()) {
			// A null or empty params array keeps any earlier params.
			if (params != null && params.length > 0) {
				this.params = params;
			}
			if (o instanceof MBeanOperationInfo) {
				// A direct operation replaces any earlier one. Only the attribute path refuses a
				// second operation.
				this.operation = (MBeanOperationInfo) o;
			} else if (o instanceof MBeanAttributeInfo) {
					MBeanAttributeInfo a = (MBeanAttributeInfo)o;
					if (a.isWritable()) {
						// A writable attribute becomes a one-argument setter with ACTION impact.
						// Example: attribute "Port" of type "int" gives operation "setPort" with
						// one "int" parameter returning "void".
						if (this.operation == null) {
							MBeanParameterInfo[] p = new MBeanParameterInfo[1];
							p[0] = new MBeanParameterInfo(a.getName(), a.getType(), null);
							this.operation = new MBeanOperationInfo("set" + a.getName(), a.getDescription(), p, "void", MBeanOperationInfo.ACTION); 
						} else {
							throw new JMRuntimeException("Tried to set more than one operation in this MO.");
						}
					} else {
						throw new JMRuntimeException("Tried to set the operation to a read only Attribute.");
					}
			} else {
				throw new JMRuntimeException("Tried to set the operation to an Object that is not an MBeanOperationInfo or MBeanAttributeInfo.");
			}
		} else {
			throw new RuntimeException("Tried to set an operation outside " +
			" of the configuration context.");
		}
	}

	/**
	 * Stores this MO's attributes to this MO.
	 * If this MO is not in the configuration state, 
	 * these attributes are set on the JMX MBean 
	 * registered within the JMX MBeanServer.
	 */
	public void setAttributes(AttributeList attrList) throws JMException {
		if (isConfigurationTime()) {
			if (this.attributes ==  null) {
				this.attributes = attrList;
			} else {
				// Entries are appended as given, with no duplicate check, unlike setAttribute.
				this.attributes.addAll(attrList);
			}
		} else {
			MBeanServer svr = null;
			try {
				svr = ((JmxContextInterface) context).getMBeanServer();
				svr.setAttributes(mbeanInst.getObjectName(), attrList);
			} catch (ClassCastException e) {
				e.printStackTrace();
				throw new ServiceNotFoundException("The MBean Server is not available");
			}
		}
	}

	/**
	 * Adds the attribute to the attribute list.
	 */
	public void setAttribute(Attribute attr) throws JMException {
		if (isConfigurationTime()) {
			if (this.attributes  ==  null) {
				this.attributes = new AttributeList(10);
			}
			// Attribute equality compares both name and value. The same name with a new value is
			// therefore appended, and getAttribute returns the earlier one.
			if (!this.attributes.contains(attr)) {
				this.attributes.add(attr);
			}
		} else {
			MBeanServer svr = null;
			try {
				svr = ((JmxContextInterface) context).getMBeanServer();
				svr.setAttribute(mbeanInst.getObjectName(), attr);
			} catch (ClassCastException e) {
				e.printStackTrace();
				throw new ServiceNotFoundException("The MBean Server is not available");
			}
		}
	}

	/**
	 * Returns the attribute value or null if the requested one
	 * was not found.
	 * @param name a string representing the attribute to look for.
	 */
	public Object getAttribute(String name) throws JMException {
		if (isConfigurationTime()) {
			if (this.attributes  ==  null) {
				return null;
			}
			// Returns the value of the first attribute with that name, or null.
			Object[] attrs = this.attributes.toArray();
			if (attrs.length > 0) {
				for (int i = 0; i < attrs.length; i++) {
					if (((Attribute)attrs[i]).getName().equals(name)) {
						return ((Attribute)attrs[i]).getValue();
					}
				}
				return null;
			} else {
				return null;
			}
		} else {
			MBeanServer svr = null;
			try {
				svr = ((JmxContextInterface) context).getMBeanServer();
				return svr.getAttribute(mbeanInst.getObjectName(), name);
			} catch (ClassCastException e) {
				e.printStackTrace();
				throw new ServiceNotFoundException("The MBean Server is not available");
			}
		}
	}

	/**
	 * Return the attributes list. This call makes sense only if the state
	 * is that of "configuration time".
	 */
	public AttributeList getAttributes() {
		return this.attributes;
	}
	/**
	 * Return the attributes list. If this call is 
	 * performed not in configuration time, then this will
	 * take the value of the actual attributes in the JMX MBean server.
	 */
	public AttributeList getAttributes(String[] attrs) throws JMException {
		if (isConfigurationTime()) {
			// At configuration time this returns null whatever names are asked for.
			// getAttributes() returns the stored list instead.
			return null;
		} else {
			if (attrs != null && attrs.length > 0) {
				MBeanServer svr = null;
				try {
					svr = ((JmxContextInterface) context).getMBeanServer();
					return svr.getAttributes(mbeanInst.getObjectName(), attrs);
				} catch (ClassCastException e) {
					e.printStackTrace();
					throw new ServiceNotFoundException("The MBean Server is not available");
				}
			} else {
				return null;
			}
		}
	}

	/**
	 * Returns the MBeanInfo of the JMX MBean initialized 
	 * within this MO if any.
	 */
	public MBeanInfo getMBeanInfo() {
		return this.mbeanInfo;
	}

	public void setMBeanInfo(MBeanInfo v)  {		
		this.mbeanInfo = v;
		try {
			// The class is resolved through the thread's context class loader. Load failures are
			// swallowed, and mbeanClass keeps its previous value.
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			this.mbeanClass = loader.loadClass(this.mbeanInfo.getClassName());
		} catch (ClassNotFoundException err) {}
		catch (NoClassDefFoundError err) {}
		catch (SecurityException err) {}
		catch (UnsatisfiedLinkError err) {}
	}

	public ObjectInstance getMBean() {
		return this.mbeanInst;
	}

	/**
	 * Invokes the operation set within this <code>ManagedObject</code>.
	 */
	public Object invoke() {
		// sig stays null when the operation takes no parameters.
		String[] sig = null;
		MBeanParameterInfo[] signature = operation.getSignature();
		if (signature.length > 0) {
			sig = new String[signature.length];
			for (int i = 0; i < signature.length; i++ ) {
				sig[i] = signature[i].getType();
			}
		}
		MBeanServer svr = null;
		try {
			svr = ((JmxContextInterface) context).getMBeanServer();
		} catch (ClassCastException e) {
			e.printStackTrace();
			// invoke declares no checked exceptions, so all failures are rethrown as
			// JMRuntimeException.
			throw new JMRuntimeException("The MBean Server is not available");
		}
		try {
			return svr.invoke(this.mbeanInst.getObjectName(), operation.getName(), params, sig);
		}
		catch (ReflectionException err) {
			err.printStackTrace();
			throw new JMRuntimeException(err.getMessage());
		}
		catch (InstanceNotFoundException err) {
			err.printStackTrace();
			throw new JMRuntimeException(err.getMessage());
		}
		catch (MBeanException err) {
			err.printStackTrace();
			throw new JMRuntimeException(err.getMessage());
		}
	}

}
