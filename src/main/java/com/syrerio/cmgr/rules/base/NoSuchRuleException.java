/*
 * Error naming a rule id with no matching entry; the id is stored as the single message value.
 */
package com.syrerio.cmgr.rules.base;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.util.Vector;

public class NoSuchRuleException extends CMgrException {

  String ruleId;
  
  public NoSuchRuleException( String rule_id ) {
    super( "errorMsg", "No event matching the id %s." );

    values = new Vector(1);
    values.addElement( rule_id );
  }
}
