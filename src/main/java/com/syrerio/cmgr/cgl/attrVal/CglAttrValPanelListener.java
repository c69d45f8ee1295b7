/*
 * Forwards view-box selection from the editor's attribute table to its edit panel. When exactly
 * one row is selected, that row's property control is loaded for editing; action and delete events
 * are ignored.
 */
package com.syrerio.cmgr.cgl.attrVal;

import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;

class CglAttrValPanelListener implements ViewBoxListener {
	private CglAttrValPanelEditor avEditor = null;

	public CglAttrValPanelListener(CglAttrValPanelEditor avEditor) {
		this.avEditor = avEditor;
	}

	public void viewBoxAction(ViewBoxEvent event) {
	}

	public void viewBoxSelect(ViewBoxEvent event) {
		if (avEditor.propPanel.getUsedVB().getSelectedCount() == 1) {
			ViewBoxItem item = avEditor.propPanel.getUsedVB().getSelectedItem();
			if (item != null) {
				CglPropertyControl prop = (CglPropertyControl) item.getData();
				avEditor.editPanel.setCompValues(prop);
			}
		}
	}

	public void viewBoxDelete(ViewBoxEvent event) {
	}
}
