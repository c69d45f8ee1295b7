package com.syrerio.cmgr.techMgr.accountMgr.modules.base;

import java.awt.Component;

/**
 * Lets a ListPanel owner veto additions and react to the more button.
 */
public interface ListListener {

  /**
   * Called to nofity interested parties that an item was to be added
   * to the listPanel attached to the listener.
   * If this method returns false, then the item will not be added to 
   * the listPanel.
   */
  public boolean itemAdded(Component source, String item);

  /**
   * Called if the more button is clicked.
   * This is used to allow listeners to open an entry selection panel.
   */
  public void browseAlert();
  
}
