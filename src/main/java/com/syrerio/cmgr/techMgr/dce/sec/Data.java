/*
 * Holds the security state for one login: the login context, the cell name taken from its domain,
 * and registry objects that are created lazily and then cached. login replaces the context and
 * drops every cached object, so each is rebuilt against the new registry the next time it is asked
 * for. getSecRgy and getSecLogin cast the context's objects and return null when there is no
 * context. The list and browser getters create their object on the first call and reset its cursor
 * on every call, so a caller always iterates from the start.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.common.auth.LoginContext;
import com.syrerio.cmgr.jdce.base.DceException;
import com.syrerio.cmgr.jdce.base.JdceException;
import com.syrerio.cmgr.jdce.sec.RgyAcctBrowser;
import com.syrerio.cmgr.jdce.sec.RgyGroupList;
import com.syrerio.cmgr.jdce.sec.RgyOrgList;
import com.syrerio.cmgr.jdce.sec.RgyPrincipalList;
import com.syrerio.cmgr.jdce.sec.SecERA;
import com.syrerio.cmgr.jdce.sec.SecLogin;
import com.syrerio.cmgr.jdce.sec.SecRgy;

class Data {

    protected String cellName = null;
    protected LoginContext context = null;
    protected RgyGroupList rgyGroupList = null;
    protected RgyPrincipalList rgyPrincList = null;
    protected RgyOrgList rgyOrgList = null;
    protected RgyAcctBrowser acctBrowser = null;
    protected SecERA secERA = null;

public
    Data(LoginContext ctx)
{
    // The constructor uses login so that a first login and a later re-login set up the same state.
    login(ctx);
}

public
void login(LoginContext ctx) {
    cellName = ctx.getDomain();
    context = ctx;
    // Cached objects belong to the previous context, so they are cleared and created again on
    // demand.
    rgyGroupList = null;
    rgyPrincList = null;
    rgyOrgList = null;
    acctBrowser = null;
    secERA = null;
}

public
LoginContext getLoginContext()
{
    return context;
}

public
SecRgy getSecRgy()
{
    if (context != null)
        return (SecRgy)context.getContext();
    else
        return null;

}

public
SecLogin getSecLogin()
{
    if (context != null)
        return (SecLogin)context.getData();
    else
        return null;

}

public
SecERA getSecERA() throws DceException
{
    // Created on the first call and reused until the next login.
    if (secERA == null)
        secERA = new SecERA(getSecRgy());

    return secERA;
}

//------------------------------------------------------------------------------
// post: cursor is reset
//------------------------------------------------------------------------------
protected
RgyGroupList getRgyGroupList() throws JdceException, DceException
{
    if (rgyGroupList == null)
        rgyGroupList = new RgyGroupList(getSecRgy());

    // The reset runs on every call, including the first; because one shared instance is returned,
    // a new call also restarts the cursor for any earlier caller still iterating.
    rgyGroupList.resetCursor();

    return rgyGroupList;
}

//------------------------------------------------------------------------------
// post: cursor is reset
//------------------------------------------------------------------------------
protected
RgyOrgList getRgyOrgList() throws JdceException, DceException
{
    if (rgyOrgList == null)
        rgyOrgList = new RgyOrgList(getSecRgy());

    rgyOrgList.resetCursor();

    return rgyOrgList;
}

//------------------------------------------------------------------------------
// post: cursor is reset
//------------------------------------------------------------------------------
protected
RgyPrincipalList getRgyPrincList() throws JdceException, DceException
{
    if (rgyPrincList == null)
        rgyPrincList = new RgyPrincipalList(getSecRgy());

    rgyPrincList.resetCursor();

    return rgyPrincList;
}

//------------------------------------------------------------------------------
// post: cursor is reset
//------------------------------------------------------------------------------
protected
RgyAcctBrowser getRgyAcctBrowser()
{
    // Same lazy pattern as the other lists, but this constructor declares no checked exceptions.
    if (acctBrowser == null)
        acctBrowser = new RgyAcctBrowser(getSecRgy());

    acctBrowser.resetCursor();

    return acctBrowser;
}

}
