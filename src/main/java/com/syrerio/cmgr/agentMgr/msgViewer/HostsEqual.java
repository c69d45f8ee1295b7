/*
 * A boolean "is equal to" condition that compares two string operands as host identifiers. Both
 * values are resolved through InetAddress and their addresses compared, so two different spellings
 * of the same host match. If either name cannot be resolved, the plain names are compared instead.
 */
package com.syrerio.cmgr.agentMgr.msgViewer;

import com.syrerio.cmgr.cgl.expr.ArithmeticExpr;
import com.syrerio.cmgr.cgl.expr.Expression;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostsEqual extends ArithmeticExpr {

   public HostsEqual (Expression left, Expression right, int conjunction) {
      super (left, right, conjunction, COND_EQUAL);
   }

   public HostsEqual () {
   }

   /**
    * Returns false unless both operands are strings. For example, a host name and a literal IP
    * address that resolve to the same address are equal, while an unresolvable name must match the
    * other one exactly, case included.
    */
   public boolean evalBoolean (Object obj) {
      boolean retVal = false;
      if (leftOp.isString() && rightOp.isString()) {
         String leftName = leftOp.evalString(obj);
         String rightName = rightOp.evalString(obj);
         // Compare resolved addresses; fall back to the plain names if either cannot be resolved
         try {
            InetAddress leftAddr = InetAddress.getByName(leftName);
            InetAddress rightAddr = InetAddress.getByName(rightName);
            retVal = leftAddr.equals(rightAddr);
         } catch (UnknownHostException uhe) {
            retVal = leftName.equals(rightName);
         }
      }
      return retVal;
   }

   /**
    * Fixed wording of this operator.
    */
   public String getString () {
      return ("is equal to");
   }

}
