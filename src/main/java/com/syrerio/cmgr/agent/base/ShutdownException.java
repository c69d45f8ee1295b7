package com.syrerio.cmgr.agent.base;

import com.syrerio.cmgr.manObj.base.CMgrException;

import java.util.Vector;

/**
 * Exception thrown during shutdown of the agent.
 * <p>
 * Information is extracted using <i>errorMsg</i> resource entry.
 *
 * @see CMgrException
 * @see ResourceFile
 */
public class ShutdownException extends CMgrException
{
  /**
   * Create a new ShutdownException with a message.
   *
   * @param msg A description of the error that occurred.
   */
  public ShutdownException(String msg)
  {
    // %0 is replaced by the first entry of values, which is msg.
    super("errorMsg", "Error in shutdown:\n%0");
    values = new Vector(1);
    values.addElement(msg);
  }

}
