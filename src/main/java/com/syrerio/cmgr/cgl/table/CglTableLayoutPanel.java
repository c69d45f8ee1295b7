/*
 * Builds a form panel for a table's display options (an optional title, an optional entry limit
 * with a stop or FIFO choice, and time, host and status-bar toggles) and converts between its
 * widgets and a CglTableLayoutProperties. The constructor creates the widgets, runs
 * setEnabledItems, then places them with form-layout constraints. Every widget reports to
 * actionPerformed, which re-runs setEnabledItems so dependent fields follow their checkbox.
 * setTableLayoutProperties loads values into the widgets, and getTableLayoutProperties copies the
 * widget state back into the panel's own properties object and returns it.
 */
package com.syrerio.cmgr.cgl.table;

import com.syrerio.cmgr.cgl.base.CglCheckbox;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglRadioButton;
import com.syrerio.cmgr.cgl.base.CglTextField;
import com.syrerio.cmgr.cgl.base.ResourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.border.EtchedBorder;

/**
 * Panel for editing the layout properties of a table.
 */
public class CglTableLayoutPanel extends CglPanel implements ActionListener
{
	
	/**
	 * A single instance that persistLayoutProperties overwrites on each getTableLayoutProperties
	 * call, so every caller receives the same object and a later call changes what earlier callers
	 * hold.
	 */
	CglTableLayoutProperties layoutProperties = new CglTableLayoutProperties();
	
	//
	// The components on this panel.
	//
	protected CglCheckbox titleCB		= null;
	protected CglTextField titleTF		= null;
	protected CglCheckbox maxEntriesCB	= null;
	protected CglTextField maxEntriesTF	= null;
	protected CglRadioButton stopRB	= null;
	protected CglRadioButton fifoRB	= null;
	protected CglCheckbox  timeCB      = null;
	protected CglCheckbox  hostCB      = null;
	protected CglCheckbox  statusBarCB = null;
	
	protected CglFormLayout fLayout	= null;
	/**
	 * Set only at the end of createComps; until it is true, layoutComps does nothing and
	 * setTableLayoutProperties skips loading values.
	 */
	protected boolean compsCreated		= false;
	
	//
	// For debug purposes.
	//
	private static boolean debug = false;
	
	public CglTableLayoutPanel(CglContainer c)
	{
		super("CglTableLayoutPanel", c);
		setBorder(new EtchedBorder());
		
		fLayout = new CglFormLayout(this, "tableLayoutFormLayout");
		setLayout(fLayout);
				
		createPanel();
	}
	
	public void createPanel()
	{			
		createComps();
		layoutComps();
	}

	public void createComps()
	{
		dbg("createComps");
		
		titleCB = new CglCheckbox(
						ResourceFile.getString(ancestors, "titleCB"),
						this);
		titleCB.addActionListener(this);
		addToParent(titleCB);
		
		titleTF = new CglTextField("titleTF", this, 25);	
		titleTF.addActionListener(this);
		addToParent(titleTF);
		
		maxEntriesCB = new CglCheckbox(
						ResourceFile.getString(ancestors, "maxEntriesCB"),
						this);
		maxEntriesCB.addActionListener(this);
		addToParent(maxEntriesCB);
		
		maxEntriesTF = new CglTextField("maxEntriesTF", this, 4);
		// The digit characters are passed as the valid set, and persistLayoutProperties hands any
		// non-empty text straight to Integer.parseInt.
		maxEntriesTF.setValidChars("0123456789");
		maxEntriesTF.addActionListener(this);
		addToParent(maxEntriesTF);
		
		stopRB = new CglRadioButton(
								ResourceFile.getString(ancestors, "stopRB"),
								this);
		stopRB.addActionListener(this);
		addToParent(stopRB);
		
		fifoRB = new CglRadioButton(
								ResourceFile.getString(ancestors, "fifoRB"),
								this);
		// FIFO starts selected so the pair begins with one button on; setEnabledItems reselects it
		// whenever the limit checkbox is cleared.
		fifoRB.setSelected(true);
		fifoRB.addActionListener(this);
		addToParent(fifoRB);
		
		timeCB = new CglCheckbox(
							ResourceFile.getString(ancestors, "timeCB"),
							this);
		timeCB.addActionListener(this);
		addToParent(timeCB);
		
		hostCB = new CglCheckbox(
							ResourceFile.getString(ancestors, "hostCB"),
							this);
		hostCB.addActionListener(this);
		addToParent(hostCB);
		
		statusBarCB = new CglCheckbox(
								ResourceFile.getString(ancestors, "statusBarCB"),
								this);
		statusBarCB.addActionListener(this);
		addToParent(statusBarCB);
				
		// Needs every widget already constructed, because it reads the checkboxes and writes the
		// fields and radio buttons.
		setEnabledItems();
		compsCreated = true;

	}
	
