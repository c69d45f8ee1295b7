/*
 * A status bar panel that builds some of five controls (message label, progress bar, elapsed-time
 * label, stop button, busy animation button) from a bit mask, lays them out right to left, and
 * mirrors one active CglThread. It registers as a global thread listener, tracks the threads it
 * owns, and listens for their changes. setActiveThread picks which of them drives the display. A
 * one-second Swing timer refreshes the elapsed time while that thread runs. The stop button aborts
 * the thread, and the busy button opens a task manager.
 */
package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglAnimationButton;
import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglContainer;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglPanel;
import com.syrerio.cmgr.cgl.base.CglProgressBar;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.util.CglThreadChangeListener;
import com.syrerio.cmgr.cgl.util.CglThreadListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;

public class CglStatusBar extends CglPanel implements CglThreadListener, CglThreadChangeListener, ActionListener
{
	/**
	 * Bit flags that are OR'd into type, where each set bit adds one control; for example MESSAGE
	 * | PROGRESS = 3 creates only the message label and the progress bar.
	 */
	public static final int MESSAGE	= 1;
	public static final int PROGRESS = 2;
	public static final int TIME = 4;
	public static final int STOP = 8;
	public static final int BUSY = 16;

	/**
	 * Range given to the progress bar; an idle bar is reset to MIN_VALUE.
	 */
	public static final int MIN_VALUE = 0;
	public static final int MAX_VALUE = 100;

	/**
	 * Time text shown while no thread is active; it is static and non-final, so one value is
	 * shared by every status bar.
	 */
	public static String defaultStr = "00:00:00";

	protected CglLabel msgLabel;
	protected CglProgressBar progressBar;
	protected CglLabel timeLabel;
	protected CglAnimationButton busyBtn;
	protected CglButton stopBtn;

	/**
	 * Default mask 1+4+8+16 = 29: every control except the progress bar.
	 */
	protected int type = (MESSAGE | TIME | STOP | BUSY);

	/**
	 * Threads owned by this bar, added in threadCreated and removed in threadDeleted.
	 */
	protected Vector threads;
	protected CglThread currentThread;
	/**
	 * Null until a running status or setActive(true) creates it.
	 */
	protected Timer timer;

	public CglStatusBar(CglContainer parent)
	{
		super("statusBar", parent);

		msgLabel = null;
		progressBar = null;
		timeLabel = null;
		busyBtn = null;
		stopBtn = null;

		threads = new Vector();
		currentThread = null;
		timer = null;

		createControls();
	}

	/**
	 * newType replaces the default mask before createControls reads it; a mask of 0 creates no
	 * controls.
	 */
	public CglStatusBar(CglContainer parent, int newType)
	{
		super("statusBar", parent);

		msgLabel = null;
		progressBar = null;
		timeLabel = null;
		busyBtn = null;
		stopBtn = null;

		type = newType;
		threads = new Vector();
		currentThread = null;
		timer = null;

		createControls();
	}

