package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.common.security.AuthenticationException;

/**
 * This class is used to throw exceptions when no DCE Authentication
 * exists.
 *
 **/
public class NullDceAuthException extends AuthenticationException {
   static Class         dceAuthenticationClass;

/**
 * This is the constructor for the NullDceAuthException.
 */
    public NullDceAuthException(){
        super("errorMsg", "No DCE Authentication exists");
    }

        public Class getAuthenticatableClass() {
                 // The class is looked up once and then cached. Two threads racing here may both
                 // perform the lookup.
                 return (dceAuthenticationClass == null? dceAuthenticationClass = classForName("com.syrerio.cmgr.manObj.dce.DceAuthentication")
                  :dceAuthenticationClass);
        }

    static Class classForName(String className) {
        // The checked exception is turned into an unchecked error, because the class is expected
        // to always be present.
        try {return Class.forName(className);}
        catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
        }

}
