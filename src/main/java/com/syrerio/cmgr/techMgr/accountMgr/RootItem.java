/*
 * Pairs one master AccountControl with its list of sync modules; addSyncModule keeps that list
 * free of duplicates and never adds the master itself.
 */
package com.syrerio.cmgr.techMgr.accountMgr;

import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.AccountControl;

import java.util.Vector;

public class RootItem extends ViewBoxItem
{
  AccountControl accountControl;

  Vector syncModules = new Vector();

  public RootItem(String name, AccountControl ac)
    {
      super(null, name);
      accountControl = ac;
    }

  public void addSyncModule(AccountControl ac)
    {
      if(ac!=accountControl && syncModules.contains(ac)==false)
        syncModules.addElement(ac);
    }
}
