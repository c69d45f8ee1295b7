package com.syrerio.cmgr.net;

/**
 * Public API to used to describe the base level connection to an agent.
 * This API deliberatly does <b>not</b> extend java.net.Socket since it is possible that certain data being
 * sent over the associated socket may need to be 'wrapped' in a specific way.
 */
public interface ServerConnection extends CMgrConnection
{
}
