package com.syrerio.cmgr.common.bboard;

/**
 * This class is the listener that clients of the PasteBuffer should
 * instantiate and give to the PasteBuffer for notification of changes
 * in the state of the PasteBuffer.
 *
 * @see PasteBuffer
 */
public interface PasteChangeListener {


  /*---------------------------------------------------------*/
  /*   pasteStateChanged                                     */
  /*---------------------------------------------------------*/
  /**
   * This method informs a listener that the PasteBuffer state has
   * changed.  The listener can then query the PasteBuffer for its
   * state with regard to this listener.
   *
   */
  public void pasteStateChanged();

} // PasteChangeListener
