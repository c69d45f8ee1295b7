/*
 * Shows the cells kept by Multicell in a dialog and lets the user add a cell, take one off or make
 * one the default, using the cell typed in the field or else the one selected in the list. Each
 * button press runs actionPerformed, which finds the cell with getCell, changes Multicell, tells
 * every registered NetSeatListener and then clears the field and reloads the list. setVisible also
 * reloads the list each time the dialog is shown, because Multicell can change while it is hidden.
 */
package com.syrerio.cmgr.common.netseat;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglJList;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglScrollPane;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * The NetSEAT configuration window: the list of cells (Multicell), with
 * buttons to add a cell, take one off and make one the default cell. Each
 * change is passed on to the NetSeatListeners.
 */

public class NSConfigFrame extends CglDialog {

    protected CglJList cellList;
    protected CglTextField cellTF;
    protected CglButton addPB;
    protected CglButton deletePB;
    protected CglButton defaultPB;
    protected Vector listeners = new Vector();


    /**
     * Constructs the window.
     *
     * @param frame The parent frame.
     */

    public NSConfigFrame(CglFrame frame) {
	super("NSConfigFrame", frame);

	// Hiding rather than disposing keeps the dialog and its listeners for the next time it is
	// shown.
	setDefaultCloseOperation(HIDE_ON_CLOSE);
	// Each button press changes Multicell at once, so OK and Apply would have nothing left to
	// commit.
	removeButtonFromButtonPanel(okButton);
	removeButtonFromButtonPanel(applyButton);

	CglFormLayout layout = new CglFormLayout(super.workPanel, "NSConfigFrame");
	super.workPanel.setLayout(layout);

	CglLabel cellLabel = new CglLabel("cellLabel", super.workPanel);
	// Text the label already has is kept; otherwise the cellLabelString resource is used, with
	// "Cells:" as the fallback.
	if (cellLabel.getText() == null || cellLabel.getText().length() == 0)
	    cellLabel.setText(ResourceFile.getString(super.ancestors, "cellLabelString", "Cells:"));
	super.workPanel.addToParent(cellLabel);
	layout.setTopToParent(cellLabel, 5);
	layout.setLeftToParent(cellLabel, 5);

	// getCellList returns a copy, so this list does not follow later changes to Multicell and is
	// reloaded after each change and on each showing.
	cellList = new CglJList("cellList", super.workPanel, Multicell.getCellList());
	CglScrollPane sp = new CglScrollPane("cellSP", super.workPanel, cellList);
	super.workPanel.addToParent(sp);
	layout.setTopTo(sp, cellLabel, 5);
	layout.setLeftToParent(sp, 5);
	layout.setRightToParent(sp, 5);

	cellTF = new CglTextField("cellTF", super.workPanel, 30);
	super.workPanel.addToParent(cellTF);
	layout.setTopTo(cellTF, sp, 5);
	layout.setLeftToParent(cellTF, 5);
	layout.setRightToParent(cellTF, 5);

	addPB = makeButton("addPB", "Add");
	deletePB = makeButton("deletePB", "Delete");
	defaultPB = makeButton("defaultPB", "Set Default");
	layout.setTopTo(addPB, cellTF, 5);
	layout.setLeftToParent(addPB, 5);
	// Only addPB is tied to the bottom edge; the other two buttons share its top edge and so sit
	// on the same row.
	layout.setBottomToParent(addPB, 5);
	layout.setTopTo(deletePB, cellTF, 5);
	layout.setLeftTo(deletePB, addPB, 5);
	layout.setTopTo(defaultPB, cellTF, 5);
	layout.setLeftTo(defaultPB, deletePB, 5);
    }


    private CglButton makeButton(String name, String label) {
	CglButton b = new CglButton(name, super.workPanel);
	// The resource key is the button name plus "Label", for example addPBLabel, with the given
	// label as the fallback.
	if (b.getText() == null || b.getText().length() == 0)
	    b.setText(ResourceFile.getString(super.ancestors, name + "Label", label));
	b.addActionListener(this);
	super.workPanel.addToParent(b);
	return b;
    }


    /**
     * Adds a listener told of every change made in this window.
     *
     * @param l The listener.
     */

    public void addNetSeatListener(NetSeatListener l) {
	listeners.addElement(l);
    }


    /**
     * Shows the current list of cells each time the window is opened.
     */

    public void setVisible(boolean b) {
	if (b)
	    cellList.setListData(Multicell.getCellList());
	super.setVisible(b);
    }


    /**
     * The cell named in the text field, else the one selected in the list.
     */

    private String getCell() {
	// For example, a field holding " cellA " gives "cellA"; an empty field with cellB selected
	// gives "cellB"; with neither, the result is "" and actionPerformed does nothing.
	String cell = cellTF.getText().trim();
	if (cell.length() == 0 && cellList.getSelectedValue() != null)
	    cell = cellList.getSelectedValue().toString();
	return cell;
    }


    public void actionPerformed(ActionEvent e) {
	Object src = e.getSource();
	// Presses of the dialog's own buttons, such as close, are handled by CglDialog.
	if (src != addPB && src != deletePB && src != defaultPB) {
	    super.actionPerformed(e);
	    return;
	}

	String cell = getCell();
	if (cell.length() == 0)
	    return;

	if (src == addPB) {
	    // addCell returns false for a cell already on the list, so listeners hear only of real
	    // additions.
	    if (Multicell.addCell(cell))
		for (int i = 0; i < listeners.size(); i++)
		    ((NetSeatListener)listeners.elementAt(i)).domainAdded(cell);
	}
	else if (src == deletePB) {
	    // removeCell refuses the default cell, so trying to delete it changes nothing and no
	    // listener is told.
	    if (Multicell.removeCell(cell))
		for (int i = 0; i < listeners.size(); i++)
		    ((NetSeatListener)listeners.elementAt(i)).domainDeleted(cell);
	}
	else {
	    // addCell runs first to learn whether the cell is new, because setCell would add it
	    // without reporting that; each listener then gets domainAdded before defaultChanged.
	    boolean added = Multicell.addCell(cell);
	    Multicell.setCell(cell);
	    for (int i = 0; i < listeners.size(); i++) {
		NetSeatListener l = (NetSeatListener)listeners.elementAt(i);
		if (added)
		    l.domainAdded(cell);
		l.defaultChanged(cell);
	    }
	}
	// The list is reloaded even when Multicell refused the change.
	cellTF.setText("");
	cellList.setListData(Multicell.getCellList());
    }
}
