package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import javax.swing.border.LineBorder;

//!
//! CglFontLabel.java	-	A label that displays a font specification.
//!
public class CglFontLabel extends CglLabel
{
	//!
	//!	CglFontLabel	-	Creates	a new label object.
	//!
	public CglFontLabel(String myName, CglContainer myParent)
	{
		super(myName, myParent);

		setBorder(new LineBorder(getForeground(),1));
		setPreferredSize(new Dimension(200,25));
	}


	//!
	//!	specifyFont	-	Updates the label text based on the given font.
	//!	@param	newFont -	The font whose name, style and size are displayed.
	//!
	public void specifyFont(Font newFont)
	{
		String tmpStr = newFont.getName() + " ";
		// Ancestors of the parent plus this label's own name form the resource lookup path for the
		// style strings.
		Vector ancestors = null;

		if(getParent() instanceof CglContainer)
			ancestors = ((CglContainer) getParent()).getParentList();
		else
			ancestors = new Vector(1);

		// When the parent is a CglContainer this appends to the Vector its getParentList returned.
		ancestors.addElement(getName());

		// Only the four style values are matched; any other style leaves the name and size with no
		// style word.
		if (newFont.getStyle() == Font.PLAIN)
			tmpStr += ResourceFile.getString(ancestors, "fontPlainLabelString");
		else if (newFont.getStyle() == Font.BOLD)
			tmpStr += ResourceFile.getString(ancestors, "fontBoldLabelString");
		else if (newFont.getStyle() == Font.ITALIC)
			tmpStr += ResourceFile.getString(ancestors, "fontItalicLabelString");
		else if (newFont.getStyle() == (Font.BOLD | Font.ITALIC))
			tmpStr += ResourceFile.getString(ancestors, "fontBoldItalLabelString");

		// The size is the integer point size, so "Dialog", bold, 12 gives "Dialog " plus the bold
		// string plus " 12".
		tmpStr += " " + Integer.toString(newFont.getSize());

		setText(tmpStr);
	}

};
