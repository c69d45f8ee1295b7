/*
 * Keeps a static registry of login contexts, each identified by context type, login name and
 * domain, and tracks one current context per type. login() makes a context current through
 * setCurrentContext and then notifies every registered LoginListener. canContextChange polls the
 * same listeners, and any one of them can veto a change. Lookups scan the shared list in order,
 * and list changes are synchronized.
 */
package com.syrerio.cmgr.common.auth;

import com.syrerio.cmgr.cgl.base.CglContainer;

import java.util.Vector;

////////////////////////////////////////////////////////////////////////////
//
// LoginContext class
//
// This class holds authentication information for a login.
//
////////////////////////////////////////////////////////////////////////////

public class LoginContext {
    protected String domainName = null;
    protected String loginName = null;
    protected Object ctx = null;
    protected String ctxType = null;
    protected boolean isCurrent = false;
    protected boolean sharable = true;
    protected boolean simultaneous = true;
    protected Object data = null;
    /**
     * Shared by every context. addLoginListener skips a listener the list already contains, so
     * each one is notified once per login.
     */
    protected static Vector listeners = new Vector();

    /**
     * Holds every context passed to setCurrentContext. That method replaces entries that match on
     * type, login and domain, so each such combination appears once.
     */
    protected static Vector ctxList = new Vector();

    public LoginContext( String domain_name,
			 String login_name, 
			 Object context, 
			 String context_type ) {
	ctxType = context_type;
	domainName = domain_name;
	loginName = login_name;
	ctx = context;
    }

    public Object getContext() {
	return ctx;
    }

    public String getContextType() {
	return ctxType;
    }

    public String getDomain() {
	return domainName;
    }

    public String getLoginName() {
	return loginName;
    }

    public void setData( Object d ) {
	data = d;
    }

    public Object getData() {
	return data;
    }

    public String toString() {
	return ctxType+"  "+domainName+"  "+loginName;
    }

    /**
     * Returns the first entry of the given type whose isCurrent flag is set, or null if no context
     * of that type has been made current.
     */
    public static synchronized LoginContext getCurrentContext( String context_type ) {
	LoginContext lc;
	
	for( int i=0; i< ctxList.size(); i++ ) {
	    lc = (LoginContext)ctxList.elementAt( i );
	    if( lc.ctxType.equals( context_type ) && lc.isCurrent ) {
		return lc;
	    }
	}
	return null;
    }
    
    public static synchronized void setCurrentContext( LoginContext c ) {
	LoginContext lc;
	boolean found = false;

	for( int i=0; i< ctxList.size(); i++ ) {
	    lc = (LoginContext)ctxList.elementAt( i );	
	    // Only contexts of c's type are cleared, so each type keeps its own current context.
	    if( lc.ctxType.equals( c.ctxType ) ) {
		lc.isCurrent = false;
	    }
	    if( (lc.ctxType.equals( c.ctxType )) && 
		(lc.loginName.equals( c.loginName )) &&
		(lc.domainName.equals( c.domainName )) ) {
		// Swaps in the new object, so a second login under the same type, login and domain is
		// returned by later lookups instead of the old entry.
		ctxList.setElementAt( c, i );
		found = true;
	    }
	}
	// Marked current after the loop, so it stays current when c is already in the list.
	c.isCurrent = true;

	if( !found ) {
	    ctxList.addElement( c );
	}

    }
    
    /**
     * Listeners run after c is current, so a listener that calls
     * getCurrentContext(c.getContextType()) gets c back.
     */
    public static synchronized void login( LoginContext c ) {

	setCurrentContext( c );

	for( int i=0; i< listeners.size(); i++ ) {
	    ((LoginListener)listeners.elementAt(i)).login( c );
	}	
    }

    /**
     * Needs an exact match on all three keys, ignores the current flag, and returns null when
     * nothing matches.
     */
    public static LoginContext getContext( String context_type, String id, String domain ) {

	LoginContext ctx;
	
	for( int i=0; i< ctxList.size(); i++ ) {
	    ctx = (LoginContext)ctxList.elementAt(i);
	    
	    if( (ctx.ctxType.equals( context_type )) && (ctx.loginName.equals( id )) &&
		(ctx.domainName.equals( domain )) ) {
		return ctx;
	    }
	}
	return null;
    }

    /**
     * Returns true when no listeners are registered, and stops at the first listener that answers
     * false.
     */
    public static boolean canContextChange () {

	boolean b;
	
	for( int i=0; i<listeners.size(); i++ ) {
	    b = ((LoginListener)listeners.elementAt(i)).canContextChange();
	    if( !b ) {
		return false;
	    }
	}	

	return true;
    }

    public static boolean canContextChange(CglContainer toc) 
    {
    	// The toc is ignored because the listeners are login listeners
    	return canContextChange();
    }
    public static void addLoginListener( LoginListener l ) {
	if( !listeners.contains( l ) ) {
	    listeners.addElement( l );
	}
    }

    public static void removeLoginListener( LoginListener l ) {
	if( listeners.contains( l ) ) {
	    listeners.removeElement( l );
	}
    }
}
