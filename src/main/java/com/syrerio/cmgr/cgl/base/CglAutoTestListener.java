package com.syrerio.cmgr.cgl.base;

import com.syrerio.cmgr.cgl.vbox.OutlineViewListener;
import com.syrerio.cmgr.cgl.vbox.ViewBoxListener;

import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;

import javax.swing.event.ChangeListener;

/**
 CglAutoTestListener

 This class defines the interface for event listeners.
 It combines the action, change, item, focus, key, outline view
 and view box listeners, and adds mouse click processing.
 
 */

public interface CglAutoTestListener extends ActionListener, ChangeListener, ItemListener, 
	FocusListener, KeyListener, OutlineViewListener, ViewBoxListener 
{

	/**
	 * Handles a mouse click on the given object, extending the combined listener types.
	 */
	public void processMouseClick(Object obj);

}
