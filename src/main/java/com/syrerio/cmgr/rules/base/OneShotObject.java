package com.syrerio.cmgr.rules.base;

import com.syrerio.cmgr.rules.condition.AlwaysTrueCondition;
import com.syrerio.cmgr.rules.condition.ConditionSet;
import com.syrerio.cmgr.rules.timing.OneShotTimingSpec;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.UUID;

/**
 * A non-persistent rule that runs once: it is already running, always true, and uses one-shot
 * timing.
 */
public class OneShotObject extends Rule {
    public OneShotObject() {
	// Starts with an empty name; the unique id set below identifies it.
	super("");
	setRunning(true);
	setUniqueId(identifyMe());
	ConditionSet conditions = new ConditionSet();
	conditions.addCondition(new AlwaysTrueCondition());
	setConditions(conditions);
	setTimingSpec(new OneShotTimingSpec());
    }

    public final boolean isPersistent() {
	return false;
    }

    /**
     * Builds an id such as "OneShot:<host>:<Date.toString()>:<random UUID>"; the random part keeps
     * ids distinct even for calls within the same second on one host.
     */
    private String identifyMe() {
	String originatingHostname = new String();
	
	try {
	    InetAddress localHost = InetAddress.getLocalHost();
	    originatingHostname = localHost.getHostName();
	}
	catch (UnknownHostException e) {
	    // If we don't get a real host name, so be it.
	}

	String identity = new StringBuffer().append("OneShot:").
	    append(originatingHostname).append(":").
	    append(new Date()).append(":").
	    append(UUID.randomUUID()).toString();

	return identity;
    }
}
