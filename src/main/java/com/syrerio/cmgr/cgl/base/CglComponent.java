package com.syrerio.cmgr.cgl.base;

import java.awt.Insets;

/**
 *
 * CglComponent is an interface implemented by components
 * in the CGL package.  It provides 
 * methods for getting a 
 * context-sensitive help string (quick help), and setting
 * user data on the component.
 *
 *
 **/

public interface CglComponent
{
    // Default quick help: none.
    public final static String  defaultQuickHelp = null;

    // Empty insets for a given component.
    public final static Insets  defNoInsets = new Insets(0,0,0,0);
    
    // Return the context-sensitive help string, if any.
    
    public abstract String getQuickHelp();
    
    // A general place holder for storing user-specific data.
    
    public abstract void setUserData(Object data);
    
    // A general place holder for storing user-specific data.
    
    public abstract Object getUserData();
    
    
}
