package com.syrerio.cmgr.agentMgr.msgViewer;

import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglIntField;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglRadioButton;
import com.syrerio.cmgr.cgl.base.CglSeparator;
import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Asks how many stored entries to load: all of them, the first N, or the last N. OK is enabled
 * only when the chosen option has a usable count.
 */
public class NumEntriesDialog extends CglDialog implements ItemListener, DocumentListener {
	private CglLabel descLabel;
	private CglRadioButton allCB;
	private CglRadioButton firstCB;
	private CglIntField firstTF;
	private CglRadioButton lastCB;
	private CglIntField lastTF;
	/**
	*
	* @param myParent CglFrame
	*/
	public NumEntriesDialog(CglFrame myParent) {
		// Not disposed on close, so setEntries can refill and reuse the same instance.
		super("NumEntriesDialog", myParent, false);
		setDisposeWhenClosed(false);
		removeButtonFromButtonPanel(applyButton);
		CglLabelTextLayout fl = new CglLabelTextLayout(workPanel, "NumEntriesDialog", true);
		workPanel.setLayout(fl);
		descLabel = new CglLabel("descLabel", workPanel);
		workPanel.addToParent(descLabel);
		fl.setTopToParent(descLabel);
		fl.setLeftToParent(descLabel);
		fl.setRightToParent(descLabel);
		CglSeparator sep = new CglSeparator("sep", workPanel);
		workPanel.addToParent(sep);
		fl.setTopTo(sep, descLabel, 2);
		fl.setLeftToParent(sep);
		fl.setRightToParent(sep);
		// The button group makes the three radio buttons mutually exclusive.
		ButtonGroup bg = new ButtonGroup();

		allCB = new CglRadioButton("allCB", workPanel);
		allCB.setSelected(true);
		allCB.addItemListener(this);
		bg.add(allCB);
		workPanel.addToParent(allCB);
		fl.setTopTo(allCB, sep, 5);
		fl.setLeftToParent(allCB);
		firstCB = new CglRadioButton("firstCB", workPanel);
		firstCB.setSelected(false);
		firstCB.addItemListener(this);
		bg.add(firstCB);
		workPanel.addToParent(firstCB);
		// The range 0 to 1000000 is only the initial limit; setEntries lowers the maximum to the
		// real entry count.
		firstTF = new CglIntField("firstTF", workPanel, 0, 1000000);
		firstTF.setEditable(false);
		firstTF.getDocument().addDocumentListener(this);
		workPanel.addToParent(firstTF);
		fl.relateItems(firstCB, firstTF, allCB, false);
		fl.setLeftToParent(firstCB);
		CglLabel firstLabel = new CglLabel("firstLabel", workPanel);
		workPanel.addToParent(firstLabel);
		fl.setLeftTo(firstLabel, firstTF, 2);
		fl.setTopParallelTo(firstLabel, firstTF);
		fl.setBottomParallelTo(firstLabel, firstTF);
		lastCB = new CglRadioButton("lastCB", workPanel);
		lastCB.setSelected(false);
		lastCB.addItemListener(this);
		bg.add(lastCB);
		workPanel.addToParent(lastCB);
		lastTF = new CglIntField("lastTF", workPanel, 0, 1000000);
		lastTF.setEditable(false);
		lastTF.getDocument().addDocumentListener(this);
		workPanel.addToParent(lastTF);
		fl.relateItems(lastCB, lastTF, firstTF, false);
		fl.setLeftToParent(lastCB);
		CglLabel lastLabel = new CglLabel("lastLabel", workPanel);
		workPanel.addToParent(lastLabel);
		fl.setLeftTo(lastLabel, lastTF, 2);
		fl.setTopParallelTo(lastLabel, lastTF);
		fl.setBottomParallelTo(lastLabel, lastTF);
	}
/**
 * Respond to item events
 *
 * @param event ItemEvent
 */
	public void itemStateChanged(ItemEvent event) {
		// Only the selected button's field is editable. An empty count field keeps OK disabled
		// while first or last is chosen.
		if (event.getSource() == allCB) {
			if (allCB.isSelected())
				okButton.setEnabled(true);
		} else if (event.getSource() == firstCB) {
			firstTF.setEditable(firstCB.isSelected());
			if (firstCB.isSelected())
				okButton.setEnabled(firstTF.getText().length() > 0);
		} else if (event.getSource() == lastCB) {
			lastTF.setEditable(lastCB.isSelected());
			if (lastCB.isSelected())
				okButton.setEnabled(lastTF.getText().length() > 0);
		}
	}
/**
 * Get notification that the document has been changed
 * @param event DocumentEvent
 */
	public void insertUpdate(DocumentEvent event) {
		// One handler serves both fields. It only checks the field whose radio button is selected,
		// so typing in the other field has no effect on OK.
		if (firstCB.isSelected()) {
			okButton.setEnabled(firstTF.getText().length() > 0);
		} else if (lastCB.isSelected()) {
			okButton.setEnabled(lastTF.getText().length() > 0);
		}
	}
/**
 * Get notification that the document has changed
 * @param event DocumentEvent
 */
	public void removeUpdate(DocumentEvent event) {
		insertUpdate(event);
	}
/**
 * Get notification that the document has changed
 * @param event DocumentEvent
 */
	public void changedUpdate(DocumentEvent event) {
		insertUpdate(event);
	}
/**
 * Set the number of available entries.
 * @param hostName the host the entries come from
 * @param numEntries the number of available entries
 */
	public void setEntries(String hostName, int numEntries) {
		Vector v = new Vector(2);
		v.addElement(new Integer(numEntries));
		v.addElement(hostName);
		String str = ResourceFile.getParameterizedString(ancestors, "descLabel", v, "descLabel %s %s");
		descLabel.setText(str);
		str = Integer.toString(numEntries);
		// Seeds both fields with half the available entries, capped at 50. For example, 30 entries
		// gives 15 and 400 gives 50.
		int seedEntries = numEntries/ 2;
		if (seedEntries > 50)
			seedEntries = 50;
		// Each call resets the choice to "all", discarding any earlier selection.
		allCB.setSelected(true);
		firstTF.setMaxValue(numEntries);
		firstTF.setIntValue(seedEntries);
		lastTF.setMaxValue(numEntries);
		lastTF.setIntValue(seedEntries);
	}
/**
 * get whether all available entries are to be loaded
 * @return boolean true if all old entries are to be loaded
 */
	public boolean getLoadAllEntries() {
		return allCB.isSelected();
	}
/**
 * get whether we want the first or last entries, false => last
 * @return boolean true if we want first entries
 */
	public boolean getEntriesFromStart() {
		// A false result means the last entries, unless getLoadAllEntries is true.
		return firstCB.isSelected();
	}
/**
 * get the number of entries to load
 * @return int the number of entries
 */
	public int getNumEntries() {
		// When "all" is selected this returns the last field's value, which callers should ignore.
		if (firstCB.isSelected())
			return firstTF.getIntValue();
		else
			return lastTF.getIntValue();
	}
}
