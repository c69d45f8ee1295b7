/*
 * Builds a read-only properties dialog for one MonitorMsg, with all the work done in the
 * constructor. A header label is chosen by the message's source name. Below it sit rows of
 * non-editable fields for module, category, type, severity, status, owner and user, and then a
 * scrolling text area holding the object name. Each widget is added to workPanel and then anchored
 * through CglLabelTextLayout to widgets placed before it, so the order of creation matters.
 * Numeric type, severity and status codes become resource strings when they are known and are
 * shown as raw numbers otherwise.
 */
package com.syrerio.cmgr.agentMgr.msgViewer;

import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglScrollPane;
import com.syrerio.cmgr.cgl.base.CglTextArea;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.manObj.base.MessageType;

import java.util.Vector;

import javax.swing.JScrollPane;

public class MonitorMsgPropDialog extends CglDialog {

	/**
	 * msg and its source name must be non-null, since getSourceName() is dereferenced by the
	 * equals() calls below.
	 */
	public MonitorMsgPropDialog(CglFrame myParent, MonitorMsg msg) {
		super("MonitorMsgPropDialog", myParent, false);
		setDisposeWhenClosed(false);
		// The dialog only displays data, so the OK and Apply buttons are taken out of the button
		// panel.
		removeButtonFromButtonPanel(okButton);
		removeButtonFromButtonPanel(applyButton);
		CglLabelTextLayout fl = new CglLabelTextLayout(workPanel, "MonitorMsgPropDialog", true);
		workPanel.setLayout(fl);
		CglLabel descLabel = new CglLabel("descLabel", workPanel);
		workPanel.addToParent(descLabel);
		fl.setTopToParent(descLabel);
		fl.setLeftToParent(descLabel);
		fl.setRightToParent(descLabel);
		String sourceName = msg.getSourceName();
		String str = null;
		String iconDir = null;
		String iconName = null;
		CglImageIcon icon = null;
		// The match is exact and case-sensitive: a source such as "Collector" falls through to the
		// last branch, which shows the host and the raw source name.
		if (sourceName.equals("collector")) {
			str =
				ResourceFile.getParameterizedString(
					ancestors,
					"collectorLabel",
					msg.getHostName(),
					"collectorLabel %0");
			iconDir = ResourceFile.getString(ancestors, "collectorIconDir", null);
			iconName = ResourceFile.getString(ancestors, "collectorIconName", "audit.gif");
			icon = ImageFile.readButtonIcon(iconDir, iconName);
			// If no icon image is found, readButtonIcon's null result leaves the label without an
			// icon, and only its text is set.
			if (icon != null)
				descLabel.setIcon(icon);
			descLabel.setText(str);
			// Only collector messages get a second header line, placed under the first, for the
			// collector host and stream.
			CglLabel desc2 = new CglLabel("descLabel", workPanel);
			workPanel.addToParent(desc2);
			fl.setTopTo(desc2, descLabel);
			fl.setLeftToParent(desc2);
			fl.setRightToParent(desc2);
			// descLabel is re-pointed at the lower header label so that the module row below
			// anchors under whichever header line comes last.
			descLabel = desc2;
			// The element order maps to the placeholders: host fills %0 and stream fills %1 in the
			// fallback pattern.
			Vector v = new Vector(2);
			v.addElement(msg.getCollectorHost());
			v.addElement(msg.getCollectorStream());
			str =
				ResourceFile.getParameterizedString(
					ancestors,
					"collHostLabel",
					v,
					"collHostLabel %0, %1");
			descLabel.setText(str);
		} else if (sourceName.equals("event monitor")) {
			str = ResourceFile.getParameterizedString(
				ancestors,
				"evtMonLabel",
				msg.getHostName(),
				"evtMonLabel %0");
			iconDir = ResourceFile.getString(ancestors, "evtMonIconDir", null);
			iconName = ResourceFile.getString(ancestors, "evtMonIconName", "computer_meter.gif");
			icon = ImageFile.readButtonIcon(iconDir, iconName);
			if (icon != null)
				descLabel.setIcon(icon);
			descLabel.setText(str);
		} else if (sourceName.equals("logger")) {
			str =
				ResourceFile.getParameterizedString(
					ancestors,
					"loggerLabel",
					msg.getHostName(),
					"loggerLabel %0");
			iconDir = ResourceFile.getString(ancestors, "loggerIconDir", null);
			iconName = ResourceFile.getString(ancestors, "loggerIconName", "book_open.gif");
			icon = ImageFile.readButtonIcon(iconDir, iconName);
			if (icon != null)
				descLabel.setIcon(icon);
			descLabel.setText(str);
		} else {
			// For an unrecognised source both the host and the source name go into the text, as %0
			// and %1.
			Vector v = new Vector(2);
			v.addElement(msg.getHostName());
			v.addElement(sourceName);
			str =
				ResourceFile.getParameterizedString(
					ancestors,
					"unknownLabel",
					v,
					"unknownLabel %0, %1");
			descLabel.setText(str);
		}
		CglLabel moduleLabel = new CglLabel("moduleLabel", workPanel);
		workPanel.addToParent(moduleLabel);
		CglTextField moduleTF = new CglTextField("moduleTF", workPanel, 25);
		moduleTF.setEditable(false);
		moduleTF.setText(msg.getModuleName());
		workPanel.addToParent(moduleTF);
		// Module and category share one row under the header: module ends at 50% of the width,
		// category starts at 50%, and category copies module's top and bottom.
		fl.relateItems(moduleLabel, moduleTF, descLabel, false);
		fl.setRightPercent(moduleTF, 50, 5);
		CglLabel categoryLabel = new CglLabel("categoryLabel", workPanel);
		workPanel.addToParent(categoryLabel);
		CglTextField categoryTF = new CglTextField("categoryTF", workPanel, 25);
		categoryTF.setEditable(false);
		categoryTF.setText(msg.getCategoryName());
		workPanel.addToParent(categoryTF);
		fl.relateItems(categoryLabel, categoryTF, descLabel, true);
		fl.setLeftPercent(categoryTF, 50);
		fl.setTopParallelTo(categoryTF, moduleTF);
		fl.setBottomParallelTo(categoryTF, moduleTF);
		int type = msg.getType();
		// Only codes in 0..TOTAL_TYPES-1 are looked up, using MessageType.toString(type) as the
		// resource key. A code of -1 is shown as "-1".
		if (type >= 0 && type < MessageType.TOTAL_TYPES)
			str = ResourceFile.getString(ancestors, MessageType.toString(type));
		else
			str = Integer.toString(type);
		CglLabel typeLabel = new CglLabel("typeLabel", workPanel);
		workPanel.addToParent(typeLabel);
		// Field width is the text length plus 2 columns, so "-1" gives a 4-column field.
		CglTextField typeTF = new CglTextField("typeTF", workPanel, str.length() + 2);
		typeTF.setEditable(false);
		typeTF.setText(str);
		workPanel.addToParent(typeTF);
		fl.relateItems(typeLabel, typeTF, categoryTF, false);
		// Type, severity and status form a second row split at 33% and 67% of the width, with the
		// severity and status widgets copying typeTF's top and bottom.
		fl.setRightPercent(typeTF, 33, 2);
		int severity = msg.getSeverity();
		// Severities 0 to 4 map to the minor through critical strings. Any other value, for
		// example 7, is shown as "7".
		switch (severity) {
			case 0 :
				str = ResourceFile.getString(ancestors, "minorStr");
				break;
			case 1 :
				str = ResourceFile.getString(ancestors, "mediumStr");
				break;
			case 2 :
				str = ResourceFile.getString(ancestors, "majorStr");
				break;
			case 3 :
				str = ResourceFile.getString(ancestors, "severeStr");
				break;
			case 4 :
				str = ResourceFile.getString(ancestors, "criticalStr");
				break;
			default :
				str = Integer.toString(severity);
				break;
		}
		CglLabel severityLabel = new CglLabel("severityLabel", workPanel);
		workPanel.addToParent(severityLabel);
		fl.setTopParallelTo(severityLabel, typeTF);
		fl.setBottomParallelTo(severityLabel, typeTF);
		fl.setLeftPercent(severityLabel, 33, 2);
		CglTextField severityTF = new CglTextField("severityTF", workPanel, str.length() + 2);
		severityTF.setEditable(false);
		severityTF.setText(str);
		workPanel.addToParent(severityTF);
		fl.setTopParallelTo(severityTF, typeTF);
		fl.setBottomParallelTo(severityTF, typeTF);
		fl.setLeftTo(severityTF, severityLabel, 2);
		fl.setRightPercent(severityTF, 67, 2);
		int status = msg.getStatus();
		// Status 0 and 1 map to the passed and failed strings. Any other value is shown as its
		// number.
		if (status == 0) // passed
			str = ResourceFile.getString(ancestors, "passedStr");
		else if (status == 1) // failed
			str = ResourceFile.getString(ancestors, "failedStr");
		else
			str = Integer.toString(status);
		CglLabel statusLabel = new CglLabel("statusLabel", workPanel);
		workPanel.addToParent(statusLabel);
		fl.setTopParallelTo(statusLabel, typeTF);
		fl.setBottomParallelTo(statusLabel, typeTF);
		fl.setLeftPercent(statusLabel, 67, 2);
		CglTextField statusTF = new CglTextField("statusTF", workPanel, str.length() + 2);
		statusTF.setEditable(false);
		statusTF.setText(str);
		workPanel.addToParent(statusTF);
		fl.setTopParallelTo(statusTF, typeTF);
		fl.setBottomParallelTo(statusTF, typeTF);
		fl.setLeftTo(statusTF, statusLabel, 2);
		fl.setRightToParent(statusTF);
		CglLabel ownerLabel = new CglLabel("ownerLabel", workPanel);
		workPanel.addToParent(ownerLabel);
		CglTextField ownerTF = new CglTextField("ownerTF", workPanel, 25);
		ownerTF.setEditable(false);
		ownerTF.setText(msg.getOwnerName());
		workPanel.addToParent(ownerTF);
		// Owner and user repeat the 50/50 row pattern of module and category, anchored under the
		// type row.
		fl.relateItems(ownerLabel, ownerTF, typeTF, false);
		fl.setRightPercent(ownerTF, 50, 5);
		CglLabel userLabel = new CglLabel("userLabel", workPanel);
		workPanel.addToParent(userLabel);
		CglTextField userTF = new CglTextField("userTF", workPanel, 25);
		userTF.setEditable(false);
		userTF.setText(msg.getUserName());
		workPanel.addToParent(userTF);
		fl.relateItems(userLabel, userTF, typeTF, true);
		fl.setLeftPercent(userTF, 50);
		fl.setTopParallelTo(userTF, ownerTF);
		fl.setBottomParallelTo(userTF, ownerTF);
		CglLabel objectLabel = new CglLabel("objectLabel", workPanel);
		workPanel.addToParent(objectLabel);
		// The object label sits 10 units below the owner/user row and spans the full width.
		fl.setTopTo(objectLabel, userTF, 10);
		fl.setLeftToParent(objectLabel);
		fl.setRightToParent(objectLabel);
		CglScrollPane scrollPane = new CglScrollPane("scrollPane", workPanel);
		// Both scroll bars are always shown, so the area keeps the same layout whether or not the
		// object name overflows.
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		workPanel.addToParent(scrollPane);
		fl.setTopTo(scrollPane, objectLabel, 2);
		fl.setLeftToParent(scrollPane);
		fl.setRightToParent(scrollPane);
		// Binding the bottom to the parent lets the scroll pane take whatever height is left below
		// the fields.
		fl.setBottomToParent(scrollPane);
		// The text area starts at 5 rows by 80 columns and holds the message's object name.
		CglTextArea objectText = new CglTextArea("objectText", scrollPane, 5, 80);
		scrollPane.addToParent(objectText);
		objectText.setText(msg.getObjectName());
	}
}
