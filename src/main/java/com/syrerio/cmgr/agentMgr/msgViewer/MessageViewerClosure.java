/*
 * Runs the given viewer's listen() on a separate thread of its own.
 */
package com.syrerio.cmgr.agentMgr.msgViewer;

class MessageViewerClosure extends Thread
  {
  private final MessageViewer viewer;

  MessageViewerClosure(MessageViewer viewer)
    { this.viewer = viewer; }

  public void run()
    { viewer.listen(); }
  } // class MessageViewerClosure
