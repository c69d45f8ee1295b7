/*
 * Callback registered with LoginContext: told of each login, asked through canContextChange
 * whether to allow a change (false vetoes), and asked for its parent container.
 */
package com.syrerio.cmgr.common.auth;

import com.syrerio.cmgr.cgl.base.CglContainer;

////////////////////////////////////////////////////////////////////////////
//
// LoginListener
//
// This is an event listener.
//
////////////////////////////////////////////////////////////////////////////

public interface LoginListener {

    public void login( LoginContext c );

    public boolean canContextChange();

    public CglContainer getParentContainer();
}
