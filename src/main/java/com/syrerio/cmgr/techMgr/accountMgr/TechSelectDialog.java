/*
 * Lets the user pick one master module with radio buttons and any number of sync modules with
 * checkboxes. Both lists are built from AccountMgr.accountControls in the same order, and each
 * button keeps its AccountControl as user data. Changing the radio choice reruns
 * setCheckboxStates, which enables OK and Apply only once a master is chosen and turns off the
 * sync box for the master's class. executeApply hands the master to AccountMgr, then rebuilds that
 * root item's sync list from the checked boxes.
 */
package com.syrerio.cmgr.techMgr.accountMgr;

import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglCheckboxGroup;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglRadioButton;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.AccountControl;

import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.AbstractButton;

class TechSelectDialog extends CglFrame implements ItemListener
{
  AccountMgr accountMgr;

  CglCheckboxGroup availModulesCBG;

  CglCheckboxGroup syncModulesCBG;

  Vector syncModulesCBs = new Vector();

  public TechSelectDialog(AccountMgr parent)
    {
      super("TechSelectDialog", parent.getFrame());
      accountMgr = parent;
      // The dialog is kept on close so it can be shown again and refilled with setCurrentModule.
      setDisposeWhenClosed(false);
      addButtonPanel();
      // OK and Apply stay disabled until a master is chosen; setCheckboxStates at the end of the
      // constructor sets their real state.
      okButton.setEnabled(false);
      applyButton.setEnabled(false);

      CglFormLayout fl;
      fl = new CglFormLayout(workPanel, "fl");
      workPanel.setLayout(fl);

      availModulesCBG = new CglCheckboxGroup("availModulesCBG", this, true);
      availModulesCBG.setOrientation(CglCheckboxGroup.VERTICAL);
      workPanel.addToParent(availModulesCBG);
      fl.setTopToParent(availModulesCBG);
      fl.setLeftToParent(availModulesCBG);
      for(int i=0; i<AccountMgr.accountControls.size(); i++)
        {
          AccountControl ac = (AccountControl)AccountMgr.accountControls.elementAt(i);
          CglRadioButton cb = new CglRadioButton(ac.getTitle(), availModulesCBG);
          // Only the radio buttons have this listener, so ticking a sync box never reruns
          // setCheckboxStates.
          cb.addItemListener(this);
          cb.setUserData(ac);
        }

      syncModulesCBG = new CglCheckboxGroup("syncModulesCBG", this, false);
      syncModulesCBG.setOrientation(CglCheckboxGroup.VERTICAL);
      workPanel.addToParent(syncModulesCBG);
      fl.setTopToParent(syncModulesCBG);
      fl.setLeftTo(syncModulesCBG, availModulesCBG);
      fl.setRightToParent(syncModulesCBG);
      fl.setBottomParallelTo(syncModulesCBG, availModulesCBG);
      for(int i=0; i<AccountMgr.accountControls.size(); i++)
        {
          AccountControl ac = (AccountControl)AccountMgr.accountControls.elementAt(i);
          CglCheckbox cb = new CglCheckbox(ac.getTitle(), syncModulesCBG);
          cb.setUserData(ac);
          // References are kept so later code can walk the sync boxes and read or set their state.
          syncModulesCBs.addElement(cb);
        }
      setCheckboxStates();
    }

  /**
   * Clears every box, then checks the boxes for the item's sync modules.
   */
  public void setCurrentModule(RootItem item)
    {
      // Sync boxes are matched to the item's modules by object identity with their user data.
      availModulesCBG.setValue(item.accountControl);
      for(int j=0; j<syncModulesCBs.size(); j++)
        ((CglCheckbox)syncModulesCBs.elementAt(j)).setSelected(false);
      for(int i=0; i<item.syncModules.size(); i++)
        {
          AccountControl ac = (AccountControl)item.syncModules.elementAt(i);
          for(int j=0; j<syncModulesCBs.size(); j++)
            {
              CglCheckbox cb = (CglCheckbox)syncModulesCBs.elementAt(j);
              if(ac==(AccountControl)cb.getUserData())
                cb.setSelected(true);
            }
        }
    }

  public boolean executeApply()
    {
      AccountControl masterModule = (AccountControl)availModulesCBG.getValue();
      RootItem rootItem = accountMgr.setMasterModule(masterModule);
      // When setMasterModule returns null nothing is rebuilt, yet the method still returns true.
      if(rootItem!=null)
        {
          // The old list is cleared first, so the checked boxes fully replace the previous sync
          // modules.
          rootItem.syncModules.removeAllElements();
          for(int i=0; i<syncModulesCBs.size(); i++)
            {
              CglCheckbox cb = (CglCheckbox)syncModulesCBs.elementAt(i);
              if(cb.isSelected())
                {
                  AccountControl ac = (AccountControl)cb.getUserData();
                  accountMgr.addSyncModule(rootItem, ac);
                }
            }
          return true;
        }
      return true;
    }

  public void itemStateChanged(ItemEvent e)
    {
      setCheckboxStates();
    }

  private void setCheckboxStates()
    {
      AccountControl ac = (AccountControl)availModulesCBG.getValue();
      if(ac==null)
        {
          okButton.setEnabled(false);
          applyButton.setEnabled(false);
          return;
        }
      okButton.setEnabled(true);
      applyButton.setEnabled(true);
      // The comparison uses class names, not identity. If the master is an instance of class X,
      // then every sync box whose control is also an X is disabled, even a different instance.
      String name = ac.getClass().getName();
      for(int i=0; i<syncModulesCBs.size(); i++)
        {
          CglCheckbox cb = (CglCheckbox)syncModulesCBs.elementAt(i);
          ac = (AccountControl)cb.getUserData();
          boolean enable = !name.equals(ac.getClass().getName());
          cb.setEnabled(enable);
          // A disabled box is also unchecked, so executeApply can never add the master's class as
          // a sync module.
          if(!enable)
            cb.setSelected(false);
        }
    }
}
