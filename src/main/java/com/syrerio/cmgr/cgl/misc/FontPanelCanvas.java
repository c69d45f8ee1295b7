package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTextArea;
import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Vector;

class FontPanelCanvas extends CglTextArea {
	
	private String textStr = null;
	
	FontPanelCanvas(CglPanel myParent, Font defFont) {
		// Three rows, matching the three lines of sample text shown.
		super("fontPanelCanvas", myParent, 3, 26);
		
		setEditable(false);
		
		// Initialize the text string
		Vector ancestors = myParent.getParentList();
		ancestors.addElement(getName());
		// The resource lookup path is the parent's ancestor list plus this component's name, and
		// the supplied text is the fallback.
		textStr = ResourceFile.getString(ancestors, "upperCase", "ABCDEFGHIJKLMNOPQRSTUVWXYZ\n");
		
		// Set up a standard Font
		Font font = new Font("Monospaced", Font.BOLD, 24);
		
		// Set the preferred size based on the font & default message
		FontMetrics fm = getFontMetrics(font);
		// Size is measured from the first line only, in 24-point bold monospaced, plus a 10-pixel
		// margin; the height allows for three lines.
		Dimension prefSize = new Dimension(fm.stringWidth(textStr) + 10, 
									 	   fm.getHeight() * 3 + 10);
		// The preferred size goes on the parent panel, not on this component.
		myParent.setPreferredSize(prefSize);
		
		// Set the default font in this component
		setFont(defFont);

		// Add some more lines to the text
		textStr = textStr + ResourceFile.getString(ancestors, "lowerCase", "abcdefghijklmnopqrstuvwxyz\n");
		textStr = textStr + ResourceFile.getString(ancestors, "numbers", "0123456789"); 

		// Display the text
		setText(textStr);

	}

}
