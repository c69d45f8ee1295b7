package com.syrerio.cmgr.agent.base;

/**
 * Interface providing methods needed by the controller.
 * <p>
 * This interface is used by the Agent Controller to shutdown the CMgr Agent,
 * which includes saving the latest state and stopping all processing.
 * 
 * @see CMgrd
 */
public interface Controllable
{

  /**
   * Save the current state of the CMgr Agent.
   * 
   * @throws StateSaveException if there is a problem saving the state.
   */
  public void saveState() throws StateSaveException;

  /**
   * Shutdown all activity for the CMgr Agent.
   * 
   * @throws ShutdownException if there is a problem shutting down the agent.
   */
  public void shutdown() throws ShutdownException;

}
