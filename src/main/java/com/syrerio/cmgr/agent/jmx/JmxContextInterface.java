/*
 * Extends the context contract with JMX access, which JmxAgentContext implements: one shared
 * MBeanServer, its MLet class loader and the loader's registered name.
 */
package com.syrerio.cmgr.agent.jmx;

import com.syrerio.cmgr.manObj.base.ContextInterface;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.loading.MLet;

public interface JmxContextInterface extends ContextInterface {
	/**
	 * JmxAgentContext passes this to MBeanServerFactory.createMBeanServer when it creates the
	 * shared server.
	 */
	public final static String CMGR_JMX_DOMAIN = "Tivoli Component Manager";
    public MLet getMLet();
    public ObjectName getLoaderName();
    public MBeanServer getMBeanServer();
}
