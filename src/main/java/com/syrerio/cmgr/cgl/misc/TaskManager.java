/*
 * Shows every CglThread in one table window where the user can abort, suspend or resume the
 * selected threads. The constructor builds the menus, toolbar buttons and a six-column view box,
 * loads the threads CglThread already knows, registers the frame as the global thread listener and
 * starts a refresher thread. Each row's ViewBoxItem carries a ThreadInfo whose thread field links
 * the row back to its thread, and every callback finds a row by scanning all items for that thread
 * by identity. The static currentInstance holds the one open frame: dispose clears it, which ends
 * the refresher loop and lets GetTaskManager build a new frame. The selection count drives
 * enableItems, which decides which of the three actions are offered.
 */
package com.syrerio.cmgr.cgl.misc;

import com.syrerio.cmgr.cgl.base.CglButton;
import com.syrerio.cmgr.cgl.base.CglConstants;
import com.syrerio.cmgr.cgl.base.CglFormLayout;
import com.syrerio.cmgr.cgl.base.CglFrame;
import com.syrerio.cmgr.cgl.base.CglImage;
import com.syrerio.cmgr.cgl.base.CglImageIcon;
import com.syrerio.cmgr.cgl.base.CglLabel;
import com.syrerio.cmgr.cgl.base.CglMenu;
import com.syrerio.cmgr.cgl.base.CglMenuItem;
import com.syrerio.cmgr.cgl.base.CglToolBar;
import com.syrerio.cmgr.cgl.base.ImageFile;
import com.syrerio.cmgr.cgl.base.ResourceFile;
import com.syrerio.cmgr.cgl.expr.FilterObject;
import com.syrerio.cmgr.cgl.util.CglThread;
import com.syrerio.cmgr.cgl.util.CglThreadChangeListener;
import com.syrerio.cmgr.cgl.util.CglThreadListener;
import com.syrerio.cmgr.cgl.vbox.FieldString;
import com.syrerio.cmgr.cgl.vbox.FieldView;
import com.syrerio.cmgr.cgl.vbox.ViewBox;
import com.syrerio.cmgr.cgl.vbox.ViewBoxAdapter;
import com.syrerio.cmgr.cgl.vbox.ViewBoxEvent;
import com.syrerio.cmgr.cgl.vbox.ViewBoxItem;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.border.BevelBorder;

/**
 * The TaskManager class is the principle interface/notifier for user
 * interaction while threads are working in the background.
 */