	public void layoutComps()
	{		
		if (compsCreated)
		{		
			// Rows are chained top to bottom: the title checkbox and field sit at the top, with
			// the field reaching the right edge; the limit row goes under the title checkbox;
			// time, host and status bar each go under the one before. Within a row, the other
			// widgets share the top and bottom edges of the first.
			fLayout.setLeftToParent(titleCB);
			fLayout.setTopToParent(titleCB);
			fLayout.setLeftTo(titleTF, titleCB);
			fLayout.setTopParallelTo(titleCB, titleTF);
			fLayout.setBottomParallelTo(titleCB, titleTF);
			fLayout.setRightToParent(titleTF);
			
			fLayout.setTopTo(maxEntriesCB, titleCB);
			fLayout.setTopTo(maxEntriesTF, titleCB);
			fLayout.setLeftTo(maxEntriesTF, maxEntriesCB);
			fLayout.setTopParallelTo(maxEntriesCB, maxEntriesTF);
			fLayout.setBottomParallelTo(maxEntriesCB, maxEntriesTF);
			
			fLayout.setLeftTo(stopRB, maxEntriesTF, 20);
			fLayout.setTopParallelTo(stopRB, maxEntriesTF);
			fLayout.setBottomParallelTo(stopRB, maxEntriesTF);
			
			fLayout.setLeftTo(fifoRB, stopRB);
			fLayout.setTopParallelTo(fifoRB, maxEntriesTF);
			fLayout.setBottomParallelTo(fifoRB, maxEntriesTF);
			
			fLayout.setTopTo(timeCB, maxEntriesCB);
			
			fLayout.setTopTo(hostCB, timeCB);
			
			fLayout.setTopTo(statusBarCB, hostCB);
		}
	}
	
	/**
	 * Unchecking a box also wipes its data. The title text is cleared, and for the limit the field
	 * is emptied, both radio buttons are disabled and FIFO is reselected, so re-checking starts
	 * from empty text and FIFO.
	 */
	public void setEnabledItems()
	{	
		dbg("setEnabledItems");
		if (titleCB.isSelected())
		{
			titleTF.setEnabled(true);
		}
		else
		{
			titleTF.setEnabled(false);
			titleTF.setText("");
		}
		
		if (maxEntriesCB.isSelected())
		{
			maxEntriesTF.setEnabled(true);
			fifoRB.setEnabled(true);
			stopRB.setEnabled(true);
		}
		else
		{
			fifoRB.setEnabled(false);
			stopRB.setEnabled(false);
			
			fifoRB.setSelected(true);
			stopRB.setSelected(false);
			
			maxEntriesTF.setEnabled(false);
			maxEntriesTF.setText("");
		}	
	}
	
	/**
	 * Every widget registers this panel as its listener, including the text fields, so any action
	 * re-applies setEnabledItems after the radio pair is settled.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		dbg("actionPerformed");
		
		// Keep the radio buttons mutually exclusive.
		if (ae.getSource() == fifoRB) 
		{
			stopRB.setSelected(false);
			fifoRB.setSelected(true);
		}
		
		if (ae.getSource() == stopRB) 
		{
			stopRB.setSelected(true);
			fifoRB.setSelected(false);
		}
		
		setEnabledItems();
	}
	
	/**
	 * Unchecked title stores TITLE_DEFAULT (null). A checked limit with digits stores the number
	 * plus STOP or FIFO. A checked limit with empty text stores MAXENTRIES_INFINITE and
	 * WHENMAX_NA. An unchecked limit stores the defaults, which are those same two values.
	 * Example: checked, text "50", stop selected gives maxEntries 50 and maxHandleType 0.
	 */
	protected void persistLayoutProperties()
	{		
		dbg("persistLayoutProperties");
		
		// TITLE
		if (titleCB.isSelected())
			layoutProperties.setTitle(titleTF.getText());
		else
			layoutProperties.setTitle(CglTableLayoutProperties.TITLE_DEFAULT);
		
		// MAX ENTRIES
		if (maxEntriesCB.isSelected())
		{
			String me = maxEntriesTF.getText();
			if ((me != null) && (!me.equals("")))
			{
				layoutProperties.setMaxEntries(Integer.parseInt(me));
				
				if (stopRB.isSelected())
					layoutProperties.setMaxHandleType(
									CglTableLayoutProperties.WHENMAX_STOP);
				else
					layoutProperties.setMaxHandleType(
									CglTableLayoutProperties.WHENMAX_FIFO);
			}
			
			// An empty field means no limit on the number of entries.
			if (me.equals(""))
			{
				layoutProperties.setMaxEntries(
										CglTableLayoutProperties.MAXENTRIES_INFINITE);
				layoutProperties.setMaxHandleType(
										CglTableLayoutProperties.WHENMAX_NA);
			}
		}
		else
		{
			layoutProperties.setMaxEntries(
									CglTableLayoutProperties.MAXENTRIES_DEFAULT);
			layoutProperties.setMaxHandleType(
									CglTableLayoutProperties.WHENMAX_DEFAULT);
		}
		
		// TIME,HOST,STATUS BAR
		layoutProperties.setShowTime(timeCB.isSelected());
		layoutProperties.setShowHost(hostCB.isSelected());
		layoutProperties.setShowStatusBar(statusBarCB.isSelected());
	}
	
