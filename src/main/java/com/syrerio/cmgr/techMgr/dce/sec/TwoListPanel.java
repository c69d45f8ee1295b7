/*
 * Implements a panel where names move between a left and a right list, tracking how the left list
 * changes. The arrow buttons move selected names across, and the text field with its button puts a
 * typed name into the left list. Each name entering or leaving the left list through these
 * controls is recorded in the added or removed vector. Moving a name back cancels its earlier
 * entry, so one name does not end up in both vectors. The addToLeftList and addToRightList methods
 * fill the lists without recording anything; getAddList and getRemoveList return copies of the
 * vectors.
 */
package com.syrerio.cmgr.techMgr.dce.sec;

import com.syrerio.cmgr.cgl.base.CglArrowButton;
import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglColumnLayout;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglOrientation;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.vbox.CglList;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

 class TwoListPanel
 extends CglPanel
 implements DocumentListener, ActionListener, ViewBoxListener
{

  /**
   * Names that entered the left list through the arrows or the add button and were not taken out
   * of removed instead; emptied by clearLeftList.
   */
  public Vector added;
  /**
   * Names moved from the left list to the right one that were not cancelled against added.
   */
  public Vector removed;
  private CglList leftList;
  private CglList rightList;
  CglTextField nameTF;
  CglButton addButton;
  CglArrowButton inButton;
  CglArrowButton outButton;

  public TwoListPanel(String name, CglContainer parent)
  {
    super(name, parent);
    added = new Vector();
    removed = new Vector();
    CglFormLayout formL = new CglFormLayout(this, "formL");
    setLayout(formL);
    CglLabel leftLabel = new CglLabel("leftLabel", this);
    addToParent(leftLabel);
    formL.setTopToParent(leftLabel, 5);
    formL.setLeftToParent(leftLabel);
    CglLabel rightLabel = new CglLabel("rightLabel", this);
    addToParent(rightLabel);
    formL.setTopToParent(rightLabel, 5);
    leftList = new CglList("leftList", this, 5, true, true);
    leftList.addViewBoxListener(this);
    leftList.setScrollbarType(ViewBox.VERTICAL);
    addToParent(leftList);
    formL.setLeftToParent(leftList);
    formL.setRightPercent(leftList, 50);
    formL.setTopTo(leftList, leftLabel);
    CglPanel arrowPanel = new CglPanel("arrowPanel", this);
    addToParent(arrowPanel);
    formL.setLeftTo(arrowPanel, leftList);
    formL.setTopParallelTo(arrowPanel, leftList);
    CglColumnLayout arrowLayout = new CglColumnLayout(CglOrientation.CENTER, CglOrientation.CENTER);
    arrowLayout.setPackingMode(CglColumnLayout.EQUALIZE_ALL);
    arrowPanel.setLayout(arrowLayout);
    outButton = new CglArrowButton("outButton", arrowPanel, CglArrowButton.RIGHT);
    outButton.addActionListener(this);
    // Both arrows start disabled; viewBoxSelect enables each one once its source list has a
    // selection.
    outButton.setEnabled(false);
    arrowPanel.addToParent(outButton);
    inButton = new CglArrowButton("inButton", arrowPanel, CglArrowButton.LEFT);
    inButton.addActionListener(this);
    inButton.setEnabled(false);
    arrowPanel.addToParent(inButton);
    rightList = new CglList("rightList", this, 5, true, true);
    rightList.addViewBoxListener(this);
    rightList.setScrollbarType(ViewBox.VERTICAL);
    addToParent(rightList);
    formL.setLeftTo(rightList, arrowPanel);
    formL.setRightToParent(rightList);
    formL.setTopTo(rightList, rightLabel);
    formL.setLeftParallelTo(rightLabel, rightList);
    CglLabel addNameLabel = new CglLabel("addNameLabel", this);
    addToParent(addNameLabel);
    formL.setLeftToParent(addNameLabel);
    addButton = new CglButton("addButton", this);
    // Starts disabled; the document listener methods enable it only while the field holds text.
    addButton.setEnabled(false);
    addButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e)
        {
          handleAdd();
        }

    }
);
    addToParent(addButton);
    formL.setRightToParent(addButton);
    nameTF = new CglTextField("nameTF", this);
    nameTF.getDocument().addDocumentListener(this);
    nameTF.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e)
        {
          // Pressing Enter in the field is routed through the add button, so it runs the same
          // handleAdd path as a click.
          addButton.doClick();
        }

    }
);
    addToParent(nameTF);
    formL.setLeftTo(nameTF, addNameLabel);
    // The two lists and the arrow panel end 4 above the text field, which is pinned 5 from the
    // bottom, so they grow with the panel's height.
    formL.setBottomTo(leftList, nameTF, 4);
    formL.setBottomTo(rightList, nameTF, 4);
    formL.setBottomTo(arrowPanel, nameTF, 4);
    formL.setBottomToParent(nameTF, 5);
    formL.setRightTo(nameTF, addButton);
    formL.setTopParallelTo(addNameLabel, nameTF);
    formL.setBottomParallelTo(addNameLabel, nameTF);
    formL.setTopParallelTo(addButton, nameTF);
    formL.setBottomParallelTo(addButton, nameTF);
  }

  public void insertUpdate(DocumentEvent e)
  {
    // Each document event recomputes from the whole text rather than the change, so typing and
    // deleting both keep the button in step.
    addButton.setEnabled(nameTF.getText().length() != 0);
  }

  public void removeUpdate(DocumentEvent e)
  {
    addButton.setEnabled(nameTF.getText().length() != 0);
  }

  public void changedUpdate(DocumentEvent e)
  {
    addButton.setEnabled(nameTF.getText().length() != 0);
  }

  public void viewBoxSelect(ViewBoxEvent e)
  {
    // Any selection event on either list recomputes both arrows, since either list may have
    // changed.
    outButton.setEnabled(leftList.getSelectedCount() > 0);
    inButton.setEnabled(rightList.getSelectedCount() > 0);
  }

  public void viewBoxAction(ViewBoxEvent e)
  {
  }

  public void viewBoxDelete(ViewBoxEvent e)
  {
  }

  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    // Batches the list updates for the whole move; released by defer(false) at the end.
    defer(true);
    if(source == inButton)
    {
      String names[] = rightList.getSelectedStrings();
      for(int i = 0; i < names.length; i++)
      {
        String name = names[i];
        // A name already in the left list is not recorded again but is still deleted from the
        // right. Example: moving x out puts it in removed, and moving it back in takes it out of
        // removed, leaving both vectors without x.
        if(leftList.getItemIndex(name) < 0)
        {
          if(removed.contains(name))
            removed.removeElement(name);
          else
            added.addElement(name);
          leftList.addItem(name);
        }
        rightList.delItem(name);
      }

      // The moved names are gone from the right list, so its selection is empty and the arrow is
      // disabled.
      inButton.setEnabled(false);
    } else
    if(source == outButton)
    {
      String names[] = leftList.getSelectedStrings();
      for(int i = 0; i < names.length; i++)
      {
        String name = names[i];
        if(rightList.getItemIndex(name) < 0)
        {
          // Mirror of the inButton branch: a name that was added during this session simply drops
          // out of added.
          if(added.contains(name))
            added.removeElement(name);
          else
            removed.addElement(name);
          rightList.addItem(name);
        }
        leftList.delItem(name);
      }

      outButton.setEnabled(false);
    }
    defer(false);
  }

  public void handleAdd()
  {
    String name = nameTF.getText();
    // Empty text does nothing, covering the Enter path while the button is disabled.
    if(name.length() == 0)
      return;
    if(leftList.getItemIndex(name) < 0)
    {
      if(removed.contains(name))
        removed.removeElement(name);
      else
        added.addElement(name);
      leftList.addItem(name);
    }
    nameTF.setText("");
    nameTF.requestFocus();
    // The typed name may not be in the right list; the IllegalArgumentException from delItem is
    // ignored so that case passes.
    try
    {
      rightList.delItem(name);
    }
    catch(IllegalArgumentException e) { }
  }

  /**
   * Records nothing in added or removed, so it suits loading the starting contents; it also takes
   * the name out of the right list.
   */
  public void addToLeftList(String name)
  {
    if(leftList.getItemIndex(name) < 0)
      leftList.addItem(name);
    try
    {
      rightList.delItem(name);
    }
    catch(IllegalArgumentException e) { }
  }

  public void addToRightList(String name)
  {
    // Adds only a name that is in neither list, so the right list never duplicates the left.
    if(leftList.getItemIndex(name) < 0 && rightList.getItemIndex(name) < 0)
      rightList.addItem(name);
  }

  public void clearLeftList(boolean move)
  {
    defer(true);
    // Emptying the left list also forgets all tracked changes, making the new contents the
    // baseline.
    added.removeAllElements();
    removed.removeAllElements();
    // With move true, each left name is copied to the right list unless already there, before the
    // left list is cleared.
    if(move)
      for(int i = 0; i < leftList.countItems(); i++)
      {
        String name = leftList.getItem(i);
        if(rightList.getItemIndex(name) < 0)
          rightList.addItem(name);
      }

    leftList.clear();
    defer(false);
  }

  public Vector getLeftList()
  {
    return leftList.getStrings();
  }

  public void deleteFromLists(String name)
  {
    try
    {
      leftList.delItem(name);
      rightList.delItem(name);
    }
    catch(IllegalArgumentException e) { }
    // Both tracking vectors drop the name even when delItem threw.
    added.removeElement(name);
    removed.removeElement(name);
  }

  public Vector getAddList()
  {
    // A copy, so callers changing the returned vector do not alter the tracked changes.
    return (Vector)added.clone();
  }

  public Vector getRemoveList()
  {
    return (Vector)removed.clone();
  }

  public void defer(boolean deferred)
  {
    // Applies to both lists; callers pair true with a later false around a batch of changes.
    leftList.defer(deferred);
    rightList.defer(deferred);
  }
}
