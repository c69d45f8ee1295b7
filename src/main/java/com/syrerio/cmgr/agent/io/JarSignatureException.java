package com.syrerio.cmgr.agent.io;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * If signature verification of a jar file fails, this exception is thrown
 * to report if any of the signatures in the jar file could not be verified.
 */
public class JarSignatureException extends CMgrException {

   /**
    * The message has one %s placeholder, filled with one "name: error" line per entry. Hashtable
    * key order is unspecified, so the line order can vary.
    */
   public JarSignatureException(Hashtable errors) {
      super("errorMsg", 
			"The following errors occurred attempting to verify\n" +
			"the signature on the specified native code files:\n\n%s");
		
      Enumeration e = errors.keys();
      String errorInfo = "";
      while (e.hasMoreElements()) {
         if (errorInfo.length() > 0) errorInfo += "\n";
         String key = (String) e.nextElement();
         errorInfo += key + ": " + errors.get(key);			
      }
   
      // Supplies the single argument for the %s in the message.
      values = new Vector(1);
      values.addElement(errorInfo);
   }
}