	private void createControls()
	{
		CglFormLayout formLayout = new CglFormLayout(this, getName());

		setLayout(formLayout);

		if ((type & MESSAGE) != 0)
		{
			msgLabel = new CglLabel("msgLabel", this);
			msgLabel.setHorizontalAlignment(SwingConstants.LEFT);
			msgLabel.setBorder(new EtchedBorder(2));
			msgLabel.setText(" ");
			addToParent(msgLabel);
		}

		if ((type & PROGRESS) != 0)
		{
			progressBar = new CglProgressBar("progressBar", this);
			progressBar.setMinimum(MIN_VALUE);
			progressBar.setMaximum(MAX_VALUE);
			addToParent(progressBar);
		}

		if ((type & TIME) != 0)
		{
			timeLabel = new CglLabel("timeLabel", this);
			timeLabel.setText(defaultStr);
			// Starts disabled; a running thread or a timer tick enables it.
			timeLabel.setEnabled(false);
			timeLabel.setBorder(new EtchedBorder(2));
			addToParent(timeLabel);
		}

		if ((type & STOP) != 0)
		{
			stopBtn = new CglButton("stopBtn", this);
			addToParent(stopBtn);
			stopBtn.addActionListener(this);
		}

		if ((type & BUSY) != 0)
		{
			busyBtn = new CglAnimationButton("busyBtn", this);
			addToParent(busyBtn);
			busyBtn.addActionListener(this);
		}

		// Lay out from right to left, aligning the controls with the tallest one.
		Component tallestComp = null;
		Component comp = null;
		Component[] comps = this.getComponents();

		// Finds the control with the largest preferred height; the comparison is strict, so on a
		// tie the first added control wins, and the other controls align top and bottom to it.
		int height = 0;
		for (int i = 0; i < comps.length; i++)
		{
			Dimension dim = comps[i].getPreferredSize();
			if (dim.height > height)
			{
				tallestComp = comps[i];
				height = dim.height;
			}
		}

		// The busy button takes the right edge; each later control attaches to the left of comp,
		// the control placed just before it.
		if (busyBtn != null)
		{
			formLayout.setRightToParent(busyBtn);

			if (tallestComp == busyBtn)
			{
				formLayout.setBottomToParent(busyBtn);
				formLayout.setTopToParent(busyBtn);
			}
			else
			{
				formLayout.setTopParallelTo(busyBtn, tallestComp);
				formLayout.setBottomParallelTo(busyBtn, tallestComp);
			}
			comp = busyBtn;
		}

		if (stopBtn != null)
		{
			if (comp != null)
			{
				formLayout.setRightTo(stopBtn, comp);

				if (tallestComp == stopBtn)
				{
					formLayout.setBottomToParent(stopBtn);
					formLayout.setTopToParent(stopBtn);
				}
				else
				{
					formLayout.setTopParallelTo(stopBtn, tallestComp);
					formLayout.setBottomParallelTo(stopBtn, tallestComp);
				}
			}
			else
			{
				// With no control to its right, this control becomes the rightmost one and spans
				// the full height even if it is not the tallest.
				formLayout.setRightToParent(stopBtn);
				formLayout.setTopToParent(stopBtn);
				formLayout.setBottomToParent(stopBtn);
			}
			comp = stopBtn;
		}

		if (timeLabel != null)
		{
			if (comp != null)
			{
				formLayout.setRightTo(timeLabel, comp);

				if (tallestComp == timeLabel)
				{
					formLayout.setBottomToParent(timeLabel);
					formLayout.setTopToParent(timeLabel);
				}
				else
				{
					formLayout.setTopParallelTo(timeLabel, tallestComp);
					formLayout.setBottomParallelTo(timeLabel, tallestComp);
				}
			}
			else
			{
				formLayout.setRightToParent(timeLabel);
				formLayout.setTopToParent(timeLabel);
				formLayout.setBottomToParent(timeLabel);
			}
			comp = timeLabel;
		}

		if (progressBar != null)
		{
			if (comp != null)
			{
				formLayout.setRightTo(progressBar, comp);

				if (tallestComp == progressBar)
				{
					formLayout.setBottomToParent(progressBar);
					formLayout.setTopToParent(progressBar);
				}
				else
				{
					formLayout.setTopParallelTo(progressBar, tallestComp);
					formLayout.setBottomParallelTo(progressBar, tallestComp);
					// When the bar is not the tallest control it is also centered vertically
					// between the aligned edges.
					formLayout.setCenterVertically(progressBar);
				}
			}
			else
			{
				formLayout.setRightToParent(progressBar);
				formLayout.setTopToParent(progressBar);
				formLayout.setBottomToParent(progressBar);
			}
			comp = progressBar;
		}

		if (msgLabel != null)
		{
			// The message label runs from the left edge to the nearest placed control, so it takes
			// whatever width remains.
			formLayout.setLeftToParent(msgLabel);

			if (comp != null)
			{
				formLayout.setRightTo(msgLabel, comp);

				if (tallestComp == msgLabel)
				{
					formLayout.setBottomToParent(msgLabel);
					formLayout.setTopToParent(msgLabel);
				}
				else
				{
					formLayout.setTopParallelTo(msgLabel, tallestComp);
					formLayout.setBottomParallelTo(msgLabel, tallestComp);
				}
			}
			else
			{
				formLayout.setRightToParent(msgLabel);
				formLayout.setTopToParent(msgLabel);
				formLayout.setBottomToParent(msgLabel);
			}
		}

		// Registering first and then passing null puts every control into its idle state: blank
		// message, progress 0, default time text, stop button disabled.
		CglThread.addThreadListener(this);
		setActiveThread(null);
	}

	public void setActiveThread(CglThread t)
	{
		// Selecting the current thread again does nothing, but null always runs the reset branch,
		// even when the bar is already idle.
		if ((currentThread != null) && (currentThread == t))
			return;

		currentThread = t;

		if (currentThread != null)
		{
			if (busyBtn != null)
				busyBtn.start();

			// These handlers ignore any thread but currentThread, so the assignment above must
			// come first; they pull the status, description and progress at once.
			threadStatusChanged(currentThread);
			threadDescChanged(currentThread);
			threadProgressChanged(currentThread);

			if (stopBtn != null)
				stopBtn.setEnabled(true);
		}
		else
		{
			if (busyBtn != null)
				busyBtn.stop();

			if (msgLabel != null)
				msgLabel.setText("");

			if (progressBar != null)
				progressBar.setValue(MIN_VALUE);

			if (timeLabel != null)
			{
				timeLabel.setText(defaultStr);
				timeLabel.setEnabled(false);
			}

			if (stopBtn != null)
				stopBtn.setEnabled(false);

			if (timer != null)
			{
				timer.stop();
				timer = null;
			}
		}
	}