	public CglTableLayoutProperties getTableLayoutProperties()
	{		
		// Rebuilds the values from the current widget state on every call, so the result reflects
		// edits made since the last load.
		persistLayoutProperties();
		dbg("getTableLayoutProperties()\n"+layoutProperties.toString());
		return layoutProperties;
	}
	
	public void setTableLayoutProperties(CglTableLayoutProperties tlp)
	{		
		dbg("setTableLayoutProperties(tlp)\n" + tlp);
		
		if (compsCreated)
		{
			// TITLE_NONE is null, so this tests for a missing title; any non-null title, even an
			// empty one, checks the box.
			if (tlp.getTitle() != CglTableLayoutProperties.TITLE_NONE)
			{
				titleCB.setSelected(true);
				titleTF.setText(tlp.getTitle());
			}
			else	
			{
				titleCB.setSelected(false);
				titleTF.setText("");
			}
			
			if (tlp.getMaxEntries() != CglTableLayoutProperties.MAXENTRIES_INFINITE)
			{
				maxEntriesCB.setSelected(true);
				maxEntriesTF.setText(tlp.getMaxEntries());
				// Any overflow handling other than stop shows as FIFO.
				stopRB.setSelected(tlp.getMaxHandleType() == CglTableLayoutProperties.WHENMAX_STOP);
				fifoRB.setSelected(!stopRB.isSelected());
			}
			else	
			{
				// The radio buttons are left untouched here; the setEnabledItems call below
				// disables them and reselects FIFO.
				maxEntriesCB.setSelected(false);
				maxEntriesTF.setText("");
			}
			
			if (tlp.getShowStatusBar() != CglTableLayoutProperties.STATBAR_NONE)
				statusBarCB.setSelected(true);
			else	
				statusBarCB.setSelected(false);
			
			if ( tlp.getShowTime() == CglTableLayoutProperties.TIME_SHOW)
				timeCB.setSelected(true);
			else	
				timeCB.setSelected(false);
			
			if (tlp.getShowHost() == CglTableLayoutProperties.HOST_SHOW)
				hostCB.setSelected(true);
			else	
				hostCB.setSelected(false);
		
		}
		
		setEnabledItems();
		
	}
	
	public static void main(String[] args)
	{
		CglFrame f = new CglFrame("Testing123");
		CglFormLayout fl = new CglFormLayout(f, "tableLayoutTest");
		f.getContentPane().setLayout(fl);

		CglTableLayoutPanel p = new CglTableLayoutPanel(f);
		f.addToParent(p);

		fl.setTopToParent(p);
		fl.setBottomToParent(p);
		fl.setRightToParent(p);
		fl.setLeftToParent(p);
		
		f.setVisible(true);
	}
	
	private void dbg(String s)
	{
		if (debug)
			System.out.println("CglTableLayoutPanel::" + s);
	}
	
	static {
	    // Runs once when the class is initialised, before any constructor, loading the resource
	    // strings that createComps looks up by key; an IOException is caught and ignored.
	    try {
		ResourceFile.readFile(CglTableLayoutPanel.class);
	    }
	    catch (IOException e) {}
	}
}
