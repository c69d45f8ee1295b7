/*
 * Builds a window that creates a new user or group from a name field plus one tab per account
 * module that supplies a new-object panel. Attributes edited in one panel are copied into the
 * other panels whenever the selected tab changes and again at apply time, so all panels work from
 * the same edits. executeApply makes three passes over the panels in tab order. The first pushes
 * the edits, the second checks each panel's parameters, and the third calls doAddApply on each
 * panel. The constructor must run build before createModuleTabs, because the tabs go into the tab
 * pane that build creates.
 */
package com.syrerio.cmgr.techMgr.accountMgr;

import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMessageContainer;
import com.syrerio.cmgr.cgl.base.CglTabbedPane;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.AccountControl;
import com.syrerio.cmgr.techMgr.accountMgr.modules.base.NewObjectPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

class NewDialog extends CglFrame implements ChangeListener
{
  String userName;

  CglTextField nameTF;

  CglTabbedPane tabManager;

  /**
   * Holds only the panels that were actually created, added in the same order as their tabs, so
   * entry i is the panel in tab i.
   */
  public Vector modules = new Vector();

  /**
   * True builds a user dialog and false a group dialog; the flag picks the title, the name label
   * and which panel factory is called on each module.
   */
  boolean userType;

  /**
   * The panel seen as selected at the last tab change; it stays null until the first change event
   * arrives.
   */
  NewObjectPanel currentAP;

  public NewDialog(CglFrame parent, Vector accountModules, boolean user)
    {
      super("NewDialog", parent);
      userType = user;
      if (userType)
        setTitle(ResourceFile.getString(ancestors, "NewUserDialogTitle"));
      else
        setTitle(ResourceFile.getString(ancestors, "NewGroupDialogTitle"));
      // build creates tabManager, which createModuleTabs fills, so this order must be kept.
      build();
      createModuleTabs(accountModules);
    }

  public boolean executeApply()
    {
      // Every return path below turns the busy cursor off again before leaving.
      CglConstants.busyCursor(true);
      userName = nameTF.getText();
      if(userName!=null && userName.length()>0)
        {
          // This local shadows the currentAP field, so apply leaves the field as it was.
          NewObjectPanel currentAP = (NewObjectPanel)tabManager.getSelectedComponent();
          Vector changedAttrs = currentAP.getModifiedAttrs();
          CglMessageContainer msgObj = new CglMessageContainer();
          // Edits are pushed only when the selected panel reports some; a panel that throws has
          // its message collected while the loop goes on to the rest.
          if(changedAttrs!=null && changedAttrs.size()>0)
            {
              for(int i=0; i<modules.size(); i++)
                {
                  NewObjectPanel am = (NewObjectPanel)modules.elementAt(i);
                  if(am!=currentAP)
                    {
                      try
                        {
                          am.setModifiedAttrs(changedAttrs);
                        }
                      catch(Exception e)
                        {
                          msgObj.addErrorMessage(e.getMessage());
                        }
                    }
                }
            }

          // check parameters to make sure there is no problem
          // select tab if problem (so user can be corrected)
          for(int i=0; i<modules.size(); i++)
            {
              NewObjectPanel nop = (NewObjectPanel)modules.elementAt(i);
              // The first panel that fails, by returning false or by throwing, is selected so the
              // user sees it, and apply stops before any doAddApply call.
              try
                {
                  if(!nop.checkParams(userName))
                    {
                      tabManager.setSelectedComponent((Component)nop);
                      CglConstants.busyCursor(false);
                      return false;
                    }
                }
              catch(Exception e)
                {
                  tabManager.setSelectedComponent((Component)nop);
                  CglConstants.busyCursor(false);
                  return false;
                }
            }

          // A false return stops at once, so earlier panels have already had doAddApply called; an
          // exception is only collected and the next panel is still applied.
          for(int i=0; i<modules.size(); i++)
            {
              try
                {
                  if(!((NewObjectPanel)modules.elementAt(i)).doAddApply(userName))
                    {
                      CglConstants.busyCursor(false);
                      return false;
                    }
                }
              catch(Exception e)
                {
                  msgObj.addErrorMessage(e.getMessage());
                }
            }
          // Messages from both the propagation pass and the apply pass are shown together, and the
          // result is then false.
          if(msgObj.notEmpty())
            {
              Err.showError(this, msgObj);
              CglConstants.busyCursor(false);
              return false;
            }
          CglConstants.busyCursor(false);
          return true;
        }
      else
        {
          // A null or empty name skips every pass and reports "noName" against the name field.
          Err.showError(this, "noName", nameTF);
          CglConstants.busyCursor(false);
          return false;
        }
    }

  private void build()
    {
      // Puts the name label and field at the top, and below the field a tab pane stretched to the
      // other three edges.
      addButtonPanel();
      CglLabelTextLayout layout = new CglLabelTextLayout(workPanel, workPanel.getName(),
						       true);
      workPanel.setLayout(layout);
      CglLabel nameLabel = new CglLabel((userType ? "userNameLabel" : "groupNameLabel"),
					workPanel);
      workPanel.addToParent(nameLabel);
      nameTF = new CglTextField("nameTF", workPanel);
      nameTF.setRequired(true);
      workPanel.addToParent(nameTF);
      layout.relateItems(nameLabel, nameTF, null, true);

      tabManager = new CglTabbedPane("tabManager", workPanel);
      // Each tab switch goes to stateChanged, which is what keeps the panels' edits in step.
      tabManager.addChangeListener(this);
      workPanel.addToParent(tabManager);
      layout.setTopTo(tabManager, nameTF);
      layout.setBottomToParent(tabManager);
      layout.setLeftToParent(tabManager);
      layout.setRightToParent(tabManager);
    }

  private void createModuleTabs(Vector accountModules)
    {
      // A module that returns a null panel or throws gets no tab and is skipped without a message,
      // so modules can be shorter than accountModules.
      for(int i=0; i<accountModules.size(); i++)
	{
	  AccountControl ac = (AccountControl)accountModules.elementAt(i);
	  try
	    {
	      NewObjectPanel p;
	      if(userType) p = ac.getNewUserPanel(this, null);
	      else p = ac.getNewGroupPanel(this, null);
	      if(p!=null)
		{
		  modules.addElement(p);
		  tabManager.addTab(ac.getTitle(), (Component)p);
		}
	    }
	  catch(Exception ex)
	    {}
	}
    }

  /**
   *
   * Called when a tab is changed
   *
   */
  public void stateChanged(ChangeEvent e)
    {
      // On the first event currentAP is null, so nothing is copied and the new panel is only
      // activated.
      NewObjectPanel nextAP = (NewObjectPanel)tabManager.getSelectedComponent();
      if(currentAP==nextAP)
        {
          return;
        }
      else
        {
          if(currentAP!=null)
            {
              Vector attrs = currentAP.getModifiedAttrs();
              if(attrs!=null && attrs.size()>0)
                {
                  for(int i=0; i<modules.size(); i++)
                    {
                      NewObjectPanel ap = (NewObjectPanel)modules.elementAt(i);
                      if(ap!=currentAP)
                        {
                          try
                            {
                              // Exceptions here are ignored, so a panel that rejects the edits
                              // simply keeps its own values.
                              ap.setModifiedAttrs(attrs);
                            }
                          catch(Exception exc)
                            {}
                        }
                    }
                }
            }
          // The new panel is activated before it is recorded, and an unchanged selection returns
          // above without calling activate.
          nextAP.activate();
          currentAP = nextAP;
        }
    }
}