	public CglThread getActiveThread()
	{
		return currentThread;
	}

	public void stop()
	{
		if (currentThread == null)
			return;

		currentThread.abort();
	}

	/**
	 * Drives the buttons and the timer directly without changing currentThread; false stops the
	 * timer but keeps it, so a later true restarts the same timer.
	 */
	public void setActive(boolean b)
	{
		if (b)
		{
			if (stopBtn != null)
				stopBtn.setEnabled(true);

			if (busyBtn != null)
				busyBtn.start();

			if (timer == null)
			{
				timer = new Timer(1000, this);
				timer.start();
			}
			else
				timer.restart();
		}
		else
		{
			if (stopBtn != null)
				stopBtn.setEnabled(false);

			if (busyBtn != null)
				busyBtn.stop();

			if (timer != null)
				timer.stop();
		}
	}

	public void setText(String txt)
	{
		if (msgLabel != null)
			msgLabel.setText(txt);
	}

	public void setProgress(int v)
	{
		if (progressBar != null)
			progressBar.setValue(v);
	}

	public void threadCreated(CglThread t)
	{
		// Threads owned by anything else are ignored; an owned thread is only tracked and does not
		// become active until setActiveThread names it.
		if (t.getOwner() != this)
			return;

		t.addThreadChangeListener(this);
		threads.addElement(t);
	}

	public void threadDeleted(CglThread t)
	{
		if (t.getOwner() != this)
			return;

		// Deleting the active thread resets the display; emptying the list resets it again even
		// when it is already idle.
		if (t == currentThread)
			setActiveThread(null);

		t.removeThreadChangeListener(this);
		threads.removeElement(t);

		if (threads.size() == 0)
			setActiveThread(null);
	}

	public void threadStatusChanged(CglThread t)
	{
		// Unlike the description and progress handlers, this one also checks the owner. A stopped
		// thread leaves its last elapsed time on the label until the display is reset.
		if ((t != currentThread) || (t.getOwner() != this))
			return;

		// RUNNING starts or restarts the one-second clock; every other state stops and drops the
		// timer.
		if (t.getThreadState() == CglThread.RUNNING)
		{
			if (timeLabel != null)
			{
				timeLabel.setEnabled(true);
				timeLabel.setText(currentThread.getElapsedHms());
			}

			if (timer == null)
			{
				timer = new Timer(1000, this);
				timer.start();
			}
			else
				timer.restart();
		}
		else if ((t.getThreadState() == CglThread.ABORTED) || (t.getThreadState() == CglThread.ABORTING) || (t.getThreadState() == CglThread.INTERRUPTED))
		{
			if (timer != null)
			{
				timer.stop();
				timer = null;
			}
		}
		else if (timer != null)
		{
			timer.stop();
			timer = null;
		}
	}

	public void threadDescChanged(CglThread t)
	{
		// Only the active thread's description is shown; updates from other tracked threads are
		// dropped.
		if (t != currentThread)
			return;

		if (msgLabel != null)
			msgLabel.setText(t.getDescription());
	}

	public void threadProgressChanged(CglThread t)
	{
		if (t != currentThread)
			return;

		// getPercentageDone is passed unchanged, so the bar clamps it to the MIN_VALUE..MAX_VALUE
		// range it was given.
		if (progressBar != null)
			progressBar.setValue(t.getPercentageDone());
	}

	public void actionPerformed(ActionEvent ev)
	{
		if (ev.getSource() == stopBtn)
			stop();
		else if (ev.getSource() == timer)
		{
			// Each tick redraws the elapsed time as getElapsedHms formats it; a tick with no
			// active thread changes nothing.
			if ((timeLabel != null) && (currentThread != null))
			{
				timeLabel.setEnabled(true);
				timeLabel.setText(currentThread.getElapsedHms());
			}
		}
		else if (ev.getSource() == busyBtn)
		{
			CglConstants.busyCursor(true);

			// Display the task manager of the first active frame.
			Vector v = CglConstants.getActiveFrames();

			// Only the first CglFrame among the active frames is used; if none is found no task
			// manager opens, and the busy cursor is still cleared.
			for (int i = 0; i < v.size(); i++)
				if (v.elementAt(i) instanceof CglFrame)
				{
					TaskManager t = TaskManager.GetTaskManager((CglFrame) v.elementAt(i));

					if (t.isVisible())
						t.toFront();
					else
						t.setVisible(true);

					break;
				}

			CglConstants.busyCursor(false);
		}
	}
};
