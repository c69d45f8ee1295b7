package com.syrerio.cmgr.common.jmx;

/**
 * JmxUtility is a holder for general JMX utilities of the code manager.
 * 
 */
public final class JmxUtility {

    /**
     * Utilities are not going to be created.
     */
    private JmxUtility () {}
}
