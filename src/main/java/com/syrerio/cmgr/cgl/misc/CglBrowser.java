/*
 * Shows web pages in a frame built around an embedded Browser component. The frame has a location
 * field, back, forward and refresh controls, and a status bar. Pages are loaded through setData,
 * either called directly or from Enter in the location field, and through the back, forward and
 * refresh actions. Browser property changes update the location field, the status text and the
 * progress bar. The active flag turns the status bar's busy state on when navigation starts and
 * off once parsing progress reaches its total. After every action or property change,
 * setEnabledItems recomputes the control states.
 */
package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglLabelTextLayout;
import com.syrerio.cmgr.cgl.base.CglMenu;
import com.syrerio.cmgr.cgl.base.CglMenuItem;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglTextField;

import ice.iblite.Browser;
import ice.iblite.Document;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.border.LineBorder;

/**
 *  Implements a simple browser
 */
public class CglBrowser extends CglFrame
					implements ActionListener,
							   PropertyChangeListener {

	protected CglTextField gotoTF = null;
	/**
	 * The Browser is cast to JComponent and to Document elsewhere, so the instance must be both,
	 * or those casts throw ClassCastException.
	 */
	protected Browser browser = null;

	/**
	 * The file menu.
	 */
	protected CglMenu fileMenu = null;

	/**
	 * The object menu.
	 */
	protected CglMenu objectMenu = null;

	/**
	 * The edit menu.
	 */
	protected CglMenu editMenu = null;

	/**
	 * The view menu.
	 */
	protected CglMenu viewMenu = null;

	/**
	 * The exit menu item.
	 */
	protected CglMenuItem exitMI = null;

	protected CglMenuItem backMI = null;
	protected CglMenuItem forwardMI = null;
	protected CglMenuItem refreshMI = null;

	protected CglStatusBar statusBar = null;
	/**
	 * The exit tool bar button.
	 */
	protected CglButton exitTBB = null;

	protected CglButton backTBB = null;
	protected CglButton forwardTBB = null;
	protected CglButton refreshTBB = null;

	/**
	 * Records whether the status bar busy state is on, so that setActive is called only when the
	 * state actually changes.
	 */
	protected boolean active = false;

	/**
	 * Creates a frame with the specified resource name and parent.
	 *
	 *	@param	name	The resource name.
	 *
	 *  @param  frame  The parent frame.
	 */
	public CglBrowser(String name, CglFrame frame) {
		super(name, frame);
		// Both primary constructors build the controls only after the superclass constructor has
		// returned.
		createControls();
	}

	/**
	 * Creates a frame with the specified resource name and no parent.
	 *
	 *	@param	name	The resource name.
	 */
	public CglBrowser(String name) {
		super(name);
		createControls();
	}

	/**
	 * Creates a frame with the default resource name and the specified parent.
	 *
	 *  @param  frame  The parent frame.
	 */
	public CglBrowser(CglFrame frame) {
		this("CglBrowser", frame);
	}

	/**
	 * Creates a frame with the default resource name and no parent.
	 */
	public CglBrowser() {
		this("CglBrowser");
	}

	/**
	 * This method creates the controls for this frame.
	 */
	public void createControls() {
		addMenuBar();
		createToolBar(1);
		toolBar = addToolBar("toolBar", 0);
		rightToolBar = addRightToolBar();
		// The status bar features are combined with bitwise OR into one flag set.
		statusBar = new CglStatusBar(this, CglStatusBar.MESSAGE | CglStatusBar.PROGRESS | CglStatusBar.STOP | CglStatusBar.BUSY);
		addStatusBar(statusBar);

		fileMenu = new CglMenu("fileMenu", this);
		menuBar.addToParent(fileMenu);

		exitMI = new CglMenuItem("exitMI", this);
		setExitItem(exitMI);
		fileMenu.addToParent(exitMI);

		viewMenu = new CglMenu("viewMenu", this);
		menuBar.addToParent(viewMenu);
		backMI = new CglMenuItem("backMI", this);
		backMI.addActionListener(this);
		viewMenu.addToParent(backMI);
		forwardMI = new CglMenuItem("forwardMI", this);
		forwardMI.addActionListener(this);
		viewMenu.addToParent(forwardMI);
		viewMenu.addSeparator();
		refreshMI = new CglMenuItem("refreshMI", this);
		refreshMI.addActionListener(this);
		viewMenu.addToParent(refreshMI);

		exitTBB = new CglButton("exitTBB", this);
		setExitButton(exitTBB);
		rightToolBar.addToParent(exitTBB);

		backTBB = new CglButton("backTBB", this);
		toolBar.addToParent(backTBB);
		backTBB.addActionListener(this);
		forwardTBB = new CglButton("forwardTBB", this);
		toolBar.addToParent(forwardTBB);
		forwardTBB.addActionListener(this);
		toolBar.addSeparator();
		refreshTBB = new CglButton("refreshTBB", this);
		toolBar.addToParent(refreshTBB);
		refreshTBB.addActionListener(this);

		// The work panel's layout places the location label and field on one row, with the browser
		// panel below them.
		CglLabelTextLayout lt = new CglLabelTextLayout(workPanel, workPanel.getName(), true);
		workPanel.setLayout(lt);
		CglLabel gotoLabel = new CglLabel("gotoLabel", workPanel);
		gotoTF = new CglTextField("gotoTF", workPanel);
		gotoTF.addActionListener(this);
		workPanel.addToParent(gotoLabel);
		workPanel.addToParent(gotoTF);
		lt.relateItems(gotoLabel, gotoTF, null, true);

		CglPanel panel = new CglPanel("panel", workPanel);
		panel.setLayout(new BorderLayout());
		browser = new Browser();
		((JComponent)browser).addPropertyChangeListener(this);
		((JComponent)browser).setBorder(new LineBorder(Color.black));
		panel.add(browser, BorderLayout.CENTER);
		workPanel.addToParent(panel);

		lt.setLeftToParent(panel);
		lt.setRightToParent(panel);
		lt.setBottomToParent(panel);
		// The browser panel is stretched to the left, right and bottom edges and sits just under
		// the location field, so it takes all remaining space.
		lt.setTopTo(panel, gotoTF);

		if (fileMenu != null)
			menuBar.addToParent(fileMenu);

		if (objectMenu != null)
			menuBar.addToParent(objectMenu);

		if (editMenu != null)
			menuBar.addToParent(editMenu);

		if (viewMenu != null)
			menuBar.addToParent(viewMenu);

		// Sets the initial control states from the new browser's empty histories and its current
		// location.
		setEnabledItems();
	}


	/**
	 * Shows the requested location in the field, starts navigation, and turns on the busy state if
	 * it is not already on.
	 */
	public void setData(String data) {
		gotoTF.setText(data);
		((Document)browser).gotoLocation(data);
		if (!active) {
			statusBar.setActive(true);
			active = true;
		}
		setEnabledItems();
	}

	/**
	 * The source is matched by identity, so each menu item and its toolbar button share one
	 * action. Unmatched sources go to the superclass, and control states are recomputed after
	 * every branch.
	 */
	public void actionPerformed(ActionEvent event) {
		if ((event.getSource() == backMI) || (event.getSource() == backTBB)) {
			browser.goBack();
			// After moving back, the field shows the browser's new current location rather than
			// the typed text.
			gotoTF.setText(((Document)browser).getCurrentLocation());
		}
		else if ((event.getSource() == forwardMI) || (event.getSource() == forwardTBB)) {
			browser.goForward();
			gotoTF.setText(((Document)browser).getCurrentLocation());
		}
		else if ((event.getSource() == refreshMI) || (event.getSource() == refreshTBB)) {
			browser.reload();
		}
		else if (event.getSource() == gotoTF) {
			setData(gotoTF.getText());
		}
		else {
			super.actionPerformed(event);
		}

		setEnabledItems();
	}

	public void propertyChange(PropertyChangeEvent event) {
		String property = event.getPropertyName();

		if (property.equals("documentBase")) {
			gotoTF.setText((String)event.getNewValue());
		}

		if (property.equals("statusString")) {
			statusBar.setText((String)event.getNewValue());
		}

		// The progress string holds two space-separated integers, read then total. For example,
		// "250 1000" gives 250*100/1000 = 25 percent, and when read equals total the bar reaches
		// 100 and busy is cleared.
		if (property.equals("parsingProgress")) {
			String progress = ((Document)browser).getParsingProgress();
			StringTokenizer tokenizer = new StringTokenizer(progress, " ");
			String readStr = (String)tokenizer.nextElement();
			String totalStr = (String)tokenizer.nextElement();
			int countRead = Integer.parseInt(readStr);
			int totalCount = Integer.parseInt(totalStr);
			// Multiplying before dividing keeps whole percent precision under integer division.
			int prog = (countRead * 100) / totalCount;
			statusBar.setProgress(prog);
			// When reading completes, the text field shows the location loaded and the busy state
			// is cleared.
			if (countRead == totalCount) {
				gotoTF.setText(((Document)browser).getCurrentLocation());
				if (active) {
					statusBar.setActive(false);
					active = false;
				}
			}
		}

		setEnabledItems();
	}

	/**
	 * The preferred size is always 600 by 500 pixels, whatever the content.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(600, 500);
	}

	/**
	 * Back and forward are enabled only when their history vectors are non-empty, and refresh only
	 * when the current location is not the empty string.
	 */
	public void setEnabledItems() {
		Vector items = browser.getBackHistory();
		backMI.setEnabled(items.size() != 0);
		backTBB.setEnabled(items.size() != 0);
		items = browser.getForwardHistory();
		forwardMI.setEnabled(items.size() != 0);
		forwardTBB.setEnabled(items.size() != 0);
		refreshMI.setEnabled(! (((Document)browser).getCurrentLocation().equals("")));
		refreshTBB.setEnabled(! (((Document)browser).getCurrentLocation().equals("")));
	}

	  /**
	   * Standalone launch with the default resource name and no parent frame.
	   */
	  public static void main(String[] args) {
			CglBrowser browser = new CglBrowser();
			browser.setVisible(true);
	  }

	}
