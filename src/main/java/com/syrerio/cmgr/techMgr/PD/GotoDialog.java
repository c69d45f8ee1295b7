/*
 * Drives a search dialog over the outline of a shared NameSpaceViewer, starting from a protected
 * item given to setData. Depending on the chosen radio button, it finds the next or previous
 * outline row whose name contains a pattern, the server entry, the enclosing junction, the nearest
 * ancestor with an attached ACL, or that ACL's entry under the policy directory. Each hit is
 * selected and scrolled into view. startItem, currentItem, foundItem and type carry state between
 * Find, Prev and Next. setEnabledItems recomputes button state after every radio change, pattern
 * edit and button press. setNameSpace must be called before any setData or search, because all of
 * them use the static viewer.
 */
package com.syrerio.cmgr.techMgr.PD;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRadioButton;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.common.PD.PDProtectedData;
import com.syrerio.pdlib.admin.PDAcl;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class
GotoDialog extends CglDialog
                       implements ItemListener, ActionListener,
                                  DocumentListener
{
  protected CglRadioButton itemRb = null;
  protected CglTextField itemTF = null;
  protected CglRadioButton aclRb = null;
  protected CglRadioButton serverRb = null;
  protected CglRadioButton junctionRb = null;
  protected CglRadioButton policyRb = null;
  protected CglTextField startTF = null;
  protected CglButton prevButton = null;
  protected CglButton nextButton = null;
  protected CglButton findButton = null;

  /**
   * startItem is where Find always begins. currentItem is where Next and Prev continue from.
   * foundItem holds the last search result and is null when that search found nothing.
   */
  protected ProtectedItem startItem = null;
  protected ProtectedItem currentItem = null;
  protected ProtectedItem foundItem = null;

  /**
   * Static, so every GotoDialog searches the same viewer. Each search and setData(PDProtectedData)
   * dereferences it.
   */
  protected static NameSpaceViewer viewer = null;

  /**
   * These values act as bit flags in setEnabledItems: NEXT is binary 01, PREV is 10, and FIND is
   * 11, so FIND carries both direction bits.
   */
  public static final int FIND = 3;
  public static final int NEXT = 1;
  public static final int PREV = 2;
  /**
   * Holds the last action taken. Each handler sets it, and itemStateChanged resets it to FIND.
   */
  protected int type = FIND;
  
  public
  GotoDialog(CglFrame fr)
  {
    super("GotoDialog", fr);
    createControls();
  }

  public void
  createControls()
  {
    CglLabelTextLayout ltLayout = new CglLabelTextLayout(super.workPanel,
                                         super.workPanel.getName(),
                                              true);
    super.workPanel.setLayout(ltLayout);

    // the most common controls
    CglLabel startLabel = new CglLabel("startLabel", super.workPanel);
    startTF = new CglTextField("startTF", super.workPanel);
    super.workPanel.addToParent(startLabel);
    super.workPanel.addToParent(startTF);
    ltLayout.relateItems(startLabel, startTF, null, true);

    CglPanel panel = new CglPanel("panel", super.workPanel);
    super.workPanel.addToParent(panel);
    ltLayout.setTopTo(panel, startTF);
    ltLayout.setLeftToParent(panel);
    ltLayout.setRightToParent(panel);
    panel.setBorder(new TitledBorder(ResourceFile.getString(super.ancestors,
                                                   "GotoTitle", "GotoTitle")));

    // the search kind choices
    CglLabelTextLayout ltl = new CglLabelTextLayout(panel, panel.getName(), 
                                                 true);
    panel.setLayout(ltl);
    
    ButtonGroup bg = new ButtonGroup();

    itemRb = new CglRadioButton("itemRb", panel);
    itemRb.addItemListener(this);
    itemTF = new CglTextField("itemTF", panel);
    itemTF.setEditable(false);
    // The listener lets Find be enabled or disabled as the pattern is typed or cleared, since an
    // empty pattern does not count as a valid item search.
    itemTF.getDocument().addDocumentListener(this);
    panel.addToParent(itemRb);
    panel.addToParent(itemTF);
    ltl.relateItems(itemRb, itemTF, null, true);

    aclRb = new CglRadioButton("aclRb", panel);
    aclRb.addItemListener(this);
    panel.addToParent(aclRb);
    ltl.setLeftToParent(aclRb);
    ltl.setTopTo(aclRb, itemTF);

    serverRb = new CglRadioButton("serverRb", panel);
    serverRb.addItemListener(this);
    panel.addToParent(serverRb);
    ltl.setLeftToParent(serverRb);
    ltl.setTopTo(serverRb, aclRb);

    junctionRb = new CglRadioButton("junctionRb", panel);
    junctionRb.addItemListener(this);
    panel.addToParent(junctionRb);
    ltl.setLeftToParent(junctionRb);
    ltl.setTopTo(junctionRb, serverRb);

    policyRb = new CglRadioButton("policyRb", panel);
    policyRb.addItemListener(this);
    panel.addToParent(policyRb);
    ltl.setLeftToParent(policyRb);
    ltl.setTopTo(policyRb, junctionRb);

    // Grouping the radio buttons makes the search kinds mutually exclusive, and the handlers test
    // them in if/else order.
    bg.add(itemRb);
    bg.add(serverRb);
    bg.add(junctionRb);
    bg.add(policyRb);
    bg.add(aclRb);

    // the buttons
    removeButtonFromButtonPanel(super.okButton);
    removeButtonFromButtonPanel(super.applyButton);
    findButton = addButtonToButtonPanel("findButton");
    prevButton = addButtonToButtonPanel("prevButton");
    nextButton = addButtonToButtonPanel("nextButton");

    nextButton.addActionListener(this);
    prevButton.addActionListener(this);
    findButton.addActionListener(this);

  }

  public void
  setData(ProtectedItem item)
  {
    // item must be non-null because getFullName is called on it. currentItem and foundItem are
    // left as they were.
    startItem = item;
    startTF.setText(startItem.getFullName());
    setEnabledItems();
  }

  public boolean
  setData(PDProtectedData data)
  {
    // Returns false without touching startItem when the viewer cannot locate data in its outline.
    ProtectedItem item = viewer.findPOInOutline(data);
    if (item == null)
    {
      return false;
    }
    setData(item);
    return true;
  }

  public static void
  setNameSpace(NameSpaceViewer v)
  {
    viewer = v;
  }

  public void
  itemStateChanged(ItemEvent event)
  {
    // Switching the search kind discards earlier results. Because type becomes FIND and foundItem
    // null, Prev and Next stay disabled until a new Find succeeds.
    foundItem = null;
    currentItem = null;
    type = FIND;
    setEnabledItems();
  }

  public void
  changedUpdate(DocumentEvent event)
  {
    setEnabledItems();
  }

  public void
  insertUpdate(DocumentEvent event)
  {
    setEnabledItems();
  }

  public void
  removeUpdate(DocumentEvent event)
  {
    setEnabledItems();
  }

  public void
  actionPerformed(ActionEvent event)
  {
    if (event.getSource() == nextButton)
    {
      handleNext();
    }
    else if (event.getSource() == prevButton)
    {
      handlePrev();
    }
    else if (event.getSource() == findButton)
    {
      handleFind();
    }
    else
    {
      // Events from any other source are handed to the base dialog.
      super.actionPerformed(event);
    }
    // Runs after every branch, because each handler may have changed type and foundItem.
    setEnabledItems();
  }

  public void
  handleFind()
  {
    // On success currentItem moves to the hit. On failure it keeps its previous value while
    // foundItem becomes null.
    type = FIND;
    if (itemRb.isSelected())
    {
      foundItem = findNextItem(startItem, itemTF.getText());
    }
    else if (serverRb.isSelected())
    {
      foundItem = findServerItem(startItem);
    }
    else if (junctionRb.isSelected())
    {
      foundItem = findJunctionItem(startItem);
    }
    else if (policyRb.isSelected())
    {
      foundItem = findPolicyItem(startItem);
    }
    else if (aclRb.isSelected())
    {
      // For the ACL choice, Find climbs to the nearest ancestor of the start that has an ACL
      // attached. Prev and Next then move along that ancestor chain.
      foundItem = findPreviousNearestPolicyItem(startItem);
    }

    if (foundItem != null)
    {
      currentItem = foundItem;
    }
  }

  public void
  handleNext()
  {
    // Only the item and ACL choices step. For the other choices setEnabledItems keeps Next
    // disabled, so this branch does nothing for them.
    type = NEXT;
    if (itemRb.isSelected())
    {
      foundItem = findNextItem(currentItem, itemTF.getText());
    }    
    else if (aclRb.isSelected())
    {
      foundItem = findNextNearestPolicyItem(currentItem);
    }

    if (foundItem != null)
    {
      currentItem = foundItem;
    }
  }

  public void
  handlePrev()
  {
    type = PREV;
    if (itemRb.isSelected())
    {
      foundItem = findPreviousItem(currentItem, itemTF.getText());
    }    
    else if (aclRb.isSelected())
    {
      foundItem = findPreviousNearestPolicyItem(currentItem);
    }
    if (foundItem != null)
    {
      currentItem = foundItem;
    }
  }

  public void
  setEnabledItems()
  {
    startTF.setEditable(false);
    // The item choice counts only when a non-empty pattern is present.
    boolean itemSel = itemRb.isSelected() && !itemTF.getText().equals("") ;
    boolean aclSel = aclRb.isSelected();
    boolean serverSel = serverRb.isSelected();
    boolean juncSel = junctionRb.isSelected();
    boolean polSel = policyRb.isSelected();

    findButton.setEnabled(itemSel|aclSel|serverSel|juncSel|polSel);
    itemTF.setEditable(itemRb.isSelected());
    boolean prevF = false;
    boolean nextF = false;
    // After a Find, Prev is offered for the ACL and item choices but Next only for item. After a
    // Prev or Next, both directions are offered for both choices.
    if (type == FIND)
    {
      prevF = aclSel | itemSel;                    
      nextF = itemSel;
    }
    else
    {
      prevF = aclSel | itemSel;                    
      nextF = aclSel | itemSel;
    }

    // A failed search disables only the direction just tried. For example, a failed Next (type 01)
    // clears nextF but keeps Prev, while a failed Find (type 11) clears both.
    if (foundItem == null)
    {
      if ((type & NEXT) != 0)
      {
        nextF  = false;
      }
      if ((type & PREV) != 0)
      {
        prevF = false;
      }
    }

    prevButton.setEnabled(prevF);
    nextButton.setEnabled(nextF);
  }

  public ProtectedItem
  findNextItem(ProtectedItem item, String pattern)
  {
    Vector v = viewer.outlineBox.getAllItems();
    if (item == null)
    {
      return null;
    }
    // The item is looked up again by full name, so findIndex searches for the instance the outline
    // currently holds.
    ProtectedItem pitem = viewer.findPOInOutline(item.getFullName());

    int idx = viewer.outlineBox.findIndex(v, pitem);
    // Scans forward in display order and stops at the list end or the first element that is not a
    // ProtectedItem. The match is a case-sensitive substring test on the short name. Example: for
    // names a, bcd, xbc with the current item at index 0 and pattern "bc", index 1 (bcd) is
    // returned.
    for (int i= idx+1; i < v.size() && v.elementAt(i) instanceof ProtectedItem; i++)
    {
      pitem = (ProtectedItem)v.elementAt(i);
      if (pitem.getName().indexOf(pattern) != -1)
      {
        viewer.outlineBox.selectItem(pitem);
        viewer.outlineBox.ensureVisible(pitem);
        return pitem;
      }
    }

    return null;
  }

  public ProtectedItem
  findPreviousItem(ProtectedItem item, String pattern)
  {
    Vector v = viewer.outlineBox.getAllItems();
    if (item == null)
    {
      return null;
    }
    ProtectedItem pitem = viewer.findPOInOutline(item.getFullName());
    
    int idx = viewer.outlineBox.findIndex(v, pitem);

    // Mirrors the forward scan, moving down to index 0 and stopping at the first element that is
    // not a ProtectedItem.
    for (int i= idx-1; i >= 0 && v.elementAt(i) instanceof ProtectedItem; i--)
    {
      pitem = (ProtectedItem)v.elementAt(i);
      if (pitem.getName().indexOf(pattern) != -1)
      {
        viewer.outlineBox.selectItem(pitem);
        viewer.outlineBox.ensureVisible(pitem);
        return pitem;
      }
    }

    return null;
  }

  public ProtectedItem
  findNextNearestPolicyItem(ProtectedItem item)
  {
    // startItem must already be set by setData.
    PDProtectedData startData = (PDProtectedData)startItem.getData();
    PDProtectedData data = (PDProtectedData)item.getData();

    // are we both under the same acl ?
    if (startData == data.getNearestACLPolicyData())
    {
      // Returns null without walking when the start item's data is exactly what item's
      // getNearestACLPolicyData returns.
      return null;
    }

    ViewBoxItem next = null;
    // Walks from the start item itself up through its ancestors, skipping those without an ACL.
    // next remembers the last ACL-bearing node passed before reaching item. Example: root, then A
    // (ACL), then B (ACL), then start C (no ACL), with item A: C is skipped, next becomes B, A is
    // reached, and B is returned.
    for (ViewBoxItem sitem=startItem; sitem != null && sitem instanceof ProtectedItem;
         sitem = sitem.getParent())
    {
      PDProtectedData sdata = (PDProtectedData)sitem.getData();
      if (sdata.getPO().getAcl() == null)
      {
        continue;
      }

      if (sitem == item)
      {
        if (next != null)
        {
          viewer.outlineBox.selectItem(next);
          viewer.outlineBox.ensureVisible(next);
        }
        return (ProtectedItem)next;
      }
      else
      {
        next = sitem;
      }
    }

    // Reached when item is not on the start item's ancestor chain.
    return null;
  }

  public ProtectedItem
  findPreviousNearestPolicyItem(ProtectedItem item)
  {
    // walk up the tree to the nearest ancestor with an attached acl
    ViewBoxItem parent = item.getParent();
    // Starts at the parent, so item's own ACL never counts. The climb stops at the first ancestor
    // that is not a ProtectedItem.
    for (;parent != null && parent instanceof ProtectedItem; parent = parent.getParent())
    {
      PDProtectedData data = (PDProtectedData)parent.getData();
      if (data.getPO().getAcl() == null)
      {
        continue;
      }
      viewer.outlineBox.selectItem(parent);
      viewer.outlineBox.ensureVisible(parent);
      return (ProtectedItem)parent;
    }

    return null;
  }

  public ProtectedItem
  findServerItem(ProtectedItem item)
  {
    PDProtectedData data = (PDProtectedData)item.getData();
    StringBuffer fn = new StringBuffer();
    // The lookup key is the server name prefixed with the literal; server host1 gives
    // /WebSEAL//host1.
    fn.append("/WebSEAL//");
    fn.append(data.getWebSEALServerName());

    ProtectedItem sitem = viewer.findPOInOutline(fn.toString());
    if (sitem != null)
    {
      viewer.outlineBox.selectItem(sitem);
      viewer.outlineBox.ensureVisible(sitem);
    }
    return sitem;
  }

  public ProtectedItem
  findJunctionItem(ProtectedItem item)
  {
    // walk up the tree to the enclosing junction
    ViewBoxItem parent = item;
    // Starts at item itself, so an item that is a junction finds itself.
    for (;parent != null && parent instanceof ProtectedItem; parent = parent.getParent())
    {
      PDProtectedData data = (PDProtectedData)parent.getData();
      if (!data.isJunction())
      {
        continue;
      }
      viewer.outlineBox.selectItem(parent);
      viewer.outlineBox.ensureVisible(parent);
      return (ProtectedItem)parent;
    }

    return null;
  }

  public ProtectedItem
  findPolicyItem(ProtectedItem item)
  {
    PDProtectedData data = (PDProtectedData)item.getData();
    PDProtectedData ndata = data.getNearestACLPolicyData();
    // The ACL comes from whichever item getNearestACLPolicyData reports, not necessarily from
    // item.
    PDAcl acl = ndata.getPO().getAcl();

    Vector children = viewer.policyDirItem.getChildren();
    for (int i=0; children != null && i < children.size(); i++)
    {
      ViewBoxItem aitem = (ViewBoxItem)children.elementAt(i);
      // Matches a policy-directory child whose name equals the ACL id exactly.
      if (aitem.getName().equals(acl.getId()))
      {
        viewer.outlineBox.selectItem(aitem);
        viewer.outlineBox.ensureVisible(aitem);
        // Returns the passed-in item, not the selected ACL entry, so handleFind sets foundItem and
        // currentItem to the start item.
        return item;
      }
    }

    return null;
  }
}
