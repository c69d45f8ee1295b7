/*
 * Hands out one shared context per type from a lazily filled static map keyed by boxed short, so
 * repeated calls for the same type return the same object.
 */
package com.syrerio.cmgr.agent.base;

import com.syrerio.cmgr.agent.jmx.JmxAgentContext;
import com.syrerio.cmgr.manObj.base.ContextInterface;

import java.util.HashMap;

public final class AgentContext {
	public static final short JMO = 0;
	private static final Short JMO_OBJ = new Short(JMO);

	public static final short JMX = 1;
	private static final Short JMX_OBJ = new Short(JMX);

	// Hashmap of AgentContexts

	private static HashMap contexts = new HashMap();

	public static final ContextInterface getInstance() {
		// The no-argument form always yields the JMO context.
		return getInstance(JMO);
	}

	public static final ContextInterface getInstance(short type) {

		ContextInterface context = null;

		switch (type) {

		case JMX:
			if (contexts.containsKey(JMX_OBJ) == false) {
				context = new JmxAgentContext();
				contexts.put(JMX_OBJ, context);
			} else {
				context = (JmxAgentContext) contexts.get(JMX_OBJ);
			}
			break;

		case JMO:
		// Any type other than JMX, such as 5, falls through to here and shares the JMO context.
		default:

			if (contexts.containsKey(JMO_OBJ) == false) {
				context = new JmoAgentContext();
				contexts.put(JMO_OBJ, context);
			} else {
				context = (JmoAgentContext) contexts.get(JMO_OBJ);
			}
			break;

		}

		return context;
	}

}
