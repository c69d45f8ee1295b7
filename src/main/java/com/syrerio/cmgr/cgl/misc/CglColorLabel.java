package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglLabel;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.border.LineBorder;

/**
 *  The <code>CglColorLabel</code> class subclasses <code>CglLabel</code> to define
 *  a label that displays a colored rectangle.
 */
public class CglColorLabel extends CglLabel {

	/**
	 * Creates label with the specified resource name and parent.
	 *
	 *	@param  myName  The name of the label.  This String is used to find
     *  default properties for this label.
	 *
	 *  @param  myParent  The parent that this label is in.  If the parent is
     *  not bound to a resource file then the label cannot be looked up in the
     *  resources and hence will not inherit properties.  This should be passed
     *  in as <code>null</code>.
	 */
	public CglColorLabel(String myName, CglContainer myParent) {
		// The text is cleared so only the filled rectangle shows; setOpaque(true) is required for
		// the background color to be painted.
		super(myName, myParent);
		setText(null);
		// The border takes the foreground color as it is at construction and does not follow later
		// changes to it.
		setBorder(new LineBorder(getForeground(), 1));
		setPreferredSize(new Dimension(50, 25));
		setOpaque(true);
	}

	/**
	 * Updates the UI.
	 */
	public void updateUI() {
		// super.updateUI can reset the background to the look-and-feel default; the background is
		// saved and restored because it is the color this label shows.
		Color oldBackground = getBackground();
		super.updateUI();
		setBackground(oldBackground);
	}

}
