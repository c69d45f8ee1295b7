package com.syrerio.cmgr.cgl.autotest;

import com.syrerio.cmgr.cgl.base.CglAutoTestListener;
import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglDialog;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglMenu;
import com.syrerio.cmgr.cgl.base.CglMenuItem;
import com.syrerio.cmgr.cgl.base.CglScrollPane;
import com.syrerio.cmgr.cgl.base.CglTextArea;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

import javax.swing.event.ChangeEvent;

/**
 * The auto-test recorder of a program started with <code>-a</code>.  It
 * is the CglAutoTestListener that the Cgl components register while
 * CglConstants.isAutoTesting is set: every action, item, change, focus,
 * key, view box, outline view and mouse click event is written as one
 * line to the file <code>autotest.log</code> of the test output directory
 * (<code>-o DIR</code>) and shown in this dialog, which the test menu
 * opens.
 */
public class AutoTestDialog extends CglDialog
	implements CglAutoTestListener
{
	public static final String LOG_FILE_NAME = "autotest.log";

	// the one recorder of the program
	protected static AutoTestDialog autoTestDialog = null;

	protected CglTextArea eventTA = null;
	protected CglButton clearButton = null;
	protected File logFile = null;
	protected PrintWriter logWriter = null;
	protected boolean recording = true;

	/**
	 * Returns the recorder of the program, creating it on the first call.
	 *
	 * @param frame is the main window of the program.
	 * @param outputDir is the directory receiving the event log.
	 * @return the CglAutoTestListener that records the events.
	 */
	public static CglAutoTestListener GetAutoTestDialog(CglFrame frame, String outputDir)
	{
		// Only the first call's frame and directory are used; later calls get the same recorder
		// whatever they pass.
		if (autoTestDialog == null)
			autoTestDialog = new AutoTestDialog(frame, outputDir);
		return autoTestDialog;
	}

	/**
	 * Adds the test menu (show the recorded events, start/stop recording)
	 * to the given menu.
	 *
	 * @param frame is the main window of the program.
	 * @param menu is the menu receiving the test menu.
	 */
	public static void createTestMenu(CglFrame frame, CglMenu menu)
	{
		// If no recorder exists yet, the null directory makes it log to the user's home directory.
		final AutoTestDialog dialog = (AutoTestDialog) GetAutoTestDialog(frame, null);
		CglMenu testMenu = new CglMenu("autoTestMenu", menu);
		menu.addToParent(testMenu);
		final CglMenuItem showMI = new CglMenuItem("autoTestShowMI", testMenu);
		testMenu.addToParent(showMI);
		final CglMenuItem recordMI = new CglMenuItem("autoTestRecordMI", testMenu);
		testMenu.addToParent(recordMI);
		ActionListener l = new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				if (e.getSource() == showMI)
					dialog.setVisible(true);
				else if (e.getSource() == recordMI)
					dialog.setRecording(!dialog.isRecording());
			}
		};
		showMI.addActionListener(l);
		recordMI.addActionListener(l);
	}

	protected AutoTestDialog(CglFrame frame, String outputDir)
	{
		super("AutoTestDialog", frame, false);
		// Closing only hides the dialog, so the recorder and its writer survive and the test menu
		// can show it again.
		setDisposeWhenClosed(false);
		if (outputDir == null)
			outputDir = System.getProperty("user.home");
		logFile = new File(outputDir, LOG_FILE_NAME);
		try
		{
			new File(outputDir).mkdirs();
			// Appending with auto-flush keeps earlier runs and puts every line in the file at
			// once.
			logWriter = new PrintWriter(new FileWriter(logFile.getPath(), true), true);
		}
		catch (IOException ioe)
		{
			// If the file cannot be opened, events are still shown in the text area.
			System.err.println(logFile.getPath() + ": " + ioe.getMessage());
		}

		CglFormLayout layout = new CglFormLayout(workPanel, "workPanelLayout");
		workPanel.setLayout(layout);
		eventTA = new CglTextArea("eventTA", workPanel, 20, 60);
		eventTA.setEditable(false);
		CglScrollPane sp = new CglScrollPane("eventSP", workPanel, eventTA);
		workPanel.addToParent(sp);
		layout.setTopToParent(sp);
		layout.setLeftToParent(sp);
		layout.setRightToParent(sp);
		layout.setBottomToParent(sp);

		// With Apply and OK gone the insertion index drops to 0, so Clear comes first, before
		// Cancel and Help.
		removeButtonFromButtonPanel(applyButton);
		removeButtonFromButtonPanel(okButton);
		clearButton = addButtonToButtonPanel("clearButton");
		clearButton.addActionListener(this);
	}

	public File getLogFile()
	{
		return logFile;
	}

	public boolean isRecording()
	{
		return recording;
	}

	public void setRecording(boolean recording)
	{
		this.recording = recording;
		record("recording", this, String.valueOf(recording));
	}

	/**
	 * Writes one event line to the log file and the dialog.
	 */
	protected void record(String kind, Object source, String detail)
	{
		// "recording" events pass even when recording is off, so the log shows where it stopped
		// and restarted.
		if (!recording && !kind.equals("recording"))
			return;
		// the recorder does not record its own window
		if (source instanceof Component && isAncestorOf((Component) source))
			return;
		// The component name is preferred; unnamed components and other objects use the class
		// name, and a null source gives "null".
		String name = null;
		if (source instanceof Component)
			name = ((Component) source).getName();
		if (name == null && source != null)
			name = source.getClass().getName();
		// One line is: milliseconds, kind, source name, then the detail if any, e.g. "<millis>
		// action okButton OK".
		String line = new Date().getTime() + " " + kind + " " + name
			+ ((detail == null) ? "" : (" " + detail));
		if (logWriter != null)
			logWriter.println(line);
		if (eventTA != null)
			eventTA.append(line + "\n");
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == clearButton)
		{
			eventTA.setText("");
			return;
		}
		// The dialog's own standard buttons go to CglDialog; action events from any other
		// component are recorded.
		if (e.getSource() == okButton || e.getSource() == applyButton
			|| e.getSource() == cancelButton || e.getSource() == helpButton)
		{
			super.actionPerformed(e);
			return;
		}
		record("action", e.getSource(), e.getActionCommand());
	}

	public void stateChanged(ChangeEvent e)
	{
		record("change", e.getSource(), null);
	}

	public void itemStateChanged(ItemEvent e)
	{
		Object item = e.getItem();
		// Component items are logged by their name rather than their toString.
		if (item instanceof Component)
			item = ((Component) item).getName();
		record("item", e.getSource(), String.valueOf(item)
			+ ((e.getStateChange() == ItemEvent.SELECTED) ? " selected" : " deselected"));
	}

	public void focusGained(FocusEvent e)
	{
		record("focusGained", e.getSource(), null);
	}

	public void focusLost(FocusEvent e)
	{
		record("focusLost", e.getSource(), null);
	}

	public void keyTyped(KeyEvent e)
	{
		record("keyTyped", e.getSource(), String.valueOf(e.getKeyChar()));
	}

	/**
	 * Only keyTyped is recorded, giving one line per character.
	 */
	public void keyPressed(KeyEvent e)
	{
	}

	public void keyReleased(KeyEvent e)
	{
	}

	public void outlineGetChildren(ViewBoxEvent event)
	{
		record("outlineGetChildren", event.getViewBox(), null);
	}

	public void outlineGetDescendents(ViewBoxEvent event)
	{
		record("outlineGetDescendents", event.getViewBox(), null);
	}

	public void outlineChangeFilter(ViewBoxEvent event)
	{
		record("outlineChangeFilter", event.getViewBox(), null);
	}

	public void viewBoxSelect(ViewBoxEvent event)
	{
		record("viewBoxSelect", event.getViewBox(), null);
	}

	public void viewBoxAction(ViewBoxEvent event)
	{
		record("viewBoxAction", event.getViewBox(), null);
	}

	public void viewBoxDelete(ViewBoxEvent event)
	{
		record("viewBoxDelete", event.getViewBox(), null);
	}

	public void processMouseClick(Object obj)
	{
		record("mouseClick", obj, (obj == null) ? null : obj.toString());
	}
}
