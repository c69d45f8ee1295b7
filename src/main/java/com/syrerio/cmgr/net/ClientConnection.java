package com.syrerio.cmgr.net;

/**
 * Public API to used to describe the base level connection from 'this' entity to the
 * connected entity.
 */
public interface ClientConnection extends CMgrConnection
{
}
