package com.syrerio.cmgr.agent.jmx;

/**
 * Marker interface.
 */
public interface JmxAble {

}