public class TaskManager extends CglFrame implements CglThreadChangeListener,
    CglThreadListener
{
    /**
     * Holds the one open frame; set near the end of the constructor and cleared by dispose. It is
     * volatile so the refresher thread sees the change and leaves its loop, and so GetTaskManager
     * sees null after a close.
     */
    private static volatile TaskManager currentInstance = null;

    private ViewBox viewBox;
    private FieldView fieldView;
    /**
     * One CglImage per thread state, looked up by the raw value of getThreadState. The constructor
     * adds them in the order unknown, running, aborted, aborting, interrupted, created, done, so
     * that order must match CglThread's state numbering or rows show the wrong icon.
     */
    private Vector stateIcons;

    private CglButton toolBarAbortPB;
    private CglButton toolBarSuspendPB;
    private CglButton toolBarResumePB;

    private CglMenuItem abortItem;
    private CglMenuItem suspendItem;
    private CglMenuItem resumeItem;
    private CglMenuItem selectAllItem;
    private CglMenuItem deselectAllItem;
    private CglMenuItem optionItem;
    private boolean holding = false;

    private Vector holdMessages = new Vector();
    private Vector removeItems = new Vector();

    private ViewBoxOptionsDialog vboxDialog = null;

    /**
     * Column indexes of the view box. Each one matches the position of that column's FilterObject
     * in the constructor and of its value in the vector built by addThread, so all three must
     * change together.
     */
    public static final int NAME    = 0;
    public static final int STATE   = 1;
    public static final int PERCENT = 2;
    public static final int ELAPSED = 3;
    public static final int START   = 4;
    public static final int DESC    = 5;

    /**
     * Demo worker used by main. For each of count steps it sleeps five seconds, adds one to its
     * percentage done, then flips between suspended and resumed, so the table shows changes with
     * no user input.
     */
    static class TestThread extends CglThread
    {
	private int count;
        private final TaskManager taskManager;

	public TestThread (TaskManager taskManager, int count)
	{
	    this.taskManager = taskManager;

	    this.count = count;
	}

	public void work()
	{
	    // The loop ends when threadContinue returns false or after count steps. The && skips the
	    // decrement once threadContinue is false; with count 3 the post-decrement tests 3, 2 and
	    // 1, then stops at 0.
	    while (threadContinue() && count-- > 0)
	    {
		try 
		{
		    Thread.sleep(5000);
		} catch (InterruptedException e) {}

		// Each step raises the percentage by exactly one, so thread1 in main, starting at 25,
		// reaches at most 28.
		setPercentageDone(getPercentageDone() +1);
                // An interrupted thread is resumed and any other is suspended, so successive steps
                // alternate the state.
                if (getThreadState()==INTERRUPTED) 
                    threadResume();
                else
                    threadSuspend();
	    }
	}
    }

    /**
     * Background refresher: every five seconds it rewrites the start and elapsed columns of every
     * row and re-applies the enable state of the menu and toolbar items. It stops once its frame
     * is no longer the current instance.
     */
    static class UpdateThread extends Thread
    {
        /**
         * The frame this refresher serves; the loop compares it with currentInstance.
         */
        private final TaskManager taskManager;

        public UpdateThread(TaskManager taskManager)
        {
            this.taskManager = taskManager;
        }

        public void run()
        {
            // The check comes before the sleep, so a frame closed during the sleep still gets one
            // more refresh pass before the loop ends.
            while (currentInstance == taskManager)
            {
                try
                {
                    Thread.sleep(5000);
                }
                catch (InterruptedException e) {}

                // The list is fetched again on each pass, so rows added or removed since the last
                // pass are picked up.
                Vector allItems = taskManager.viewBox.getAllItems();
                ViewBoxItem item;
                ThreadInfo thrInfo;
                CglThread thr;
                long ms;
                for (int i = 0; i < allItems.size(); i++)
                {
                    item = (ViewBoxItem) allItems.elementAt(i);
                    thrInfo = (ThreadInfo) item.getData();
                    thr = thrInfo.thread;
                    // Aborted rows are skipped entirely: their times stay frozen and this loop
                    // neither calls updateItem nor reruns enableItems for them.
                    if (thr.getThreadState() != CglThread.ABORTED)
                    {
                        ms = thr.getStartTime();
                        // -1 means the time is not known. Elapsed time is read only after a start
                        // time exists, so a row with no start keeps its placeholder texts.
                        if (ms != -1)
                        {
                            Date d = new Date(ms);
                            thrInfo.startTime = taskManager.getStartHms(d);
                            item.setColumnValue(thrInfo.startTime,START);
                            ms = thr.getElapsedTime();
                            if (ms != -1)
                            {
                                thrInfo.elapsedTime = thr.getElapsedHms();
                                item.setColumnValue(thrInfo.elapsedTime,
                                    ELAPSED);
                            }
                        }
                        // enableItems is rerun after each refreshed row so the actions follow
                        // state changes the threads make on their own, not just selection changes.
                        taskManager.viewBox.updateItem(item);
                        taskManager.enableItems(
                            taskManager.viewBox.getSelectedCount());
                    }
                }
            }
        }
    }

    /**
     * Get the current instance of the Task manager
     */
    public static TaskManager GetTaskManager(CglFrame parent)
    {
	// The constructor stores itself in currentInstance, so its result is not assigned here; parent
	// is used only when no frame exists yet.
	if (currentInstance == null) 
            new TaskManager(parent);
	return(currentInstance);
    }

    /**
     * Internal Task Manager constructor
     */
    private TaskManager(CglFrame parent)
    {
	super("TaskManager",parent);

        setDisposeWhenClosed(true);

	//--------------------------------------------------
	// Setup our menu bar
	//--------------------------------------------------
	addMenuBar();
	CglMenu fileMenu = new CglMenu("fileMenu",menuBar,true);
	menuBar.addToParent(fileMenu);

	CglMenuItem closeItem = new CglMenuItem("closeItem",fileMenu);
	fileMenu.addToParent(closeItem);
	setExitItem(closeItem);

	CglMenu objectMenu = new CglMenu("objectMenu",menuBar,true);
	menuBar.addToParent(objectMenu);

	abortItem = new CglMenuItem("abortItem",objectMenu);
	abortItem.addActionListener(this);
	// Object actions start disabled because nothing is selected yet; enableItems turns them on
	// from the selection.
	abortItem.setEnabled(false);
	objectMenu.addToParent(abortItem);

	suspendItem = new CglMenuItem("suspendItem",objectMenu);
	suspendItem.addActionListener(this);
	suspendItem.setEnabled(false);
	objectMenu.addToParent(suspendItem);

	resumeItem = new CglMenuItem("resumeItem",objectMenu);
	resumeItem.addActionListener(this);
	resumeItem.setEnabled(false);
	objectMenu.addToParent(resumeItem);

	CglMenu editMenu = new CglMenu("editMenu",menuBar,true);
	menuBar.addToParent(editMenu);

	selectAllItem = new CglMenuItem("selectAllItem",editMenu);
	selectAllItem.addActionListener(this);
	editMenu.addToParent(selectAllItem);

	deselectAllItem = new CglMenuItem("deselectAllItem",editMenu);
	deselectAllItem.addActionListener(this);
	editMenu.addToParent(deselectAllItem);
	// Starts disabled because the selection is empty; the view box listener and actionPerformed
	// keep it in step afterwards.
	deselectAllItem.setEnabled(false);

	CglMenu optionMenu = new CglMenu("optionMenu",menuBar,true);
	menuBar.addToParent(optionMenu);

	optionItem = new CglMenuItem("optionItem",optionMenu);
	optionItem.addActionListener(this);
	optionMenu.addToParent(optionItem);

	//--------------------------------------------------
	// Setup our toolbars
	//--------------------------------------------------
	createToolBar(1);
	CglToolBar toolBar = addToolBar("toolBar", 0);
	CglToolBar rightToolBar = addRightToolBar();

	toolBarAbortPB = new CglButton("toolBarAbortPB",toolBar);
	toolBarAbortPB.addActionListener(this);
	toolBarAbortPB.setEnabled(false);
	toolBarSuspendPB = new CglButton("toolBarSuspendPB",toolBar);
	toolBarSuspendPB.addActionListener(this);
	toolBarSuspendPB.setEnabled(false);
	toolBarResumePB = new CglButton("toolBarResumePB",toolBar);
	toolBarResumePB.addActionListener(this);
	toolBarResumePB.setEnabled(false);
	
	toolBar.addToParent(toolBarAbortPB);
	toolBar.addToParent(toolBarSuspendPB);
	toolBar.addToParent(toolBarResumePB);

	toolBar.validate();

	CglButton toolBarClosePB = 
	    new CglButton("toolBarClosePB",rightToolBar);
	rightToolBar.addToParent(toolBarClosePB);
	setExitButton(toolBarClosePB);

	//--------------------------------------------------
	// Setup up our main window panel
	//--------------------------------------------------
	CglFormLayout fl = new CglFormLayout(workPanel, "workPanel");
	workPanel.setLayout(fl);

	CglLabel introLabel = new CglLabel("introLabel", workPanel);
	workPanel.addToParent(introLabel);
	fl.setTopToParent(introLabel);
	fl.setLeftToParent(introLabel);
	fl.setRightToParent(introLabel);

	//--------------------------------------------------
	// Setup up our cgl view box
	//--------------------------------------------------
	Vector filterObjs;
	String title;

	// The filter objects define the six columns in NAME to DESC order.
	filterObjs = new Vector(7);
	title = ResourceFile.getString(ancestors, "nameTitle");
	filterObjs.addElement(new FilterObject(title,FilterObject.STRING_TYPE));

	// Icons are added in state order because they are fetched by getThreadState value. The
	// "unknownState" text also serves as the placeholder for unknown percent, elapsed and start
	// values in addThread.
	stateIcons = new Vector(7);
	CglImageIcon image = ImageFile.readStandardIcon("blue_question.gif");
	title = ResourceFile.getString(ancestors, "unknownState");
	stateIcons.addElement(new CglImage(title, image));

	image = ImageFile.readStandardIcon("running_man.gif");
	title = ResourceFile.getString(ancestors, "runningState");
	stateIcons.addElement(new CglImage(title, image));

	image = ImageFile.readStandardIcon("signal_red.gif");
	title = ResourceFile.getString(ancestors, "abortedState");
	stateIcons.addElement(new CglImage(title, image));

	image = ImageFile.readStandardIcon("signal_yellow.gif");
	title = ResourceFile.getString(ancestors, "abortingState");
	stateIcons.addElement(new CglImage(title, image));

	image = ImageFile.readStandardIcon("pause.gif");
	title = ResourceFile.getString(ancestors, "interruptedState");
	stateIcons.addElement(new CglImage(title, image));

	image = ImageFile.readStandardIcon("signal_green.gif");
	title = ResourceFile.getString(ancestors, "createdState");
	stateIcons.addElement(new CglImage(title, image));

	image = ImageFile.readStandardIcon("checkmark_green.gif");
	title = ResourceFile.getString(ancestors, "doneState");
	stateIcons.addElement(new CglImage(title, image));

	title = ResourceFile.getString(ancestors, "stateTitle");
	// The state column is a list column over stateIcons, the same images the rows show.
	filterObjs.addElement(
	    new FilterObject(title,FilterObject.LIST_TYPE,stateIcons));

	title = ResourceFile.getString(ancestors, "percentTitle");
	filterObjs.addElement(
	    new FilterObject(title,FilterObject.STRING_TYPE));

	title = ResourceFile.getString(ancestors, "elapsedTitle");
	filterObjs.addElement(
	    new FilterObject(title,FilterObject.STRING_TYPE));

	title = ResourceFile.getString(ancestors, "startTitle");
	filterObjs.addElement(
	    new FilterObject(title,FilterObject.STRING_TYPE));

	title = ResourceFile.getString(ancestors, "descTitle");
	filterObjs.addElement(
	    new FilterObject(title,FilterObject.STRING_TYPE));

	viewBox = new ViewBox("viewBox",workPanel);
	viewBox.setBorder(new BevelBorder(BevelBorder.LOWERED));
	// MULTIPLE_SELECT lets more than one row be picked, which the multi-select handling in
	// enableItems relies on.
	viewBox.setSelectionMode(ViewBox.MULTIPLE_SELECT);
	viewBox.setPreferredSize(new Dimension(500,200));
	// Every selection change recomputes the offered actions from the selected count and keeps
	// deselect-all enabled only while something is selected. Delete events are ignored.
	viewBox.addViewBoxListener(new ViewBoxAdapter() 
	{
	    public void viewBoxSelect(ViewBoxEvent event) 
	    {
		boolean isSelected;
		int count = event.getViewBox().getSelectedCount();
		isSelected = (count > 0);
		deselectAllItem.setEnabled(isSelected);
		enableItems(count);
	    }
	    public void viewBoxDelete(ViewBoxEvent e) {}
	});

	viewBox.setFilterObjects(filterObjs);
	viewBox.setUseDefaultSort(false);

	workPanel.addToParent(viewBox);
	fl.setTopTo(viewBox,introLabel,5);
	fl.setLeftToParent(viewBox);
	fl.setRightToParent(viewBox);
	fl.setBottomToParent(viewBox);

	fieldView = new FieldView(viewBox);
	// RIGHT alignment is applied to the numeric and time columns only.
	fieldView.setColumnAlignment(PERCENT,FieldString.RIGHT);
	fieldView.setColumnAlignment(ELAPSED,FieldString.RIGHT);
	fieldView.setColumnAlignment(START,FieldString.RIGHT);
	viewBox.setCurrentView(fieldView);

	// This must be set before the refresher starts, because UpdateThread loops only while
	// currentInstance is this frame and would end at once otherwise.
	currentInstance = this;

        // Existing threads are loaded first. The global listener is added afterwards, so later
        // creations and deletions arrive through threadCreated and threadDeleted.
        Vector threads = CglThread.getThreads();
        CglThread thr;
        for (int i = 0; i < threads.size(); i++)
        {
            thr = (CglThread) threads.elementAt(i);
            addThread(thr);
        }

        CglThread.addThreadListener(this);

        // The refresher runs until dispose clears currentInstance or another frame replaces it.
        UpdateThread update = new UpdateThread(this);
        update.start();
    }

    public void actionPerformed(ActionEvent e)
    {
	// The menu item and toolbar button for the same action go to the same handler. Any other
	// source falls through to CglFrame's actionPerformed.
	if (e.getSource() == selectAllItem) 
        {
	    viewBox.selectAll();
	    selectAllItem.setEnabled(false);
	    deselectAllItem.setEnabled(true);
	    // Any count above one takes the enable-everything branch of enableItems, so all three
	    // actions are offered after select all.
	    enableItems(2);
	}
        else if (e.getSource() == deselectAllItem) 
        {
	    viewBox.deselectAll();
	    deselectAllItem.setEnabled(false);
	    selectAllItem.setEnabled(true);
	    // Zero takes the disable-everything branch of enableItems.
	    enableItems(0);
	}
        else if (e.getSource() == optionItem)
        {
	    handleOption();
	}
        else if (e.getSource() == abortItem)
        {
	    handleAbort();
	}
        else if (e.getSource() == toolBarAbortPB) 
        {
	    handleAbort();
	}
        else if (e.getSource() == resumeItem) 
        {
	    handleResume();
	}
        else if (e.getSource() == toolBarResumePB) 
        {
	    handleResume();
	}
        else if (e.getSource() == suspendItem) 
        {
	    handleSuspend();
	}
        else if (e.getSource() == toolBarSuspendPB) 
        {
	    handleSuspend();
	} 
        else 
        {
            super.actionPerformed(e);
	}
    }

    /**
     * Overide our super dispose method so we can do special cleanup
     * work when closing.
     */
    public void dispose()
    {
	// Clearing the shared instance before super.dispose ends the refresher's loop and lets
	// GetTaskManager create a new frame.
	currentInstance = null;
	super.dispose();
    }

    public void threadStatusChanged(CglThread t)
    {
        // Rows are matched by thread identity through ThreadInfo.thread. The scan stops at the
        // first match, and a thread with no row is ignored.
        Vector allItems = viewBox.getAllItems();
        ViewBoxItem item;
        ThreadInfo thrInfo;
        CglThread thr;
        for (int i = 0; i < allItems.size(); i++)
        {
            item = (ViewBoxItem) allItems.elementAt(i);
            thrInfo = (ThreadInfo) item.getData();
            thr = thrInfo.thread;
            if (thr == t)
            {
                thrInfo.state = stateToString(thr.getThreadState());
                // Only the STATE column gets the icon, fetched by the raw state value;
                // thrInfo.state keeps the text form.
                item.setColumnValue(stateIcons.elementAt(thr.getThreadState()),STATE);
                break;
            }
        }
    }

    public void threadDescChanged(CglThread t)
    {
        Vector allItems = viewBox.getAllItems();
        ViewBoxItem item;
        ThreadInfo thrInfo;
        CglThread thr;
        for (int i = 0; i < allItems.size(); i++)
        {
            item = (ViewBoxItem) allItems.elementAt(i);
            thrInfo = (ThreadInfo) item.getData();
            thr = thrInfo.thread;
            if (thr == t)
            {
                // The cached text and the DESC column are both updated so they stay in step.
                thrInfo.description = thr.getDescription();
                item.setColumnValue(thrInfo.description,DESC);
                break;
            }
        }
    }

    public void threadProgressChanged(CglThread t)
    {
        Vector allItems = viewBox.getAllItems();
        ViewBoxItem item;
        ThreadInfo thrInfo;
        CglThread thr;
        for (int i = 0; i < allItems.size(); i++)
        {
            item = (ViewBoxItem) allItems.elementAt(i);
            thrInfo = (ThreadInfo) item.getData();
            thr = thrInfo.thread;
            if (thr == t)
            {
                thr.getPercentageDone();
                // The percentage is stored as plain decimal text, for example 28 becomes "28",
                // with no percent sign.
                thrInfo.percent = new String("" + thr.getPercentageDone());
                item.setColumnValue(thrInfo.percent,PERCENT);
                break;
            }
        }
    }

    public void threadCreated(CglThread t)
    {
        // Threads created after the frame opens get a row the same way as those loaded by the
        // constructor.
        addThread(t);
    }

    /**
     * Synchronized on the frame, so a removal cannot overlap handleAbort, handleResume or
     * handleSuspend while they walk the selection.
     */
    public synchronized void threadDeleted(CglThread t)
    {
        Vector allItems = viewBox.getAllItems();
        ViewBoxItem item;
        ThreadInfo thrInfo;
        CglThread thr;
        for (int i = 0; i < allItems.size(); i++)
        {
            item = (ViewBoxItem) allItems.elementAt(i);
            thrInfo = (ThreadInfo) item.getData();
            thr = thrInfo.thread;
            if (thr == t)
            {
                // Only the first matching row is removed, and the scan ends there.
                viewBox.removeItem(item);
                break;
            }
        }
    }

    public void addThread(CglThread thr)
    {
        // The row's text values are built into ThreadInfo. Wherever the thread reports -1 for
        // percent, elapsed or start time, the "unknownState" text is used instead.
        ThreadInfo thrInfo = new ThreadInfo();
        thrInfo.name = thr.getName();
        thrInfo.description = thr.getDescription();
        thrInfo.state = stateToString(thr.getThreadState());
        // The icon is looked up by raw state value, so the state must fall within the seven icons.
        CglImage image = (CglImage) stateIcons.elementAt(thr.getThreadState());
        int percent = thr.getPercentageDone();
        if (percent != -1)
            thrInfo.percent = new String(""+thr.getPercentageDone());
        else
            thrInfo.percent = ResourceFile.getString(ancestors,"unknownState");
        long ms = thr.getElapsedTime();
        if (ms != -1)
            thrInfo.elapsedTime = thr.getElapsedHms();
        else
            thrInfo.elapsedTime = ResourceFile.getString(ancestors,"unknownState");
        ms = thr.getStartTime();
        if (ms != -1)
        {
            Date d = new Date(thr.getStartTime());
            thrInfo.startTime = getStartHms(d);
        }
        else
            thrInfo.startTime = ResourceFile.getString(ancestors,"unknownState");
        thrInfo.thread = thr;

        // Values go in NAME, STATE, PERCENT, ELAPSED, START, DESC order. The STATE slot holds the
        // icon, not the text in thrInfo.state.
        Vector v = new Vector(6);
        v.addElement(thrInfo.name);
        v.addElement(image);
        v.addElement(thrInfo.percent);
        v.addElement(thrInfo.elapsedTime);
        v.addElement(thrInfo.startTime);
        v.addElement(thrInfo.description);

        // thrInfo becomes the item's data; every other method reads it back to reach the thread.
        ViewBoxItem item = new ViewBoxItem(thrInfo,thrInfo.name);

        item.setObjects(v);
        fieldView.createFieldItem(item);
        viewBox.addItem(item);
        // Subscribes to this thread's status, description and progress changes, which arrive in
        // the three thread...Changed methods.
        thr.addThreadChangeListener(this);
    }

    /**
     * enableItems is called whenever the user changes the selected
     * set of view box items.  This method uses the selection count
     * to determine which menu/toolbars item can be specifically 
     * enabled.
     */
    protected void enableItems(int count)
    {
	//--------------------------------------------------
	// No items are selected so disable everything
	//--------------------------------------------------
	if (count == 0) 
        {
	    abortItem.setEnabled(false);
	    resumeItem.setEnabled(false);
	    suspendItem.setEnabled(false);
	    toolBarAbortPB.setEnabled(false);
	    toolBarResumePB.setEnabled(false);
	    toolBarSuspendPB.setEnabled(false);
	    return;
	}

	//--------------------------------------------------
	// More than one item is selected so enable everything
	//--------------------------------------------------
	if (count > 1) 
        {
	    // The selected rows may be in different states, so every action is offered and each
	    // handler applies it to all selected threads.
	    abortItem.setEnabled(true);
	    resumeItem.setEnabled(true);
	    suspendItem.setEnabled(true);
	    toolBarAbortPB.setEnabled(true);
	    toolBarResumePB.setEnabled(true);
	    toolBarSuspendPB.setEnabled(true);
	    return;
	}

	//--------------------------------------------------
	// A single item is selected so set the enable state
	// of the menu/toolbar items are granular as we can
	// be.
	//--------------------------------------------------
	ViewBoxItem item = viewBox.getSelectedItem();
        // With exactly one row selected, its thread's state decides. Running allows abort and
        // suspend, interrupted allows abort and resume, created allows abort only, and aborted or
        // aborting allows nothing.
        ThreadInfo thrInfo = (ThreadInfo) item.getData();
        CglThread thr = thrInfo.thread;

        // UNKNOWN and DONE fall to the default branch, which leaves every item as it
        // was.
        switch (thr.getThreadState())
        {
            case CglThread.RUNNING:
                abortItem.setEnabled(true);
                resumeItem.setEnabled(false);
                suspendItem.setEnabled(true);
                toolBarAbortPB.setEnabled(true);
                toolBarResumePB.setEnabled(false);
                toolBarSuspendPB.setEnabled(true);
                break;
            case CglThread.ABORTED:
            case CglThread.ABORTING:
                abortItem.setEnabled(false);
                resumeItem.setEnabled(false);
                suspendItem.setEnabled(false);
                toolBarAbortPB.setEnabled(false);
                toolBarResumePB.setEnabled(false);
                toolBarSuspendPB.setEnabled(false);
                break;
            case CglThread.INTERRUPTED:
                abortItem.setEnabled(true);
                resumeItem.setEnabled(true);
                suspendItem.setEnabled(false);
                toolBarAbortPB.setEnabled(true);
                toolBarResumePB.setEnabled(true);
                toolBarSuspendPB.setEnabled(false);
                break;
            case CglThread.CREATED:
                abortItem.setEnabled(true);
                resumeItem.setEnabled(false);
                suspendItem.setEnabled(false);
                toolBarAbortPB.setEnabled(true);
                toolBarResumePB.setEnabled(false);
                toolBarSuspendPB.setEnabled(false);
                break;
            default: break;
        }
    }

    /**
     * Causes the option dialog to be invoked.  The method lazy instaniates 
     * the dialog ensuring that it is not launched unless it is really 
     * needed.
     */
    protected void handleOption() 
    {
        // The busy cursor is shown while the dialog is built or shown and cleared afterwards.
        CglConstants.busyCursor(true);

	// Built on first use only; later calls reuse the same dialog bound to this view box.
	if (vboxDialog == null)
        {
	    vboxDialog = new ViewBoxOptionsDialog(this,viewBox);
	    vboxDialog.setTitle(
		ResourceFile.getString(ancestors,"optionsTitle"));
	    vboxDialog.setIntroLabel(
		ResourceFile.getString(ancestors,"optionsIntro"));
	}

        // An open dialog is brought to the front rather than shown again.
        if (vboxDialog.isVisible())
        {
            vboxDialog.toFront();
        }
	else
        {
	    vboxDialog.setVisible(true);
	}

	CglConstants.busyCursor(false);
    }

    /**
     * Handles the user requesting that the selected threads be
     * aborted. The method also updates the CGL state icon for
     * the ViewBoxItem.
     */
    protected synchronized void handleAbort()
    {
        // The state is read right after abort returns, so the row shows whatever state the thread
        // reports at that moment.
        CglConstants.busyCursor(true);
        Vector selItems = viewBox.getSelectedItems();
        ViewBoxItem item;
        ThreadInfo thrInfo;
        CglThread thr;
        for (int i = 0; i < selItems.size(); i++)
        {
            item = (ViewBoxItem) selItems.elementAt(i);
            thrInfo = (ThreadInfo) item.getData();
            thr = thrInfo.thread;
            thr.abort();
            thrInfo.state = stateToString(thr.getThreadState());
            item.setColumnValue(stateIcons.elementAt(thr.getThreadState()),STATE);
            viewBox.updateItem(item);
        }
        CglConstants.busyCursor(false);
    }

    /**
     * Handles the user requesting that the selected threads be
     * resumed. The method also updates the CGL state icon for
     * the ViewBoxItem.
     */
    protected synchronized void handleResume()
    {
        // threadResume is called on every selected thread whatever its current state; only
        // enableItems limits when the action is offered.
        CglConstants.busyCursor(true);
        Vector selItems = viewBox.getSelectedItems();
        ViewBoxItem item;
        ThreadInfo thrInfo;
        CglThread thr;
        for (int i = 0; i < selItems.size(); i++)
        {
            item = (ViewBoxItem) selItems.elementAt(i);
            thrInfo = (ThreadInfo) item.getData();
            thr = thrInfo.thread;
            thr.threadResume();
            thrInfo.state = stateToString(thr.getThreadState());
            item.setColumnValue(stateIcons.elementAt(thr.getThreadState()),STATE);
            viewBox.updateItem(item);
        }
        CglConstants.busyCursor(false);
    }

    /**
     * Handles the user requesting that the selected threads be
     * suspended. The method also updates the CGL state icon for
     * the ViewBoxItem.
     */
    protected synchronized void handleSuspend()
    {
        // Like handleResume, this calls threadSuspend on every selected thread and redraws its
        // state icon.
        CglConstants.busyCursor(true);
        Vector selItems = viewBox.getSelectedItems();
        ViewBoxItem item;
        ThreadInfo thrInfo;
        CglThread thr;
        for (int i = 0; i < selItems.size(); i++)
        {
            item = (ViewBoxItem) selItems.elementAt(i);
            thrInfo = (ThreadInfo) item.getData();
            thr = thrInfo.thread;
            thr.threadSuspend();
            thrInfo.state = stateToString(thr.getThreadState());
            item.setColumnValue(stateIcons.elementAt(thr.getThreadState()),STATE);
            viewBox.updateItem(item);
        }
        CglConstants.busyCursor(false);
    }

    /**
     * Convert the date time value into a simple hours, minutes,
     * seconds format of HH:MM:SS
     */
    protected String getStartHms(Date d)
    {
	// Uses the default time zone and the 24-hour clock, padding each field to two digits: 9:05:07
	// in the morning becomes "09:05:07" and 14:30:00 stays "14:30:00".
	Calendar c = Calendar.getInstance();
	c.setTime(d);

	String h,m,s;
	h = "" + c.get(Calendar.HOUR_OF_DAY);
	if (c.get(Calendar.HOUR_OF_DAY) < 10) h = "0" + h;
	m = "" + c.get(Calendar.MINUTE);
	if (c.get(Calendar.MINUTE) < 10) m = "0" + m;
	s = "" + c.get(Calendar.SECOND);
	if (c.get(Calendar.SECOND) < 10) s = "0" + s;
	return (new String(h + ":" + m + ":" + s));
    }

    /**
     * Convert a thread status from its integer state value
     * to a string representation.
     */
    protected String stateToString(int state)
    {
	String stateStr = null;
	// Maps each known state constant to its resource text; any other value gets the "unknownState"
	// text.
	switch (state)
        {
	    case CglThread.RUNNING:
		stateStr = ResourceFile.getString(ancestors,"runningState");
		break;
	    case CglThread.ABORTED:
		stateStr = ResourceFile.getString(ancestors,"abortedState");
		break;
	    case CglThread.ABORTING:
		stateStr = ResourceFile.getString(ancestors,"abortingState");
		break;
	    case CglThread.INTERRUPTED:
		stateStr = ResourceFile.getString(ancestors,
		    "interruptedState");
		break;
	    case CglThread.CREATED:
		stateStr = ResourceFile.getString(ancestors,"createdState");
		break;
	    case CglThread.DONE:
		stateStr = ResourceFile.getString(ancestors,"doneState");
		break;
	    default:
		stateStr = ResourceFile.getString(ancestors,"unknownState");
		break;
	}
	return (stateStr);
    }

    public static void main(String args[])
    {
        // Calls the constructor directly with no parent. It still sets currentInstance, so
        // GetTaskManager would return this frame.
        TaskManager tm = new TaskManager(null);

	// Three test threads with 3, 6 and 20 steps, starting at 25, 45 and 28 percent.
	TestThread thread1 = new TestThread(tm,3);
        thread1.setPercentageDone(25);
	thread1.setDescription("Test Thread");
	thread1.start();

	TestThread thread2 = new TestThread(tm,6);
        thread2.setPercentageDone(45);
	thread2.setDescription("Another Thread");
	thread2.start();

	TestThread thread3 = new TestThread(tm,20);
        thread3.setPercentageDone(28);
	thread3.setDescription("Yet Another Thread");
	thread3.start();

	tm.setVisible(true);
    }
}
