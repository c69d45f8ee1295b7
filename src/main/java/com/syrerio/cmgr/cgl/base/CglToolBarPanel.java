package com.syrerio.cmgr.cgl.base;

import java.awt.Component;
import java.util.Vector;

/**
 * This panel is used to lay out tool bars.  To use this panel, just create a
 * panel of this type and add tool bars; this panel will layout the tool bars
 * according to the resources with a form layout manager.
 */
public class CglToolBarPanel
	extends CglPanel
{
	///////////////////////////////////////////////////////////////////////////
	// Attributes
	///////////////////////////////////////////////////////////////////////////
	private Vector		toolBars = new Vector();


	///////////////////////////////////////////////////////////////////////////
	// Constructors and initialization
	///////////////////////////////////////////////////////////////////////////
	/**
	 * This constructor creates a panel with the specified config file
	 * reference.
	 * @param name The name of the panel used to obtain resources
	 * @param myParent The parent container
	 */
	public CglToolBarPanel(String name, CglContainer myParent)
	{
		super(name, myParent);
	}

	/**
	 * This adds a tool bar to the panel.
	 * @param name Not used
	 * @param comp The component to add to the panel.  This should be
	 * a tool bar object.
	 * @return The component that was placed on the panel
	 */
	public Component add(String name, Component comp)
	{
		CglFormLayout		fl;
		CglToolBar			prevTB;
		CglToolBar			toolBar;
		int					index;
		
		// Setup the tool bar position in the form layout manager
		fl = (CglFormLayout)getLayout();
		toolBar = (CglToolBar)comp;
		
		// Add the component with the given name
		super.add(toolBar.getName(), toolBar);
		
		// Figure out the constraints
		index = toolBars.indexOf(comp);
		// Each tool bar fills the full height of the panel.
		fl.setTopToParent(toolBar);
		fl.setBottomToParent(toolBar);
		// A new tool bar is recorded here; one added again only has its horizontal attachment
		// recomputed.
		if (index == -1)
		{
			// Add this component to the tool bars list
			toolBars.addElement(toolBar);
			
			// Check to see if this tool bar is always right
			if (toolBar.isAlwaysRight())
			{
				// Attach it to the right now -- don't care what's there
				fl.setRightToParent(toolBar);
			}
			else
			{
				// Get the left-most tool bar and place the tool bar there
				prevTB = getPreviousToolBar(toolBar);
				if (prevTB != null)
				{
					fl.setLeftTo(toolBar, prevTB);
				}
				else
				{
					fl.setLeftToParent(toolBar);
				}
			}
		}
		else
		{
			// Check to see if the toolbar is always right
			if (toolBar.isAlwaysRight())
			{
				// Attach to the right
				fl.setRightToParent(toolBar);
				// A tool bar re-added as always-right loses any earlier left attachment.
				fl.setLeftToNone(toolBar);
			}
			else
			{
				// Get the left-most tool bar and place the tool bar there
				prevTB = getPreviousToolBar(toolBar);
				if (prevTB == null)
				{
					fl.setLeftToParent(toolBar);
				}
				else
				{
					fl.setLeftTo(toolBar, prevTB);
				}
			}
		}

		// Return the component
		return comp;
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Internal methods
	///////////////////////////////////////////////////////////////////////////
	/**
	 * This gets the tool bar previous to the given tool bar.
	 * @param newTB The tool bar to get the previous for
	 * @return The previous tool bar.  If no previous tool bar, this function
	 * returns null
	 */
	private CglToolBar getPreviousToolBar(CglToolBar newTB)
	{
		CglToolBar		taggedTB;
		Component[]		kids;
		
		// Search backwards for the last tool bar that isn't always right
		taggedTB = null;
		kids = getComponents();
		// The search runs from the end, skipping the tool bar being placed, and finds the last one
		// that is not always-right. Every child is assumed to be a CglToolBar.
		for (int i = kids.length - 1; i >= 0; i--)
		{
			if (kids[i] != newTB)
			{
				if (!((CglToolBar)kids[i]).isAlwaysRight())
				{
					taggedTB = (CglToolBar)kids[i];
					break;
				}
			}
		}
		return taggedTB;
	}
}
