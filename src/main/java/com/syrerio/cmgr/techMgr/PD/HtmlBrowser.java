/*
 * Embeds an HTML browser under an address row of text field plus back, forward and refresh
 * buttons. It can navigate to a URL built from a protected object's WebSEAL name. The browser
 * reports its own navigation through property-change events, which keep the address field and a
 * supplied status bar in step. Every navigation path ends in setEnabledItems, which enables each
 * button from the browser's history and location.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.misc.CglStatusBar;
import com.syrerio.cmgr.common.PD.PDProtectedData;

import ice.iblite.Browser;
import ice.iblite.Document;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.border.LineBorder;
import javax.swing.text.JTextComponent;

public class
HtmlBrowser extends CglPanel
                   implements PropertyChangeListener,
                             ActionListener
{
  protected Browser browser = null;
  protected CglTextField gotoTF = null;
  protected CglButton backTBB = null;
  protected CglButton forwardTBB = null;
  protected CglButton refreshTBB = null;

  protected CglStatusBar statusBar = null;
  
  public
  HtmlBrowser(CglContainer c, CglStatusBar statusBar)
  {
    super("HtmlBrowser", c);
    // Receives the browser's status strings in propertyChange.
    this.statusBar = statusBar;
    createControls();
  }

  public void
  createControls()
  {
    CglLabelTextLayout ltl = new CglLabelTextLayout(this, getName(), true);
    setLayout(ltl);

    CglLabel gotoLabel = new CglLabel("gotoLabel", this);
    gotoTF = new CglTextField("gotoTF", this);
    gotoTF.addActionListener(this);
    addToParent(gotoLabel);
    addToParent(gotoTF);
    ltl.relateItems(gotoLabel, gotoTF, null, false);

    backTBB = new CglButton("backBtn", this);
    addToParent(backTBB);
    backTBB.addActionListener(this);

    forwardTBB = new CglButton("forwardBtn", this);
    addToParent(forwardTBB);
    forwardTBB.addActionListener(this);

    refreshTBB = new CglButton("refreshBtn", this);
    addToParent(refreshTBB);
    refreshTBB.addActionListener(this);

    // Chains the address field, back, forward and refresh left to right, with refresh pinned to
    // the right edge so the field takes the remaining width.
    ltl.setRightTo(gotoTF, backTBB);
    ltl.setRightTo(backTBB, forwardTBB);
    ltl.setRightTo(forwardTBB, refreshTBB);
    ltl.setRightToParent(refreshTBB);

    ltl.setTopToParent(backTBB);
    // The field is stretched to the back button's top and bottom, so the whole row shares one
    // height.
    ltl.setTopParallelTo(gotoTF, backTBB);
    ltl.setBottomParallelTo(gotoTF, backTBB);
    ltl.setCenterVertically(gotoTF);
    
    ltl.setTopParallelTo(forwardTBB, backTBB);
    ltl.setBottomParallelTo(forwardTBB, backTBB);
    ltl.setTopParallelTo(refreshTBB, backTBB);
    ltl.setBottomParallelTo(refreshTBB, backTBB);

    CglPanel panel = new CglPanel("panel", this);
    panel.setLayout(new BorderLayout());
      
    browser = new Browser();
    browser.addPropertyChangeListener(this);
    browser.setBorder(new LineBorder(Color.black));
    panel.add(browser, BorderLayout.CENTER);
    addToParent(panel);
    // The browser panel fills everything below the button row.
    ltl.setTopTo(panel, backTBB);
    ltl.setBottomToParent(panel);
    ltl.setRightToParent(panel);
    ltl.setLeftToParent(panel);
  }

  public void
  setData(PDProtectedData data)
  {
    String fName = data.getFullName();
    int idx = fName.indexOf(data.getWebSEALServerName());
    String rName = fName.substring(idx+data.getWebSEALServerName().length(), fName.length());

    StringBuffer urlStr = new StringBuffer();
    urlStr.append("http://");
    urlStr.append(data.getWebSEALServerName());
    urlStr.append(rName);

    setData(urlStr.toString());
  }

  public void
  setData(String urlStr)
  {
    // The field shows the requested URL at once, and propertyChange may replace it with the
    // document base the browser reports.
    this.gotoTF.setText(urlStr);
    browser.gotoLocation(urlStr);
    setEnabledItems();
  }

  public void
  setEnabledItems()
  {
    Vector items = browser.getBackHistory();
    // Back and forward are enabled only when their history lists are non-empty, and refresh only
    // when a location is loaded.
    backTBB.setEnabled(items.size() != 0);

    items = browser.getForwardHistory();
    forwardTBB.setEnabled(items.size() != 0);

    refreshTBB.setEnabled(!browser.getCurrentLocation().equals(""));
  }

  public void
  propertyChange(PropertyChangeEvent event)
  {
    String property = event.getPropertyName();
    if (property.equals("documentBase"))
    {
      // Keeps the address field in step when the browser moves on its own, such as through a
      // followed link.
      gotoTF.setText((String)event.getNewValue());
    }

    if (property.equals("statusString"))
    {
      this.statusBar.setText((String)event.getNewValue());
    }

    // Runs for every property change, since history and location may have changed.
    setEnabledItems();
  }

  public void
  actionPerformed(ActionEvent event)
  {
    if (event.getSource() == backTBB)
    {
	  browser.goBack();
      // After back or forward, the field is synced from the browser's current location.
      gotoTF.setText(browser.getCurrentLocation());
    }
    else if (event.getSource() == forwardTBB)
    {
	  browser.goForward();
      gotoTF.setText(browser.getCurrentLocation());
    }
    else if (event.getSource() == refreshTBB)
    {
	  browser.reload();
    }
    else if (event.getSource() == gotoTF)
    {
      // Pressing Enter in the address field navigates to the typed text as given.
      setData(gotoTF.getText());
    } 

    setEnabledItems();
  }
}
