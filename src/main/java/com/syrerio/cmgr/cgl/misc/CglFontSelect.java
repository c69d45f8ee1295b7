package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglWindowAdapter;
import com.syrerio.cmgr.cgl.base.CglWindowEvent;
import com.syrerio.cmgr.cgl.base.CglWindowListener;
import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

//!
//!	CglFontSelect.java	-	Displays a label, and a font button which when selected will display
//!		the font dialog.  It also tracks whether the font was changed.
//!
public class CglFontSelect implements ActionListener
{
	//! Instance variables
		protected Font font				= null;
		protected Font origFont				= null;

		protected CglContainer parent		= null;
		protected CglFontLabel value		= null;
		protected CglButton fontPB		= null;

		class FontDialogListener extends CglWindowAdapter
		{
			public void windowApply(CglWindowEvent e)
			{
				Font tmpFont = fontDialog.getNewFont();

				// Listeners are told only when the applied font differs from the current one;
				// reapplying the same font notifies nobody.
				if (!(tmpFont.equals(font)))       // apply the new font
				{
					font = tmpFont;
					value.specifyFont(font);

					CglWindowListener listener = null;

					for (int i=0; i<listeners.size(); i++)
					{
						listener = (CglWindowListener) listeners.elementAt(i);
						listener.windowApply(e);
					}
				}

				// The flag compares with the font last given to setFont, so applying back the
				// original font clears it.
				changed = !font.equals(origFont);
			}
		}

		protected FontDialog fontDialog	= null;
		protected String baseName			= null;
		protected boolean changed			= false;
		protected Vector listeners			= new Vector(5);

	//!
	//!	CglFontSelect	-	The object constructor.
	//!	@param	baseName	-	The base string used to get the name and description strings
	//!		from the resource file.
	//!
	public CglFontSelect(String baseName)
	{
		this.baseName = baseName;
	}

	//!
	//!	actionPerformed	-	Called when the font selection button is pressed.
	//!	@param ActionEvent e	-	The passed in action event.
	//!
	public void actionPerformed(ActionEvent e)
	{
		// One dialog is built lazily and then reused; later presses only show it or bring it to
		// the front.
		if (fontDialog != null)
		{
			if (fontDialog.isVisible())
				fontDialog.toFront();
			else
				fontDialog.setVisible(true);
		}
		else
		{
			// The dialog can be built only after init has set a parent that is a Component.
			if ((parent != null) && (parent instanceof Component))
			{
				Component cglComp = null;

				CglConstants.busyCursor(true);

				// The dialog needs an owning window, so the loop climbs to the nearest Window
				// ancestor.
				for (Component tmp = (Component) parent; tmp != null; tmp = tmp.getParent())
					if (tmp instanceof Window)
					{
						cglComp = tmp;
						break;
					}

				if (cglComp != null)
				{
					String	resStr		= baseName + "Desc";
					String fontStr = ResourceFile.getString(parent.getParentList(), resStr, resStr);

					// Only a CglFrame or CglDialog owner yields a dialog; any other window leaves
					// fontDialog null and a later press tries again.
					if (cglComp instanceof CglFrame)
						fontDialog = new FontDialog((CglFrame) cglComp, font, fontStr);
					else if (cglComp instanceof CglDialog)
						fontDialog = new FontDialog((CglDialog) cglComp, font, fontStr);

					if (fontDialog != null)
					{
						fontDialog.addCglWindowListener(new FontDialogListener());
						fontDialog.setVisible(true);
					}
				}

				// The busy cursor is cleared on every path that set it.
				CglConstants.busyCursor(false);
			}
		}
	}

	//!
	//!	isChanged	-	Gets a boolean indicating if the font has changed since the last
	//!		reset.
	//!	@return boolean with true meaning the font was changed, and false meaning no change.
	//!
	public final boolean isChanged()
	{
		return changed;
	}

	//!
	//!	reset	-	Reset the change flag to false.
	//!
	public final void reset()
	{
		changed = false;
	}

	//!
	//!	getButton	-	Get the button object which can be used for alignment controls.
	//!	@return	Component - The button object.
	//!
	public final Component getButton()
	{
		return fontPB;
	}

	//!
	//!	getFontLabel	-	Get the font label that is displayed next to the label and
	//!		next to the button.
	//!	@return Component with the font label.
	//!
	public final Component getFontLabel()
	{
		return value;
	}

	//!
	//!	getFont	-	Get the current font.
	//!	@return	Font -	The current font.
	//!
	public final Font getFont()
	{
		return font;
	}

	//!
	//!	setFont	-	Set the current font.
	//!	@param font - The new font to set.
	//!
	public void setFont(Font font)
	{
		// The given font becomes the baseline for the changed flag as well as the current font.
		this.font = font;
		origFont = font;
		changed = false;

		// Needs init to have run first, because the label is created there.
		value.specifyFont(font);
	}

	public void addCglWindowListener(CglWindowListener listener)
	{
		// A listener added twice is kept once.
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	public void removeCglWindowListener(CglWindowListener listener)
	{
		if (listeners.contains(listener))
			listeners.removeElement(listener);
	}

	public void closeFontDialog()
	{
		if (fontDialog != null)
			fontDialog.setVisible(false);
	}

	//!
	//!	init	-	Initialize the object.
	//!	@param parent CglContainer	-	Must be derived from a container in order to get
	//!		a layout manager from a container.
	//!	@param top Component	-	The component that is to be on top.
	//!	<P>
	//!	Create the label, font label and button named from the base name and lay them out.
	//!
	public void init(CglContainer parent, Component top)
	{
		// Get the parent's layout manager.
		this.parent = parent;
		// The parent is cast to Container, so it must be an AWT Container as well as a
		// CglContainer.
		LayoutManager myLayout = ((Container) parent).getLayout();

		// Component names come from the base name with "Label", "Val" and "PB" added, and these
		// names key their resource strings.
		String compName = baseName + "Label";
		CglLabel label = new CglLabel(compName, parent);
		parent.addToParent(label);

		compName = baseName + "Val";
		value = new CglFontLabel(compName, parent);
		parent.addToParent(value);

		if (myLayout instanceof CglLabelTextLayout)
		{
			CglLabelTextLayout   layout = (CglLabelTextLayout)myLayout;

			layout.relateItems(label, value, top, false);
		}
		else if (myLayout instanceof CglFormLayout)
		{
			CglFormLayout   layout = (CglFormLayout)myLayout;

			// Attach the label and the font label.

			if (top != null)
				layout.setTopTo(value, top, 5);
			else
				layout.setTopToParent(value);

			// The label follows the font label's top and bottom, so only the font label needs a
			// vertical anchor.
			layout.setTopParallelTo(label, value);
			layout.setBottomParallelTo(label, value);
			layout.setLeftToParent(label);
			layout.setLeftTo(value, label, 2);
		}

		compName = baseName + "PB";
		fontPB = new CglButton(compName, parent);
		fontPB.addActionListener(this);
		parent.addToParent(fontPB);
		// The label is tied to the button, not the font label, because the button is the control
		// that takes input.
		label.setLabelFor(fontPB);

		if (myLayout instanceof CglFormLayout)
		{
			CglFormLayout   layout = (CglFormLayout)myLayout;

			if (top != null)
				layout.setTopTo(fontPB, top, 5);
			else
				layout.setTopToParent(fontPB);

			layout.setRightToParent(fontPB);
			// The font label stretches between the label and the button.
			layout.setRightTo(value, fontPB, 2);
			layout.setBottomParallelTo(value, fontPB);
		}
	}
};
