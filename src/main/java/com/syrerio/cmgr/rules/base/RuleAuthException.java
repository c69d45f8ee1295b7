package com.syrerio.cmgr.rules.base;

import com.syrerio.cmgr.manObj.base.ManObjAuthException;
import com.syrerio.cmgr.manObj.base.ManagedObject;
import com.syrerio.cmgr.manObj.base.UninitializedManagedObjectException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Class RuleAuthException is the authorization exception for rules. To use
 * this, simply create a rule authorization exception and then add a manged
 * object and the exception for that object to this exception as the exceptions
 * occur for different managed objects. Then when the exception is thrown a
 * single exception will be generated that contains the exceptions for all of
 * the managed objects in the rule. This assumes that all of the managed object
 * exceptions are derived from the ManObjAuthException.
 *  The exception messages
 * are simply appended to the exception returned by getMessage().
 */
public class RuleAuthException extends Exception {

    /**
     * Keyed by managed object. Adding the same object again replaces its earlier exception.
     */
    private HashMap exceptions;

    public RuleAuthException(ManagedObject mo, ManObjAuthException e) {
        exceptions = new HashMap();
        exceptions.put(mo, e);
    }


    public void add(ManagedObject mo, ManObjAuthException e) {
        exceptions.put(mo, e);
    }

    /**
     * Entries appear in HashMap iteration order, not insertion order. Returns an empty string when
     * the map has been emptied through getExceptions().
     */
    public String getMessage() {
        StringBuffer sb = new StringBuffer();
        Iterator i = exceptions.entrySet().iterator();

        if (i.hasNext()) {
            while (i.hasNext()) {
                Map.Entry me = (Map.Entry) i.next();

                try {
                    sb.append("\n" + ((ManagedObject) me.getKey()).getName() + ": \n");
                    sb.append(((ManObjAuthException) me.getValue()).getMessage() + "\n\n");
                }
                catch (UninitializedManagedObjectException e) {
                    // An object whose name cannot be read contributes this error line instead, and
                    // the other entries are still appended.
                    sb.append("==== Error: " + e.getMessage());
                }
            }
            return sb.toString();

        } else
            return "";
    }

    public HashMap getExceptions() {
        return exceptions;
    }

    public ManObjAuthException getException(ManagedObject mo) {
        return (ManObjAuthException) exceptions.get(mo);
    }

}
