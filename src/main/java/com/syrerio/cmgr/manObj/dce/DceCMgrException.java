/*
 * Wraps a DCE error as a CMgrException with a message id and a universal message. Zero to three
 * substitution strings are kept, in argument order, in the inherited values vector. Each
 * constructor that takes strings sizes that vector to match its string count. The two-argument
 * constructor leaves values as the superclass set it.
 */
package com.syrerio.cmgr.manObj.dce;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.util.Vector;

  public
  class DceCMgrException extends CMgrException
  {
    public DceCMgrException(String id, 
      String universalMessage)
    {
      super(id, universalMessage);
    } /* end constructor */
    
    public DceCMgrException(String id, 
      String errorString,
      String universalMessage)
    {
      super(id, universalMessage);
      // For example, checkStartDate passes ("dceErrorMsg", the DCE description, "DCE Error: %s."),
      // so values holds only that description.
      super.values = new Vector(1);
      super.values.addElement(errorString);
    } /* end constructor */
    
    public DceCMgrException(String id, 
      String errorString1,
      String errorString2,
      String universalMessage)
    {
      super(id, universalMessage);
      super.values = new Vector(2);
      super.values.addElement(errorString1);
      super.values.addElement(errorString2);
    } /* end constructor */
    
    public DceCMgrException(String id, 
      String errorString1,
      String errorString2,
      String errorString3,
      String universalMessage)
    {
      super(id, universalMessage);
      super.values = new Vector(3);
      super.values.addElement(errorString1);
      super.values.addElement(errorString2);
      super.values.addElement(errorString3);
    } /* end constructor */
    
  } /* end DceCMgrException */
