package com.syrerio.cmgr.agent.base;

import com.syrerio.cmgr.manObj.base.CMgrException;

/**
 * Exception thrown during saving of agent state.
 * <p>
 * The StateSaveException class is an extension of the CMgrException that can
 * be used to report exceptions that occur when saving the state of the CMgr
 * Agent.
 * <p>
 * Information is extracted from the <i>errorMsg</i> resource entry.
 *
 * @see CMgrException
 * @see ResourceFile
 */
public class StateSaveException extends CMgrException
{
  /**
   * Create a new StateSaveException.
   */
  public StateSaveException()
  {
    // This message has no placeholder, so no values are set.
    super("errorMsg", "Error saving agent state.");
  }

}
