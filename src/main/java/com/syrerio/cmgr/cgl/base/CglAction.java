package com.syrerio.cmgr.cgl.base;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * The CglAction class is an implementation of the javax.swing.AbstractAction
 * abstract class.
 */

public class CglAction extends AbstractAction {

	/**
	 * An ActionListener that will receive callbacks.
	 */
	protected ActionListener ll = null;

	/**
	 * Create an action object using resource information.
	 *
	 * @param name the action command and the name of the resource.
	 * @param myParent the resource parent object.
	 * @param ll the external action listener
	 */

	public CglAction(String name, CglContainer myParent, ActionListener ll) {
		this(name, myParent, (Icon)null, ll);
	}

	/**
	 * Create an action object using resource information.
	 *
	 * @param name the action command and the name of the resource.
	 * @param myParent the resource parent object.
	 * @param icon the icon to use if none has been set by resources.
	 * @param ll the external action listener
	 */

	public CglAction(String name, CglContainer myParent, Icon icon, ActionListener ll) {
		// The listener is stored before any resource lookup, so actionPerformed forwards to it; a
		// null listener makes every action event throw.
		this.ll = ll;
		Vector myList = myParent.getParentList();

		// The action name is appended to the parent's resource path, so every lookup below is
		// scoped to this action.
		myList.addElement(name);

		String text = ResourceFile.getString(myList, "labelString", null);
		String toolTip = ResourceFile.getString(myList, "toolTip", null);

		if (icon == null) {
			String iconName = ResourceFile.getString(myList, "iconName", null);

			if (iconName != null) {
				// Icons default to the "common" directory when no iconDir resource is given.
				String dir = ResourceFile.getString(myList, "iconDir", "common");
				icon = ImageFile.readIcon(dir, iconName);
			}
		}

		// An action with neither label nor icon falls back to its name as the label, so it always
		// has something to show.
		if (text == null && icon == null)
			text = name;

		if (text != null)
			putValue(NAME, text);

		if (icon != null)
			putValue(SMALL_ICON, icon);

		if (toolTip != null)
			putValue(SHORT_DESCRIPTION, toolTip);

	}

	// Implement the ActionListener interface

	public void actionPerformed(ActionEvent e) {

		// Forward the event to the external listener.

		ll.actionPerformed (e);
	}

}
